/*
 * Builds the explore screen: a horizontally paged banner of event sections above a vertical list
 * of explore items, both fed from a shared ExploreViewModel. onCreateView binds LiveData to the
 * loading overlay and list, builds the pager through setupEventPager, and links pager and view
 * model through eventIndex. When a scroll settles, the pager writes its current position into
 * eventIndex, and the observer of eventIndex moves any wrap-around copy to its real page.
 * EventPagerAdapter pads the event list with copies at both ends so paging appears endless. An
 * orientation change rebuilds the pager with new sizes.
 */
package com.qualanix.artbook.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.qualanix.artbook.Constants;
import com.qualanix.artbook.databinding.FragmentExploreBinding;
import com.qualanix.artbook.databinding.LibraryLoadInProgressViewBinding;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExploreFragment extends Fragment {
    ExploreViewModel exploreViewModel;
    ViewPager2.OnPageChangeCallback eventPageChangeCallback;

    private LibraryLoadInProgressViewBinding workInProgressBinding;
    private FragmentExploreBinding binding;
    /**
     * Orientation the pager was last laid out for; -1 until onCreateView stores the current one.
     */
    int oldOrientation = -1;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an actual orientation change rebuilds the pager, and other configuration changes
        // are ignored. The landscape flag is passed explicitly instead of being derived from the
        // decor view's width and height.
        if (newConfig.orientation != oldOrientation) {
            oldOrientation = newConfig.orientation;
            setupEventPager(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            binding.eventPager.invalidate();
            binding.eventPager.invalidateItemDecorations();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model comes from the activity, so eventIndex and the loaded data outlive this
        // fragment's view.
        this.exploreViewModel = new ViewModelProvider(requireActivity()).get(ExploreViewModel.class);
        binding = FragmentExploreBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        workInProgressBinding = binding.workInProgressView;
        this.exploreViewModel.loadingScreenVisibility.observe(getViewLifecycleOwner(), workInProgressBinding.workInProgressView::setVisibility);
        this.exploreViewModel.retryButtonVisibility.observe(getViewLifecycleOwner(), workInProgressBinding.retryButton::setVisibility);
        this.exploreViewModel.noNetworkImageVisibility.observe(getViewLifecycleOwner(), workInProgressBinding.noNetworkImage::setVisibility);
        this.exploreViewModel.infoTextLabelVisibility.observe(getViewLifecycleOwner(), workInProgressBinding.infoTextLabel::setVisibility);
        this.exploreViewModel.libraryLoadingProgressBarVisibility.observe(getViewLifecycleOwner(), workInProgressBinding.libraryLoadingProgressBar::setVisibility);
        this.exploreViewModel.infoTextLabel.observe(getViewLifecycleOwner(), workInProgressBinding.infoTextLabel::setText);
        this.exploreViewModel.exploreItemDataList.observe(getViewLifecycleOwner(), this::updateData);
        // Null makes setupEventPager infer landscape from the decor view's dimensions.
        setupEventPager(null);
        oldOrientation = getResources().getConfiguration().orientation;
        // Moves from a copy position to its real page without animation: with events a, b, c the
        // pages are b, c, a, b, c, a, b, so index 0 (the copy of b) goes to 3.
        this.exploreViewModel.eventIndex.observe(getViewLifecycleOwner(), index -> {
            EventPagerAdapter adapter = (EventPagerAdapter)binding.eventPager.getAdapter();
            // An empty adapter is skipped because fakeIndexToRealIndex returns -1 when there are
            // no events.
            if (index != null && adapter != null && adapter.getItemCount() > 0) {
                binding.eventPager.setCurrentItem(adapter.fakeIndexToRealIndex(index), false);
            }
        });
        workInProgressBinding.retryButton.setOnClickListener(view -> this.exploreViewModel.reloadNetworkConfig());
        eventPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Only settled positions are published, and dragging and settling states are
                // ignored.
                if (state != ViewPager2.SCROLL_STATE_IDLE) return;

                int position = binding.eventPager.getCurrentItem();
                if (binding.eventPager.getAdapter() == null) return;
                exploreViewModel.eventIndex.setValue(position);
            }
        };

        binding.eventPager.registerOnPageChangeCallback(eventPageChangeCallback);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the callback and adapter and dropping both bindings leaves no view references
        // once the view is gone; binding must not be touched after this.
        binding.eventPager.unregisterOnPageChangeCallback(eventPageChangeCallback);
        binding.eventPager.setAdapter(null);
        workInProgressBinding = null;
        binding = null;
    }

    /**
     * Creates a fresh adapter, sizes the pager and its side margins from the window's shorter and
     * longer sides, and re-applies the stored eventIndex so the new adapter lands on the same
     * page. If the context is not an Activity, both widths stay 0, which gives a zero-height
     * pager.
     */
    void setupEventPager(@Nullable Boolean isLandscapeOption) {
        binding.eventPager.setClipToPadding(false);
        EventPagerAdapter adapter = new EventPagerAdapter(getChildFragmentManager(), getLifecycle());
        adapter.refreshEvents();
        binding.eventPager.setAdapter(adapter);
        updateEventVisibility();
        binding.eventPager.setOffscreenPageLimit(1);
        float screenMinWidth = 0;
        float screenMaxWidth = 0;

        boolean isLandscape = false;
        if (getContext() instanceof Activity) {
            Activity contextActivity = (Activity)getContext();
            screenMinWidth = Math.min(contextActivity.getWindow().getDecorView().getWidth(), contextActivity.getWindow().getDecorView().getHeight());
            screenMaxWidth = Math.max(contextActivity.getWindow().getDecorView().getWidth(), contextActivity.getWindow().getDecorView().getHeight());
            isLandscape = isLandscapeOption != null ? isLandscapeOption : (contextActivity.getWindow().getDecorView().getWidth() > contextActivity.getWindow().getDecorView().getHeight());
        }

        final float eventOffsetAdjustment = 0.029f;
        // Portrait gap between pages as a share of the shorter side: 0.029 × 1080 px gives about
        // 31 px.
        float offsetPx =  eventOffsetAdjustment * screenMinWidth;
        float marginPx = Constants.START_OF_FIRST_BANNER_CELL_PERCENTS_SCREEN_WIDTH * screenMinWidth;

        // The page width comes from the shorter side in either orientation, so a page is the same
        // size after rotation.
        float contentWidthPx = screenMinWidth - 2*marginPx;

        //Set event view height, keeping the current vertical margins
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(0.4f * contentWidthPx));
        params.setMargins(0, ((FrameLayout.LayoutParams)binding.eventPager.getLayoutParams()).topMargin, 0, ((FrameLayout.LayoutParams)binding.eventPager.getLayoutParams()).bottomMargin);
        binding.eventPager.setLayoutParams(params);


        // In landscape the margin grows so the portrait-width page stays centred on the longer
        // side: with 2340 px and a 900 px page it becomes 720 px. The gap is that margin less the
        // minimum spacing, clamped between the minimum spacing and just under a page width.
        if (isLandscape) {
            marginPx = (screenMaxWidth - contentWidthPx)/2.0f;
            float minOffsetPx = screenMinWidth * Constants.SPACE_BETWEEN_BANNER_CELLS_PERCENTS_SCREEN_WIDTH;

            offsetPx = Util.clamp(marginPx - minOffsetPx,
                    minOffsetPx, 0.99f * contentWidthPx);
        }
        final float translationPx = offsetPx + marginPx;
        // Shifts each page toward the centre by its position times margin plus gap, so the
        // neighbour at position 1 moves left by that sum and shows its edge beside the current
        // page.
        ViewPager2.PageTransformer transformer = (page, position) -> page.setTranslationX(-translationPx * position);

        HorizontalMarginItemDecoration decoration = new HorizontalMarginItemDecoration(getContext(), (int)marginPx);

        // Removing the earlier decoration keeps repeated calls, as on rotation, from stacking
        // margins.
        if (binding.eventPager.getItemDecorationCount() > 0) {
            binding.eventPager.removeItemDecorationAt(0);
        }
        binding.eventPager.addItemDecoration(decoration);

        //Default to index 2, the first real event after the two wrap-around copies
        Integer currentEventIndex = this.exploreViewModel.eventIndex.getValue();
        // Setting the existing value again re-triggers the observer, so the newly set adapter
        // scrolls to that page.
        if (currentEventIndex != null) {
            this.exploreViewModel.eventIndex.setValue(currentEventIndex);
        } else if (adapter.getItemCount() > 1){
            this.exploreViewModel.eventIndex.setValue(2);
        } else {
            this.exploreViewModel.eventIndex.setValue(0);
        }
        binding.eventPager.setPageTransformer(transformer);
    }

    /**
     * Runs on each new explore item list: events may change with it, so the pager is refreshed and
     * shown or hidden before the list gets a new adapter.
     */
    void updateData(List<ExploreItemData> itemDataList) {
        updateEventAdapterContent();
        updateEventVisibility();
        binding.recyclerView.setAdapter(new ArtThumbExploreListRecyclerViewAdapter(itemDataList, getActivity()));
    }

    void updateEventAdapterContent() {
        EventPagerAdapter adapter = (EventPagerAdapter)binding.eventPager.getAdapter();
        if (adapter == null) return;

        // The page transform is reapplied only when the event list changed, and it is posted so it
        // runs after the pager lays out the new pages.
        if(adapter.refreshEvents()) {
            binding.eventPager.post(() -> binding.eventPager.requestTransform());
        }
    }

    void updateEventVisibility() {
        EventPagerAdapter adapter = (EventPagerAdapter)binding.eventPager.getAdapter();
        // With no event sections the banner is removed from layout and takes no space.
        if (adapter == null || adapter.getItemCount() == 0) {
            binding.eventPager.setVisibility(View.GONE);
        } else {
            binding.eventPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives every page the same left and right inset, the margin computed in setupEventPager.
     */
    static class HorizontalMarginItemDecoration extends RecyclerView.ItemDecoration {
        private final int horizontalMarginInPx;

        HorizontalMarginItemDecoration(Context context, int horizontalMarginInPx) {
            this.horizontalMarginInPx = horizontalMarginInPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.right = horizontalMarginInPx;
            outRect.left = horizontalMarginInPx;
        }
    }

    /**
     * Holds one EventPageFragment per padded event position; refreshEvents replaces the whole list
     * instead of editing it.
     */
    static class EventPagerAdapter extends FragmentStateAdapter {
        private List<EventPageFragment> fragments = new ArrayList<>();

        public EventPagerAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        public int getItemCount()
        {
            return fragments.size();
        }

        /**
         * Each fragment instance's hash is its id. Because refreshEvents creates new instances,
         * every id changes, and FragmentStateAdapter uses containsItem to drop the old pages.
         */
        public long getItemId(int position)
        {
            return Objects.requireNonNull(fragments.get(position)).hashCode();
        }

        public String getTitle(int position)
        {
            return fragments.get(position).getEventName();
        }

        public boolean containsItem(long hash) {
            for (Fragment f: fragments) {
                if (f.hashCode() == hash) {
                    return true;
                }
            }
            return false;
        }

        public Fragment createFragment(int position)
        {
            return Objects.requireNonNull(fragments.get(position));
        }

        /**
         * Translates a padded position to the real position of the same event: 0 and 1 map to the
         * last two real pages, the last two positions map to 2 and 3, and other positions stay
         * unchanged. A single event has no padding and gives 0; an empty list gives -1.
         */
        int fakeIndexToRealIndex(int index) {
            if (this.fragments.size() == 1) {
                return 0;
            } else if (this.fragments.size() > 1) {
                if (index == 0) {
                    return this.fragments.size() - 4;
                } else if (index == 1) {
                    return this.fragments.size() - 3;
                } else if (index == this.fragments.size() - 1) {
                    return 3;
                } else if (index == this.fragments.size() - 2) {
                    return 2;
                } else {
                    return index;
                }
            } else {
                return -1;
            }
        }

        /**
         * Rebuilds the event names, in section order, from the sections the manager marks as event
         * categories, and returns true only when they differ from the current pages.
         */
        public boolean refreshEvents(){
            final int sectionCount = ColoringImageManager.getInstance().getNumberOfSections();
            List<String> events = new ArrayList<>();
            List<String> currentEvents = new ArrayList<>();
            for (EventPageFragment fragment : this.fragments) {
                currentEvents.add(fragment.getEventName());
            }
            for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
                String sectionName = ColoringImageManager.getInstance().getSectionName(sectionIndex);
                if (!ColoringImageManager.getInstance().isEventCategory(sectionName)) continue;
                events.add(sectionName);
            }

            // With two or more events, the last two are copied to the front and the first two to
            // the end, so a, b, c becomes b, c, a, b, c, a, b. A single event gets no copies.
            if (events.size() > 1) {
                String firstEvent = events.get(0);
                String secondEvent = events.get(1);
                String secondToLastEvent = events.get(events.size()-2);
                String lastEvent = events.get(events.size()-1);
                events.add(0, secondToLastEvent);
                events.add(1, lastEvent);
                events.add(firstEvent);
                events.add(secondEvent);
            }

            // Comparing names avoids recreating fragments when nothing changed.
            if (!events.equals(currentEvents)) {
                List<EventPageFragment> currentFragments = new ArrayList<>();
                for (String event: events) {
                    currentFragments.add(EventPageFragment.newInstance(event));
                }
                fragments = currentFragments;
                notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        }
    }
}
