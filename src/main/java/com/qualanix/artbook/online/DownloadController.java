/*
 * Queues and runs HTTP downloads for art data, thumbnails, thumbnail packs, avatars, event images
 * and the zipped menu config, all on one shared five-thread pool. Callers obtain the controller
 * through getInstance, set the server root with setCDNRoot, and then call downloadWithID or
 * updateConfig. downloadWithID turns a title and type into a URL, checks the shared list of
 * FileDownloadInfo records to skip work that is already done or pending, and passes the rest to
 * startDownload. Worker threads save each file through downloadFile to a temporary path, rename it
 * into place, unpack packs, set the record's status and report it to every registered
 * DownloadListener, while config updates report to their own handler instead.
 */
package com.qualanix.artbook.online;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.TrafficStats;
import android.util.Log;

import com.qualanix.artbook.BuildConfig;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ImageType;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadController {
    /// singleton constructor
    private static volatile DownloadController single_instance = null;
    private static final Object single_instance_mutex = new Object();

    /**
     * Tag passed to TrafficStats so that socket traffic from the download threads is counted under
     * one tag.
     */
    private static final int THREAD_DOWNLOAD_CONTENT_STATS_ID = 0x87c0;

    /**
     * Records for every file requested through downloadWithID, pack members included; the UI
     * thread reads them while worker threads update them. Each loop over a CopyOnWriteArrayList
     * runs over a snapshot, so add calls from other threads do not disturb it. Records are only
     * ever added.
     */
    List<FileDownloadInfo> arrFileDownloadData = new CopyOnWriteArrayList<>();
    final static String WEB_ROOT = "make sure setCDNRoot: root is called before this is used";

    /**
     * Used as both the core and the maximum thread count of the pool.
     */
    static final int MAX_SIMULTANEOUS_DOWNLOADS = 5;

    /**
     * Values handed to PriorityJob and compared by PriorityFutureComparator: config 1, art 10,
     * packs, avatars and event images 20, and every other type 30 (see getDownloadPriority).
     */
    static final int ART_DOWNLOAD_PRIORITY = 10;
    static final int PACK_DOWNLOAD_PRIORITY = 20;
    static final int THUMB_DOWNLOAD_PRIORITY = 30;
    static final int CONFIG_DOWNLOAD_PRIORITY = 1;
    /**
     * Settings key holding the Last-Modified value of the last config that was applied;
     * updateConfig sends it back as If-Modified-Since.
     */
    static final String kLastConfigDate = "last_config_date";

    /**
     * Kept outside arrFileDownloadData. Its status serves as the guard against overlapping
     * updateConfig calls, and setCDNRoot rebuilds its source.
     */
    FileDownloadInfo configFileDownloadInfo;
    ExecutorService executorService;
    public final static String MENU_FILE = "data.txt";

    private DownloadController() {
        // Field initializers run before this body, and the constructor runs only from getInstance,
        // before any setCDNRoot call can happen. The root here is therefore always the initial
        // text, and the real source appears only once setCDNRoot has been called.
        String mainConfigFileDownloadSource  = _webRoot + MENU_FILE + ".zip";
        configFileDownloadInfo = new FileDownloadInfo("Main config download", mainConfigFileDownloadSource, DownloadType.Config);

        // Core and maximum are both 5, so the pool keeps five threads. The PriorityBlockingQueue
        // is unbounded (10 is only its starting capacity), so any task beyond the fifth waits in
        // the queue in comparator order rather than starting a thread or being rejected.
        executorService = new ThreadPoolExecutor(
                MAX_SIMULTANEOUS_DOWNLOADS, MAX_SIMULTANEOUS_DOWNLOADS,
                0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<>(10, new PriorityFutureComparator())
        ) {
            /**
             * Wraps each submitted PriorityJob in a PriorityFuture,
             * so the queue can order the jobs by their priority
             */
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                RunnableFuture<T> newTaskFor = super.newTaskFor(callable);

                // Every Callable submitted to this pool must be a PriorityJob, or this cast throws
                // ClassCastException at submit time. The PriorityFuture carries the job's priority
                // to the queue comparator.
                return new PriorityFuture<>(newTaskFor, ((PriorityJob) callable).getPriority());
            }
        };
    }

    /**
     * Downloads a file from a URL
     *
     * @param fileURL   HTTP URL of the file to be downloaded
     * @param saveDest  destination file, or directory to save the file into
     * @param headers   request headers to send; replaced by some of the response headers and the output path
     * @return the HTTP response code
     * @throws IOException if anything goes wrong, this method will throw
     */
    public static int downloadFile(String fileURL, File saveDest, Map<String, String> headers) throws IOException {
        URL url = new URL(fileURL);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

        // The caller's entries become request headers, for example the If-Modified-Since header
        // that updateConfig adds.
        for (Map.Entry<String,String> entry : headers.entrySet())
        {
            httpConn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // The tag applies to the current thread and is set before getResponseCode, which is where
        // the request goes out, so the download traffic carries it.
        TrafficStats.setThreadStatsTag(THREAD_DOWNLOAD_CONTENT_STATS_ID);

        int responseCode = httpConn.getResponseCode();

        // always check HTTP response code first
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String disposition = httpConn.getHeaderField("Content-Disposition");
            String contentType = httpConn.getContentType();
            int contentLength = httpConn.getContentLength();
            // The same map now serves as output. After the clear it holds only Date, Last-Modified
            // and Age (null when the server sent none), plus "out" added below, and updateConfig
            // reads Last-Modified and out from it.
            headers.clear();
            headers.put("Date", httpConn.getHeaderField("Date"));
            headers.put("Last-Modified", httpConn.getHeaderField("Last-Modified"));
            headers.put("Age", httpConn.getHeaderField("Age"));

            // The name comes from Content-Disposition when that header is present, otherwise from
            // the text after the URL's last slash. For example, .../data.txt.zip gives
            // data.txt.zip, and any query string stays part of the name.
            String filename;
            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                // Example: for attachment; filename="a.zip", index+10 skips the nine characters of
                // filename= and the opening quote, and length()-1 drops the closing quote, which
                // leaves a.zip. If filename= is missing or sits at position 0, the name is empty.
                if (index > 0) {
                    filename = disposition.substring(index + 10,
                            disposition.length() - 1);
                }
                else
                    filename = "";
            } else {
                // extracts file name from URL
                filename = fileURL.substring(fileURL.lastIndexOf("/") + 1,
                        fileURL.length());
            }


            // opens input stream from the HTTP connection
            InputStream inputStream = httpConn.getInputStream();

            // opens an output stream to save into file

            File outFile;
            // A directory destination uses the name from the response. A file destination, such as
            // the .tmp path from startDownload, is written as given and the name is ignored.
            if (saveDest.isDirectory()) {
                outFile = new File(saveDest, filename);
                String basePath = saveDest.getCanonicalPath() + File.separator;
                // Canonical paths resolve "..", so a name like ../x lands outside the directory
                // and is rejected. An empty name resolves to the directory itself, which lacks the
                // trailing separator, so it is rejected as well.
                if (!outFile.getCanonicalPath().startsWith(basePath)) {
                    inputStream.close();
                    httpConn.disconnect();
                    throw new IOException("Downloaded file name points outside of " + saveDest + ": " + filename);
                }
            }
            else
                outFile = saveDest;

            // Reports the path actually written, which a caller cannot know in advance when it
            // passes a directory.
            headers.put("out", outFile.toString());

            FileOutputStream outputStream = new FileOutputStream(outFile);

            // The finally block closes both streams even when the copy throws, and the exception
            // then reaches the caller.
            try {
                int bytesRead;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                outputStream.close();
                inputStream.close();
            }
        } else if (responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            android.util.Log.w("Artbook", "No file to download. Server replied HTTP code: " + responseCode);
        }

        httpConn.disconnect();

        return responseCode;
    }

    public static DownloadController getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (single_instance == null) {
            synchronized (single_instance_mutex) {
                if (single_instance == null) {
                    single_instance = new DownloadController();
                }
            }
        }
        return single_instance;

    }

    public void checkAndDownloadPacks() {
        List<Integer> avalblePacks = ColoringImageManager.getInstance().getAvailblePacks();
        if (avalblePacks.size() > 0)
        {
            // Example: with 10 packs and maxPacksForDownload 3, i takes 9, 8 and 7 and stops at 6.
            // If the limit exceeds the list size, Math.max(-1, …) lets i run down to 0. The
            // default of 0 turns this off.
            if (maxPacksForDownload > 0)
            {
                // download the last maxPacksForDownload packs, newest first
                for (int i = avalblePacks.size()-1; i > Math.max(-1, avalblePacks.size()-1-maxPacksForDownload); i--) {
                    downloadWithID(avalblePacks.get(i).toString(), DownloadType.ThumbPack);
                }
            }
        }
    }

    /**
     * Returns true only when the bundled asset opens. ThumbColored and Pixel are never looked up
     * and give false. ThumbPack, Config and Unknown fall to the SVG bundle path. The stream is
     * opened only to test that the asset exists and is closed in finally.
     */
    public boolean checkIfFileExistsInAppBundle(String fileTitle, DownloadType downloadType) {
        boolean retVal = true;
        AssetManager assets = ArtbookAplication.getAppContext().getAssets();

        InputStream open  = null;
        try {
            switch (downloadType) {
                case SVG:
                    open = assets.open(ColoringImageManager.getInstance().getSVGBundlePath(fileTitle));
                    break;
                case Thumb:
                    open = assets.open(ColoringImageManager.getInstance().getThumbBundlePath(fileTitle));
                    break;
                case ThumbColored:
                    retVal = false;
                    break;
                case Avatar:
                    open = assets.open(ColoringImageManager.getInstance().getAvatarBundlePath(fileTitle));
                    break;
                case EventImage:
                    open = assets.open(ColoringImageManager.getInstance().getEventsBundlePath(fileTitle));
                    break;
                case Pixel:
                    retVal = false;
                    break;
                default:
                    open = assets.open(ColoringImageManager.getInstance().getSVGBundlePath(fileTitle));

            }
        } catch (IOException e) {
            retVal = false;
        }
        finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }

    /**
     * The String overload touches the shared list and the listeners, so this overload moves the
     * call onto the main thread. From a background thread with a null activity, the request is
     * logged and dropped.
     */
    public void downloadWithID(Activity activity, final String fileTitle, final DownloadType downloadType) {
        if (Util.isMainThread())
        {
            downloadWithID(fileTitle,  downloadType);
        }
        else {
            if (activity == null) {
                android.util.Log.e("Artbook", "null activity was sent");
            }
            else {
                activity.runOnUiThread(() -> downloadWithID(fileTitle,  downloadType));
            }
        }
    }

    public void downloadWithID(String fileTitle, DownloadType downloadType) {
        // Pixel files are never downloaded on their own request; they reach the disk only as pack
        // members.
        if (downloadType == DownloadType.Pixel)
            return;
        String downloadSource = getDownloadLinkForId(fileTitle, downloadType);
        // null occurs only when building the URL failed, as in the EventImage encoding branch.
        if (downloadSource == null)
            return;

        FileDownloadInfo fileDownloadInfo =  null;
        boolean addNewFileForDownload = false;

        // Records are matched by URL, not by title. Each match overwrites the decision, so the
        // last match decides both the flag and the record that is reused.
        for (int i = 0; i < arrFileDownloadData.size(); i++) {
            FileDownloadInfo existingInfo = arrFileDownloadData.get(i);
            if (downloadSource.equals(existingInfo.downloadSource)) {
                // Paused and InProgress mean wait. NotStarted and FinishedFail mean start again.
                // FinishedSuccess restarts only an SVG whose data file fails checkDataFile.
                switch (existingInfo.downloadStatus) {
                    case Paused:
                        // TODO: resume it here
                        final long taskIdentifier = existingInfo.taskIdentifier;
                        //fall through
                    case InProgress:
                        addNewFileForDownload = false;
                        break;
                    case NotStarted:
                        addNewFileForDownload = true;
                        break;
                    case FinishedSuccess:

                        if (existingInfo.downloadType == DownloadType.SVG)
                        {
                            //check if the data is ok, if not redownload
                            addNewFileForDownload = !ColoringImageManager.getInstance().checkDataFile(existingInfo.fileTitle);
                        }
                        else {
                            addNewFileForDownload = false;
                        }

                        if (!addNewFileForDownload)
                            android.util.Log.w("Artbook", "not downloading " + existingInfo.downloadSource + " because it is already downloaded");
                        break;
                    case FinishedFail:
                        addNewFileForDownload = true;
                        break;
                    default:
                        break;
                }

                /// the last matching entry is used
                fileDownloadInfo = existingInfo;
            }
        }

        /// we always download if got this far, except for the case when the file is already downloaded
        if (addNewFileForDownload || fileDownloadInfo == null) {
            // A pack gets extra checks before it is queued, because its members may already be on
            // disk or in the bundle.
            if (downloadType == DownloadType.ThumbPack) {
                String destinationForFileID = getDownloadDestinationWithID(fileTitle, DownloadType.ThumbPack);
                // startDownload creates the .ok marker after a successful unpack. Because the
                // marker is a file on disk, the pack counts as done on later runs too.
                File okPackFile = new File(destinationForFileID + ".ok");
                if (okPackFile.exists())
                    return;

                // Pack titles must be integer ids; any other title requests nothing.
                Integer id = null;
                try {
                    id = Integer.parseInt(fileTitle);
                } catch (NumberFormatException e) {
                    return;
                }

                List<String> filesInPack = ColoringImageManager.getInstance().getFilesInPack(id);
                boolean allFilesFound = true;
                // Each member is looked for at its download destination, then in the bundle, and
                // the first one found in neither place ends the scan. A pack with no listed
                // members leaves allFilesFound true, so nothing is downloaded.
                for (int i = 0; i < filesInPack.size(); i++) {
                    ImageType imageTypeFromResName = ColoringImageManager.getImageTypeFromResName(filesInPack.get(i));
                    DownloadType memberType = getDownloadTypeFromImageType(imageTypeFromResName);
                    destinationForFileID = getDownloadDestinationWithID(filesInPack.get(i), memberType);
                    File file = new File(destinationForFileID);
                    if (file.exists())
                        continue;

                    if (checkIfFileExistsInAppBundle(filesInPack.get(i), memberType))
                        continue;

                    allFilesFound = false;
                    break;
                }
                if (allFilesFound) // don't download the pack if all files are already found as png or svg
                    return;

                // Members without a record get one marked InProgress but no job of their own.
                // Later downloadWithID calls for them then wait, and startDownload settles them
                // once the pack finishes. Members that already have a record keep their status.
                for (int i = 0; i < filesInPack.size(); i++) {
                    ImageType imageTypeFromResName = ColoringImageManager.getImageTypeFromResName(filesInPack.get(i));
                    DownloadType memberType = getDownloadTypeFromImageType(imageTypeFromResName);
                    FileDownloadInfo currentInfo = getDownloadInfoForID(filesInPack.get(i), memberType);
                    if (currentInfo == null) {
                        String fileDownloadSource = getDownloadLinkForId(filesInPack.get(i), memberType);
                        currentInfo = new FileDownloadInfo(filesInPack.get(i), fileDownloadSource, memberType);
                        arrFileDownloadData.add(currentInfo);
                        currentInfo.downloadStatus = DownloadStatus.InProgress;
                    }
                }
            }

            // A new record is created only when no URL matched; otherwise the matched record is
            // reused and restarted.
            if (fileDownloadInfo == null) {
                fileDownloadInfo = new FileDownloadInfo(fileTitle, downloadSource, downloadType);
                arrFileDownloadData.add(fileDownloadInfo);
            }

            fileDownloadInfo.downloadStatus = DownloadStatus.InProgress;
            startDownload(fileDownloadInfo);
            // Listeners hear about the InProgress state through onFileDownloadFinished as well, so
            // they need to check downloadStatus.
            notifyAllListeners(fileDownloadInfo);
        }
    }

    String getDownloadLinkForId(String fileTitle, DownloadType downloadType) {
        String downSrc = null;
        // Example: title cat with type Thumb gives root + thumb/cat.png.
        switch (downloadType) {
            case SVG:
                downSrc = _webRoot + "data/"    + fileTitle + ".art";
                break;
            case Thumb:
                downSrc = _webRoot + "thumb/"   + fileTitle + ".png";
                break;
            case ThumbColored:
                downSrc = _webRoot + "thumb_colored/"   + fileTitle + ".png";
                break;
            case ThumbPack:
                downSrc = _webRoot + "pack/"    + fileTitle + ".zip";
                break;
            case Avatar:
                // The title must not be empty because charAt(0) is read. A leading f selects the
                // graph URL built from the rest of the title, so f123 becomes FACEBOOK_GRAPH +
                // 123/picture?type=large.
                if (fileTitle.charAt(0) == 'f')
                    downSrc = BuildConfig.FACEBOOK_GRAPH + fileTitle.substring(1) + "/picture?type=large";
                else
                    downSrc = _webRoot + "avatar/"    + fileTitle + ".jpg";
                break;
            case EventImage:
                try {
                    // The title is form-encoded, so a space becomes +: "summer event" gives
                    // events/summer+event.jpg.
                    downSrc = _webRoot + "events/" + URLEncoder.encode(fileTitle, StandardCharsets.UTF_8.toString()) + ".jpg";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case Pixel:
                downSrc = _webRoot + "pdata/"   + fileTitle + ".png";
                break;
            // Config and Unknown reach this branch and get an art data URL.
            default:
                downSrc = _webRoot + "data/"    + fileTitle + ".art";
                android.util.Log.w("Artbook","Warning: unsupported download type(update the app!)");
                break;
        }

        return downSrc;
    }

    /**
     * Number of bytes per read in the copy loop of downloadFile.
     */
    private final static int BUFFER_SIZE = 4096;

    void notifyAllListeners(FileDownloadInfo fdi)
    {
        // Callbacks run on the calling thread while the mutex is held: a worker thread for
        // completions, the caller's thread for the InProgress notice. Registration from another
        // thread blocks until the loop ends. A callback must not register or unregister on its own
        // thread, because the HashMap is being iterated and a structural change makes the
        // iteration throw.
        synchronized (notifyListMutex) {
            for(Map.Entry<Object, DownloadListener> entry : notifyList.entrySet()) {
                DownloadListener dl = entry.getValue();
                dl.onFileDownloadFinished(fdi);
            }
        }
    }

    private final Object notifyListMutex = new Object();
    /**
     * Keyed by owner through its equals and hashCode, so each owner has at most one listener.
     */
    final Map<Object, DownloadListener> notifyList = new HashMap<>();
    public void registerDownloadNotifierForObject(Object owner, DownloadListener listener)
    {
        synchronized (notifyListMutex) {
            // Registering the same owner again replaces its previous listener.
            notifyList.put(owner, listener);
        }
    }
    public void unregisterDownloadNotifierForObject(Object owner)
    {
        synchronized (notifyListMutex) {
            int sizeBefore = notifyList.size();
            notifyList.remove(owner);
            int sizeAfter = notifyList.size();

            // An unchanged size means the owner was never registered.
            if (sizeBefore == sizeAfter)
                android.util.Log.w("Artbook", "unregister failed! Expect weird things");
        }
    }

    /**
     * volatile so that a root set on one thread is visible on the others.
     */
    volatile String _webRoot = "make sure setCDNRoot: root is called before this is used";

    public String getCDNRoot() {
        return _webRoot;
    }
    /**
     * When USE_TEST_SERVER is 1 or 2, the configured test server replaces the given root. Only the
     * config source is rebuilt here. Existing records keep URLs built from the old root, and since
     * downloadWithID matches by URL, requests made after a change of root do not match them.
     */
    public void setCDNRoot(String cdnRoot) {
        _webRoot = cdnRoot;
        if (Constants.USE_TEST_SERVER == 1)
        {
            _webRoot = BuildConfig.TEST_SERVER_1;
        }
        else if (Constants.USE_TEST_SERVER == 2)
        {
            _webRoot = BuildConfig.TEST_SERVER_2;
        }
        configFileDownloadInfo.downloadSource  = _webRoot + DownloadController.MENU_FILE + ".zip";
    }

    /**
     * Limit read by checkAndDownloadPacks; callers set it.
     */
    public int maxPacksForDownload = 0;

    /**
     * synchronized only serializes retries with one another, since downloadWithID itself takes no
     * lock. The loop runs over a snapshot, so records added during a retry (pack members) are not
     * visited. Each retry rebuilds the URL and reuses the record when it matches.
     */
    public synchronized void retryAllFailedDownloadsWithDownloadType(DownloadType downloadType) {
        for (FileDownloadInfo fdi : arrFileDownloadData)
        {
            if (fdi.downloadStatus == DownloadStatus.FinishedFail && fdi.downloadType == downloadType)
                downloadWithID(fdi.fileTitle, fdi.downloadType);
        }
    }

    int getDownloadPriority(DownloadType downloadType)
    {
        // Thumb, ThumbColored, Pixel and Unknown keep this fallback of 30.
        int priority = THUMB_DOWNLOAD_PRIORITY;

        switch (downloadType) {
            case SVG:
                priority = ART_DOWNLOAD_PRIORITY;
                break;
            case Config:
                priority = CONFIG_DOWNLOAD_PRIORITY;
                break;
            case ThumbPack:
            case Avatar:
            case EventImage:
                priority = PACK_DOWNLOAD_PRIORITY;
                break;
            default:
                break;
        }

        return priority;
    }

    /**
     * The returned Future is the executor's PriorityFuture. Callers in this class ignore it and
     * follow progress through the listeners.
     */
    Future<?> startDownload(FileDownloadInfo fileDownloadInfo) {
        final FileDownloadInfo fdi = fileDownloadInfo;

        int downloadPriority = getDownloadPriority(fileDownloadInfo.downloadType);

        return executorService.submit(new PriorityJob<FileDownloadInfo>(downloadPriority) {
            @Override
            public FileDownloadInfo call() {
                try {
                    // Writing to a .tmp sibling keeps a partial file out of the final path that
                    // readers use.
                    File destinationForFileID = new File(getDownloadDestinationWithID(fdi.fileTitle, fdi.downloadType) + ".tmp");

                    int responseCode = downloadFile(fdi.downloadSource, destinationForFileID, new HashMap<>());

                    // The old file is removed first because File.renameTo may fail when the target
                    // exists, depending on the platform.
                    destinationForFileID = new File(getDownloadDestinationWithID(fdi.fileTitle, fdi.downloadType));
                    if (destinationForFileID.exists())
                        destinationForFileID.delete();
                    boolean rename = new File(destinationForFileID + ".tmp").renameTo(destinationForFileID);
                    // A failed rename after a 200 is turned into an IOException so that the catch
                    // marks the record FinishedFail. Other codes write no temp file, so the rename
                    // is expected to fail.
                    if (!rename && responseCode == HttpURLConnection.HTTP_OK)
                            throw new IOException();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        fdi.downloadStatus = DownloadStatus.FinishedSuccess;
                        if (fdi.downloadType == DownloadType.ThumbPack)
                        {
                            // The zip is unpacked into the user data folder. The .ok marker is
                            // created only when at least one file came out, and the zip itself is
                            // deleted either way.
                            int filesUnpacked = Util.unpackZip(destinationForFileID, ColoringImageManager.getInstance().getUserDataFolder());
                            if (filesUnpacked > 0) {
                                File file = new File(destinationForFileID + ".ok");
                                file.createNewFile();
                                List<String> filesInPack = ColoringImageManager.getInstance().getFilesInPack(Integer.parseInt(fdi.fileTitle));
                                for (int i = 0; i < filesInPack.size(); i++) {
                                    ImageType imageTypeFromResName = ColoringImageManager.getImageTypeFromResName(filesInPack.get(i));
                                    DownloadType downloadTypeFromImageType = getDownloadTypeFromImageType(imageTypeFromResName);
                                    // Members that have records are marked successful and
                                    // announced one by one; a member without a record is only
                                    // logged.
                                    FileDownloadInfo downloadInfoForID = getDownloadInfoForID(filesInPack.get(i), downloadTypeFromImageType);
                                    if (downloadInfoForID != null) {
                                        downloadInfoForID.downloadStatus = DownloadStatus.FinishedSuccess;
                                        notifyAllListeners(downloadInfoForID);
                                    }
                                    else
                                    {
                                        android.util.Log.e("Artbook", "file in pack was not added to download list");
                                    }
                                }
                            }
                            destinationForFileID.delete();
                        }
                        fdi.downloadStatus = DownloadStatus.FinishedSuccess;
                        notifyAllListeners(fdi);
                    }
                    else
                    {
                        // Any code other than 200 counts as a failure, 304 included.
                        fdi.downloadStatus = DownloadStatus.FinishedFail;
                        notifyAllListeners(fdi);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    fdi.downloadStatus = DownloadStatus.FinishedFail;
                    notifyAllListeners(fdi);
                }
                // A pack that failed or unpacked nothing leaves its members InProgress; they are
                // marked failed so that each can still be requested on its own.
                if (fdi.downloadType == DownloadType.ThumbPack) {
                    for (String member : ColoringImageManager.getInstance().getFilesInPack(Integer.parseInt(fdi.fileTitle))) {
                        FileDownloadInfo memberInfo = getDownloadInfoForID(member, getDownloadTypeFromImageType(ColoringImageManager.getImageTypeFromResName(member)));
                        if (memberInfo != null && memberInfo.downloadStatus == DownloadStatus.InProgress) {
                            memberInfo.downloadStatus = DownloadStatus.FinishedFail;
                            notifyAllListeners(memberInfo);
                        }
                    }
                }
                // Returns the same record that was passed in, now holding its final status.
                return fdi;
            }
        });
    }

    DownloadType getDownloadTypeFromImageType(ImageType type) {
        // Image types not listed stay Unknown, which gives the art data folder and URL through the
        // default branches.
        DownloadType downloadType = DownloadType.Unknown;
        switch (type) {
            case Poly:
            case Color:
            case Suprise:
            case Mistery:
            case Black:
            case Textured:
            case Oil:
            case Popart:
                downloadType = DownloadType.Thumb;
                break;
            case Pixel:
                downloadType = DownloadType.Pixel;
                break;
            default:
                break;
        }
        return downloadType;
    }

    /**
     * Example: cat with type Thumb gives <thumbnail download folder>/cat.png. ThumbColored and
     * Pixel go to getThumbnailFolder rather than a download folder. Pack 12 gives <packs
     * folder>/12.zip, with .tmp and .ok siblings.
     */
    public String getDownloadDestinationWithID(String fileTitle, DownloadType downloadType)
    {
        String destinationForFileID;
        switch (downloadType) {
            case SVG:
                destinationForFileID = ColoringImageManager.getInstance().getColoringDataFolder() + "/" + fileTitle + ".art";
                break;

            case Thumb:
                destinationForFileID = ColoringImageManager.getInstance().getThumbnailDownloadFolder() + "/" + fileTitle + ".png";
                break;
            case ThumbColored:
            case Pixel:
                 destinationForFileID = ColoringImageManager.getInstance().getThumbnailFolder() + "/" + fileTitle + ".png";
                break;
            case ThumbPack:
                destinationForFileID = ColoringImageManager.getInstance().getPacksDownloadFolder() + "/" + fileTitle + ".zip";
                break;
            case Avatar:
                destinationForFileID = ColoringImageManager.getInstance().getAvatarDownloadFolder() + "/" + fileTitle + ".jpg";
                break;
            case EventImage:
                destinationForFileID = ColoringImageManager.getInstance().getEventsDownloadFolder() + "/" + fileTitle + ".jpg";
                break;
            default:
                destinationForFileID = ColoringImageManager.getInstance().getColoringDataFolder() + "/" + fileTitle + ".art";
                android.util.Log.w("Artbook","Warning: unsupported destination type(application update needed?)");
                break;
        }

        return destinationForFileID;
    }

    public void updateConfig(final DownloadListenerConfig handler) {
        // The status is set before the job is submitted, so a second call made before the worker
        // finishes returns here without calling its handler. The handler itself is called on a
        // pool thread.
        if (configFileDownloadInfo.downloadStatus == DownloadStatus.InProgress)
        {
            android.util.Log.w("Artbook", "download called while download is already in progress, should we call the handler?");
            return;
        }
        configFileDownloadInfo.downloadStatus = DownloadStatus.InProgress;

        final FileDownloadInfo fdi = configFileDownloadInfo;
        executorService.submit(new PriorityJob<FileDownloadInfo>(CONFIG_DOWNLOAD_PRIORITY) {
            @Override
            public FileDownloadInfo call() {
                try {
                    // Empty on first use, which makes the request unconditional.
                    String lastFileAccessTime = Settings.getString(kLastConfigDate, "");

                    // only download the config if it changed since the last successful download
                    Map<String, String> requestHeaders = new HashMap<>();
                    if (!lastFileAccessTime.isEmpty())
                        requestHeaders.put("If-Modified-Since",  lastFileAccessTime);

                    // The zip is saved into the user data folder under the name taken from the
                    // response, for example data.txt.zip when it comes from the URL.
                    int responseCode = downloadFile(fdi.downloadSource, ColoringImageManager.getInstance().getUserDataFolder(), requestHeaders);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        fdi.downloadStatus = DownloadStatus.FinishedSuccess;
                        // The headers map now holds response values, so this is the new
                        // Last-Modified.
                        lastFileAccessTime = requestHeaders.get("Last-Modified");
                        String destinationForFileID = requestHeaders.get("out");

                        // The zip is unpacked into the temp folder first, and only data.txt is
                        // then copied into the user data folder.
                        int filesUnpacked = Util.unpackZip(new File(destinationForFileID), ColoringImageManager.getInstance().getTempFolder());
                        if (filesUnpacked > 0)
                        {
                            File unpackedMenuFile = new File(ColoringImageManager.getInstance().getTempFolder(), MENU_FILE);
                            if (unpackedMenuFile.exists())
                            {
                                boolean copied = Util.copyFile(unpackedMenuFile.toString(), ColoringImageManager.getInstance().getUserDataFolder().toString(), MENU_FILE);
                                if (copied)
                                {
                                    if (unpackedMenuFile.exists())
                                    unpackedMenuFile.delete();

                                    // The date is stored only after the copy succeeds, so a failed
                                    // unpack or copy leaves the old date and the next call
                                    // downloads in full again. The record's status reflects only
                                    // the HTTP result; the unpack and copy outcome reaches the
                                    // caller solely through the handler's success flag.
                                    if (lastFileAccessTime != null && !lastFileAccessTime.isEmpty())
                                        Settings.setString(kLastConfigDate, lastFileAccessTime);

                                    handler.onConfigDownloadCompleted(responseCode, true, null);
                                }
                                else
                                {
                                    handler.onConfigDownloadCompleted(responseCode, false, null);
                                }
                            }
                            else
                            {
                                handler.onConfigDownloadCompleted(responseCode, false, null);
                            }
                        }
                        else
                        {
                            handler.onConfigDownloadCompleted(responseCode, false, null);
                        }
                    } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        // Not modified: nothing is written, and success is reported.
                        fdi.downloadStatus = DownloadStatus.FinishedSuccess;
                        handler.onConfigDownloadCompleted(responseCode, true, null);
                    } else {
                        fdi.downloadStatus = DownloadStatus.FinishedFail;
                        handler.onConfigDownloadCompleted(responseCode, false, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    fdi.downloadStatus = DownloadStatus.FinishedFail;
                    // -1 marks a failure with no HTTP code, and the exception is passed to the
                    // handler.
                    handler.onConfigDownloadCompleted(-1, false, e);
                }
                return fdi;
            }
        });
    }

    /**
     * Returns the first record with the same title and type. This differs from the URL matching in
     * downloadWithID.
     */
    FileDownloadInfo getDownloadInfoForID(String fileTitle, DownloadType downloadType) {
        for (FileDownloadInfo fdi: arrFileDownloadData)
        {
            if (fdi.fileTitle.equals(fileTitle) && fdi.downloadType == downloadType)
                return fdi;
        }

        return null;
    }
}
