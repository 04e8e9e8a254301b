/*
 * Tests UserFeedbackActivity. Choosing a sentiment swaps the buttons for the post form and loads
 * the scene's comments. The text length controls the submit button and the counter. Submitting
 * posts a graded comment and finishes the page with the scene id, after which the scene stats
 * count it. The second test shows that a post sent while the server is down is kept in settings
 * under "postsNotYetSent1" and is sent by the next updateSceneStats. serverComments reads the
 * server's current comments by blocking on a latch until the callback answers.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void setUp() throws Exception {
        newSession();
        signIn();
    }

    static UserFeedbackActivity feedback(String scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedbackActivity.class);
        intent.putExtra("sceneID", scene);
        return Robolectric.buildActivity(UserFeedbackActivity.class, intent).setup().get();
    }

    /** The scene's comments as the server has them now (the answer comes on the client's own thread). */
    static List<GetCommentsForSceneQuery.GetCommentsForScene> serverComments(String scene) {
        // The callback runs on the client's thread, so the result is handed over through an atomic
        // reference and a latch.
        AtomicReference<List<GetCommentsForSceneQuery.GetCommentsForScene>> comments = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        OnlineHelperFunctions.getInstance().getComments(scene, (list, error) -> {
            comments.set(list);
            answered.countDown();
        });
        try {
            // If no answer comes within five seconds, the await simply ends and null is returned.
            answered.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return comments.get();
    }

    @Test
    public void feedbackReadsTheCommentsThenPostsAGradedCommentAndTheStatsFollow() throws Exception {
        postAs("2", "Mia", "c6", -1, "Too pale");
        UserFeedbackActivity page = feedback("c6");
        // Before a sentiment is chosen only the grade buttons show; the post form stays invisible.
        assertEquals(View.VISIBLE, page.binding.sentimentButtonsLinearLayout.getVisibility());
        assertEquals(View.INVISIBLE, page.binding.postMessageLinearLayout.getVisibility());

        page.binding.positiveImageButton.performClick();
        // Choosing a grade loads the existing comments, so Mia's post appears as the one row.
        await(() -> CommentsTest.rows(page).size() == 1);
        assertEquals(View.VISIBLE, page.binding.postMessageLinearLayout.getVisibility());
        assertEquals(View.INVISIBLE, page.binding.sentimentButtonsLinearLayout.getVisibility());

        page.binding.editTextTextMultiLine.setText("nice");
        // "nice" is 4 characters and leaves submit disabled; "Great colours" is 13 and enables it.
        // The counter shows length/200.
        assertFalse(page.binding.submitButton.isEnabled());
        assertEquals("4/200", page.binding.textCounterTextView.getText().toString());
        page.binding.editTextTextMultiLine.setText("Great colours");
        assertTrue(page.binding.submitButton.isEnabled());
        assertEquals("13/200", page.binding.textCounterTextView.getText().toString());

        page.binding.submitButton.performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result intent carries the scene id back to the caller.
        assertEquals("c6", shadowOf(page).getResultIntent().getStringExtra("sceneID"));
        List<GetCommentsForSceneQuery.GetCommentsForScene> comments = serverComments("c6");
        // The new post is stored after Mia's earlier one, with grade 1 from the positive button.
        assertEquals(2, comments.size());
        assertEquals("Great colours", comments.get(1).getComment());
        assertEquals(1, comments.get(1).getGrade());
        await(() -> OnlineHelperFunctions.getInstance().getSceneStat("c6") != null);
        // The stats count Mia's -1 as the one dislike and the new +1 as the one like.
        assertEquals(1, OnlineHelperFunctions.getInstance().getSceneStat("c6").likes);
        assertEquals(1, OnlineHelperFunctions.getInstance().getSceneStat("c6").dislikes);
    }

    @Test
    public void aPostThatFailsIsKeptAndSentWithTheNextStatsRefresh() throws Exception {
        UserFeedbackActivity page = feedback("c5");
        page.binding.negativeImageButton.performClick();
        // Idling lets the choice update the page before text is typed.
        idle();
        page.binding.editTextTextMultiLine.setText("Too many tiny areas");
        StandInServer.failing = true;
        page.binding.submitButton.performClick();
        // The page finishes even though sending fails, and the text is kept in settings for a
        // later attempt.
        await(page::isFinishing);
        assertTrue(Settings.getString("postsNotYetSent1", "").contains("Too many tiny areas"));

        StandInServer.failing = false;
        OnlineHelperFunctions.getInstance().updateSceneStats();
        // The pending list is already empty when updateSceneStats returns, while the post itself
        // reaches the server later, hence the wait below.
        assertTrue(Settings.getString("postsNotYetSent1", "").isEmpty());
        await(() -> serverComments("c5").size() == 1);
        // The kept post retains its -1 grade from the negative button.
        assertEquals(-1, serverComments("c5").get(0).getGrade());
    }
}
