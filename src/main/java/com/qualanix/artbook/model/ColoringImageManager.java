/*
 * Builds and serves the catalog of coloring pictures and the app's on-disk folder layout. On first
 * use, the singleton constructor creates the working subfolders under the app's files directory
 * and scans cached thumbnails to find finished pictures. loadMainMenuData reads data.txt into pack
 * lists keyed by day number, sections and override entries. It then filters them by the current
 * day number, a remotely configured content age and the hide-completed setting, rebuilds the "new"
 * section from recent packs, and calls applyOverrides to merge override configs into settings.
 * Section queries and applyOverrides depend on that load having run first, since they read the
 * shared _sectionList, _packList and _availablePacks.
 */
package com.qualanix.artbook.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.art.ArtLoader;
import com.qualanix.artbook.art.ThumbInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton obtained through getInstance; it holds the parsed catalog as mutable
 * fields that each full load replaces.
 */
public class ColoringImageManager {
    /**
     * Display title that getSectionName returns in place of the "new" section keyword.
     */
    public static final String ALL_CATEGORY_NAME = "New";
    /**
     * Suffix appended to an image ID when looking for its data file, both in the bundled assets
     * folder and in the coloringData folder.
     */
    public static final String DATA_FILE_EXTENSION = ".art";
    static final String SVG_DATA_FOLDER = "data";
    static final String EVENTS_THUMB_DIR = "events";
    /**
     * Section name in data.txt that marks the section whose contents are rebuilt from recent packs
     * instead of from its own line.
     */
    static final String NEW_SECTION_KEYWORD = "new";
    /**
     * Settings key for the day number recorded on the first run; -1 is read back when it was never
     * set.
     */
    static final String kDayNumberWhenInstalled = "dayNumberWhenInstalled";
    /**
     * volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile ColoringImageManager single_instance = null;
    private static final Object single_instance_mutex = new Object();

    private File _userSaveFolder; // folder for save data
    private File _thumbnailFolder; // folder where thumbnails are cached
    private File _thumbnailDownloadFolder;
    private File _avatarDownloadFolder;
    private File _eventsDownloadFolder;
    /**
     * Second place getFilePathForImage looks for .art data, after the bundled assets.
     */
    private File _coloringDataFolder;
    private File _packsDownloadFolder;
    private File _tempFolder;
    private File _userDataFolder;
    /**
     * Day number used by the last loadMainMenuData; checkForDateChangeAndReload compares it with
     * the current day.
     */
    int _currentLoadedDay;

    private String _currentImageID;

    Date testStartDate;

    /**
     * Position of the "new" section in the filtered _sectionList, or -1 when that section was not
     * kept.
     */
    int _newSectionIndex = -1;
    /**
     * Holds the raw parsed sections while loadMainMenuData runs, then is replaced by the filtered
     * list.
     */
    List<MainMenuSections> _sectionList = new ArrayList<>();
    /**
     * Number of distinct Color-type names met while parsing section and override lines, counted
     * before any release-day or completion filtering.
     */
    int _totalImagesInLibrary = 0;

    /**
     * Names of kept pictures whose section getCategoryIsHard reports as hard.
     */
    Set<String> _hardPictureList = new HashSet<>();

    /**
     * Override entries from data.txt lines starting with '!', keyed by image name; applyOverrides
     * compares their configs with the stored ones.
     */
    Map<String, MainMenuImageInfo> _overrideConfigMap = new HashMap<>();
    /**
     * Names of sections whose data.txt line began with a space; isEventCategory checks membership
     * here.
     */
    List<String> _scenesEventList = new ArrayList<>();
    /**
     * For each event section, its images that are already released and fall inside the content-age
     * window.
     */
    Map<String, List<MainMenuImageInfo>> _eventContentList = new HashMap<>();
    /**
     * Pack day number mapped to the image IDs released on that day, from '#' lines; the day-0 pack
     * is added to the new section on the install day.
     */
    Map<Integer, List<String>> _packList = new HashMap<>();
    /**
     * Day numbers of packs released on or before the loaded day, sorted ascending after a load, so
     * the last element is the newest pack.
     */
    List<Integer> _availablePacks = new ArrayList<>();

    // list of all the finished pictures
    Set<String> _completedResources = null;
    AchievementsModel _achievementsModel;

    /**
     * The folders must exist before getCompletedList runs, because it lists the thumbnail folder
     * and reads progress from the save folder.
     */
    private ColoringImageManager() {
        createDocumentsFolders();
        this._completedResources = getCompletedList();
        _achievementsModel = new AchievementsModel();
    }

    /**
     * mkdir creates only the last path level, so parentDir must already exist; the File is
     * returned whether or not mkdir succeeded.
     */
    private File createAppDirIfNeeded(File parentDir, String subdir) {
        File dir = new File(parentDir, subdir);
        if (!dir.exists()) {
            dir.mkdir();
            Log.d("Artbook", "Created directory: " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Every working folder is a direct child of the app's internal files directory.
     */
    private void createDocumentsFolders() {
        this._userDataFolder = ArtbookAplication.getAppContext().getFilesDir();

        /** folder for save data. */
        this._userSaveFolder = createAppDirIfNeeded(this._userDataFolder, "save");
        /** folder where thumbnails are cached. */
        this._thumbnailFolder = createAppDirIfNeeded(this._userDataFolder, "thumb");
        this._thumbnailDownloadFolder = createAppDirIfNeeded(this._userDataFolder, "thumbDownload");
        this._avatarDownloadFolder = createAppDirIfNeeded(this._userDataFolder, "avatar");
        this._eventsDownloadFolder = createAppDirIfNeeded(this._userDataFolder, "events");

        this._coloringDataFolder = createAppDirIfNeeded(this._userDataFolder, "coloringData");
        this._packsDownloadFolder = createAppDirIfNeeded(this._userDataFolder, "packs");
        this._tempFolder = createAppDirIfNeeded(this._userDataFolder, "tmp");
    }

    /**
     * Draws one of two placeholder images at the requested size. With fillAmount 0 it draws the
     * surprise drawable, letterboxed. Otherwise it draws a progress ring with a percentage label
     * over a background, styled dark or light by useBlackStyle.
     */
    public static Bitmap createSurpriseImageWithImageSize(int width, int height, float fillAmount,
                                                          float alpha, boolean useBlackStyle, int imageIndex) throws IOException {
        Bitmap resultBmp;
        if (fillAmount == 0) {
            Bitmap surpriseBmp = BitmapFactory.decodeResource(ArtbookAplication.getAppContext().getResources(), R.drawable.surprise);
            float sourceWidth = (float) (surpriseBmp.getWidth() * 1.0);
            float sourceHeight = (float) (surpriseBmp.getHeight() * 1.0);
            // Uniform scale that fits the drawable inside the target. Example: a 200x200 source
            // into 400x300 gives min(2, 1.5) = 1.5, so a 300x300 image at origin (50, 0).
            float fitRatio = Math.min(width / sourceWidth, height / sourceHeight);
            float imageHeight = sourceHeight * fitRatio;
            float imageWidth = sourceWidth * fitRatio;
            resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(resultBmp);

            float originX = (width - imageWidth) / 2.0f;
            float originY = (height - imageHeight) / 2.0f;
            Rect canvasRect = new Rect(0, 0, surpriseBmp.getWidth(), surpriseBmp.getHeight());
            Rect drawRect = new Rect((int) originX, (int) originY, (int) (originX + imageWidth), (int) (originY + imageHeight));
            canvas.drawBitmap(surpriseBmp, canvasRect, drawRect, null);
        } else {
            // Truncated rather than rounded, so a fillAmount of 0.456 is shown as 45%.
            int progress = (int) (fillAmount * 100);
            // The background is stretched to the full width and height without keeping its aspect
            // ratio.
            Bitmap backgroundSource = BitmapFactory.decodeResource(ArtbookAplication.getAppContext().getResources(), useBlackStyle ? R.drawable.mystery_bg : R.drawable.surprise_bg);
            resultBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true);
            Canvas dstCanvas = new Canvas(resultBmp);
            Rect canvasRect = new Rect(0, 0, backgroundSource.getWidth(), backgroundSource.getHeight());
            Rect drawRect = new Rect(0, 0, width, height);
            dstCanvas.drawBitmap(backgroundSource, canvasRect, drawRect, null);
            // A second canvas on the same bitmap, so everything below is drawn on top of the
            // background already painted through dstCanvas.
            Canvas canvas = new Canvas(resultBmp);
            int foregroundColor;
            int baseCircleColor;
            int progressColor;
            if (useBlackStyle) {
                foregroundColor = Color.BLACK;
                baseCircleColor = Color.argb(255, 96, 96, 96);
                progressColor = Color.parseColor("#ff7133");
            } else {
                foregroundColor = Color.WHITE;
                baseCircleColor = Color.argb(255, 96, 96, 96);
                progressColor = ArtbookAplication.getAppContext().getColor(R.color.TINT_COLOR_CODE);
            }
            Paint paintOverlay = new Paint();
            paintOverlay.setAntiAlias(true);
            paintOverlay.setColor(foregroundColor);
            paintOverlay.setStyle(Paint.Style.FILL);
            Paint baseCirclePaint = new Paint();
            baseCirclePaint.setAntiAlias(true);
            baseCirclePaint.setColor(baseCircleColor);
            baseCirclePaint.setStyle(Paint.Style.FILL);
            Paint paintProgress = new Paint();
            paintProgress.setAntiAlias(true);
            paintProgress.setColor(progressColor);
            paintProgress.setStyle(Paint.Style.FILL);
            Paint paintTransform = new Paint();
            paintTransform.setAntiAlias(true);
            paintTransform.setTextAlign(Paint.Align.CENTER);
            paintTransform.setColor(progressColor);
            // Used as the side of the square that bounds the ring: 0.72 of the shorter edge.
            // Example: 500x400 gives 288, placed from (106, 56) to (394, 344).
            float ovalRadius = 0.72f * Math.min(width, height);
            float bgOvalRadius = 0.8f * ovalRadius;
            float originX = (width - ovalRadius) * 0.5f;
            float originY = (height - ovalRadius) * 0.5f;
            float endX = originX + ovalRadius;
            float endY = originY + ovalRadius;
            RectF mainArc = new RectF(originX, originY, endX, endY);
            canvas.drawOval(mainArc, baseCirclePaint);
            // The slice starts at 12 o'clock (-90 degrees) and sweeps clockwise; a fillAmount of
            // 0.25 paints a 90-degree wedge over the grey base disc.
            canvas.drawArc(mainArc, -90f, fillAmount * 360f, true, paintProgress);
            float bgOriginX = (width - bgOvalRadius) * 0.5f;
            float bgOriginY = (height - bgOvalRadius) * 0.5f;
            RectF bgOvalRect = new RectF(bgOriginX, bgOriginY, bgOriginX + bgOvalRadius, bgOvalRadius + bgOriginY);
            // This disc is 0.8 of the outer size and is painted over the centre, so only an outer
            // ring of the progress wedge stays visible.
            canvas.drawOval(bgOvalRect, paintOverlay);
            // Fixed 108-pixel text size, whatever the bitmap size.
            paintTransform.setTextSize(108 * 1.0f);
            String progressString = Integer.toString(progress);
            progressString = progressString + "%";
            Rect theString = new Rect();
            paintTransform.getTextBounds(progressString, 0, progressString.length(), theString);
            float positionX = resultBmp.getWidth() * 0.5f;
            // The baseline sits half the text height below the vertical centre, which roughly
            // centres the glyphs; the x position is the centre because the paint aligns text
            // CENTER.
            float positionY = (resultBmp.getHeight() + theString.height()) * 0.5f;
            float offset = 0;
            canvas.drawText(progressString, positionX, positionY + offset, paintTransform);
        }
        return resultBmp;
    }

    /**
     * Picks the type only from the first character. A leading digit means Color, and so does 'c';
     * 'o12' gives Oil. An empty name or an unlisted letter gives Unsupported.
     */
    public static ImageType getImageTypeFromResName(String imageNameString) {
        ImageType imageType = ImageType.Unsupported;
        if (imageNameString.isEmpty()) {
            return imageType;
        }
        if (Character.isDigit(imageNameString.charAt(0))) {
            imageType = ImageType.Color;
        } else {
            switch (imageNameString.charAt(0)) {
                case 'o':
                    imageType = ImageType.Oil;
                    break;
                case 'm': {
                    imageType = ImageType.Mistery;
                    break;
                }
                case 'b': {
                    imageType = ImageType.Black;
                    break;
                }
                case 'c': {
                    imageType = ImageType.Color;
                    break;
                }
                case 't': {
                    imageType = ImageType.Textured;
                    break;
                }
                case 'a': {
                    imageType = ImageType.Popart;
                    break;
                }
                case 's': {
                    imageType = ImageType.Suprise;
                    break;
                }
                case 'l': {
                    imageType = ImageType.Poly;
                    break;
                }
                case 'p': {
                    imageType = ImageType.Pixel;
                    break;
                }
            }
        }
        return imageType;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the null check
     * is repeated inside it so two racing threads cannot both construct one.
     */
    public static ColoringImageManager getInstance() {
        if (ColoringImageManager.single_instance != null) {
            return ColoringImageManager.single_instance;
        } else {
            synchronized (ColoringImageManager.single_instance_mutex) {
                if (single_instance == null) {
                    ColoringImageManager.single_instance = new ColoringImageManager();
                }
                return ColoringImageManager.single_instance;
            }
        }
    }

    /**
     * Reads the last element of _availablePacks, so this requires that list to be non-empty;
     * loadMainMenuData assigns it just before calling here.
     */
    void applyOverrides() {

        /// new
        int currentPack = _availablePacks.get(_availablePacks.size() - 1);
        // _availablePacks is sorted ascending, so currentPack is the newest released pack; each
        // known item's isNew is set to whether that pack contains it.
        List<String> newPackList = this._packList.get(currentPack);
        if (newPackList != null) {
            for (Map.Entry<String, MainMenuImageInfo> entry : MainMenuImageInfo.getAllItems().entrySet()) {
                MainMenuImageInfo infoToUpdate = entry.getValue();
                infoToUpdate.isNew = newPackList.contains(infoToUpdate.name);
            }
        }
        ///

        Map<String, String> currentConfigMap = Settings.getOverrides();
        // Starts true when Settings reports old overrides, so the map is written back even if no
        // entry below changes.
        boolean shouldSave = Settings.hasOldOverrides();
        for (Map.Entry<String, MainMenuImageInfo> newElement : this._overrideConfigMap.entrySet()) {
            String resourceName = newElement.getKey();
            String newConfig = newElement.getValue().getConfig();
            String oldConfig = currentConfigMap.get(resourceName);
            // A config that is new or differs from the stored one replaces it and marks the map
            // for saving.
            if ((oldConfig == null) || (!oldConfig.equals(newConfig))) {
                shouldSave = true;
                currentConfigMap.put(resourceName, newConfig);
            }
        }
        // Stored overrides for names with no registered item yet are fed back through
        // processElement in override mode, so entries kept only in settings are created again.
        for (Map.Entry<String, String> entry : currentConfigMap.entrySet()) {
            String resourceName = entry.getKey();
            if (!MainMenuImageInfo.getAllItems().containsKey(resourceName)) {
                String config = entry.getValue();
                processElement(config, true);
            }
        }
        if (shouldSave) {
            Settings.setOverrides(currentConfigMap);
        }
    }

    /**
     * Treats the last CC_MD5_DIGEST_LENGTH bytes of the image's data as the MD5 of everything
     * before them. Example with a 16-byte digest and a 10000-byte file: bytes 0..9983 are hashed
     * in chunks of 4096, 4096 and 1792, then compared with bytes 9984..9999.
     */
    public boolean checkDataFile(String resourceName) {
        InputStream inputStream = getFilePathForImage(resourceName);
        if (inputStream != null) {
            try {
                byte[] bytes;
                try {
                    bytes = ArtLoader.toByteArray(inputStream);

                } catch (IOException ex) {
                    return false;
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                // A file no longer than the digest has no body to hash.
                if (bytes.length <= ArtLoader.CC_MD5_DIGEST_LENGTH) {
                    return false;
                }

                MessageDigest cryptoProvider;

                try {
                    cryptoProvider = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    Log.e("Artbook", "Exception while getting Digest", e);
                    return false;
                }
                int offset = 0;

                byte[] buffer = new byte[4096];
                int sizeToRead = 0;
                int copied = 0;
                // hash everything except the trailing 16-byte MD5
                while ((sizeToRead = Math.min(4096, bytes.length - copied - ArtLoader.CC_MD5_DIGEST_LENGTH)) > 0) {
                    ((Buffer) byteBuffer).position(offset);
                    byteBuffer.get(buffer, 0, sizeToRead);
                    cryptoProvider.update(buffer, 0, sizeToRead);

                    copied += sizeToRead;
                    offset += sizeToRead;
                }

                byte[] hash = cryptoProvider.digest();

                // offset is the body length, so the body must be at least one byte longer than the
                // digest; otherwise the check fails before any comparison.
                if (offset < (1 + hash.length)) {
                    return false;
                }

                byte[] currentMD5 = new byte[ArtLoader.CC_MD5_DIGEST_LENGTH];
                ((Buffer) byteBuffer).position(offset);
                byteBuffer.get(currentMD5, 0, ArtLoader.CC_MD5_DIGEST_LENGTH);

                if (Arrays.equals(hash, currentMD5)) {
                    return true;
                } else {
                    return false;
                }

            } finally {
                // Runs on every return path of the try, so the stream is closed whether the check
                // passes, fails or hits a read error.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (inputStream instanceof FileInputStream) {
                FileInputStream fileInputStream = (FileInputStream) inputStream;
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Returns the result of a full reload when the day has changed, or false when it has not.
     */
    public boolean checkForDateChangeAndReload() {
        int newDayNumber = getCurrentDayNumber();
        if (this._currentLoadedDay != newDayNumber) {
            return loadMainMenuData(true);
        } else {
            return false;
        }
    }

    public AchievementsModel getAchievements() {
        return _achievementsModel;
    }

    /**
     * Returns the list field itself, sorted ascending after a load.
     */
    public List<Integer> getAvailblePacks() {
        return this._availablePacks;
    }

    /**
     * Builds a relative path only; whether the file exists is not checked.
     */
    public String getAvatarBundlePath(String resourceName) {
        return "avatar/" + resourceName + ".jpg";
    }

    public File getAvatarDownloadFolder() {
        return this._avatarDownloadFolder;
    }

    // check whether the category holds hard pictures
    boolean getCategoryIsHard(String categoryName) {
        // Exact, case-sensitive match against the two names.
        return (categoryName.equals("Hundreds of colors") || categoryName.equals("Hard"));
    }

    public File getColoringDataFolder() {
        return this._coloringDataFolder;
    }

    // scan through the thumbnail Folder to get all the completed pictures
    Set<String> getCompletedList() {
        Set<String> completedSet = new HashSet<>();

        File[] listOfFiles = getThumbnailFolder().listFiles();
        for (int i = 0; i < Objects.requireNonNull(listOfFiles).length; i++) {
            String fileName = listOfFiles[i].getName();
            fileName = Util.removeFileExtension(fileName);

            if (getImageTypeFromResName(fileName) != ImageType.Pixel) {
                ThumbInfo info = ThumbInfo.createThumbInfo(fileName, this._userSaveFolder);
                if (info != null) {
                    if (info.progress >= 1) {
                        completedSet.add(fileName);
                        Analytics.getInstance().addLevelToTheFinishedLevelListWithNoAnalytics(fileName);
                    }
                }
            }
        }
        return completedSet;
    }

    /**
     * Returns the day number counted from 1 at startDate, computed from the network date. When no
     * network date is available it falls back to the last saved day, or 0 when none was saved. It
     * also records the day and bumps the days-played achievement once per change of day, so
     * calling it has side effects.
     */
    public int getCurrentDayNumber() {
        Date networkDate = OnlineHelperFunctions.getInstance().getNetworkDate();
        int todayInt = 0;
        if (networkDate != null) {

            boolean SHOULD_TEST_DAY_CHANGE = Constants.SHOULD_TEST_DAY_CHANGE;

            //milliseconds
            long different = Math.abs(networkDate.getTime() - this.startDate.getTime());
            // convert truncates, so 3 days and 20 hours after startDate gives 3, plus 1, giving
            // day 4; Math.abs above makes dates before startDate count as positive days too.
            todayInt = (int) (TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS) + 1);
            Log.d("Artbook", String.format("current day is %d network date: %s", todayInt, networkDate.toString()));
        }
        int lastDaySaved = Settings.getInt("lastSavedDay", 0);
        if (todayInt > 0) {

            // No increment on the very first saved day (lastDaySaved 0) or when the same day is
            // asked again, because the saved day is updated right after.
            if ((todayInt != lastDaySaved) && (lastDaySaved > 0))
                this.getAchievements().incrementAndNotifyAchievement(AchievementsId.NumberOfDaysPlayed);
            Settings.setInt("lastSavedDay", todayInt);
        } else {
            todayInt = lastDaySaved;
        }
        return todayInt;
    }

    /**
     * Same formula as getCurrentDayNumber, but without the network date, fallback or saved state.
     */
    public int getDayNumberFromDate(Calendar requiredDate) {
        Date date = requiredDate.getTime();
        long different = Math.abs(date.getTime() - this.startDate.getTime());
        return (int) (TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS) + 1);
    }

    public List<MainMenuImageInfo> getElementsInSection(int index) {
        // Returns the section's own list, not a copy; an out-of-range index throws.
        return this._sectionList.get(index).imageList;
    }

    /**
     * Adds the names of the first section with that name to the caller's set; an unknown name
     * leaves the set unchanged.
     */
    public void getElementsInSection(String sectionName, Set<String> result) {
        List<MainMenuImageInfo> sectionImageList = new ArrayList<>();
        for (int i = 0; i < this._sectionList.size(); i++) {
            if (!Objects.equals(this._sectionList.get(i).name, sectionName)) {
                continue;
            }
            sectionImageList = this._sectionList.get(i).imageList;
            break;
        }
        for (int i = 0; i < sectionImageList.size(); i++) {
            result.add(sectionImageList.get(i).name);
        }
    }

    public String getEventsBundlePath(String resourceName) {
        return "events/" + resourceName + ".jpg";
    }

    public File getEventsDownloadFolder() {
        return this._eventsDownloadFolder;
    }

    /**
     * Looks in the bundled data assets first, then in the coloringData folder, and returns null
     * when neither has the file. The caller owns and must close the returned stream. Any
     * IOException from the asset lookup is swallowed, so the folder fallback is tried.
     */
    public InputStream getFilePathForImage(String imageID) {
        AssetManager assets = ArtbookAplication.getAppContext().getAssets();
        InputStream inputStream = null;
        try {
            if (Arrays.asList(assets.list(SVG_DATA_FOLDER)).contains(imageID + DATA_FILE_EXTENSION)) {
                inputStream = assets.open(SVG_DATA_FOLDER + File.separator + imageID + DATA_FILE_EXTENSION);
            }
        } catch (IOException e) {
        }
        if (inputStream == null) {
            try {
                inputStream = new FileInputStream(new File(this._coloringDataFolder, imageID + DATA_FILE_EXTENSION));
            } catch (FileNotFoundException e1) {
            }
        }
        return inputStream;
    }

    /**
     * Returns the stored list itself (a fixed-size Arrays.asList view), or a new empty list for an
     * unknown pack.
     */
    public List<String> getFilesInPack(int packNumber) {
        List<String> result = new ArrayList<>();
        if (this._packList.containsKey(packNumber)) {
            result = this._packList.get(packNumber);
        }
        return result;
    }

    /**
     * Collects the union of images from every pack with a day number from lastAvailablePack to
     * day, inclusive. Example: (3, 1) merges packs 1, 2 and 3. It is empty when lastAvailablePack
     * is greater than day.
     */
    public Set<String> getIdsBetweenPeriods(int day, int lastAvailablePack) {
        Set<String> result = new HashSet<>();
        while (lastAvailablePack <= day) {
            if (this._packList.containsKey(lastAvailablePack)) {

                List<String> imagesInPack = this._packList.get(lastAvailablePack);
                if (imagesInPack != null) {
                    for (int j = 0; j < imagesInPack.size(); j++) {
                        result.add(imagesInPack.get(j));
                    }
                }
            }
            lastAvailablePack++;
        }
        return result;
    }

    public MainMenuImageInfo getImageInfoFromImageID(String imageName) {
        ImageType imageType = getImageTypeFromResName(imageName);
        // The type is inferred from the name's first character, as in getImageTypeFromResName.
        return MainMenuImageInfo.createIfNeeded(imageName, imageType);
    }

    public boolean getImageIsChristmas(String imageID) {
        return true;
    }

    public boolean getImageIsHardToComplete(String imageName) {
        return _hardPictureList.contains(imageName);
    }

    public int getNumberOfSections() {
        // Also returns 0 when the list is null.
        return _sectionList == null ? 0 : _sectionList.size();
    }

    public File getPacksDownloadFolder() {
        return this._packsDownloadFolder;
    }

    public String getSVGBundlePath(String resourceName) {
        return "data/" + resourceName + ".art";
    }

    public File getSaveDataFolder() {
        return this._userSaveFolder;
    }

    /**
     * Returns the first section whose name matches exactly, or -1.
     */
    public int getSectionId(String sectionName) {
        for (int i = 0; i < this._sectionList.size(); i++) {
            if (this._sectionList.get(i).name.equals(sectionName))
                return i;
        }
        return -1;
    }

    /**
     * A section with the same name as the one before it gets a blank title, so consecutive
     * duplicates show one header; for example ["Animals", "Animals"] gives " " at index 1. The
     * "new" keyword is shown as ALL_CATEGORY_NAME.
     */
    public String getSectionName(int index) {
        if (index > 0) {
            if (this._sectionList.get(index).name.equals(this._sectionList.get(index - 1).name))
                return " ";
        }
        String result = this._sectionList.get(index).name;
        return result.equals(NEW_SECTION_KEYWORD) ? ColoringImageManager.ALL_CATEGORY_NAME : result;
    }

    /**
     * The date day numbers are counted from (Jan 1, 2019).
     */
    final Date startDate = new Date(2019 - 1900, 1 - 1, 1);

    public Date getStartDate() {
        return this.startDate;
    }

    public File getTempFolder() {
        return this._tempFolder;
    }

    public String getThumbBundlePath(String resourceName) {
        return "thumb/" + resourceName + ".png";
    }

    public File getThumbnailDownloadFolder() {
        return this._thumbnailDownloadFolder;
    }

    public File getThumbnailFolder() {
        return this._thumbnailFolder;
    }

    public File getUserDataFolder() {
        return this._userDataFolder;
    }

    public boolean isEventCategory(String categoryName) {
        // Event sections are those whose data.txt line started with a space.
        return _scenesEventList.contains(categoryName);
    }

    public boolean isResourceCompleted(String imageID) {
        // _completedResources is filled in the constructor, so it is never null here.
        return this._completedResources.contains(imageID);
    }

    public void loadAchievements() {
    }

    /**
     * Parses data.txt into packs, sections and overrides, then keeps only images released on or
     * before today, within the newest maxContentAgeInDays packs, and, if the setting asks, not yet
     * completed. Returns false when data.txt is missing, no day number is known, or reading fails.
     * Returns true without re-reading when sections are already loaded, unless fromScratch cleared
     * them first.
     */
    public boolean loadMainMenuData(boolean fromScratch) {

        if (fromScratch) {
            this._sectionList = new ArrayList<MainMenuSections>();
            this._eventContentList = new HashMap<String, List<MainMenuImageInfo>>();
            this._scenesEventList = new ArrayList<String>();
            this._overrideConfigMap = new HashMap<String, MainMenuImageInfo>();
            this._hardPictureList = new HashSet<String>();
            this._packList = new HashMap<Integer, List<String>>();
        }

        FileReader fileReader;
        BufferedReader bufferedReader = null;
        // Without fromScratch, any earlier non-empty load is reused as is.
        if (this._sectionList.isEmpty() == false) {
            return true;
        }

        // data.txt sits in the root of the files directory, not in one of the subfolders.
        File dataFile = new File(this._userDataFolder, "data.txt");
        if (dataFile.exists() == false) {
            return false;
        }

        int newSectionindex = -1;
        Set<String> imagesWithColorType = new HashSet<String>(); // set to record all the pictures with coloring type

        boolean shouldHideCompletedResources = Settings.hidesCompleted();
        Log.d("Artbook", ">>>completed hidden: " + shouldHideCompletedResources);

        this._currentLoadedDay = this.getCurrentDayNumber();

        // A day of 0 means no network date has ever been obtained and saved, so release filtering
        // is impossible.
        if (this._currentLoadedDay <= 0) {
            return false;
        }

        int previousDayNumber = Settings.getInt(kDayNumberWhenInstalled, -1);
        // The install day is recorded only when no value exists and the run count is exactly 1.
        if ((previousDayNumber == -1) && (Settings.getInt("runCount", -1) == 1)) {
            previousDayNumber = this._currentLoadedDay;
            Settings.setInt(kDayNumberWhenInstalled, previousDayNumber);
        }

        Set<String> futureStringPack = new HashSet<String>();
        List<Integer> availablePacks = new ArrayList<Integer>();
        List<Integer> allPackDays = new ArrayList<Integer>();
        try {
            fileReader = new FileReader(dataFile);
            bufferedReader = new BufferedReader(fileReader);
            String line;
            for (; (line = bufferedReader.readLine()) != null; ) {

                boolean isTabbed = false;
                // The leading space must be tested before trim removes it; it marks the section as
                // an event category.
                if ((line.length() > 0) && (line.charAt(0) == ' ')) {
                    isTabbed = true;
                }

                line = line.trim(); // trimming the text

                if (line.length() > 0) {
                    switch (line.charAt(0)) {
                        case '#': // pack line: #day:id,id,...
                        {

                            // Example: "#12:a1,b2" stores pack 12 as [a1, b2]. Lines with no colon
                            // or more than one are ignored. A non-numeric day throws
                            // NumberFormatException, which the IOException handler does not catch.
                            String[] packString = line.split(":", 0);

                            if (packString.length == 2) {

                                int dayNumber;

                                dayNumber = Integer.parseInt(packString[0].substring(1));
                                String[] imageIDListStrings = packString[1].split(",", 0);
                                this._packList.put(dayNumber, Arrays.asList(imageIDListStrings));
                                // Images of future packs are collected so that every section hides
                                // them, even if they are listed elsewhere.
                                if (dayNumber > this._currentLoadedDay) {
                                    Collections.addAll(futureStringPack, imageIDListStrings);
                                } else {

                                    availablePacks.add(dayNumber);
                                }
                                allPackDays.add(dayNumber);
                            }
                            continue;
                        }
                    }
                } else {
                    continue;
                }

                boolean isOverride;
                {

                    // On an override line every comma-separated item is an image entry; there is
                    // no leading section name.
                    if (line.charAt(0) == '!') {
                        isOverride = true;
                        line = line.substring(1);
                    } else {
                        isOverride = false;
                    }

                    MainMenuSections section = new MainMenuSections();
                    // split the line with "," ,then the elements with index 0 will be the name of the subcategory
                    String[] componentString = line.split(",", 0);
                    section.imageList = new ArrayList<MainMenuImageInfo>();
                    if (!isOverride) {
                        section.name = componentString[0];

                        // Sections named "pixel art", in any letter case, are dropped entirely.
                        if (section.name.equalsIgnoreCase("pixel art")) {
                            continue;
                        }
                        // Drops the section name, leaving only the image entries; a line holding
                        // only a name yields an empty array.
                        String[] imageNameString = new String[(componentString.length - 1)];
                        System.arraycopy(componentString, 1, imageNameString, 0, componentString.length - 1);
                        componentString = imageNameString;
                        if (isTabbed) {
                            _scenesEventList.add(section.name);
                        }
                    }

                    for (String singleImageName : componentString) {
                        MainMenuImageInfo info = processElement(singleImageName, isOverride);
                        // Pixel images are left out of every section; Color images feed the
                        // library total.
                        if ((info != null) && (info.type != ImageType.Pixel)) {
                            section.imageList.add(info);
                            if (info.type == ImageType.Color) {
                                imagesWithColorType.add(info.name);
                            }
                        }
                    }
                    // Override lines add only to _overrideConfigMap and never become sections.
                    if (isOverride) {
                        for (int i = 0; i < section.imageList.size(); i++) {
                            MainMenuImageInfo overrideInfo = section.imageList.get(i);
                            this._overrideConfigMap.put(overrideInfo.name, overrideInfo);
                        }
                        continue;
                    }

                    if (section.name.equals(NEW_SECTION_KEYWORD)) {
                        // If several "new" sections exist, the last one parsed wins.
                        newSectionindex = this._sectionList.size();
                    }
                    // Adding subcategories into the sectionList
                    this._sectionList.add(section);
                }
            }
            fileReader.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Sorting lets the code below treat the last element as the newest released pack.
        Collections.sort(availablePacks);

        // Ends up holding the highest released day, or 0 when no pack is released yet.
        int lastAvailablePack = 0;
        for (int i = 0; i < availablePacks.size(); i++) {
            if (lastAvailablePack < availablePacks.get(i)) {
                lastAvailablePack = availablePacks.get(i);
            }
        }

        // The completed set is scanned again only when it is empty.
        if (this._completedResources.isEmpty()) {
            this._completedResources = this.getCompletedList();
        }

        Set<String> singlePiecesFromSet = new HashSet<String>();
        // Only the newest maxSize released packs count as visible content. Example: 30 released
        // packs and a limit of 7 means indices 29 down to 23.
        int maxSize = (int) Math.min(availablePacks.size(), RemoteConfigManager.getInstance().maxContentAgeInDays());
        for (int i = availablePacks.size() - 1; i >= availablePacks.size() - maxSize; i--) {

            int currentPack = availablePacks.get(i);
            List<String> newPackImagesIDList = this._packList.get(currentPack);
            // Every day in availablePacks was put into _packList during parsing, so this lookup
            // finds a list.
            for (int k = 0; k < Objects.requireNonNull(newPackImagesIDList).size(); k++) {
                String imageID = newPackImagesIDList.get(k);
                MainMenuImageInfo newInfo = processElement(imageID, false);
                if ((newInfo != null) && (newInfo.type != ImageType.Pixel)) {
                    if ((shouldHideCompletedResources) && _completedResources.contains(newInfo.name)) {
                        continue;
                    }
                    singlePiecesFromSet.add(newInfo.name);
                }
            }
        }

        Map<String, MainMenuImageInfo> newPiecesFromSet = new HashMap<String, MainMenuImageInfo>();


        List<MainMenuSections> outSectionList = new ArrayList<MainMenuSections>();
        int addedNewSection = -1;
        // Rebuilds each section from its kept images: those not hidden as completed, not in a
        // future pack, and in one of the visible packs. Images from the newest pack come first,
        // and the rest follow in file order.
        for (int i = 0; i < this._sectionList.size(); i++) {

            List<MainMenuImageInfo> newList = new ArrayList<MainMenuImageInfo>();
            List<MainMenuImageInfo> endList = new ArrayList<MainMenuImageInfo>();
            List<MainMenuImageInfo> imagesList = new ArrayList<MainMenuImageInfo>();
            if (this.isEventCategory(this._sectionList.get(i).name)) {
                imagesList = this._sectionList.get(i).imageList;
                List<MainMenuImageInfo> eventImages = new ArrayList<MainMenuImageInfo>();
                for (int j = 0; j < imagesList.size(); j++) {
                    String name = imagesList.get(j).name;
                    // Event contents ignore the hide-completed setting; they need only be released
                    // and in a visible pack.
                    if ((!futureStringPack.contains(name)) && (singlePiecesFromSet.contains(name))) {
                        eventImages.add(imagesList.get(j));
                    }
                }
                this._eventContentList.put(this._sectionList.get(i).name, eventImages);
            }
            boolean categoryIsHard = this.getCategoryIsHard(this._sectionList.get(i).name);
            for (int j = 0; j < this._sectionList.get(i).imageList.size(); j++) {
                MainMenuImageInfo newInfo = this._sectionList.get(i).imageList.get(j);
                boolean shouldHide = ((shouldHideCompletedResources) && _completedResources.contains(newInfo.name));
                if (shouldHide) {
                    continue;
                }
                if ((futureStringPack.contains(newInfo.name)) || (!singlePiecesFromSet.contains(newInfo.name))) {
                    continue;
                }
                // check if this picture is found in the most recent pack
                boolean isPictureInPackList = false;

                // When no pack exists for lastAvailablePack (for example 0 with no day-0 pack),
                // the counts are stored as a Crashlytics custom key so they accompany any later
                // crash report, and requireNonNull below throws.
                List<String> ncurrentPackImagesIDList = this._packList.get(lastAvailablePack);
                if (ncurrentPackImagesIDList == null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("lastPack_crash", lastAvailablePack + "|" + this._packList.size() + "|" + availablePacks.size() + "|" + _currentLoadedDay + "|" + _sectionList.size() + "|" + dataFile.length());
                }
                for (int k = 0; k < Objects.requireNonNull(ncurrentPackImagesIDList).size(); k++) {
                    if (newInfo.name.equals(ncurrentPackImagesIDList.get(k))) {
                        newPiecesFromSet.put(newInfo.name, newInfo);
                        isPictureInPackList = true;
                        break;
                    }
                }

                if (!isPictureInPackList) {
                    endList.add(newInfo);
                } else {
                    newList.add(newInfo);
                }

                if (categoryIsHard) {
                    this._hardPictureList.add(newInfo.name);
                }
            }
            // Newest-pack images are placed ahead of older ones in the section.
            newList.addAll(endList);

            // The "new" section is kept even when empty; its imageList is not assigned here
            // because it is rebuilt from the packs below.
            if ((newList.size() > 0) || (i == newSectionindex)) {
                // Adding subcategories into the sectionList
                MainMenuSections newSection = new MainMenuSections();
                newSection.name = this._sectionList.get(i).name;
                if (i == newSectionindex) {
                    addedNewSection = outSectionList.size();
                } else {
                    newSection.imageList = newList;
                }
                outSectionList.add(newSection);
            }
        }

        // Rebuilds the "new" section from the visible packs, newest first, skipping pixel and
        // hidden-completed images.
        if (addedNewSection > -1) {

            List<MainMenuImageInfo> newList = new ArrayList<MainMenuImageInfo>();
            Set<String> excludedNames = new HashSet<String>();

            for (int i = availablePacks.size() - 1; i >= availablePacks.size() - maxSize; i--) {
                int currentPack = availablePacks.get(i);
                // On the pack matching the install day, the day-0 pack's images are inserted first
                // and remembered, so that pack's own list does not repeat them. Example: installed
                // on day 40 with packs 40 and 41 visible; after pack 41's images come pack 0's,
                // then the rest of pack 40.
                if ((previousDayNumber != -1) && (previousDayNumber == currentPack)) {
                    if (_packList.containsKey(0)) {
                        List<String> firstPackImagesIDList = this._packList.get(0);
                        for (int k = 0; k < Objects.requireNonNull(firstPackImagesIDList).size(); k++) {
                            String imageID = firstPackImagesIDList.get(k);
                            MainMenuImageInfo newInfo = processElement(imageID, false);
                            if ((newInfo != null) && (newInfo.type != ImageType.Pixel)) {
                                if ((shouldHideCompletedResources) && _completedResources.contains(newInfo.name)) {
                                    continue;
                                }
                                newList.add(newInfo);
                                excludedNames.add(newInfo.name);
                            }

                        }
                    }

                }
                List<String> newPackImagesIDList = this._packList.get(currentPack);
                for (int k = 0; k < Objects.requireNonNull(newPackImagesIDList).size(); k++) {
                    String imageID = newPackImagesIDList.get(k);
                    MainMenuImageInfo newInfo = processElement(imageID, false);
                    if ((newInfo != null) && (newInfo.type != ImageType.Pixel) && (!excludedNames.contains(newInfo.name))) {
                        if ((shouldHideCompletedResources) && _completedResources.contains(newInfo.name)) {
                            continue;
                        }
                        newList.add(newInfo);
                    }
                }
            }
            // If nothing qualifies, the new section keeps the imageList it had when it was created
            // above.
            if (newList.size() > 0) {
                outSectionList.get(addedNewSection).imageList = newList;
            }
        }
        // The new state is committed only at the end, so an early return leaves the previous
        // sections untouched, except for the cleared fields when fromScratch was set.
        this._newSectionIndex = addedNewSection;
        this._sectionList = outSectionList;
        this._availablePacks = availablePacks;
        // Must run after _availablePacks is assigned, because applyOverrides reads its last
        // element.
        applyOverrides();
        this._totalImagesInLibrary = imagesWithColorType.size();
        loadAchievements();
        return true;
    }

    /**
     * Decodes the markers in one data.txt entry: no '+' means new, '#' means daily and '?' is a
     * flag passed on to the item, and "(n)" sets maxSize (10 by default). Example: "+c12#(25)"
     * gives name "c12", isNew false, isDaily true, maxSize 25. The flags are used only in override
     * mode; an entry that is empty after stripping gives null.
     */
    MainMenuImageInfo processElement(String imageName, boolean isOverride) {
        MainMenuImageInfo newInfo = null;
        boolean isNew = !imageName.contains("+");
        String updatedString = imageName.replace("+", "");
        boolean isDaily = updatedString.contains("#");
        updatedString = updatedString.replace("#", "");
        boolean isChristmas = updatedString.contains("?");
        updatedString = updatedString.replace("?", "");

        int maxSize = 10;
        if (updatedString.indexOf('(') != -1) {
            int leftIndex = updatedString.indexOf('(');
            // A '(' with no ')' makes substring throw StringIndexOutOfBoundsException.
            int rightIndex = updatedString.indexOf(")");
            String numberString = updatedString.substring(leftIndex + 1, rightIndex).trim();
            try {
                maxSize = Integer.parseInt(numberString);
            } catch (NumberFormatException e) {
            }
            StringBuilder sb = new StringBuilder(updatedString);
            sb.replace(leftIndex, rightIndex + 1, "");
            updatedString = sb.toString();
        }

        if (!updatedString.isEmpty()) {
            ImageType imageType = null;
            imageType = getImageTypeFromResName(updatedString);
            if (isOverride) {
                newInfo = MainMenuImageInfo.createIfNeeded(updatedString, isNew, isDaily, isChristmas, imageType, maxSize);
            } else {
                newInfo = MainMenuImageInfo.createIfNeeded(updatedString, imageType);
            }
        }
        return newInfo;
    }

    public void removeThumbnail(String resourcesName) {
        // Removing the thumbnail also removes the image from the next getCompletedList scan, which
        // lists thumbnails.
        File f = new File(this._thumbnailFolder, resourcesName + ".png");
        if (f.exists()) {
            f.delete();
        }
    }

    public int totalImagesInLibrary() {
        return _totalImagesInLibrary;
    }

    // update _completedResources
    public boolean updateFinishedResourceID(String newResourceID, boolean toAdd) {

        // add or remove the image ID in the finished array list depends on whether the picture is completed or not
        if (toAdd) {
            // Returns true only when the set actually changed, so a repeated add or a remove of an
            // absent ID reports false.
            if (this._completedResources.contains(newResourceID) == false) {
                this._completedResources.add(newResourceID);
                return true;
            } else {
                return false;
            }

        } else {

            if (this._completedResources.contains(newResourceID)) {
                this._completedResources.remove(newResourceID);
                return true;
            } else {
                return false;
            }
        }
    }
}
