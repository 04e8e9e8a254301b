/*
 * Base ViewModel that shares the canReloadData flag with its subclasses; each model starts out
 * allowed to reload.
 */
package com.qualanix.artbook.ui;

import androidx.lifecycle.ViewModel;

public class CommonViewModel extends ViewModel {
    /**
     * While true, the list may reload its pictures when it is refreshed.
     */
    protected boolean canReloadData = true;
}
