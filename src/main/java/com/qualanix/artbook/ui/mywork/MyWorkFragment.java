/*
 * Shows the user's artworks in three swipeable tabs (all, in progress, finished) next to a login
 * and profile area, with all state kept in an activity-scoped MyWorkViewModel. onCreateView builds
 * a pager adapter whose pages each observe one category list. It restores the last selected tab
 * from the ViewModel and writes every later tab change back into it, then binds the ViewModel's
 * visibility and text LiveData straight onto views. Taps on the profile-related views open
 * UserProfileActivity, and error messages from the ViewModel appear in a dialog that clears the
 * message when dismissed. onDestroyView unregisters the page callback before dropping the binding.
 */
package com.qualanix.artbook.ui.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualanix.artbook.BuildConfig;
import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.FragmentMyWorkBinding;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.ui.ArtThumbListFragment;
import com.qualanix.artbook.ui.UserProfileActivity;
import com.qualanix.artbook.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyWorkFragment extends Fragment {
    private FragmentMyWorkBinding binding;
    MyWorkViewModel myWorkViewModel;
    ViewPager2.OnPageChangeCallback onPageChangeCallback;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity, so selectedCategory and the category lists outlive this
        // fragment's view and are the same instance for anything else in that activity asking for
        // MyWorkViewModel.
        myWorkViewModel = new ViewModelProvider(requireActivity()).get(MyWorkViewModel.class);

        binding = FragmentMyWorkBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // The child fragment manager and this fragment's lifecycle make the pages belong to this
        // fragment rather than to the activity.
        Adapter viewPagerAdapter = new Adapter(getChildFragmentManager(), getLifecycle());

        // The call order fixes the tab positions as 0 = all, 1 = in progress, 2 = finished, which
        // is what selectedCategory indexes; the observers use the view lifecycle, so they detach
        // when the view is destroyed.
        viewPagerAdapter.addCategory(getString(R.string.all), myWorkViewModel.allWorkCategory, getViewLifecycleOwner());
        viewPagerAdapter.addCategory(getString(R.string.in_progress), myWorkViewModel.inProgressCategory, getViewLifecycleOwner());
        viewPagerAdapter.addCategory(getString(R.string.finished), myWorkViewModel.completedWorkCategory, getViewLifecycleOwner());

        binding.viewpager.setAdapter(viewPagerAdapter);

        TabLayout tabLayout = root.findViewById(R.id.tabs);
        // The mediator names each tab from the adapter's title list, padded with one space on each
        // side.
        new TabLayoutMediator(tabLayout, binding.viewpager,
                (tab, position) -> tab.setText(" " + viewPagerAdapter.getTitle(position) + " ")
        ).attach();

        onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored so that a recreated view reopens on the tab the user last chose.
                myWorkViewModel.selectedCategory = position;
            }
        };

        // The saved tab is restored without animation before the callback is registered, so this
        // restore itself is not written back through onPageSelected.
        binding.viewpager.setCurrentItem(myWorkViewModel.selectedCategory, false);
        binding.viewpager.registerOnPageChangeCallback(onPageChangeCallback);

        // The ViewModel holds View visibility constants as Integers, so they can be passed
        // directly to setVisibility.
        myWorkViewModel.loadingScreenVisibility.observe(getViewLifecycleOwner(), binding.workInProgressView.workInProgressView::setVisibility);

        myWorkViewModel.loggedInVisibility.observe(getViewLifecycleOwner(), binding.loggedInView::setVisibility);
        myWorkViewModel.loggedOutVisibility.observe(getViewLifecycleOwner(), binding.loggedOutView::setVisibility);
        myWorkViewModel.loggedUserNameLabelText.observe(getViewLifecycleOwner(), binding.showProfileButton::setText);

        myWorkViewModel.syncStatusText.observe(getViewLifecycleOwner(), binding.syncStatusTextView::setText);

        // The save-progress button, avatar button, avatar view and name button all lead to the
        // same profile screen.
        binding.saveProgressButton.setOnClickListener(v -> {
            showProfileActivity();
        });

        binding.avatarButton.setOnClickListener(v -> {
            showProfileActivity();
        });

        binding.avatarView.setOnClickListener(v -> {
            showProfileActivity();
        });

        binding.showProfileButton.setOnClickListener(v -> {
            showProfileActivity();
        });

        myWorkViewModel.profileUpdateErrorMessage.observe(getViewLifecycleOwner(), this::showErrorMessage);
        myWorkViewModel.avatarID.observe(getViewLifecycleOwner(), avatarID -> binding.avatarView.setAvatarID(avatarID));
        myWorkViewModel.avatarUpdateInProgress.observe(getViewLifecycleOwner(), binding.avatarLoading::setVisibility);

        // The hint is formatted with the bonus hint count fixed in the build configuration, and
        // hidden entirely when the current subscription is active.
        binding.whyShouldWeLoginLabel.setText((getString(R.string.login_and_get_d_hints, BuildConfig.LOGIN_BONUS_HINTS)));

        if (SRSubscriptionModel.getInstance().currentIsActive()) binding.whyShouldWeLoginLabel.setVisibility(View.GONE);

        // Asks the online helper to refresh scene statistics every time this view is created.
        OnlineHelperFunctions.getInstance().updateSceneStats();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback is removed before the binding is nulled, because the pager is only
        // reachable through the binding; nulling it stops the fragment holding the destroyed view
        // hierarchy.
        binding.viewpager.unregisterOnPageChangeCallback(onPageChangeCallback);
        binding = null;
    }

    /**
     * Null and empty messages are ignored. Because LiveData keeps its last value, a message that
     * is not cleared would pop up again whenever the view is recreated; clearing sets null, which
     * fires this observer again but shows nothing.
     */
    void showErrorMessage(String message) {
        if (message != null && !message.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext(), Util.alertDialogResID());
            alertDialog.setMessage(message);
            alertDialog.setTitle(R.string.error);
            alertDialog.setCancelable(true);

            // Both the OK button and a cancel (the dialog is cancelable) clear the message, so
            // either way of closing the dialog consumes it.
            alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                myWorkViewModel.clearErrorMessage();
            });

            alertDialog.setOnCancelListener((dialog) -> {
                myWorkViewModel.clearErrorMessage();
            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    void showProfileActivity() {
        final Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Creates all page fragments up front in addCategory instead of in createFragment, and uses
     * each fragment instance's hash code as its item id.
     */
    static class Adapter extends FragmentStateAdapter {
        private final List<ArtThumbListFragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        Adapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        /**
         * Seeds the page with the list's current value, which is null until the first scan posts,
         * then forwards every later list to the fragment through updateCategoryIndex.
         */
        public void addCategory(String title, MutableLiveData<List<MainMenuImageInfo>> data, LifecycleOwner lifecycleOwner) {
            titles.add(title);
            ArtThumbListFragment fragment = ArtThumbListFragment.newInstance(data.getValue(), false);
            fragments.add(fragment);
            data.observe(lifecycleOwner, fragment::updateCategoryIndex);
        }

        @Override
        public boolean containsItem(long itemId) {
            // Matches ids produced by getItemId, so an id is known exactly when one of the
            // prebuilt fragments has that hash code.
            for (Fragment f : fragments)
                if (f.hashCode() == itemId) return true;
            return false;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance for the position rather than creating a new fragment.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        public String getTitle(int position) {
            return titles.get(position);
        }
    }
}
