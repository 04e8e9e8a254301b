/*
 * Gives the report-user screen typed access to its avatar, its back, block and report buttons, its
 * two status images and its nickname text. The two inflate overloads create the
 * activity_report_user tree and pass its root to bind. bind resolves each ID in declaration order
 * and either constructs the binding or throws naming the first absent ID. The fields are final and
 * set once in the private constructor, so an instance never changes which views it points to.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.ui.AvatarView;

public final class ActivityReportUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button blockButton;

  @NonNull
  public final ImageView blockedImageView;

  @NonNull
  public final TextView nicknameTextView;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final ImageView reportedImageView;

  private ActivityReportUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull ImageButton backButton,
      @NonNull Button blockButton, @NonNull ImageView blockedImageView,
      @NonNull TextView nicknameTextView, @NonNull Button reportButton,
      @NonNull ImageView reportedImageView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.backButton = backButton;
    this.blockButton = blockButton;
    this.blockedImageView = blockedImageView;
    this.nicknameTextView = nicknameTextView;
    this.reportButton = reportButton;
    this.reportedImageView = reportedImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams during inflation. Attaching happens afterwards through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_report_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportUserBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.avatarView;
      // The lookup result is assigned to the project's AvatarView type, so the view under this ID
      // must be that class or a subclass; otherwise the assignment fails with ClassCastException.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.blockButton;
      Button blockButton = ViewBindings.findChildViewById(rootView, id);
      if (blockButton == null) {
        break missingId;
      }

      id = R.id.blockedImageView;
      ImageView blockedImageView = ViewBindings.findChildViewById(rootView, id);
      if (blockedImageView == null) {
        break missingId;
      }

      id = R.id.nicknameTextView;
      TextView nicknameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTextView == null) {
        break missingId;
      }

      // reportButton is looked up after nicknameTextView, so if both are absent the exception
      // names nicknameTextView.
      id = R.id.reportButton;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.reportedImageView;
      ImageView reportedImageView = ViewBindings.findChildViewById(rootView, id);
      if (reportedImageView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. Because the root is cast here, a root that
      // is not a ConstraintLayout fails only when no ID is missing.
      return new ActivityReportUserBinding((ConstraintLayout) rootView, avatarView, backButton,
          blockButton, blockedImageView, nicknameTextView, reportButton, reportedImageView);
    }
    // Turns the integer ID into its resource name, ending for example in id/blockButton, so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
