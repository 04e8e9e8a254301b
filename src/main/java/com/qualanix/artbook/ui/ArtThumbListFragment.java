/*
 * Shows thumbnail items in a RecyclerView: as a grid whose column count doubles in landscape, or
 * as a single-column list when the column count is 1 or less. Items and the hide-completed flag
 * come from newInstance. They go to a new ArtThumbListRecyclerViewAdapter whenever the view is
 * built or the items change. The grid's scroll state is saved when the view is destroyed and
 * restored in the next onCreateView of the same instance.
 */
package com.qualanix.artbook.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.model.MainMenuImageInfo;

import java.util.List;

public class ArtThumbListFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Base column count before the landscape multiplier; onCreate replaces it.
     */
    private int _columnCount = 3;
    private List<MainMenuImageInfo> _categoryItems;
    private boolean _mayHideCompleted = false;

    @SuppressWarnings("FieldCanBeLocal")
    private GridLayoutManager _gridManager;
    /**
     * Grid scroll state kept between onDestroyView and the next onCreateView while the fragment
     * instance lives.
     */
    private Parcelable _gridState;

    RecyclerView recyclerView;

    private int _columnsMultiplierForOrientation(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /**
     * Items and flag are kept in fields rather than an arguments bundle, so no column-count
     * argument is set and onCreate picks the column count from the tablet check.
     */
    static public ArtThumbListFragment newInstance(List<MainMenuImageInfo> thumbItems, boolean mayHideCompleted) {
        ArtThumbListFragment fragment = new ArtThumbListFragment();
        fragment._categoryItems = thumbItems;
        fragment._mayHideCompleted = mayHideCompleted;
        return fragment;
    }

    /**
     * Half of a share of the screen's shorter edge, with the int cast applied before the halving.
     * With a 1080 px short edge and a share of 0.05 this gives (int)54 / 2 = 27 px, used as left
     * and right padding.
     */
    int calculateRecyclerViewPadding() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float paddingPercentage = Constants.SPACE_COLLECTION_VIEW_LEFT_PERCENTS_SCREEN_WIDTH;

        int edgeLength = Math.min(metrics.widthPixels, metrics.heightPixels);

        return ((int)(edgeLength * paddingPercentage) / 2);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // For example, 2 base columns become 4 in landscape and return to 2 in portrait.
        int multiplier = _columnsMultiplierForOrientation(newConfig.orientation);
        int columns = _columnCount * multiplier;

        _gridManager.setSpanCount(columns);
        // Drops the decoration added in onCreateView before adding a fresh one, so spacing does
        // not stack up with each rotation.
        if(recyclerView.getItemDecorationCount() > 0)
            recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(Constants.SPACE_COLLECTION_VIEW_LEFT_PERCENTS_SCREEN_WIDTH));
        recyclerView.invalidate();
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, a missing column-count entry reads as 0, which onCreateView turns
        // into the single-column list.
        _columnCount = ArtbookAplication.isTablet() ? 3 : 2;
        if (getArguments() != null) {
            _columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        int multiplier = _columnsMultiplierForOrientation(getResources().getConfiguration().orientation);
        _gridManager = new GridLayoutManager(getContext(), _columnCount * multiplier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thumb_item_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;

            int multiplier = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;

            if (_columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                // A new grid manager replaces the one from onCreate and takes the saved scroll
                // state if the view was built before.
                _gridManager = new GridLayoutManager(getContext(), _columnCount * multiplier);
                if(_gridState != null) {
                    _gridManager.onRestoreInstanceState(_gridState);
                }
                recyclerView.setLayoutManager(_gridManager);
                int padding = calculateRecyclerViewPadding();
                recyclerView.setPadding(padding, 0, padding, 200);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(Constants.SPACE_COLLECTION_VIEW_LEFT_PERCENTS_SCREEN_WIDTH));
            }
            if (_categoryItems != null){
                recyclerView.setAdapter(new ArtThumbListRecyclerViewAdapter(_categoryItems, false, false, _mayHideCompleted));
                int preloadCount = 2;
                recyclerView.findViewHolderForAdapterPosition(preloadCount);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Saves the scroll position so that a later onCreateView can restore it. Detaching the
        // adapter unregisters its download and broadcast listeners.
        _gridState = _gridManager.onSaveInstanceState();
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Swaps in a new adapter for the new items when the view exists; otherwise the items wait for
     * onCreateView.
     */
    public void updateCategoryIndex(List<MainMenuImageInfo> items) {
        _categoryItems = items;
        if(recyclerView!= null)
        {
            recyclerView.setAdapter(new ArtThumbListRecyclerViewAdapter(_categoryItems, false, false, _mayHideCompleted));

        }
    }

    /**
     * Gives every item the same inset on all four sides, computed like
     * calculateRecyclerViewPadding but from the RecyclerView's own width and height. Neighbouring
     * items therefore sit twice that inset apart, while outer items get one inset plus the view's
     * padding.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final float spacingPercent;

        public GridSpacingItemDecoration(float spacingPercent) {
            this.spacingPercent = spacingPercent;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Recomputed for each item on every layout pass, so the spacing follows the view's
            // current size after rotation.
            int edgeLength = Math.min(parent.getWidth(), parent.getHeight());
            int spacing = ((int)(edgeLength * spacingPercent) / 2);
            outRect.top = spacing;
            outRect.bottom = spacing;
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }
}
