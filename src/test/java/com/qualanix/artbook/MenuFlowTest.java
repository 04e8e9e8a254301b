/*
 * Drives the app under Robolectric from the consent screen into the main menu, the library,
 * explore and see-all screens while StandInServer answers the network calls, and checks what each
 * screen shows and which activities it starts. Static helpers start the app, wait until a grid's
 * thumbnails have loaded, and read section data from the ColoringImageManager singleton. Several
 * tests switch StandInServer's static fields (today, failing, refusing) or Settings values and
 * reset them before they return. The download tests call the DownloadController singleton directly
 * and poll its callbacks with await().
 */
package com.qualanix.artbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualanix.artbook.game.GameActivity;
import com.qualanix.artbook.inapp.SubscriptionRulesTest;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadStatus;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.ArtThumbChangeType;
import com.qualanix.artbook.ui.ArtThumbListRecyclerViewAdapter;
import com.qualanix.artbook.ui.SeeAllActivity;
import com.qualanix.artbook.ui.UnlockDrawingActivity;
import com.qualanix.artbook.ui.explore.EventPageFragment;
import com.qualanix.artbook.ui.explore.ExploreFragment;
import com.qualanix.artbook.ui.explore.ExploreItemData;
import com.qualanix.artbook.ui.explore.ExploreViewModel;
import com.qualanix.artbook.ui.library.LibraryFragment;
import com.qualanix.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static com.qualanix.artbook.TestApp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6's jobs from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MenuFlowTest {
    @Before
    public void setUp() throws Exception {
        // Each test begins from a new session before any activity is built.
        newSession();
    }

    /** GDRPActivity forwards to the menu 50 ms after it decides to. */
    static MainMenuActivity menuStartedBy(Activity from) {
        // Advancing the main looper by the 50 ms delay lets the posted start of the menu run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // getNextStartedActivity returns null when nothing was started, so a missing forward fails
        // here with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        // The menu is built from the forwarded intent so that any extras it carries reach the
        // activity.
        return Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
    }

    /** The app's start: consent accepted, then the menu with its library loaded. */
    public static MainMenuActivity start() throws Exception {
        GDRPActivity consent = Robolectric.buildActivity(GDRPActivity.class).setup().get();
        // Clicking upgradeButton accepts the terms; the consent test below shows that a later
        // launch has no such button.
        consent.findViewById(R.id.upgradeButton).performClick();
        MainMenuActivity menu = menuStartedBy(consent);
        // Tabs only appear once the library sections have loaded, so this wait marks the end of
        // startup.
        await(() -> ((TabLayout) menu.findViewById(R.id.tabs)).getTabCount() > 0);
        return menu;
    }

    /** The thumbnail cells a grid shows, by picture, once each has its image. */
    public static Map<String, View> cells(RecyclerView grid) throws InterruptedException {
        Map<String, View> cells = new HashMap<>();
        await(() -> {
            // The map is cleared on each poll so a pass that stops halfway leaves no stale cells
            // behind.
            cells.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                ArtThumbListRecyclerViewAdapter.ViewHolder holder = (ArtThumbListRecyclerViewAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
                View cell = holder.itemView;
                // A cell that is still loading, or has no drawable yet, fails the whole pass, so
                // callers only ever receive fully loaded grids.
                if (cell.findViewById(R.id.loadingProgressBar).getVisibility() == View.VISIBLE
                        || ((ImageView) cell.findViewById(R.id.thumbnailImage)).getDrawable() == null) {
                    return false;
                }
                // Cells are keyed by the picture ID that the holder's rootView reports.
                cells.put(holder.rootView.getID(), cell);
            }
            // An empty grid counts as not ready, so await keeps polling instead of returning an
            // empty map.
            return !cells.isEmpty();
        });
        return cells;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> sectionNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ColoringImageManager.getInstance().getNumberOfSections(); i++) {
            names.add(ColoringImageManager.getInstance().getSectionName(i));
        }
        return names;
    }

    static Set<String> listedPictures() {
        // A set, so a picture listed in several sections is counted once.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < ColoringImageManager.getInstance().getNumberOfSections(); i++) {
            ColoringImageManager.getInstance().getElementsInSection(i).forEach(info -> names.add(info.name));
        }
        return names;
    }

    @Test
    public void consentIsAskedOnceAndTheMenuAsksBeforeExit() throws Exception {
        GDRPActivity consent = Robolectric.buildActivity(GDRPActivity.class).setup().get();
        TextView message = consent.findViewById(R.id.gdrpMessageTextView);
        // The consent text must name the app and carry at least two links.
        assertTrue(message.getText().toString().contains(consent.getString(R.string.app_name)));
        assertTrue(((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length >= 2);
        consent.findViewById(R.id.upgradeButton).performClick();
        MainMenuActivity menu = menuStartedBy(consent);
        // After acceptance the consent screen finishes and the acceptance is stored in Settings.
        assertTrue(consent.isFinishing());
        assertTrue(Settings.userAcceptedTermsAndPolicies());

        GDRPActivity later = Robolectric.buildActivity(GDRPActivity.class).setup().get();
        // On the second launch acceptance is already stored, so there is no button and the screen
        // forwards straight to the menu.
        assertNull(later.findViewById(R.id.upgradeButton));
        menuStartedBy(later);

        // Back asks for confirmation: the negative button keeps the menu open, and OK finishes it.
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.exit_confirmation), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        press(dialog(), OK);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void serverDateGatesThePacksAndRemoteConfigIsApplied() throws Exception {
        // A copy-on-write list, so the receiver can append while the test thread reads.
        List<String> received = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // Registered before start() so the notification sent during startup is caught.
        ArtbookAplication.getBroadcastManager().registerReceiver(receiver, new IntentFilter(RemoteConfigManager.RemoteParamsUpdatedNotification));
        // Day 2 of the calendar that starts on 1 January 2019: packs 1 and 2 are out, pack 3 (c6) is not.
        StandInServer.today = LocalDate.of(2019, 1, 2).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The finally block resets the server's date and removes the receiver so later tests see
        // neither.
        try {
            start();
            assertEquals(2, ColoringImageManager.getInstance().getCurrentDayNumber());
            Set<String> listed = listedPictures();
            assertTrue(listed.containsAll(Arrays.asList("c1", "c4", "c5")));
            assertFalse(listed.contains("c6"));
        } finally {
            StandInServer.today = null;
            ArtbookAplication.getBroadcastManager().unregisterReceiver(receiver);
        }
        // Exactly one remote-config notification was sent during the whole start.
        assertEquals(Arrays.asList(RemoteConfigManager.RemoteParamsUpdatedNotification), received);
        // The CDN root and the pack limit of 7 both come from the remote config that StandInServer
        // returns.
        assertEquals(StandInServer.url() + "cdn/", DownloadController.getInstance().getCDNRoot());
        assertEquals(7, DownloadController.getInstance().maxPacksForDownload);
    }

    @Test
    public void aServerDateAnsweredWithoutDataIsAskedAgain() throws Exception {
        // refusing names the request that the server answers without data.
        StandInServer.refusing = "GetAppConfig";
        OnlineHelperFunctions online = OnlineHelperFunctions.getInstance();
        // Polls the private static flag by reflection until the first date request, which answered
        // without data, has finished.
        while (field(OnlineHelperFunctions.class, "dateUpdateInProgress").getBoolean(null)) {
            Thread.sleep(5);
        }
        // Once the server answers normally again, three seconds of looper time let the repeated
        // request run, and the date must then arrive.
        StandInServer.refusing = null;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> online.getNetworkDate() != null);
    }

    @Test
    public void libraryShowsSectionsAsTabsWithThumbnailsAndStats() throws Exception {
        // Seeds a post and a stats change for c1, so c1's likes and comments both read 1 in the
        // assertions below.
        JSONObject post = new JSONObject().put("sceneName", "c1").put("comment", "Nice").put("grade", 1)
                .put("commentDate", String.valueOf(System.currentTimeMillis())).put("nickName", "A").put("username", "a");
        ((List<JSONObject>) field(StandInServer.class, "posts").get(null)).add(post);
        ((Map<String, Long>) field(StandInServer.class, "statChanged").get(null)).put("c1", System.currentTimeMillis());

        MainMenuActivity menu = start();
        TabLayout tabs = menu.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("New", "Shapes", "Round", "Winter", "Holidays"), titles);

        // The navigation host is the primary navigation fragment; its first child is the
        // LibraryFragment, whose first child's view is the grid.
        LibraryFragment library = (LibraryFragment) menu.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = (RecyclerView) library.getChildFragmentManager().getFragments().get(0).requireView();
        Map<String, View> cells = cells(grid);
        // c1 is bundled in assets; c4 comes from the CDN's pack 2.
        assertTrue(cells.keySet().containsAll(Arrays.asList("c1", "c4")));
        // Only c4's thumbnail was downloaded to the thumbnail folder; c1's is read from assets, so
        // no file is written for it.
        assertTrue(new File(ColoringImageManager.getInstance().getThumbnailDownloadFolder(), "c4.png").exists());
        assertFalse(new File(ColoringImageManager.getInstance().getThumbnailDownloadFolder(), "c1.png").exists());
        assertEquals(255, ((ImageView) cells.get("c1").findViewById(R.id.thumbnailImage)).getImageAlpha());
        // Likes come from a stats request that finishes later, so this waits instead of asserting
        // at once.
        await(() -> text(cells.get("c1"), R.id.likesLabel).equals("1"));
        assertEquals("1", text(cells.get("c1"), R.id.commentsLabel));
        assertEquals("0", text(cells.get("c4"), R.id.likesLabel));

        // Comments hidden: no cell shows its likes, dislikes or comment count.
        Settings.setHideComments(true);
        // Switching to explore and back rebuilds the library, so the new hide-comments setting
        // takes effect.
        tab(menu, R.id.navigation_explore);
        library = tab(menu, R.id.navigation_library);
        for (View cell : cells((RecyclerView) library.getChildFragmentManager().getFragments().get(0).requireView()).values()) {
            assertFalse(cell.findViewById(R.id.likesLabel).isShown() || cell.findViewById(R.id.commentsLabel).isShown());
        }
    }

    @Test
    public void aFinishedPictureLeavesTheLibraryShownAgain() throws Exception {
        // With hide-completed on, a picture that reports full progress must leave the grid.
        Settings.setHidesCompleted(true);
        MainMenuActivity menu = start();
        tab(menu, R.id.navigation_explore);
        LibraryFragment library = tab(menu, R.id.navigation_library);
        RecyclerView grid = (RecyclerView) library.getChildFragmentManager().getFragments().get(0).requireView();
        ((android.view.ViewGroup) cells(grid).get("c1")).getChildAt(0).performClick();
        Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
        // Answers the game request as if c1 had been finished with a progress of 1f.
        shadowOf(menu).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("sceneID", "c1").putExtra("progress", 1f));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(cells(grid).containsKey("c1"));
    }

    @Test
    public void libraryOffersRetryWhileTheServerIsDown() throws Exception {
        // While failing is set, the server fails every request, so the library shows its
        // no-network state and a retry button.
        StandInServer.failing = true;
        GDRPActivity consent = Robolectric.buildActivity(GDRPActivity.class).setup().get();
        consent.findViewById(R.id.upgradeButton).performClick();
        MainMenuActivity menu = menuStartedBy(consent);
        View retry = menu.findViewById(R.id.retryButton);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.noNetworkImage).getVisibility());
        assertEquals(menu.getString(R.string.no_internet_connection), text(menu.findViewById(R.id.workInProgressView), R.id.infoTextLabel));

        StandInServer.failing = false;
        retry.performClick();
        // Retrying once the server works again loads all five section tabs and hides the retry
        // button and the info view.
        await(() -> ((TabLayout) menu.findViewById(R.id.tabs)).getTabCount() == 5);
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.workInProgressView).getVisibility());
    }

    @Test
    public void exploreShowsEventsAndRowsThatOpenSeeAll() throws Exception {
        MainMenuActivity menu = start();
        ExploreFragment explore = tab(menu, R.id.navigation_explore);
        // The ViewModel is scoped to the activity, so this gets the same instance the explore
        // fragment uses.
        ExploreViewModel model = new ViewModelProvider(menu).get(ExploreViewModel.class);
        await(() -> model.exploreItemDataList.getValue() != null);
        List<String> rowTitles = new ArrayList<>();
        for (ExploreItemData row : model.exploreItemDataList.getValue()) {
            rowTitles.add(row.title);
        }
        assertEquals(Arrays.asList("New", "Shapes", "Round"), rowTitles);

        // The event pager wraps around: Winter, Holidays, then copies on each side.
        ViewPager2 events = explore.requireView().findViewById(R.id.eventPager);
        // Six pages: the two events plus one copy on each side so the pager can wrap around.
        assertEquals(6, events.getAdapter().getItemCount());
        EventPageFragment winter = null;
        // A copy can also carry the name Winter, so only a page with a view is taken; the last
        // match wins.
        for (androidx.fragment.app.Fragment f : explore.getChildFragmentManager().getFragments()) {
            if (f instanceof EventPageFragment && "Winter".equals(((EventPageFragment) f).getEventName()) && f.getView() != null) {
                winter = (EventPageFragment) f;
            }
        }
        View page = winter.requireView();
        // Waits until the event image has downloaded and is shown before opening see-all.
        await(() -> page.findViewById(R.id.downloadProgressBar).getVisibility() != View.VISIBLE
                && ((ImageView) page.findViewById(R.id.eventImageView)).getDrawable() != null);
        assertTrue(new File(ColoringImageManager.getInstance().getEventsDownloadFolder(), "Winter.jpg").exists());
        page.findViewById(R.id.seeAllEventButton).performClick();
        Intent seeAll = shadowOf(menu).getNextStartedActivity();
        assertEquals(SeeAllActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("Winter", seeAll.getStringExtra("eventTitle"));
        // The see-all intent carries the event's title and its picture IDs as the server lists
        // them.
        assertEquals(Arrays.asList("c2", "c4"), seeAll.getStringArrayListExtra("sceneIDList"));

        RecyclerView rows = explore.requireView().findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() > 0);
        // The first row's see-all button passes that row's title and its picture list.
        rows.getChildAt(0).findViewById(R.id.seeAllButton).performClick();
        seeAll = shadowOf(menu).getNextStartedActivity();
        assertEquals("New", seeAll.getStringExtra("title"));
        assertEquals(model.exploreItemDataList.getValue().get(0).getItemStringList(), seeAll.getStringArrayListExtra("sceneIDList"));

        // The rows follow stats changes.
        List<Object> payloads = new ArrayList<>();
        // Registered after the rows exist, so only the change caused by the broadcast below is
        // recorded.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                payloads.add(payload);
            }
        });
        ArtbookAplication.broadcastMessage(OnlineHelperFunctions.kStatsChangedNotification);
        idle();
        // One stats broadcast leads to exactly one range change, with the StatsChanged payload.
        assertEquals(Arrays.asList(ArtThumbChangeType.StatsChanged), payloads);
    }

    @Test
    public void seeAllOpensFreePicturesAndUnlocksLockedOnes() throws Exception {
        // Replaces the setUp session with SubscriptionRulesTest's, under which c6 is locked and c1
        // is free.
        SubscriptionRulesTest.newSession();
        start();
        Intent intent = new Intent().putExtra("title", "Shapes").putStringArrayListExtra("sceneIDList", new ArrayList<>(Arrays.asList("c1", "c6")));
        SeeAllActivity seeAll = Robolectric.buildActivity(SeeAllActivity.class, intent).setup().get();
        assertEquals("Shapes", text(seeAll.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals(View.GONE, seeAll.findViewById(R.id.see_all_image_view).getVisibility());
        Map<String, View> cells = cells(seeAll.getSupportFragmentManager().findFragmentByTag("seeAllTag").requireView().findViewById(R.id.list));
        View free = ((android.view.ViewGroup) cells.get("c1")).getChildAt(0);
        View locked = ((android.view.ViewGroup) cells.get("c6")).getChildAt(0);
        // Only the locked picture shows the premium icon.
        assertEquals(View.INVISIBLE, cells.get("c1").findViewById(R.id.premiumImageView).getVisibility());
        assertEquals(View.VISIBLE, cells.get("c6").findViewById(R.id.premiumImageView).getVisibility());

        free.performClick();
        // A free picture starts the game for a result, with its scene ID in the extras.
        ShadowActivity.IntentForResult game = shadowOf(seeAll).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals("c1", game.intent.getStringExtra(Constants.START_GAME_SCENE_ID));

        locked.performClick();
        ShadowActivity.IntentForResult popup = shadowOf(seeAll).getNextStartedActivityForResult();
        assertEquals(UnlockDrawingActivity.class.getName(), popup.intent.getComponent().getClassName());
        // The popup unlocks the picture and answers; the cell drops its lock and the game opens.
        Settings.unlockImageID("c6", true);
        try {
            shadowOf(seeAll).receiveResult(popup.intent, Activity.RESULT_OK, new Intent().putExtra("sceneID", "c6"));
            idle();
            // After the popup's result, c6's cell drops its lock icon and the game is started for
            // c6.
            await(() -> cells.get("c6").findViewById(R.id.premiumImageView).getVisibility() == View.INVISIBLE);
            assertEquals("c6", shadowOf(seeAll).getNextStartedActivityForResult().intent.getStringExtra(Constants.START_GAME_SCENE_ID));
        } finally {
            Settings.unlockImageID("c6", false);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCorruptDownloadedThumbnailIsDownloadedAgain() throws Exception {
        // No start() here, so the CDN root must be set before anything is downloaded.
        DownloadController.getInstance().setCDNRoot(StandInServer.url() + "cdn/");
        File thumb = new File(ColoringImageManager.getInstance().getThumbnailDownloadFolder(), "c5.png");
        // Puts non-image bytes where c5's thumbnail belongs; native graphics mode makes decoding
        // them really fail.
        Files.write(thumb.toPath(), "partial".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent().putExtra("title", "Round").putStringArrayListExtra("sceneIDList", new ArrayList<>(Arrays.asList("c5")));
        SeeAllActivity seeAll = Robolectric.buildActivity(SeeAllActivity.class, intent).setup().get();
        assertTrue(cells(seeAll.getSupportFragmentManager().findFragmentByTag("seeAllTag").requireView().findViewById(R.id.list)).containsKey("c5"));
        // The file is replaced by a byte-exact copy of the server's thumbnail; the path is
        // relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/cdn/thumb/c5.png").toPath()), Files.readAllBytes(thumb.toPath()));
    }

    @Test
    public void dataFileMarkersSetThePictureOptions() throws Exception {
        // Sets the saved day to 1, the number on the data file's first line.
        Settings.setInt("lastSavedDay", 1);
        ColoringImageManager manager = ColoringImageManager.getInstance();
        Files.write(new File(manager.getUserDataFolder(), "data.txt").toPath(),
                "#1:c7,c8,c9\nShapes,+c7#,c8,c9\n!c8+#?(25),c9(x)\n".getBytes(StandardCharsets.UTF_8));
        // loadMainMenuData(true) rebuilds the sections from the file just written and reports
        // success.
        assertTrue(manager.loadMainMenuData(true));
        assertEquals(Arrays.asList("Shapes"), sectionNames());
        assertEquals(new HashSet<>(Arrays.asList("c7", "c8", "c9")), listedPictures());
        MainMenuImageInfo c7 = MainMenuImageInfo.getItemNamed("c7");
        MainMenuImageInfo c8 = MainMenuImageInfo.getItemNamed("c8");
        MainMenuImageInfo c9 = MainMenuImageInfo.getItemNamed("c9");
        // Markers count on override lines only: '+' locks, '#' daily, '?' hidden preview, "(n)" the size.
        assertTrue(c7.isFree && !c7.isFullScreen);
        assertTrue(!c8.isFree && c8.isFullScreen && c8.isPreviewHidden);
        assertEquals(25, c8.maximumHiddenSurfaceSize);
        assertTrue(c9.isFree && !c9.isFullScreen && !c9.isPreviewHidden);
        // c9's "(x)" gives no number, so its size stays at 10.
        assertEquals(10, c9.maximumHiddenSurfaceSize);
    }

    @Test
    public void anUnchangedConfigIsNotDownloadedAgain() throws Exception {
        DownloadController controller = DownloadController.getInstance();
        controller.setCDNRoot(StandInServer.url() + "cdn/");
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Success codes are stored as they are and failures negated, so a failed request shows up
        // as a negative status.
        controller.updateConfig((status, success, e) -> codes.add(success ? status : -status));
        await(() -> codes.size() == 1);
        File data = new File(ColoringImageManager.getInstance().getUserDataFolder(), "data.txt");
        // The first update writes the server's config, which contains the line "new".
        assertTrue(Files.readAllLines(data.toPath()).contains("new"));

        // The local file is changed on purpose; since the second request is answered 304, the file
        // is left as written.
        Files.write(data.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        controller.updateConfig((status, success, e) -> codes.add(success ? status : -status));
        await(() -> codes.size() == 2);
        assertEquals(Arrays.asList(200, 304), codes);
        assertEquals(Arrays.asList("kept"), Files.readAllLines(data.toPath()));
    }

    @Test
    public void aFailedDownloadIsRetried() throws Exception {
        DownloadController controller = DownloadController.getInstance();
        controller.setCDNRoot(StandInServer.url() + "cdn/");
        List<DownloadStatus> statuses = new CopyOnWriteArrayList<>();
        // The notifier is registered under this test object and removed at the end so it cannot
        // see later tests.
        controller.registerDownloadNotifierForObject(this, info -> statuses.add(info.downloadStatus));
        StandInServer.failing = true;
        controller.downloadWithID("c5", DownloadType.Thumb);
        await(() -> statuses.contains(DownloadStatus.FinishedFail));

        StandInServer.failing = false;
        // Retries every failed Thumb download, now with the server answering.
        controller.retryAllFailedDownloadsWithDownloadType(DownloadType.Thumb);
        await(() -> statuses.contains(DownloadStatus.FinishedSuccess));
        assertTrue(new File(controller.getDownloadDestinationWithID("c5", DownloadType.Thumb)).exists());
        controller.unregisterDownloadNotifierForObject(this);
    }

    @Test
    public void aFailedPackLeavesItsPicturesToBeDownloadedAlone() throws Exception {
        Settings.setInt("lastSavedDay", 1);
        ColoringImageManager manager = ColoringImageManager.getInstance();
        Files.write(new File(manager.getUserDataFolder(), "data.txt").toPath(), "#1:c4,c5\nShapes,c4,c5\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(manager.loadMainMenuData(true));
        DownloadController controller = DownloadController.getInstance();
        controller.setCDNRoot(StandInServer.url() + "cdn/");
        List<String> finished = new CopyOnWriteArrayList<>();
        controller.registerDownloadNotifierForObject(this, info -> finished.add(info.fileTitle + " " + info.downloadStatus));
        // The CDN has no pack 1, so the pack's reply is 404.
        controller.downloadWithID("1", DownloadType.ThumbPack);
        // When the pack request fails, each picture in the pack is reported as failed under its
        // own title, in the form "title status".
        await(() -> finished.contains("c5 FinishedFail"));

        // Downloading the same picture on its own then succeeds.
        controller.downloadWithID("c5", DownloadType.Thumb);
        await(() -> finished.contains("c5 FinishedSuccess"));
        assertTrue(new File(controller.getDownloadDestinationWithID("c5", DownloadType.Thumb)).exists());
        controller.unregisterDownloadNotifierForObject(this);
    }
}
