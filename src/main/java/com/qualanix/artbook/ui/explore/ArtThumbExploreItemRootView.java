/*
 * Lays out one explore row: a title, an optional subtitle, a see-all button and a two-row,
 * horizontally scrolling grid of artwork thumbnails. The row holder calls setBinding once to
 * connect the child views and the adapter. setItemData is called on every bind and relies on those
 * fields already being set. updateViewSizes works out the cell size and the grid height from the
 * window size, and runs again on each configuration change.
 */
package com.qualanix.artbook.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.FragmentExploreItemListBinding;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.ArtThumbListRecyclerViewAdapter;
import com.qualanix.artbook.ui.SeeAllActivity;

public class ArtThumbExploreItemRootView extends LinearLayout {
    ExploreItemData data;
    ArtThumbListRecyclerViewAdapter _recycleViewAdapter;
    TextView titleTextView;
    TextView subtitleTextView;
    Button seeAllButton;
    RecyclerView recyclerView;

    public ArtThumbExploreItemRootView(Context context) {
        super(context);
    }

    public ArtThumbExploreItemRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtThumbExploreItemRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArtThumbExploreItemRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Follows the ContextWrapper chain until it reaches an Activity, because a view's context can
     * be a wrapper around the activity. It returns null if the chain has no Activity.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    GridLayoutManager createLayoutManager(){
        // With HORIZONTAL orientation the span count sets the number of rows, so the items fill
        // two rows and scroll sideways.
        return new GridLayoutManager(getContext(),
                2, GridLayoutManager.HORIZONTAL, false);

    }

    String getTitle(){
        return data.title;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateViewSizes();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBinding(FragmentExploreItemListBinding binding) {
        titleTextView = binding.titleTextView;
        subtitleTextView = binding.subtitleTextView;
        seeAllButton = binding.seeAllButton;
        // The see-all screen receives the full scene ID list plus the title and subtitle of
        // whatever row data is bound when the button is tapped.
        seeAllButton.setOnClickListener(v -> {
            Activity parentActivity = getActivity();
            if (parentActivity != null){
                Intent intent = new Intent(parentActivity, SeeAllActivity.class);
                intent.putStringArrayListExtra("sceneIDList", data.getItemStringList());
                intent.putExtra("title", data.title);
                intent.putExtra("subTitle", data.subtitle);
                parentActivity.startActivity(intent);
            }
        });

        recyclerView = binding.recyclerView;
        GridLayoutManager mgr = createLayoutManager();
        recyclerView.setLayoutManager(mgr);
        // The adapter starts with no values; setItemData supplies them.
        _recycleViewAdapter = new ArtThumbListRecyclerViewAdapter(null, true, true, false);
        recyclerView.setAdapter(_recycleViewAdapter);

        updateViewSizes();
    }

    void setItemData(ExploreItemData data){
        this.data = data;
        titleTextView.setText(data.title);
        // A null subtitle removes the view from the layout entirely. Because row views are
        // recycled, a non-null subtitle must set it visible again.
        if (data.subtitle == null){
            subtitleTextView.setVisibility(View.GONE);
        }
        else{
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(data.subtitle);
        }

        _recycleViewAdapter.setValues(data.mValues);
    };

    /**
     * Worked example on a phone with a shorter window side of 1000 px: spacing 28, and the cast
     * turns 2.6 into 2, so total spacing is 56. Width 944 gives items 363 px wide and 417 px tall
     * (aspect 0.87). The grid height is 2×417+3×28=918.
     */
    void updateViewSizes(){
        if (recyclerView == null){
            return;
        }

        // Dividing the width by a fractional count such as 2.6, or 3.5 on tablets, leaves the last
        // visible column only partly shown.
        float totalNumberOfItems = 2.6f;
        float imageHorizontalSpacingFraction = 0.0286f;
        float imageAspectRatio = 0.87f;
        if (Settings.shouldHideComments(false)){
            // Cells are square when comments are hidden.
            imageAspectRatio = 1.0f;
        }
        if (getResources().getBoolean(R.bool.isTablet)){
            totalNumberOfItems = 3.5f;
            imageHorizontalSpacingFraction = 0.0143f;
        }

        // Get reference base size.
        float parentViewSize = 123.0f;
        // The fallback base size applies when the view's context is not itself an Activity, for
        // example a wrapped one.
        if (getContext() instanceof Activity){
            Activity activity = (Activity) getContext();
            parentViewSize = Math.min(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
        }

        int columnInternalSpacing = (int) (parentViewSize * imageHorizontalSpacingFraction);
        // The cast applies before the multiplication, so the item count is truncated to a whole
        // number.
        int totalImageSpacing = (int) totalNumberOfItems * columnInternalSpacing;
        int targetWidth = (int) (parentViewSize - totalImageSpacing); // totalImageSize
        int eachItemWidth = (int) (targetWidth / totalNumberOfItems);
        int eachItemHeight = (int) (eachItemWidth / imageAspectRatio);
        // The height covers two rows plus three spacings: the padding above and below and the gap
        // between the rows.
        int targetRecyclerViewHeight = eachItemHeight * 2 + columnInternalSpacing*3;

        // Layout params, decoration and margins are rebuilt only when the height changes, so a
        // repeated call with the same size does not relayout.
        if (recyclerView.getLayoutParams().height != targetRecyclerViewHeight){
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    targetRecyclerViewHeight));
            // Each item gets half the spacing on every side and the grid gets half as padding, so
            // gaps between items and at the edges both equal the full spacing. The earlier
            // decoration is removed first, so offsets don't add up on a later size change.
            if (recyclerView.getItemDecorationCount() > 0)
                recyclerView.removeItemDecorationAt(0);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnInternalSpacing/2));
            ((LinearLayout.LayoutParams)titleTextView.getLayoutParams()).setMarginStart(columnInternalSpacing);
            ((LinearLayout.LayoutParams)subtitleTextView.getLayoutParams()).setMarginStart(columnInternalSpacing);
            int hMargin = columnInternalSpacing/2;
            int vMargin = columnInternalSpacing/2;
            recyclerView.setPadding(hMargin, vMargin, hMargin, vMargin);
            recyclerView.setClipToPadding(false);
        }

        if (_recycleViewAdapter != null){
            // The thumbnail cell size is passed on every call, even when the grid height has not
            // changed.
            _recycleViewAdapter.setThumbCellSize(new Size(eachItemWidth, eachItemHeight));
        }
    }

    /**
     * Puts the same inset on all four sides of each item, so two neighbours are separated by twice
     * that value.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacingPixels;

        public GridSpacingItemDecoration(int spacingPixels) {
            this.spacingPixels = spacingPixels;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacingPixels;
            outRect.bottom = spacingPixels;
            outRect.right = spacingPixels;
            outRect.left = spacingPixels;
        }
    }
}
