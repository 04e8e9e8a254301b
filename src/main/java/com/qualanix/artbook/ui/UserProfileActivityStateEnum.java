/*
 * The states of the user profile flow: signing in, the profile, a running sync, and the state
 * after the sync.
 */
package com.qualanix.artbook.ui;

public enum UserProfileActivityStateEnum {
    signIn,
    profile,
    syncInProgress,
    afterSync
}
