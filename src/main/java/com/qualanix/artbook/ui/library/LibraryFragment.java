/*
 * Shows the library as one swipeable page per section reported by ColoringImageManager, with tab
 * titles taken from the section names and a loading or no-network overlay driven by
 * LibraryViewModel. The view model is scoped to the activity, so its LiveData values and stored
 * page outlive this view, while every observer is bound to the view lifecycle. When shouldRefresh
 * fires, the Adapter reconciles its per-section fragments with the current sections and the pager
 * returns to the stored page.
 */
package com.qualanix.artbook.ui.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.databinding.FragmentLibraryBinding;
import com.qualanix.artbook.databinding.LibraryLoadInProgressViewBinding;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.ui.ArtThumbListFragment;
import com.qualanix.artbook.ui.CommonArtListFragment;
import com.qualanix.artbook.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LibraryFragment extends CommonArtListFragment {
    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so fragments of the same
     * activity share one instance; it stays null until then, which is why onDestroy checks it.
     */
    LibraryViewModel libraryViewModel = null;

    /**
     * Valid only between onCreateView and onDestroyView, where it is set to null so the destroyed
     * view hierarchy is not kept.
     */
    private FragmentLibraryBinding binding;
    private LibraryLoadInProgressViewBinding workInProgressBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        libraryViewModel = new ViewModelProvider(requireActivity()).get(LibraryViewModel.class);

        binding = FragmentLibraryBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Make swiping horizontally more sensitive
        setHorizontalScrollSensitivity(binding.viewpager);

        // Set up tabs
        Adapter adapter = new Adapter(getChildFragmentManager(), getLifecycle());
        binding.viewpager.setAdapter(adapter);
        TabLayout tabLayout = root.findViewById(R.id.tabs);
        // autoRefresh is true, so the tabs are rebuilt whenever refreshContent calls
        // notifyDataSetChanged; smoothScroll is false, so tapping a tab jumps straight to its
        // page.
        new TabLayoutMediator(tabLayout, binding.viewpager, true, false, (tab, i) -> tab.setText(adapter.getTitle(i))).attach();

        // Loading indicator
        workInProgressBinding = binding.workInProgressView;

        libraryViewModel.loadingScreenVisibility.observe(getViewLifecycleOwner(), viewState -> workInProgressBinding.workInProgressView.setVisibility(viewState));
        libraryViewModel.retryButtonVisibility.observe(getViewLifecycleOwner(), viewState -> workInProgressBinding.retryButton.setVisibility(viewState));
        libraryViewModel.noNetworkImageVisibility.observe(getViewLifecycleOwner(), viewState -> workInProgressBinding.noNetworkImage.setVisibility(viewState));
        libraryViewModel.infoTextLabelVisibility.observe(getViewLifecycleOwner(), viewState -> workInProgressBinding.infoTextLabel.setVisibility(viewState));
        libraryViewModel.libraryLoadingProgressBarVisibility.observe(getViewLifecycleOwner(), viewState -> workInProgressBinding.libraryLoadingProgressBar.setVisibility(viewState));
        // The value is a string resource id, so setText(int) looks up the text instead of showing
        // the number.
        libraryViewModel.infoTextLabel.observe(getViewLifecycleOwner(), viewState -> workInProgressBinding.infoTextLabel.setText(viewState));

        // LiveData replays its latest value to a new observer, so a recreated view is rebuilt here
        // at once if a refresh was ever posted; the tabs are hidden while there are no sections.
        libraryViewModel.shouldRefresh.observe(getViewLifecycleOwner(), viewState -> {
            if (ColoringImageManager.getInstance().getNumberOfSections() > 0) {
                binding.tabs.setVisibility(View.VISIBLE);
            } else {
                binding.tabs.setVisibility(View.GONE);
            }

            adapter.refreshContent();
            // Runs after refreshContent so the page count is current; for example, 2 returns the
            // user to the third section without animation.
            binding.viewpager.setCurrentItem(libraryViewModel.selectedCategory, false);
        });
        onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                libraryViewModel.selectedCategory = position;
            }
        };
        binding.viewpager.registerOnPageChangeCallback(onPageChangeCallback);

        // Listen to button action
        workInProgressBinding.retryButton.setOnClickListener(viewState-> libraryViewModel.retryNetworkClicked());

        // Set up callbacks

        libraryViewModel.updateHeader = () -> {
            // The cross-promo alert is shown only when the name from Util.getTopActivityName ends
            // with this fragment's activity class name, so nothing is shown while another activity
            // is on top.
            String topActivity = Util.getTopActivityName();
            Activity activity = getActivity();
            if (topActivity != null && activity != null && topActivity.endsWith(activity.getLocalClassName())) {
                RemoteConfigManager.getInstance().showCurrentCrossPromoAlert(activity);
            }
        };
        OnlineHelperFunctions.getInstance().updateSceneStats();
        return root;
    }

    @Override
    public void onDestroy() {
        // The lambda captures this fragment, so it is cleared to keep the longer-lived view model
        // from calling into a destroyed fragment.
        super.onDestroy();
        if (libraryViewModel != null)
            libraryViewModel.updateHeader = null;
    }

    ViewPager2.OnPageChangeCallback onPageChangeCallback;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.viewpager.unregisterOnPageChangeCallback(onPageChangeCallback);
        workInProgressBinding = null;
        binding = null;
    }



    void setHorizontalScrollSensitivity(ViewPager2 viewPager2) {
        try {
            // Reads ViewPager2's private inner RecyclerView and its touch slop by reflection; if
            // either field is missing or inaccessible, the exception is swallowed and the default
            // slop stays.
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager2);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            Integer touchSlop = (Integer) touchSlopField.get(recyclerView);
            // The slop is the drag distance in pixels before scrolling begins; for example, 16
            // becomes 64, so a horizontal drag must travel four times as far before the pager
            // takes it.
            if (touchSlop != null)
                touchSlopField.set(recyclerView, touchSlop * 4);
        } catch (Exception ignored) { }
    }


    // Tabs adapter
    static class Adapter extends FragmentStateAdapter {
        /**
         * Fragments are keyed by section name and reused across refreshes, while titles gives
         * their order, so position i maps to fragments.get(titles.get(i)).
         */
        private final Map<String, ArtThumbListFragment> fragments = new HashMap<>();
        private List<String> titles = new ArrayList<>();

        Adapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        /**
         * FragmentStateAdapter calls this after a data change to decide which existing pages to
         * keep; a fragment removed from the map no longer matches, so its page is dropped.
         */
        @Override
        public boolean containsItem(long id) {
            for (Fragment fragment : fragments.values())
                if (fragment.hashCode() == id)
                    return true;
            return false;
        }

        @NonNull
        public Fragment createFragment(int position) {
            // Returns the stored instance rather than a new one, so content pushed by
            // refreshContent is what the page shows; requireNonNull throws if a title has no
            // fragment.
            return Objects.requireNonNull(fragments.get(titles.get(position)));
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        public long getItemId(int position) {
            // The id is the fragment's hash code, so a section keeps its id across refreshes and
            // gets a new one only when its fragment is recreated.
            return Objects.requireNonNull(fragments.get(titles.get(position))).hashCode();
        }

        public String getTitle(int position) {
            return titles.get(position);
        }

        /**
         * Existing sections get their new content through updateCategoryIndex, new names get a new
         * fragment, and names that are gone are removed. For example, titles [A, B] with sections
         * [B, C] update B, create C, drop A and set titles to [B, C].
         */
        public void refreshContent() {
            int numberOfCategories = ColoringImageManager.getInstance().getNumberOfSections();
            List<String> newtitles = new ArrayList<>();
            boolean changes = false;

            for (int i = 0; i < numberOfCategories; i++) {
                String catName = ColoringImageManager.getInstance().getSectionName(i);
                List<MainMenuImageInfo> content = ColoringImageManager.getInstance().getElementsInSection(i);

                newtitles.add(catName);
                if (fragments.containsKey(catName)) {
                    Objects.requireNonNull(fragments.get(catName)).updateCategoryIndex(content);
                } else {
                    fragments.put(catName, ArtThumbListFragment.newInstance(content, true));

                    changes = true;
                }
            }

            for (String name : new ArrayList<>(fragments.keySet())) {          // iterate over a copy, since entries are removed in the loop
                if (!newtitles.contains(name)) {
                    fragments.remove(name);
                    changes = true;
                }
            }
            if (!newtitles.equals(titles)) {                                   // Catches also reordering
                titles = newtitles;
                changes = true;
            }
            // When only content changed, for example the same names in the same order, nothing is
            // notified and the pages stay in place.
            if (changes)
                notifyDataSetChanged();
        }
    }
}
