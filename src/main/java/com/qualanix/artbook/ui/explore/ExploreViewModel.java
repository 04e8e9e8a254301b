/*
 * Drives the explore screen from the library's section data and the online interval stats,
 * exposing everything as LiveData for the fragment to bind. Construction registers a receiver for
 * two broadcasts. It then either builds the rows from sections already loaded, or shows the
 * overlay and asks for a config reload. The broadcasts later move the model to the rows or to the
 * no-network state. Row building collects section pictures by name, ranks them by seven-day likes
 * and comments, and publishes the result with setValue, so it must run on the main thread.
 */
package com.qualanix.artbook.ui.explore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.IntervalStatsQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity-scoped state for the explore screen: the rows of pictures, the selected event page and
 * the loading and no-network overlay. The sections come from the library's config download, which
 * this model follows through app-wide messages until cleared.
 */
public class ExploreViewModel extends ViewModel {
    // Loading view related

    public final MutableLiveData<Integer> loadingScreenVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> retryButtonVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> noNetworkImageVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> infoTextLabelVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> libraryLoadingProgressBarVisibility = new MutableLiveData<>();
    /**
     * Holds a string resource ID, not the text itself; showNoNetworkStatus sets it.
     */
    public final MutableLiveData<Integer> infoTextLabel = new MutableLiveData<>();

    // Other
    public final MutableLiveData<List<ExploreItemData>> exploreItemDataList = new MutableLiveData<>();
    /**
     * The event pager's position, which may be a wrap-around copy; null until the pager sets it.
     */
    public final MutableLiveData<Integer> eventIndex = new MutableLiveData<>();

    /**
     * Moves stats callbacks onto the main thread, which setValue in reloadItems requires.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    // Receiving messages from other parts of the application
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two registered actions reach this switch, and any other action passes
            // through without effect.
            switch (intent.getAction()) {
                case Constants.kMainMenuTableUpdated:
                    ExploreViewModel.this.handleMainMenuTableUpdated();
                    break;
                case Constants.kMainMenuTableNoNetwork:
                    ExploreViewModel.this.showNoNetworkStatus();
                    break;
            }
        }
    };

    /**
     * Sections already loaded by the library are shown at once. Otherwise the overlay is shown and
     * the library is asked to download the config again.
     */
    public ExploreViewModel() {
        // setValue here means the model must be constructed on the main thread. Every overlay part
        // starts hidden until a load or an error shows it.
        this.loadingScreenVisibility.setValue(View.INVISIBLE);
        this.retryButtonVisibility.setValue(View.INVISIBLE);
        this.noNetworkImageVisibility.setValue(View.INVISIBLE);
        this.infoTextLabelVisibility.setValue(View.INVISIBLE);
        this.libraryLoadingProgressBarVisibility.setValue(View.INVISIBLE);

        // Both registrations come before the reload request below, so a reply to that request can
        // reach this model.
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.kMainMenuTableUpdated));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.kMainMenuTableNoNetwork));

        // When sections are present, the rows are built at once and no request is made. With zero
        // sections, the spinner runs until one of the two broadcasts arrives.
        if (ColoringImageManager.getInstance().getNumberOfSections() > 0) {
            handleMainMenuTableUpdated();
        } else {
            reloadNetworkConfig();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this, the app-wide manager would keep calling into a cleared model.
        ArtbookAplication.getBroadcastManager().unregisterReceiver(mMessageReceiver);
    }

    /**
     * The rows are built at once and again when fresh interval stats arrive.
     */
    void handleMainMenuTableUpdated() {
        // The overlay is hidden and the spinner stopped first. The rows are then built from
        // whatever stats are already cached, so the list appears before the stats request returns.
        this.hideLoadingScreen();
        this.stopAnimating();
        this.reloadItems();

        // The rebuild is posted through mainThreadHandler, so it runs on the main thread whichever
        // thread calls back. A false result keeps the rows that are already shown.
        OnlineHelperFunctions.getInstance().updateIntervalStats(updated -> {
            if (updated) {
                mainThreadHandler.post(this::reloadItems);
            }
        });
    }

    void hideLoadingScreen() {
        this.loadingScreenVisibility.setValue(View.INVISIBLE);
    }

    void hideNetworkIssuesMessage() {
        this.noNetworkImageVisibility.setValue(View.INVISIBLE);
        this.infoTextLabelVisibility.setValue(View.INVISIBLE);
        this.retryButtonVisibility.setValue(View.INVISIBLE);
    }

    /**
     * Trending and most commented rows of the last 7 days come first, then one row per section
     * that is not an event (events have the pager). Only pictures that some section shows are
     * listed, and empty rows are left out.
     */
    void reloadItems() {
        ColoringImageManager manager = ColoringImageManager.getInstance();
        // Keyed by picture name. A picture in two sections keeps a single entry holding the later
        // section's info, and its position stays where the name first appeared.
        Map<String, MainMenuImageInfo> shownImages = new LinkedHashMap<>();
        List<ExploreItemData> sectionRows = new ArrayList<>();
        for (int i = 0; i < manager.getNumberOfSections(); i++) {
            List<MainMenuImageInfo> images = manager.getElementsInSection(i);
            // A null or empty section adds no pictures and no row.
            if (images == null || images.isEmpty()) {
                continue;
            }
            for (MainMenuImageInfo info : images) {
                shownImages.put(info.name, info);
            }
            String sectionName = manager.getSectionName(i);
            // Event sections still add their pictures to shownImages, so event pictures can rank
            // in the seven-day rows even without a row of their own.
            if (!manager.isEventCategory(sectionName)) {
                sectionRows.add(new ExploreItemData(sectionName, null, images));
            }
        }

        List<ExploreItemData> rows = new ArrayList<>();
        IntervalStatsQuery.IntervalStats intervalStats = OnlineHelperFunctions.getInstance().getScenesIntervalStats();
        // With no stats cached yet, only the section rows are shown. The ranked rows appear on the
        // rebuild that follows a successful stats update.
        if (intervalStats != null) {
            addRankedRow(rows, R.string.trending, intervalStats.getLast7Days(), shownImages, true);
            addRankedRow(rows, R.string.most_commented, intervalStats.getLast7Days(), shownImages, false);
        }
        // The order is therefore trending, then most commented, then the sections in index order.
        rows.addAll(sectionRows);
        this.exploreItemDataList.setValue(rows);
    }

    void addRankedRow(List<ExploreItemData> rows, int titleResID, List<IntervalStatsQuery.Last7Day> stats,
                      Map<String, MainMenuImageInfo> shownImages, boolean byLikes) {
        List<IntervalStatsQuery.Last7Day> ranked = new ArrayList<>();
        for (IntervalStatsQuery.Last7Day stat : stats) {
            // A stat is kept only when it is non-null, its scene names a shown picture, and the
            // chosen count (likes or comments) is above zero.
            if (stat != null && shownImages.containsKey(stat.getScene()) && (byLikes ? stat.getLikes() : stat.getComments()) > 0) {
                ranked.add(stat);
            }
        }
        if (ranked.isEmpty()) {
            return;
        }
        // Sorted by the chosen count, highest first. List.sort is stable, so ties keep the order
        // of the stats list. For example, likes A=5, B=0, C=9 and an unshown D give the row C, A.
        ranked.sort((a, b) -> byLikes ? b.getLikes() - a.getLikes() : b.getComments() - a.getComments());

        List<MainMenuImageInfo> images = new ArrayList<>();
        for (IntervalStatsQuery.Last7Day stat : ranked) {
            images.add(shownImages.get(stat.getScene()));
        }
        Context context = ArtbookAplication.getAppContext();
        // The subtitle formats last_d_days with 7, to match the getLast7Days data the row is built
        // from.
        rows.add(new ExploreItemData(context.getString(titleResID), context.getString(R.string.last_d_days, 7), images));
    }

    /**
     * The library's view model performs the download and answers with MainMenuTableUpdated or
     * MainMenuTableNoNetwork.
     */
    void reloadNetworkConfig() {
        this.startAnimating();
        // startAnimating runs first, so the overlay is already visible before any reply can hide
        // it.
        ArtbookAplication.broadcastMessage(Constants.kReloadMainMenuNetowrkConfigRequested);
    }

    void showLoadingScreen() {
        this.loadingScreenVisibility.setValue(View.VISIBLE);
    }

    void showNoNetworkStatus() {
        // The loading overlay stays visible. Only the spinner stops, and the no-network image,
        // text and retry button appear over the overlay.
        this.stopAnimating();

        this.noNetworkImageVisibility.setValue(View.VISIBLE);
        this.infoTextLabelVisibility.setValue(View.VISIBLE);
        this.infoTextLabel.setValue(R.string.no_internet_connection);
        this.retryButtonVisibility.setValue(View.VISIBLE);
    }

    void startAnimating() {
        this.showLoadingScreen();
        // This clears any earlier no-network state, so a retry shows only the spinner.
        this.hideNetworkIssuesMessage();

        this.libraryLoadingProgressBarVisibility.setValue(View.VISIBLE);
    }

    void stopAnimating() {
        this.libraryLoadingProgressBarVisibility.setValue(View.INVISIBLE);
    }
}
