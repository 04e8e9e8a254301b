/*
 * Tests how AchievementsModel reports reached levels and merges claim data fetched online. Every
 * new AchievementsModel reads what earlier instances saved to settings, so both tests depend on
 * counts persisting between instances rather than living in one object. The first test counts
 * finishes one by one. The second merges online values, reloads, and checks that counting
 * continues from the merged values and that a toast is shown.
 */
package com.qualanix.artbook.model;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchievementsModelTest {
    @Test
    public void aFinishReportsAnAchievementOnlyWhenItReachesALevel() {
        List<Integer> reportedAt = new ArrayList<>();
        // Five finishes report a level only on the first and the fifth, so levels sit at 1 and 5
        // finished scenes; finishes 2 to 4 return an empty list.
        for (int finish = 1; finish <= 5; finish++) {
            // A new model each time: the count must come back from the saved settings.
            ArrayList<String> reached = new AchievementsModel().finishedScene("c" + finish);
            if (!reached.isEmpty()) {
                assertEquals(Collections.singletonList("NumberOfFinishedScenes"), reached);
                reportedAt.add(finish);
            }
        }
        assertEquals(List.of(1, 5), reportedAt);
    }

    @Test
    public void onlineDataMergesByTheLargerValueAndCountingGoesOn() {
        AchievementsModel model = new AchievementsModel();
        for (int i = 0; i < 4; i++) {
            model.finishedScene("c" + i);
        }
        Map<String, AchievementValue> online = new HashMap<>();
        online.put("NumberOfFinishedScenes", new AchievementValue(2, 3));
        online.put("NumberOfDaysPlayed", new AchievementValue(6, 1));
        // The merge takes the larger value per field: local progress 4 beats online 2, online
        // claimed level 3 is kept, and days played becomes 6.
        model.updateClaimDataFromOnline(online);

        AchievementsModel reloaded = new AchievementsModel();
        assertEquals(4, reloaded._achievements.get("NumberOfFinishedScenes").progress);
        assertEquals(3, reloaded._achievements.get("NumberOfFinishedScenes").claimedLevel);
        // c5 is the fifth finish (4 kept plus this one), which reaches the level at 5 and is
        // reported again.
        assertEquals(List.of("NumberOfFinishedScenes"), reloaded.finishedScene("c5"));

        // The seventh day played reaches the second level and is shown at once.
        reloaded.incrementAndNotifyAchievement(AchievementsId.NumberOfDaysPlayed);
        // The toast is posted to the main looper, so it only appears after the looper runs its
        // pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NumberOfDaysPlayed", ShadowToast.getTextOfLatestToast());
    }
}
