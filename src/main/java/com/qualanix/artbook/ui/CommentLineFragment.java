/*
 * Shows one comment row with avatar, nickname and text, all read from the arguments built by
 * newInstance. The avatar is loaded through setAvatarID each time the view model's avatarLoaded
 * emits, with a spinner shown while a download is pending. The more button opens
 * ExpandedBottomSheet with the same arguments, and its report or block choice returns as a
 * broadcast that every row receives. The matching row then launches ReportReasonActivity, or
 * blocks the user and hides itself. Tapping the avatar or nickname opens ReportUserActivity, and
 * all of this is skipped for the logged-in user's own comments.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.databinding.FragmentCommentLineBinding;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.util.Util;

public class CommentLineFragment extends Fragment {
    boolean isSelf = false;
    private FragmentCommentLineBinding binding;
    /**
     * The keys set here are read back in this class and compared with broadcast extras, so they
     * must stay in step.
     */
    public static CommentLineFragment newInstance(String avatarId, String nickName, String comment, String userID, String sceneID) {
        Bundle args = new Bundle();
        CommentLineFragment fragment = new CommentLineFragment();
        args.putString("avatarId", avatarId);
        args.putString("nickname", nickName);
        args.putString("comment", comment);
        args.putString("userId", userID);
        args.putString("sceneID", sceneID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentCommentLineBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        String avatarId = getArguments().getString("avatarId");
        // avatarID is set only after the view model exists, so download notices that arrive
        // earlier are ignored.
        CommentLineViewModel viewModel = new ViewModelProvider(this).get(CommentLineViewModel.class);
        viewModel.avatarID = avatarId;
        // Fires once with the initial value when the view starts, and again when the download
        // finishes, when the second setAvatarID finds the file and hides the spinner.
        viewModel.avatarLoaded.observe(getViewLifecycleOwner(), avatarLoaded -> {
            if (binding.avatarView.setAvatarID(avatarId)) {
                binding.avatarLoadingProgressBar.setVisibility(View.INVISIBLE);
            } else {
                binding.avatarLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        });

        binding.nicknameTextView.setText(getArguments().getString("nickname"));
        binding.commentTextView.setText(getArguments().getString("comment"));
        binding.moreButton.setOnClickListener(this::showReportComment);
        binding.avatarView.setOnClickListener(this::showReportUser);
        binding.nicknameTextView.setOnClickListener(this::showReportUser);
        // For own comments the more button is hidden, and both click handlers return early.
        isSelf = OnlineHelperFunctions.isUserIDForCurrentLoggedInUser(getArguments().getString("userId"));
        if (isSelf) {
            binding.moreButton.setVisibility(View.GONE);
        }
        // The same receiver is registered for both actions and is unregistered once in
        // onDestroyView.
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter(ExpandedBottomSheet.kUserWasReported));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter(ExpandedBottomSheet.kUserWasBlocked));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ArtbookAplication.getBroadcastManager().unregisterReceiver(mMessageReceiver);
        // Released so that the binding, which holds the views, is not kept after the view is
        // destroyed.
        binding = null;
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every visible row receives these broadcasts. The userId comparison makes only rows
            // for that user act, and a report only the row of the reported comment.
            switch (intent.getAction()) {
                case ExpandedBottomSheet.kUserWasReported:
                    // only react to broadcasts about the comment of this line
                    if (getArguments() != null
                            && getArguments().getString("userId").equals(intent.getExtras().getString("userId"))
                            && getArguments().getString("comment").equals(intent.getExtras().getString("comment"))) {
                        // All arguments are forwarded, and commentReport marks this as a report of
                        // the comment itself.
                        Intent newIntent = new Intent(requireActivity(), ReportReasonActivity.class);

                        newIntent.putExtras(getArguments());
                        newIntent.putExtra("commentReport", true);
                        reportStartForResult.launch(newIntent);
                    }
                    break;
                case ExpandedBottomSheet.kUserWasBlocked:
                    if (getArguments() != null
                            && getArguments().getString("userId").equals(intent.getExtras().getString("userId"))) {
                        // updateVisibility then hides this row if isUserBlocked reports the user.
                        OnlineHelperFunctions.getInstance().blockUser(getArguments().getString("userId"));
                        Util.successHUD(requireActivity());
                        updateVisibility();
                    }
                    break;
            }
        }
    };

    /**
     * Both launchers are registered in field initializers, because registerForActivityResult must
     * be called before the fragment is created.
     */
    ActivityResultLauncher<Intent> reportStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Util.successHUD(requireActivity());
                }
            });
    /**
     * Rechecks blocking on every result code, not only on RESULT_OK.
     */
    ActivityResultLauncher<Intent> reportUserStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                updateVisibility();
            });

    void showReportComment(View view) {
        if (isSelf) {
            return;
        }
        // The tag lookup stops a second tap from adding another sheet while one is already
        // present.
        Fragment fragment = getParentFragmentManager().findFragmentByTag("showReportCommentBottomSheet");
        if (fragment == null) {
            ExpandedBottomSheet bottomSheetDialog = new ExpandedBottomSheet();
            // Passing the row's arguments makes the sheet's broadcast carry the userId and comment
            // that the receivers compare.
            bottomSheetDialog.setArguments(getArguments());
            bottomSheetDialog.show(getParentFragmentManager(), "showReportCommentBottomSheet");
        }
    }
    void showReportUser(View view) {
        if (isSelf) {
            return;
        }
        Intent intent = new Intent(getContext(), ReportUserActivity.class);
        intent.putExtras(getArguments());
        reportUserStartForResult.launch(intent);
    }

    void updateVisibility() {
        // Guards getView because it is null once the view is destroyed.
        if (OnlineHelperFunctions.getInstance().isUserBlocked(getArguments().getString("userId"))) {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }
    }
}
