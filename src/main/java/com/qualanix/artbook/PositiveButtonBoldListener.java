package com.qualanix.artbook;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Makes the dialog's positive button bold. It is applied on show because the dialog's buttons are
 * looked up only once the dialog is shown.
 */
class PositiveButtonBoldListener implements DialogInterface.OnShowListener {
    final RemoteConfigManager remoteConfigManager;

    PositiveButtonBoldListener(RemoteConfigManager remoteConfigManager_) {
        remoteConfigManager =remoteConfigManager_;
    }
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Assumes an androidx AlertDialog. Any other dialog type throws ClassCastException here.
        AlertDialog alert = (AlertDialog) dialogInterface;
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
