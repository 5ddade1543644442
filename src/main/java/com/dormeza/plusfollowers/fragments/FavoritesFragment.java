/*
 * Shows the saved favorites as a list read from FavoritesDatabase, and reloads it after the
 * more-options sheet reports a successful delete. onCreateView inflates the layout, wires the
 * drawer button and calls requestInitializeData. That method loads the rows, shows the empty
 * notice when the cursor has none, and builds the adapter with two callbacks. A tap opens
 * VideoActivity with the item's fields as extras. The second callback fills the shared bundle and
 * shows FavoriteMoreOptionsBottomSheetModal with this fragment as target, so the sheet's result
 * comes back through onActivityResult.
 */
package com.dormeza.plusfollowers.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.adapters.FavoritesAdapter;
import com.dormeza.plusfollowers.databases.FavoritesDatabase;
import com.dormeza.plusfollowers.models.Favorites;
import com.dormeza.plusfollowers.sheets.FavoriteMoreOptionsBottomSheetModal;

import java.util.List;
import java.util.Objects;

public class FavoritesFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; requestInitializeData looks up the empty notice inside
     * it, so it must be set before that call.
     */
    View view;
    /**
     * One bundle is reused for every more-options sheet, and each opening overwrites the same
     * keys, so the sheet always receives the latest item's values.
     */
    Bundle bundle;

    /**
     * Request code handed to the sheet through setTargetFragment; onActivityResult reloads only
     * when this code returns with RESULT_OK.
     */
    public static final int REQUEST_DELETE_FAVORITE_CODE = 1;

    /**
     * Created in onCreateView and read again on every call to requestInitializeData.
     */
    FavoritesDatabase favoritesDatabase;

    private RecyclerView recyclerView;
    private FavoritesAdapter adapter;
    /**
     * Replaced by a fresh list from getAllData on each reload, and a new adapter is built around
     * it.
     */
    private List<Favorites> favoritesList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_favorites, container, false);

        bundle = new Bundle();

        // On Click Listener

        // On Menu Click
        view.findViewById(R.id.open_navigation_drawer).setOnClickListener(view -> {
            // The cast assumes MainActivity hosts this fragment, and requireActivity throws if the
            // fragment is not attached.
            MainActivity activity = (MainActivity) requireActivity();
            activity.drawer.openDrawer(GravityCompat.START);
        });

        // Must exist before requestInitializeData runs below, which reads from it.
        favoritesDatabase = new FavoritesDatabase(getContext());

        // Initialize
        recyclerView = view.findViewById(R.id.favorites_list);

        // Perform Action
        requestInitializeData();

        // Return View
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // Initialize Favorites
    private void requestInitializeData() {

        // The list and the cursor are two separate reads: the list feeds the adapter, while the
        // cursor only decides whether the empty notice appears.
        favoritesList = favoritesDatabase.getAllData();

        Cursor data = favoritesDatabase.getListContents();

        // Set No Favorites Visible
        if (data.getCount() == 0) {
            view.findViewById(R.id.no_favorites).setVisibility(View.VISIBLE);
        }
        // The cursor is closed right after the count check, since rows are shown only from
        // favoritesList.
        data.close();

        // The first callback handles a tap; the second receives the item plus its bound position
        // for the options sheet.
        adapter = new FavoritesAdapter(getContext(), favoritesList, item_click -> {

            // Go to Video Player Page
            Intent intent = new Intent(getContext(), VideoActivity.class);
            // Uses the same five keys that HomeFragment passes to VideoActivity.
            intent.putExtra("VIDEO_ID", item_click.getVideo_id());
            intent.putExtra("VIDEO_THUMBNAIL", item_click.getVideo_thumbnail());
            intent.putExtra("VIDEO_TITLE", item_click.getVideo_title());
            intent.putExtra("VIDEO_DESCRIPTION", item_click.getVideo_description());
            intent.putExtra("VIDEO_DATE", item_click.getVideo_date());
            startActivity(intent);

        }, (item_click, bind_position) -> {

            // Pass Favorite Data to More Options Modal
            bundle.putString("VIDEO_ID", item_click.getVideo_id());
            bundle.putString("VIDEO_THUMBNAIL", item_click.getVideo_thumbnail());
            bundle.putString("VIDEO_TITLE", item_click.getVideo_title());
            bundle.putString("VIDEO_DESCRIPTION", item_click.getVideo_description());
            bundle.putString("VIDEO_DATE", item_click.getVideo_date());
            // The row's bound position travels with the item fields under VIDEO_POSITION.
            bundle.putInt("VIDEO_POSITION", bind_position);

            // Show Modal
            FavoriteMoreOptionsBottomSheetModal modal = new FavoriteMoreOptionsBottomSheetModal();
            modal.setArguments(bundle);
            // Makes this fragment the target, so the sheet's result arrives in onActivityResult
            // tagged with REQUEST_DELETE_FAVORITE_CODE.
            modal.setTargetFragment(FavoritesFragment.this, REQUEST_DELETE_FAVORITE_CODE);
            // requireNonNull throws a NullPointerException when no fragment manager is available.
            modal.show(Objects.requireNonNull(getFragmentManager()), "TAG");

        });

        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result other than RESULT_OK, leaves the list untouched.
        if (requestCode == REQUEST_DELETE_FAVORITE_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // Clear Removed Favorites
                favoritesList.clear();
                // Emptying the old list and notifying its adapter clears the visible rows before
                // requestInitializeData rebuilds the list and attaches a new adapter.
                adapter.notifyDataSetChanged();

                // Refresh Data
                requestInitializeData();
            }
        }
    }

}
