/*
 * Mutable pair holding an achievement's counted progress and the highest level the player has
 * claimed.
 */
package com.qualanix.artbook.model;

public class AchievementValue {
    public int progress;
    public int claimedLevel;

    public AchievementValue(int progress, int claimedLevel) {
        this.progress = progress;
        this.claimedLevel = claimedLevel;
    }
}
