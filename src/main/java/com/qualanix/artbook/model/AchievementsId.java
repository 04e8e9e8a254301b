/*
 * The two tracked achievements; AchievementsModel picks each one's level thresholds by constant.
 */
package com.qualanix.artbook.model;

/**
 * The constant names are the achievement keys stored locally and on the server.
 */
public enum AchievementsId {
    NumberOfDaysPlayed,
    NumberOfFinishedScenes
}
