/*
 * Drives the comment list of UnlockDrawingActivity and its report and block flows against
 * StandInServer. comments opens the popup for a scene with comments shown. rows collects the
 * comment row fragments whose views exist, and sheet opens a row's bottom sheet and picks one
 * option. Comments from other players are seeded with postAs before the popup opens. The tests
 * check that blocked players are filtered out, the header counts, the intents that reports start,
 * that blocks come back from the server, and that a report failing while the server is down can be
 * sent again.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.qualanix.artbook.R;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh TestApp session, so posts, blocks and reports never carry
        // over between tests.
        newSession();
    }

    static UnlockDrawingActivity comments(String scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockDrawingActivity.class);
        intent.putExtra("sceneID", scene);
        intent.putExtra("showComments", true);
        intent.putExtra("isUnlocked", true);
        return Robolectric.buildActivity(UnlockDrawingActivity.class, intent).setup().get();
    }

    static List<CommentLineFragment> rows(androidx.fragment.app.FragmentActivity activity) {
        List<CommentLineFragment> rows = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments with a view count, so rows not yet created or already torn down are
            // left out of the size checks.
            if (f instanceof CommentLineFragment && f.getView() != null) rows.add((CommentLineFragment) f);
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the row's report-or-block sheet and picks one. */
    static void sheet(UnlockDrawingActivity popup, CommentLineFragment row, int choice) {
        row.requireView().findViewById(R.id.moreButton).performClick();
        // The bottom sheet is added by a fragment transaction, so the looper must run before the
        // sheet can be found by its tag; the second idle lets the chosen action run.
        idle();
        ExpandedBottomSheet sheet = (ExpandedBottomSheet) popup.getSupportFragmentManager().findFragmentByTag("showReportCommentBottomSheet");
        sheet.requireView().findViewById(choice).performClick();
        idle();
    }

    @Test
    public void commentsHideBlockedPlayersAndARowReportsOrBlocks() throws Exception {
        signIn();
        postAs("2", "Mia", "c4", 1, "Lovely colours");
        postAs("3", "Bo", "c4", -1, "Too dark");
        postAs("4", "Cy", "c4", 1, "");
        // Bo is blocked before the popup loads, and Cy's empty comment does not get a row, so only
        // Mia's row is expected.
        OnlineHelperFunctions.getInstance().blockUser("3");

        UnlockDrawingActivity popup = comments("c4");
        await(() -> rows(popup).size() == 1);
        View row = rows(popup).get(0).requireView();
        assertEquals("Mia", text(row, R.id.nicknameTextView));
        assertEquals("Lovely colours", text(row, R.id.commentTextView));
        // The label is the singular string because a single row is shown.
        assertEquals(popup.getString(R.string.single_comment), popup.binding.commentsHeader.commentsLabel.getText().toString());
        // The header counts every grade on the scene, including those of the hidden rows: Mia and
        // Cy give 2 likes and Bo gives 1 dislike.
        assertEquals("2", popup.binding.commentsHeader.likesLabel.getText().toString());
        assertEquals("1", popup.binding.commentsHeader.dislikesLabel.getText().toString());

        sheet(popup, rows(popup).get(0), R.id.reportLinearLayout);
        // Reporting from the sheet starts ReportReasonActivity, marked as a comment report and
        // carrying the author's id.
        Intent report = shadowOf(popup).getNextStartedActivity();
        assertEquals(ReportReasonActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("commentReport", false));
        assertEquals("2", report.getStringExtra("userId"));

        sheet(popup, rows(popup).get(0), R.id.blockLinearLayout);
        // Blocking hides the existing row in place instead of reloading the list.
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(OnlineHelperFunctions.getInstance().isUserBlocked("2"));

        // The server keeps the block list: a new start without the local list gets both back.
        field(OnlineHelperFunctions.class, "single_instance").set(null, null);
        Settings.removeKey("blockedUsers");
        assertFalse(OnlineHelperFunctions.getInstance().isUserBlocked("2"));
        await(() -> OnlineHelperFunctions.getInstance().isUserBlocked("2") && OnlineHelperFunctions.getInstance().isUserBlocked("3"));
    }

    @Test
    public void reportingOneOfAPlayersCommentsOpensOneReport() throws Exception {
        postAs("2", "Mia", "c5", 1, "First");
        postAs("2", "Mia", "c5", 1, "Second");
        UnlockDrawingActivity popup = comments("c5");
        await(() -> rows(popup).size() == 2);
        // Both rows belong to the same player. Reporting the second must send that comment's text
        // and start only one activity, so the next started activity is null.
        sheet(popup, rows(popup).get(1), R.id.reportLinearLayout);
        assertEquals("Second", shadowOf(popup).getNextStartedActivity().getStringExtra("comment"));
        assertNull(shadowOf(popup).getNextStartedActivity());
    }

    /**
     * The report button stays disabled until a reason is checked. The choice is the id passed to
     * the radio group, and the click sends the report.
     */
    ReportReasonActivity reason(Intent intent, int choice) {
        ReportReasonActivity reason = Robolectric.buildActivity(ReportReasonActivity.class, intent).setup().get();
        assertFalse(reason.binding.reportButton.isEnabled());
        reason.binding.reasonRadioGroup.check(choice);
        reason.binding.reportButton.performClick();
        return reason;
    }

    @Test
    public void aReportFailsWhileTheServerIsDownAndGoesThroughAfter() throws Exception {
        postAs("2", "Mia", "c6", 1, "Nice");
        UnlockDrawingActivity popup = comments("c6");
        await(() -> rows(popup).size() == 1);
        // Tapping a row's avatar opens ReportUserActivity for that comment's author.
        rows(popup).get(0).requireView().findViewById(R.id.avatarView).performClick();
        Intent userIntent = shadowOf(popup).getNextStartedActivity();
        ReportUserActivity user = Robolectric.buildActivity(ReportUserActivity.class, userIntent).setup().get();
        assertEquals("Mia", user.binding.nicknameTextView.getText().toString());
        assertEquals(View.INVISIBLE, user.binding.reportedImageView.getVisibility());

        user.binding.reportButton.performClick();
        Intent reasonIntent = shadowOf(user).getNextStartedActivity();
        // The default of true means a missing extra would fail here, so a user report must state
        // false explicitly.
        assertFalse(reasonIntent.getBooleanExtra("commentReport", true));
        // Failing is set before the reason page opens, so its send goes to a server that is down.
        StandInServer.failing = true;
        ReportReasonActivity reason = reason(reasonIntent, 1);
        assertEquals(user.getString(R.string.report_s, "Mia"), reason.binding.titleTextView.getText().toString());
        await(() -> dialog() != null && dialog().isShowing());
        assertEquals(reason.getString(R.string.error_sending_your_report), message(dialog()));
        press(dialog(), OK);
        // After the error dialog is closed the page returns RESULT_CANCELED, and nothing is
        // recorded as reported.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reason).getResultCode());
        assertFalse(OnlineHelperFunctions.getInstance().isReportedContent("2", "c6", 1));

        StandInServer.failing = false;
        // The same intent opens a fresh reason page, which sends the report again now that the
        // server works.
        ReportReasonActivity again = reason(reasonIntent, 1);
        await(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The OK result has to be fed back by hand for the user page to show the reported mark and
        // disable its report button.
        shadowOf(user).receiveResult(reasonIntent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, user.binding.reportedImageView.getVisibility());
        assertFalse(user.binding.reportButton.isEnabled());

        user.binding.blockButton.performClick();
        assertEquals(View.VISIBLE, user.binding.blockedImageView.getVisibility());
        user.onBackPressed();
        // Even though the result is cancelled, the block made on the user page hides the row when
        // the popup gets control back.
        shadowOf(popup).receiveResult(userIntent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, rows(popup).get(0).requireView().getVisibility());
    }
}
