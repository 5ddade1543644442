/*
 * Receives the Favorites row that the user tapped in a list.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.Favorites;

public interface OnFavoriteClickListener {
    void onItemClick(Favorites item);
}
