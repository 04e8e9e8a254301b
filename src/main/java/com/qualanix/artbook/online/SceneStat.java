/*
 * Immutable counts of likes, dislikes, views and comments for one scene, which is identified by
 * its name string.
 */
package com.qualanix.artbook.online;

public class SceneStat {
    public final String scene;
    public final int likes;
    public final int dislikes;
    public final int views;
    public final int comments;

    public SceneStat(String scene, int likes, int dislikes, int views, int comments) {
        this.scene = scene;
        this.likes = likes;
        this.dislikes = dislikes;
        this.views = views;
        this.comments = comments;
    }
}
