/*
 * Receives a long-pressed favorite along with its list position.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.Favorites;

public interface OnFavoriteLongClickListener {
    void onItemLongClick(Favorites item, int position);
}
