/*
 * Single-method callback through which a scene comment query hands back either its result list or
 * an error text.
 */
package com.qualanix.artbook.online;

import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;

import java.util.List;

public interface CommentsForSceneCallback {
    /**
     * Gets either the comments or an error text, never both.
     */
    void onCompleted(List<GetCommentsForSceneQuery.GetCommentsForScene> comments, String error);
}
