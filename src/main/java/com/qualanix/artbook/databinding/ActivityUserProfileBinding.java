/*
 * Binds the activity_user_profile layout to typed fields covering the sign-in, sync-in-progress,
 * after-sync and profile sections and the avatar grid. Unlike the FrameLayout-rooted bindings, its
 * root is a ConstraintLayout. As elsewhere, inflate creates the tree detached, optionally adds it
 * to a parent and passes the layout root to bind. bind looks up each child by ID in a fixed order
 * and throws at the first one it cannot find. megaRoot is not looked up: it is the root view
 * itself, so getRoot() and the megaRoot field return the same object.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.util.RoundedCornerLayout;

public final class ActivityUserProfileBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; the very same instance stored in megaRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout afterSyncView;

  /**
   * This is the androidx GridLayout class, not android.widget.GridLayout; the assignment in bind
   * throws ClassCastException if the view under this ID is the other one.
   */
  @NonNull
  public final GridLayout avatarGridLayout;

  @NonNull
  public final ImageButton backSyncButton;

  @NonNull
  public final RoundedCornerLayout buttonLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ImageView fbImageView;

  @NonNull
  public final ImageView imageView7;

  /**
   * Holds the root view itself, not a child; it is identical to the private rootView field.
   */
  @NonNull
  public final ConstraintLayout megaRoot;

  @NonNull
  public final EditText nicknameTextEdit;

  @NonNull
  public final LinearLayout profileView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout signInView;

  @NonNull
  public final Button signInWithFacebook;

  @NonNull
  public final TextView syncDoneMessage;

  @NonNull
  public final ImageView syncFinishedImage;

  @NonNull
  public final TextView syncInProgressMessage;

  @NonNull
  public final ConstraintLayout syncInProgressView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  /**
   * The root arrives twice, as rootView and as megaRoot, both pointing at the same
   * ConstraintLayout.
   */
  private ActivityUserProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout afterSyncView, @NonNull GridLayout avatarGridLayout,
      @NonNull ImageButton backSyncButton, @NonNull RoundedCornerLayout buttonLayout,
      @NonNull Button continueButton, @NonNull ImageView fbImageView,
      @NonNull ImageView imageView7, @NonNull ConstraintLayout megaRoot,
      @NonNull EditText nicknameTextEdit, @NonNull LinearLayout profileView,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout signInView,
      @NonNull Button signInWithFacebook, @NonNull TextView syncDoneMessage,
      @NonNull ImageView syncFinishedImage, @NonNull TextView syncInProgressMessage,
      @NonNull ConstraintLayout syncInProgressView, @NonNull TextView textView2,
      @NonNull TextView textView7, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.afterSyncView = afterSyncView;
    this.avatarGridLayout = avatarGridLayout;
    this.backSyncButton = backSyncButton;
    this.buttonLayout = buttonLayout;
    this.continueButton = continueButton;
    this.fbImageView = fbImageView;
    this.imageView7 = imageView7;
    this.megaRoot = megaRoot;
    this.nicknameTextEdit = nicknameTextEdit;
    this.profileView = profileView;
    this.progressBar = progressBar;
    this.signInView = signInView;
    this.signInWithFacebook = signInWithFacebook;
    this.syncDoneMessage = syncDoneMessage;
    this.syncFinishedImage = syncFinishedImage;
    this.syncInProgressMessage = syncInProgressMessage;
    this.syncInProgressView = syncInProgressView;
    this.textView2 = textView2;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to ConstraintLayout, so callers get
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the call returns the layout root, which bind
    // requires, rather than the parent.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    // A true attachToParent with a null parent makes parent.addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its ID in id first, so breaking out of this labeled block leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.afterSyncView;
      ConstraintLayout afterSyncView = ViewBindings.findChildViewById(rootView, id);
      if (afterSyncView == null) {
        break missingId;
      }

      id = R.id.avatarGridLayout;
      GridLayout avatarGridLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarGridLayout == null) {
        break missingId;
      }

      id = R.id.backSyncButton;
      ImageButton backSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (backSyncButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      RoundedCornerLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.fbImageView;
      ImageView fbImageView = ViewBindings.findChildViewById(rootView, id);
      if (fbImageView == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      // The root is cast directly rather than looked up, because findChildViewById searches only
      // below the root. The cast comes after the first seven lookups and before the rest: a wrong
      // root type is reported as ClassCastException only if none of those seven IDs is missing,
      // and it takes precedence over any later missing ID.
      ConstraintLayout megaRoot = (ConstraintLayout) rootView;

      id = R.id.nicknameTextEdit;
      EditText nicknameTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTextEdit == null) {
        break missingId;
      }

      id = R.id.profileView;
      LinearLayout profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.signInView;
      ConstraintLayout signInView = ViewBindings.findChildViewById(rootView, id);
      if (signInView == null) {
        break missingId;
      }

      id = R.id.signInWithFacebook;
      Button signInWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (signInWithFacebook == null) {
        break missingId;
      }

      id = R.id.syncDoneMessage;
      TextView syncDoneMessage = ViewBindings.findChildViewById(rootView, id);
      if (syncDoneMessage == null) {
        break missingId;
      }

      id = R.id.syncFinishedImage;
      ImageView syncFinishedImage = ViewBindings.findChildViewById(rootView, id);
      if (syncFinishedImage == null) {
        break missingId;
      }

      id = R.id.syncInProgressMessage;
      TextView syncInProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (syncInProgressMessage == null) {
        break missingId;
      }

      id = R.id.syncInProgressView;
      ConstraintLayout syncInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (syncInProgressView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // The ConstraintLayout cast was already done for megaRoot, so it cannot fail here; the first
      // two arguments are the same object.
      return new ActivityUserProfileBinding((ConstraintLayout) rootView, afterSyncView, avatarGridLayout,
          backSyncButton, buttonLayout, continueButton, fbImageView, imageView7, megaRoot,
          nicknameTextEdit, profileView, progressBar, signInView, signInWithFacebook, syncDoneMessage,
          syncFinishedImage, syncInProgressMessage, syncInProgressView, textView2, textView7, textView8);
    }
    // getResourceName yields the package:type/entry name of the ID that broke the block.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first absent view in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
