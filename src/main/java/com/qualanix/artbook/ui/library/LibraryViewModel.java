/*
 * Drives the library screen's loading, slow-network and no-network overlay and decides when the
 * menu is rebuilt. The constructor shows the loading state, registers a download listener and a
 * local broadcast receiver, then starts a config download through DownloadController.updateConfig.
 * The result is posted to the main thread and fed into handleDownloadComplete. That method loads
 * the menu data and then either hides the overlay and posts shouldRefresh, or shows the no-network
 * state. The flags _configDownloadInProgress and _didDownloadingFail gate which paths may run, and
 * two main-looper handlers carry the ten-second slow-network timer and the one-minute retry.
 */
package com.qualanix.artbook.ui.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.ads.AdManager;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadListener;
import com.qualanix.artbook.online.DownloadListenerConfig;
import com.qualanix.artbook.online.DownloadStatus;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.FileDownloadInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.ui.CommonViewModel;

import java.util.List;

public class LibraryViewModel extends CommonViewModel {
    // Loading view related

    public final MutableLiveData<Integer> loadingScreenVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> retryButtonVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> noNetworkImageVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> infoTextLabelVisibility = new MutableLiveData<>();
    public final MutableLiveData<Integer> libraryLoadingProgressBarVisibility = new MutableLiveData<>();
    /**
     * Holds a string resource id, not text; it is set by showNoNetworkStatus and showSlowNetwork.
     */
    public final MutableLiveData<Integer> infoTextLabel = new MutableLiveData<>();

    /**
     * postValue may be called from any thread; several posts before the main thread runs deliver a
     * single true, and because the value stays true, later observers receive it too.
     */
    public final MutableLiveData<Boolean> shouldRefresh = new MutableLiveData<>();

    // Other
    public int selectedCategory = 0;

    /**
     * Volatile because the config callback clears it on whichever thread DownloadController uses;
     * while it is true, handleDownloadComplete, handleReceiveDateFromServer and updateTableThumbs
     * do nothing.
     */
    private volatile boolean _configDownloadInProgress = false;
    private boolean _didProcessDeepLinkEventOnLaunch = false;
    private boolean canDisplayNoMorePicturesInfo = false;
    /**
     * Set by showNoNetworkStatus and cleared by hideNetworkIssuesMessage or showSlowNetwork; while
     * it is set, updateTableThumbs skips reloads and a successful thumb download triggers a retry
     * of failed ones.
     */
    private boolean _didDownloadingFail = false;
    /**
     * Assigned by the fragment and null-checked before every call, since the view model outlives
     * the fragment.
     */
    UpdateHeaderCallback updateHeader;

    /**
     * Matched case-insensitively by indexForCategoryWithName; when no section matches, counts fall
     * back to section 0.
     */
    String displayedCategoryName = "New";
    private final Handler mainThreadHandler;

    // Receiving messages from other parts of the application
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each registered action maps to one handler; "SelectLibraryCategory" is ignored when
            // its "category" extra is missing.
            switch (intent.getAction()) {
                case "automaticSynchronisationFinished":
                    LibraryViewModel.this.handleOnlineSynchronizationFinished();
                    break;
                case "UIApplicationDidBecomeActiveNotification":
                    LibraryViewModel.this.handleAppBecameActive();
                    break;
                case "RemoteParamsUpdatedNotification":
                    LibraryViewModel.this.handleRemoteParamsUpdate();
                    break;
                case "SelectLibraryCategory":
                    String sectionName = intent.getStringExtra("category");
                    if (sectionName != null)
                        LibraryViewModel.this.handleSelectCategory(sectionName);
                    break;
                case "UIApplicationWillEnterForegroundNotification":
                    LibraryViewModel.this.handleAppWillBecameActive();
                    break;
                case "ReloadMainMenuNetowrkConfigRequested":
                    LibraryViewModel.this.handleReloadMainMenuNetworkConfigRequested();
                    break;
                case "ServerDateChangedNotification":
                    LibraryViewModel.this.handleReceiveDateFromServer();
                    break;
            }
            // intent can contain anydata
            Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
        }
    };

    private void handleReceiveDateFromServer() {
        // Passing false means this still returns early while OnlineHelperFunctions reports that
        // the network date is updating.
        if (!this._configDownloadInProgress)
            handleDownloadComplete(false);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A single receiver object was registered once for each action, so one unregister removes
        // all of them.
        ArtbookAplication.getBroadcastManager().unregisterReceiver(mMessageReceiver);      // stop previously registered observer
        mainThreadHandler.removeCallbacksAndMessages(null);
    }


    /**
     * A separate handler lets cancelSlowConnectionTimer drop the pending slow-network notice
     * without touching the work posted on mainThreadHandler.
     */
    private final Handler _slowConnectionTimer;

    /**
     * Uses setValue, so it must run on the main thread. The overlay is shown first, and the
     * listeners are registered before reloadNetworkConfig starts the ten-second timer and the
     * config download.
     */
    public LibraryViewModel() {
        this.loadingScreenVisibility.setValue(View.INVISIBLE);
        this.retryButtonVisibility.setValue(View.INVISIBLE);
        this.noNetworkImageVisibility.setValue(View.INVISIBLE);
        this.infoTextLabelVisibility.setValue(View.INVISIBLE);
        this.libraryLoadingProgressBarVisibility.setValue(View.INVISIBLE);

        mainThreadHandler = new Handler(Looper.getMainLooper());
        _slowConnectionTimer = new Handler(Looper.getMainLooper());

        startAnimating();
        doOnFragmentLoad();
        updateTableThumbs();
        if (indexForCategoryWithName(displayedCategoryName) == -1) {
            displayedCategoryName = "New";
        }
        // Posts a refresh when the displayed category, or section 0 as a fallback, has no
        // drawings, for example before any menu data exists.
        if (countNumberOfDisplayedItems() == 0)
            reloadDrawings();

        displayNoMorePicturesMessage();
        reloadNetworkConfig();
    }

    void cancelSlowConnectionTimer() {
        if (_slowConnectionTimer != null) {
            _slowConnectionTimer.removeCallbacksAndMessages(null);
        }
    }

    void checkIfNotificationsWereEnabled() {

    }

    void checkIfThereAreNewEventsAndShowNewBadge() {

    }

    void configureNotifications() {

    }

    int countNumberOfDisplayedItems() {
        // For example, with "New" at index 2 this counts section 2; if no section matches, section
        // 0 is counted instead.
        int explicitCategory = indexForCategoryWithName(displayedCategoryName);
        if (explicitCategory == -1)
            explicitCategory = 0;

        return drawingsInCategory(explicitCategory);
    }

    void displayNoMorePicturesMessage() {
        if (canDisplayNoMorePicturesInfo) {
            int numberOfVisibleDrawings = countNumberOfDisplayedItems();
            if (displayedCategoryName.equals("New")) {

            } else {

            }
        }
    }

    /**
     * displayedCategoryName is reset to "New" here, before the constructor checks whether a
     * section with that name exists.
     */
    void doOnFragmentLoad() {
        DownloadController.getInstance().registerDownloadNotifierForObject(this, new DownloadListener() {
            public void onFileDownloadFinished(FileDownloadInfo downloadInfo) {
                // Posted to the main thread because the overlay updates inside use setValue.
                LibraryViewModel.this.mainThreadHandler.post(() -> {
                    if ((downloadInfo.downloadType == DownloadType.Thumb || downloadInfo.downloadType == DownloadType.ThumbPack) && (downloadInfo.downloadStatus == DownloadStatus.FinishedFail)) {

                    } else if ((downloadInfo.downloadType == DownloadType.Thumb || downloadInfo.downloadType == DownloadType.ThumbPack) && (downloadInfo.downloadStatus == DownloadStatus.FinishedSuccess)) {
                        // A thumb that downloads after a failure means the network is back, so the
                        // overlay is cleared and every failed ThumbPack and Thumb download is
                        // retried.
                        if (LibraryViewModel.this._didDownloadingFail) {
                            LibraryViewModel.this.hideNetworkIssuesMessage();
                            DownloadController.getInstance().retryAllFailedDownloadsWithDownloadType(DownloadType.ThumbPack);
                            DownloadController.getInstance().retryAllFailedDownloadsWithDownloadType(DownloadType.Thumb);
                        }
                    }
                });
            }
        });

        LibraryViewModel.this.displayedCategoryName = "New";
        // Register to receive messages.

        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("UIApplicationDidBecomeActiveNotification"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("UIApplicationWillEnterForegroundNotification"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("RemoteParamsUpdatedNotification"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("SelectLibraryCategory"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("automaticSynchronisationFinished"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("ReloadMainMenuNetowrkConfigRequested"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver,
                new IntentFilter("ServerDateChangedNotification"));

        configureNotifications();
    }

    int drawingsInCategory(int category) {
        int numberOfSections = ColoringImageManager.getInstance().getNumberOfSections();
        // Returns 0 while no sections are loaded, so callers can ask before the menu is ready.
        if (numberOfSections <= 0 || category > numberOfSections)
            return 0;
        List<MainMenuImageInfo> items = ColoringImageManager.getInstance().getElementsInSection(category);
        return  items.size();
    }

    void handleAppBecameActive(){
        this.updateTableThumbs();
        // The interstitial is requested here only when remote config says it should not be shown
        // at level start.
        if (!RemoteConfigManager.getInstance().shouldShowInterstitialAtLevelStart()) {
            AdManager.getInstance().showInterstitialAdASAP();
        }

        if (updateHeader != null)
            updateHeader.updateHeader();

        this.checkIfNotificationsWereEnabled();
    }

    void handleAppWillBecameActive() {
    }



    /**
     * Passing true skips the network-date check, which lets the failure path of a config download
     * still load the menu data; every call returns at once while a config download is running.
     */
    void handleDownloadComplete(boolean isConfigDownloadFinished){

        if ((OnlineHelperFunctions.getInstance().isNetworkDateUpdating() && !isConfigDownloadFinished) || this._configDownloadInProgress) {
            return;
        }

        // The boolean result from loadMainMenuData chooses the branch, and each branch broadcasts
        // its own message to the rest of the app.
        if (ColoringImageManager.getInstance().loadMainMenuData(true)) {
            // Cancelled first so the ten-second slow-network notice cannot appear over loaded
            // content.
            this.cancelSlowConnectionTimer();
            this.hideLoadingScreen();

            DownloadController.getInstance().checkAndDownloadPacks();
            this.canDisplayNoMorePicturesInfo = true;
            this.reloadDrawings();

            this.startDownloadingEventsImages();
            this.checkIfThereAreNewEventsAndShowNewBadge();
            ArtbookAplication.broadcastMessage("MainMenuTableUpdated");

            // Deep link event data is processed only once after launch
            if (!this._didProcessDeepLinkEventOnLaunch) {
                // Set before processing, so later completions, including the one-minute retries,
                // skip this block.
                this._didProcessDeepLinkEventOnLaunch = true;

                if (this.hasDeepLinkEventData())
                    this.processDeepLink();
            }
        } else {
            this.canDisplayNoMorePicturesInfo = false;
            this.showNoNetworkStatus();

            ArtbookAplication.broadcastMessage("MainMenuTableNoNetwork");
        }
    }

    void handleOnlineSynchronizationFinished() {
        this.shouldRefresh.postValue(true);
    }

    void handleReloadMainMenuNetworkConfigRequested() {
        this.reloadNetworkConfig();
    }

    void handleRemoteParamsUpdate(){
        if (updateHeader != null)
            updateHeader.updateHeader();
    }

    void handleSelectCategory(String identifier){
        this.displayedCategoryName = identifier;
        this.reloadDrawings();
    }

    boolean hasDeepLinkEventData(){
        return false;
    }

    void hideLoadingScreen(){
        this.loadingScreenVisibility.setValue(View.INVISIBLE);
    }

    void hideNetworkIssuesMessage(){
        // Clearing the flag re-enables updateTableThumbs and stops the thumb listener from
        // retrying again.
        this._didDownloadingFail = false;

        this.noNetworkImageVisibility.setValue(View.INVISIBLE);
        this.infoTextLabelVisibility.setValue(View.INVISIBLE);
        this.retryButtonVisibility.setValue(View.INVISIBLE);
    }

    int indexForCategoryWithName(String categoryName){
        int numberOfCategories = ColoringImageManager.getInstance().getNumberOfSections();
        for (int i = 0; i < numberOfCategories; i++) {
            String currentCategoryName = ColoringImageManager.getInstance().getSectionName(i);
            // Both names are lowercased, so "NEW" matches "New"; when names repeat, the first
            // matching index wins.
            currentCategoryName = currentCategoryName.toLowerCase();

            if (categoryName.toLowerCase().equals(currentCategoryName))
                return i;
        }
        return -1;
    }

    boolean isNoNetworkScreenShown() {
        // The Integer is unboxed; the constructor sets every visibility value, so it is not null
        // here.
        return this.noNetworkImageVisibility.getValue() == View.VISIBLE;
    }

    void processDeepLink(){

    }

    void reloadDrawings(){
        this.shouldRefresh.postValue(true);
    }

    void reloadNetworkConfig(){
        this.cancelSlowConnectionTimer();

        // Shows the slow-network notice after 10000 ms unless a successful load or the no-network
        // state cancels it first.
        this._slowConnectionTimer.postDelayed(this::showSlowNetwork, 10000);          // 10 secs

        // The loading animation restarts only when no sections exist; when a menu is already
        // shown, the reload runs behind it.
        if (ColoringImageManager.getInstance().getNumberOfSections() == 0) {
            this.startAnimating();
        }

        // true lets a failed download still call handleDownloadComplete(true); the one-minute
        // retries pass false.
        startDownloadTask( true);
    }

    public void retryNetworkClicked() {
        this.hideNetworkIssuesMessage();
        // With no sections the whole config is fetched again; otherwise only the failed thumbnail
        // downloads are retried.
        if (ColoringImageManager.getInstance().getNumberOfSections() == 0)
            this.reloadNetworkConfig();
        else {
            DownloadController.getInstance().retryAllFailedDownloadsWithDownloadType(DownloadType.ThumbPack);
            DownloadController.getInstance().retryAllFailedDownloadsWithDownloadType(DownloadType.Thumb);
        }
    }

    void showLoadingScreen(){
        this.loadingScreenVisibility.setValue(View.VISIBLE);
    }

    void showNoNetworkStatus() {
        this._didDownloadingFail = true;

        this.cancelSlowConnectionTimer();
        this.stopAnimating();

        this.noNetworkImageVisibility.setValue(View.VISIBLE);
        this.infoTextLabelVisibility.setValue(View.VISIBLE);
        this.infoTextLabel.setValue(R.string.no_internet_connection);
        this.retryButtonVisibility.setValue(View.VISIBLE);
    }

    void showSlowNetwork(){
        // Hides the no-network image and retry button but leaves the loading overlay and progress
        // bar as they are, adding only the slow-connection text.
        this._didDownloadingFail = false;

        this.noNetworkImageVisibility.setValue(View.INVISIBLE);
        this.infoTextLabelVisibility.setValue(View.VISIBLE);
        this.infoTextLabel.setValue(R.string.slow_network_connection);
        this.retryButtonVisibility.setValue(View.INVISIBLE);
    }

    void startAnimating(){
        // hideNetworkIssuesMessage also clears _didDownloadingFail, so starting the animation
        // resets any earlier failure.
        this.showLoadingScreen();
        this.hideNetworkIssuesMessage();

        this.libraryLoadingProgressBarVisibility.setValue(View.VISIBLE);
    }

    void startDownloadingEventsImages(){

    }

    void startDownloadTask(boolean shouldReloadTableView){

        // Set before the request so that handleDownloadComplete calls return early until this
        // download reports back.
        this._configDownloadInProgress = true;

        DownloadListenerConfig configListener =  new DownloadListenerConfig() {
            @Override
            public void onConfigDownloadCompleted(int statusCode, boolean success, Exception e) {
                // Cleared before posting so the posted handleDownloadComplete is not stopped by
                // its own in-progress check.
                LibraryViewModel.this._configDownloadInProgress = false;
                LibraryViewModel.this.mainThreadHandler.post(() -> {
                    if (success) {
                        LibraryViewModel.this.handleDownloadComplete(false);
                    } else {
                        if (shouldReloadTableView)
                            LibraryViewModel.this.handleDownloadComplete(true);

                        // Retries every 60000 ms while the no-network screen is hidden, for
                        // example when handleDownloadComplete(true) still loaded the menu. This
                        // handler is separate from _slowConnectionTimer, so
                        // cancelSlowConnectionTimer does not stop it; onCleared does.
                        if (!LibraryViewModel.this.isNoNetworkScreenShown()) {
                            // Retry the config download after a minute
                            LibraryViewModel.this.mainThreadHandler.postDelayed(() -> {
                                LibraryViewModel.this.startDownloadTask(false);
                            }, 60000);
                        }
                    }
                });
            }
        };
        DownloadController.getInstance().updateConfig(
                configListener
        );

    }

    void stopAnimating(){
        this.libraryLoadingProgressBarVisibility.setValue(View.INVISIBLE);
    }

    void updateTableThumbs(){

        // canReloadData comes from CommonViewModel; reloads are skipped while a config download
        // runs or after a network failure.
        if (this.canReloadData && !_configDownloadInProgress && !_didDownloadingFail) {

            // A date change reported by ColoringImageManager also downloads the config again, on
            // top of the table refresh.
            if (ColoringImageManager.getInstance().checkForDateChangeAndReload()) {
                this.reloadNetworkConfig();
            }
            this.reloadDrawings();
        }

        // Runs whether or not a reload happened.
        OnlineHelperFunctions.getInstance().updateSceneStats();
    }
}
