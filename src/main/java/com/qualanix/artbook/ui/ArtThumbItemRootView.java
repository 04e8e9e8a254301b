/*
 * A ConstraintLayout cell that shows one drawing's thumbnail in a menu grid, with its badges,
 * progress label and like, dislike and comment counts, and that opens the game or the unlock
 * screen when tapped. Thumbnails load on a shared two-thread priority executor. Each job checks a
 * static LRU memory cache, then the thumbnail file, fallback art, bundled assets and the download
 * folder, and requests a download if all of these miss. Results go back to the UI thread and are
 * dropped if the cell has been rebound to another item. The cache, executor, fallback bitmaps,
 * asset listing and priority counter are static and shared by every cell. setBinding must run
 * before setMainMenuImageInfo, because every view field comes from the binding.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.art.ThumbInfo;
import com.qualanix.artbook.databinding.FragmentThumbItemBinding;
import com.qualanix.artbook.game.GameActivity;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ImageType;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadStatus;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.FileDownloadInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.PriorityFuture;
import com.qualanix.artbook.online.PriorityFutureComparator;
import com.qualanix.artbook.online.PriorityJob;
import com.qualanix.artbook.online.SceneStat;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.RoundedCornerLayout;
import com.qualanix.artbook.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ArtThumbItemRootView extends ConstraintLayout {
    /**
     * Lock for every get and put on memoryCache; it is static because the cache is shared by all
     * cells and read from executor threads.
     */
    private static final Object cacheMutex = new Object();
    /**
     * When non-null, dispatchDraw clips all child drawing to this path.
     */
    Path path;
    /**
     * The last bitmap delivered to this cell by refreshThumbnailImage, possibly null;
     * startUnlockActivity saves it to a file for the unlock screen.
     */
    Bitmap _currentBitmap = null;
    /**
     * Grid index given to setMainMenuImageInfo and passed as an extra to both the game and the
     * unlock activity.
     */
    int thumbIndexPosition = 0;
    public ImageView musicImageView;
    public ImageView thumbnailImageView;
    public ImageView premiumImageView;
    public TextView debugTextView;
    public ProgressBar loadingProgressBar;
    public TextView newTextView;
    public RoundedCornerLayout newLabelContainer;
    TextView likesLabel;
    TextView dislikesLabel;
    TextView commentsLabel;
    ImageView likeImageView;
    ImageView dislikeImageView;
    ImageView commentsImageView;
    Button showCommentsButton;
    View statisticsView;
    CardView commentsHighlightView;
    /**
     * Fallback images for Surprise and Mystery items, decoded once in initCache.
     */
    static Bitmap bitmapSurprise;
    static Bitmap bitmapMystery;
    /**
     * Item currently bound to this cell; refreshThumbnailImage compares against it by reference to
     * discard results meant for an earlier item.
     */
    private MainMenuImageInfo mainMenuImageInfo;
    /**
     * Shared across all cells, keyed by thumbnail file path or bundled asset path, and sized in
     * kilobytes.
     */
    private static LruCache<String, CacheElement> memoryCache;
    static ExecutorService executorService;
    /**
     * Names in the bundled thumbnail asset directory, listed on the first bundle lookup and reused
     * by every later lookup.
     */
    static List<String> bundleThumbs;
    /**
     * Each submitted load job takes the current value and then decrements it, so jobs carry
     * strictly decreasing priority values starting at Integer.MAX_VALUE.
     */
    static int threadPriority = Integer.MAX_VALUE;
    /**
     * Ensures setSmallCommentSection scales only once; repeated calls would otherwise shrink the
     * text and icons again each time.
     */
    boolean didSetSmallCommentSection = false;

    public ArtThumbItemRootView(Context context) {
        super(context);
    }

    /**
     * Inflation constructors call init to set up the shared cache and executor and the tap
     * handler.
     */
    public ArtThumbItemRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArtThumbItemRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArtThumbItemRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Guards the animate().cancel() call in stopAnimation by comparing the running SDK level with
     * ICE_CREAM_SANDWICH.
     */
    public static boolean canCancelAnimation() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Walks the chain of ContextWrapper base contexts until it finds an Activity, and returns null
     * if the chain ends without one, as with an application context.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Turns a line-art bitmap into a gradient-coloured version. Dark pixels become opaque and take
     * the gradient colour, while white pixels become transparent. Every pixel is read and written
     * one at a time, so the cost grows with width times height; callers run it on the executor
     * threads.
     */
    static Bitmap maskWithGradient(Bitmap bitmap, ImageType imageType) {
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        // The gradient runs vertically from the bottom centre to the top centre, with one colour
        // pair for Textured images and another for all other types.
        LinearGradient linearGradient = new LinearGradient(copy.getWidth() / 2.0f, copy.getHeight(), copy.getWidth() / 2.0f,
                0,
                imageType == ImageType.Textured ? new int[]{Color.argb(1.0f, 0.236f, 0.000f, 0.644f), Color.argb(1.0f, 0.924f, 0.141f, 0.468f)} :
                        new int[]{Color.argb(1.0f, 0.921f, 0.282f, 0.000f), Color.argb(1.0f, 0.623f, 0.000f, 0.074f)},
                new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(linearGradient);
        for (int i = 0; i < copy.getWidth(); i++) {
            for (int j = 0; j < copy.getHeight(); j++) {
                // Only the red channel is read: a red value of 200 gives 55, which is written to
                // all four channels. A white pixel therefore ends up with alpha 0, and a black
                // pixel ends up fully opaque.
                int pixel = copy.getPixel(i, j);
                int color = 255 - Color.red(pixel);
                copy.setPixel(i, j, Color.argb(color, color, color, color));
            }
        }
        Bitmap mask = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mask);
        Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the gradient already drawn in the mask only where the copy's alpha is
        // non-zero, scaled by that alpha.
        paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawRect(0, 0, copy.getWidth(), copy.getHeight(), p);
        c.drawBitmap(copy, 0, 0, paintMask);
        paintMask.setXfermode(null);
        return mask;
    }

    /**
     * Skips the put when an entry already exists with the same cacheDate. A file whose
     * modification time has changed since it was cached replaces the old entry.
     */
    public void addBitmapToMemoryCache(String key, CacheElement bitmap) {
        CacheElement currentElement = getBitmapFromMemCache(key);
        if (currentElement == null || currentElement.cacheDate != bitmap.cacheDate) {
            synchronized (cacheMutex) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (path != null) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Reacts only to a successful Thumb, ThumbColored or Pixel download whose title matches the
     * item bound now; downloads for other items or other cells are ignored.
     */
    public void downloadFinished(FileDownloadInfo fileDownload) {
        if (mainMenuImageInfo != null &&
                fileDownload.fileTitle.equals(mainMenuImageInfo.name) &&
            (fileDownload.downloadType == DownloadType.Thumb || fileDownload.downloadType == DownloadType.ThumbColored ||
            fileDownload.downloadType == DownloadType.Pixel) &&
            fileDownload.downloadStatus == DownloadStatus.FinishedSuccess) {
            if (fileDownload.downloadType == DownloadType.ThumbColored || fileDownload.downloadType == DownloadType.Pixel) {
                // For ThumbColored, the downloaded file takes the placeholder file's modification
                // time before the placeholder is removed. The new timestamp differs from any
                // cached entry's date, so updateImage decodes the file again instead of serving
                // the stale bitmap.
                File thumbFile = ColoringImageManager.getInstance().getThumbnailFolder();
                File placeholderFile = OnlineHelperFunctions.getInstance().placeHolderFilePath(fileDownload.fileTitle);
                if (fileDownload.downloadType == DownloadType.ThumbColored) {
                    File downloadFile = new File(thumbFile, fileDownload.fileTitle + ".png");
                    boolean exists = downloadFile.exists();
                    boolean placeholderExists = placeholderFile.exists();
                    if (exists || placeholderExists) {
                        // If the placeholder file no longer exists, File.lastModified returns 0
                        // and that becomes the downloaded file's time.
                        if (!downloadFile.setLastModified(placeholderFile.lastModified())) {
                            Log.e("Artbook", "set file date failed");
                        }
                    }
                }
                if (fileDownload.downloadType == DownloadType.ThumbColored) {
                    OnlineHelperFunctions.getInstance().removeThumbPlaceholderFile(fileDownload.fileTitle);
                }
            }
            // Passes false so that, if the image is still not found, this reload does not request
            // another download.
            updateImage(mainMenuImageInfo, false);
        }
    }

    /**
     * Synchronizes on both this cell and cacheMutex; the shared mutex is what serialises access
     * across cells and worker threads.
     */
    public synchronized CacheElement getBitmapFromMemCache(String key) {
        synchronized (cacheMutex) {
            return memoryCache.get(key);
        }
    }

    /**
     * Returns a larger radius on tablets.
     */
    float getCornerRadius() {
        return !ArtbookAplication.isTablet() ? 24f : 28f;
    }

    /**
     * Assumes an item is bound; after unsetMainMenuImageInfo this throws NullPointerException.
     */
    public String getID() {
        return mainMenuImageInfo.name;
    }

    /**
     * initCache must run before any updateImage call, because the executor it creates is static
     * and starts out null.
     */
    void init() {
        initCache();
        setOnClickListener(v -> {
            if (mainMenuImageInfo != null) {
                Log.d("Artbook", "tapped on item " + mainMenuImageInfo.name);
                Activity activity = getActivity();
                if (activity != null) {
                    // Taps are ignored while the spinner is visible, that is, until a non-null
                    // thumbnail has been shown.
                    if (!isLoadingImage()) {
                        // Free or unlocked items open GameActivity with the scene name and grid
                        // index. Others open the unlock screen with the comments section closed.
                        if (Settings.isUnlocked(mainMenuImageInfo) || mainMenuImageInfo.isFree) {
                            Intent intent = new Intent(activity, GameActivity.class);
                            intent.putExtra("com.qualanix.artbook.START_GAME_SCENE_ID", mainMenuImageInfo.name);
                            intent.putExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", thumbIndexPosition);
                            activity.startActivityForResult(intent, Constants.LAUNCH_GAME_ACTIVITY);
                        } else {
                            startUnlockActivity(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the first call across all cells builds the static state; a null memoryCache is the flag
     * for that.
     */
    void initCache() {
        if (memoryCache == null) {
            final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
            // Uses an eighth of the maximum heap, in KB; a 256 MB heap gives 262144 KB and a 32768
            // KB cache. sizeOf also counts in KB, so the two units match.
            final int cacheSize = maxMemory / 8;
            memoryCache = new LruCache<String, CacheElement>(cacheSize) {
                @Override
                protected int sizeOf(String key, CacheElement value) {
                    return value.image.getByteCount() / 1024;
                }
            };
            // Two fixed threads feed from a PriorityBlockingQueue. Its initial capacity of 10 is
            // not a limit, and the queue is ordered by PriorityFutureComparator.
            executorService = new ThreadPoolExecutor(2, 2, 0,
                    TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(10, new PriorityFutureComparator())) {
                @Override
                protected <T> RunnableFuture<T> newTaskFor(Callable<T> task) {
                    // submit(Callable) goes through newTaskFor, which wraps the task with its
                    // priority so the queue can order it. Every submitted Callable must be a
                    // PriorityJob or the cast fails.
                    RunnableFuture<T> newTaskFor = super.newTaskFor(task);
                    return new PriorityFuture<T>(newTaskFor, ((PriorityJob) task).getPriority());
                }
            };
            // Decoded with the resources of the first cell that initialises the cache, then shared
            // by all cells.
            bitmapSurprise = BitmapFactory.decodeResource(getResources(), R.drawable.surprise);
            bitmapMystery = BitmapFactory.decodeResource(getResources(), R.drawable.mystery);
        }
    }

    /**
     * The spinner's visibility doubles as the loading flag. setMainMenuImageInfo shows it when the
     * item changes, and refreshThumbnailImage hides it only when a non-null bitmap arrives.
     */
    boolean isLoadingImage() {
        return loadingProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns null, so Pixel items get an image in updateImage only from the thumbnail file;
     * otherwise they request a Pixel download.
     */
    Bitmap pixelImageForID(String string) {
        return null;
    }

    /**
     * Worker threads call this. It posts to the UI thread, and Objects.requireNonNull throws if
     * the cell is no longer attached to an Activity context.
     */
    void refreshThumbnailImage(MainMenuImageInfo imageInfo, Bitmap bitmap) {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            // A reference comparison: a reused cell rebound to another item drops the late result
            // instead of showing the wrong picture.
            if (imageInfo == mainMenuImageInfo) {
                _currentBitmap = bitmap;
                // Runs even for a null bitmap, so labels and background still update while the
                // spinner stays.
                updateProgressLabel();
                if (bitmap != null) {
                    thumbnailImageView.setImageBitmap(bitmap);
                    thumbnailImageView.invalidate();
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    // Fades in from the alpha 0 set by setMainMenuImageInfo over 300 ms.
                    thumbnailImageView.animate().alpha(1.0f).setDuration(300);
                }
            } else {
                Log.w("Artbook", "thumb did not load in time, this cell was reused");
            }
        });
    }

    /**
     * Creates new params with the width multiplied by factor and the height unchanged. Only
     * gravity, weight and left margin are carried over. The view must have
     * LinearLayout.LayoutParams, or the cast throws.
     */
    void scaleImageLayout(ImageView imageView, float factor) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams((int)(params.width * factor), params.height);
        newParams.gravity = params.gravity;
        newParams.weight = params.weight;
        newParams.leftMargin = params.leftMargin;
        imageView.setLayoutParams(newParams);
    }

    /**
     * Copies every view reference from the binding; no other method works until this has run.
     */
    public void setBinding(FragmentThumbItemBinding binding) {
        debugTextView = binding.debugTextView;
        loadingProgressBar = binding.loadingProgressBar;
        newTextView = binding.newTextView;
        premiumImageView = binding.premiumImageView;
        thumbnailImageView = binding.thumbnailImage;
        musicImageView = binding.musicIcon;
        newLabelContainer = binding.newLabelContainer;
        statisticsView = binding.statisticsView;
        showCommentsButton = binding.commentsButton;
        commentsHighlightView = binding.commentsHighlightView;
        likesLabel = binding.likesLabel;
        dislikesLabel = binding.dislikesLabel;
        commentsLabel = binding.commentsLabel;
        likeImageView = binding.likeImageView;
        dislikeImageView = binding.dislikeImageView;
        commentsImageView = binding.commentsImageView;

        // The comments button opens the unlock screen with comments shown, but not while the
        // thumbnail is still loading.
        showCommentsButton.setOnClickListener(view -> {
            if (!isLoadingImage()) {
                startUnlockActivity(true);
            }
        });
    }

    public void setMainMenuImageInfo(MainMenuImageInfo inf, int thumbIndex) {
        thumbIndexPosition = thumbIndex;
        debugTextView.setText(inf.name);
        // Cancels any running fade first, so a fade from the previous item cannot raise the alpha
        // that is reset below.
        stopAnimation();

        // The spinner and transparent thumbnail are used only when the item name changes.
        // Rebinding the same name keeps the current picture visible while it reloads.
        if (mainMenuImageInfo == null || !mainMenuImageInfo.name.equals(inf.name)) {
            mainMenuImageInfo = inf;
            loadingProgressBar.setVisibility(View.VISIBLE);
            thumbnailImageView.setAlpha(0f);
        }
        // Passes true so a thumbnail that cannot be found locally triggers a download.
        updateImage(inf, true);
        updatePremiumLogo();
        updateMusicIcon();
        // White is the default background; updateProgressLabel below may replace it with the
        // item's bgColor or with black.
        thumbnailImageView.setBackgroundColor(Color.WHITE);
        updateSceneStatistics();
        updateProgressLabel();
    }

    /**
     * getDimension returns pixels; dividing by density gives a value that setTextSize(float) reads
     * in scaled units. For example, 39 px at density 3 gives 13, then 13 × 0.7692308 gives 10.
     */
    void setSmallCommentSection() {
        if (!didSetSmallCommentSection) {
            didSetSmallCommentSection = true;
            float textSize = getResources().getDimension(R.dimen.main_menu_thumb_comments_font_size);
            float pixelsToDp = getResources().getDisplayMetrics().density;
            textSize = textSize / pixelsToDp;
            likesLabel.setTextSize(textSize * 0.7692308f);
            dislikesLabel.setTextSize(textSize * 0.7692308f);
            commentsLabel.setTextSize(textSize * 0.7692308f);
            scaleImageLayout(dislikeImageView, 0.7692308f);
            scaleImageLayout(likeImageView, 0.7692308f);;
            scaleImageLayout(commentsImageView, 0.7692308f);
        }
    }

    /**
     * Writes the current thumbnail to unlock.png in the temp folder and passes its path. If saving
     * throws IOException, the stack trace is printed and the activity is not started.
     */
    void startUnlockActivity(boolean showComments) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, UnlockDrawingActivity.class);
            intent.putExtra("sceneID", mainMenuImageInfo.name);
            try {
                File saveFile = new File(ColoringImageManager.getInstance().getTempFolder(), "unlock.png");
                Util.saveBitmapFile(_currentBitmap, saveFile);
                intent.putExtra("thumbnail", saveFile.toString());
                intent.putExtra("showComments", showComments);
                intent.putExtra("isUnlocked", mainMenuImageInfo.isFree || Settings.isUnlocked(mainMenuImageInfo));
                intent.putExtra("com.qualanix.artbook.START_GAME_THUMB_INDEX", thumbIndexPosition);
                intent.putExtra("progress", mainMenuImageInfo.progress);
                activity.startActivityForResult(intent, Constants.LAUNCH_UNLOCK_ACTIVITY);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears both the view animation and any ViewPropertyAnimator fade that is still running on
     * the thumbnail.
     */
    public void stopAnimation() {
        thumbnailImageView.clearAnimation();
        if (canCancelAnimation()) {
            thumbnailImageView.animate().cancel();
        }
    }

    /**
     * After this, pending thumbnail results for the old item are discarded and downloadFinished
     * ignores every download. Methods that read the item, such as getID, then throw.
     */
    public void unsetMainMenuImageInfo() {
        mainMenuImageInfo = null;
    }

    /**
     * Resolves a bitmap off the UI thread, trying each source in order and stopping at the first
     * hit. First comes the hidden-preview image for locked hidden items. Then come the thumbnail
     * folder file, the Surprise or Mystery fallbacks, the bundled asset and the download folder,
     * and finally a download request. Exceptions are caught and printed, and refreshThumbnailImage
     * is skipped, so the spinner stays.
     */
    public void updateImage(MainMenuImageInfo imageInfo, boolean downloadIfNotLoaded) {
        // threadPriority is read and decremented on the calling thread, so later requests get
        // smaller priority values.
        executorService.submit(new PriorityJob<Bitmap>(threadPriority--) {
            @Override
            public Bitmap call() {
                Bitmap bitmap = null;
                try {
                    // Lowers the priority of the pool thread itself; it stays lowered for later
                    // jobs on that thread.
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    if (RemoteConfigManager.getInstance().hideDrawingsPreview() &&
                            imageInfo.isPreviewHidden && !Settings.isUnlocked(imageInfo)) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hidden_preview);
                    } else {
                        File imageFile = new File(ColoringImageManager.getInstance().getThumbnailFolder(), imageInfo.name + ".png");
                        boolean isPlaceHolder = OnlineHelperFunctions.getInstance().isThumbPlaceholderFilePresent(imageInfo.name);
                        boolean isCompleted = ColoringImageManager.getInstance().isResourceCompleted(imageInfo.name);
                        // A placeholder counts only when the resource is also completed; only then
                        // are the fallback art and bundled asset skipped in favour of the colored
                        // download.
                        isPlaceHolder = isPlaceHolder && isCompleted;
                        CacheElement cacheBitmap = getBitmapFromMemCache(imageFile.toString());
                        // A cached bitmap is used only if its stored date equals the file's
                        // current modification time, so rewritten files are decoded again.
                        if (cacheBitmap != null && cacheBitmap.cacheDate == imageFile.lastModified()) {
                            bitmap = cacheBitmap.image;
                        } else {
                            if (imageFile.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                                if (bitmap != null) {
                                    addBitmapToMemoryCache(imageFile.toString(), new CacheElement(bitmap, imageFile.lastModified()));
                                } else {
                                    Log.e("Artbook", "failed to decode image");
                                }
                            }
                        }
                        // The Surprise and Mystery fallbacks apply only when no file was found and
                        // there is no placeholder.
                        if (bitmap == null && !isPlaceHolder && imageInfo.type == ImageType.Suprise) {
                            bitmap = bitmapSurprise;
                        }
                        if (bitmap == null && imageInfo.type == ImageType.Mistery && !isPlaceHolder) {
                            bitmap = bitmapMystery;
                        }
                        // Drawing types, and Surprise or Mystery items that have a placeholder,
                        // fall through to the bundled and downloaded thumbnails.
                        if (bitmap == null && (imageInfo.type == ImageType.Color || imageInfo.type == ImageType.Textured ||
                                imageInfo.type == ImageType.Black || imageInfo.type == ImageType.Poly ||
                                imageInfo.type == ImageType.Oil || imageInfo.type == ImageType.Popart ||
                                ((imageInfo.type == ImageType.Suprise || imageInfo.type == ImageType.Mistery) && isPlaceHolder))){
                            if (!isPlaceHolder) {
                                String bundlePath = ColoringImageManager.getInstance().getThumbBundlePath(imageInfo.name);
                                CacheElement cacheBitmapElement = getBitmapFromMemCache(bundlePath);
                                if (cacheBitmapElement == null) {
                                    Bitmap bundleBitmap = null;
                                    try {
                                        AssetManager assetManager = ArtbookAplication.getAppContext().getAssets();
                                        // Splits the bundle path at its last slash:
                                        // "thumbs/cat.png" gives index 7, directory "thumbs/" and
                                        // file "cat.png".
                                        int slashIndex = bundlePath.lastIndexOf('/') + 1;
                                        if (bundleThumbs == null) {
                                            bundleThumbs = new ArrayList<>(Arrays.asList(assetManager.list(bundlePath.substring(0, slashIndex))));
                                        }
                                        String assetFile = bundlePath.substring(slashIndex);
                                        // Checking the cached listing avoids an exception from
                                        // opening an asset that is not bundled; an IOException
                                        // leaves bundleBitmap null.
                                        if (bundleThumbs.contains(assetFile)) {
                                            try (InputStream bundleResource = assetManager.open(bundlePath)) {
                                                bundleBitmap = BitmapFactory.decodeStream(bundleResource);
                                            }
                                        }
                                    } catch (IOException ignored) {}
                                    if (bundleBitmap != null) {
                                        // Textured and Popart thumbnails are recoloured before
                                        // caching, so cache hits already hold the masked bitmap.
                                        if (imageInfo.type == ImageType.Textured || imageInfo.type == ImageType.Popart) {
                                            bundleBitmap = maskWithGradient(bundleBitmap, imageInfo.type);
                                        }
                                        bitmap = bundleBitmap;
                                        // Bundled entries use date 0, so a later put for the same
                                        // path is skipped by addBitmapToMemoryCache.
                                        addBitmapToMemoryCache(bundlePath, new CacheElement(bundleBitmap, 0));
                                    }
                                } else {
                                    bitmap = cacheBitmapElement.image;
                                }
                            }
                            if (bitmap == null) {
                                File onlineImageFile = new File(ColoringImageManager.getInstance().getThumbnailDownloadFolder(), imageInfo.name + ".png");
                                // Downloaded thumbnails are cached by absolute path and checked
                                // against the file's modification time, as with the thumbnail
                                // folder.
                                if (!isPlaceHolder && onlineImageFile.exists()) {
                                    CacheElement cacheElement = getBitmapFromMemCache(onlineImageFile.getAbsolutePath());
                                    if (cacheElement != null && onlineImageFile.lastModified() == cacheElement.cacheDate) {
                                        bitmap = cacheElement.image;
                                    } else {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        bitmap = BitmapFactory.decodeFile(onlineImageFile.getAbsolutePath(), options);
                                        if (bitmap != null) {
                                            if (imageInfo.type == ImageType.Textured || imageInfo.type == ImageType.Popart) {
                                                bitmap = maskWithGradient(bitmap, imageInfo.type);
                                            }
                                            addBitmapToMemoryCache(onlineImageFile.getAbsolutePath(), new CacheElement(bitmap, onlineImageFile.lastModified()));
                                        }
                                    }
                                }
                                // A placeholder requests a ThumbColored download, and otherwise a
                                // Thumb download. downloadFinished later reloads the cell.
                                if (bitmap == null && downloadIfNotLoaded) {
                                    DownloadController.getInstance().downloadWithID(getActivity(), imageInfo.name, isPlaceHolder ? DownloadType.ThumbColored : DownloadType.Thumb);
                                }
                            }
                        }
                        if (bitmap == null && imageInfo.type == ImageType.Pixel) {
                            bitmap = pixelImageForID(imageInfo.name);
                            if (bitmap == null && downloadIfNotLoaded) {
                                DownloadController.getInstance().downloadWithID(getActivity(), imageInfo.name, DownloadType.Pixel);
                            }
                        }
                    }
                    // Fills missing progress and background colour from ThumbInfo. If there is no
                    // ThumbInfo, progress becomes 0, so the lookup is not repeated on later loads.
                    if (imageInfo.progress == null) {
                        ThumbInfo thumbInfo = ThumbInfo.createThumbInfo(imageInfo.name, null);
                        if (thumbInfo != null) {
                            imageInfo.bgColor = thumbInfo.bgColor;
                            imageInfo.progress = thumbInfo.progress;
                        } else {
                            imageInfo.progress = 0.0F;
                            imageInfo.bgColor = null;
                        }
                    }
                    // Called even with a null bitmap so that the newly filled progress and
                    // background reach the labels.
                    refreshThumbnailImage(imageInfo, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        });
    }

    /**
     * Hides the music icon for every item.
     */
    void updateMusicIcon() {
        ColoringImageManager.getInstance().getImageIsChristmas(mainMenuImageInfo.name);
        musicImageView.setVisibility(INVISIBLE);
    }

    /**
     * The premium badge is shown only when the item is not free, not unlocked and there is no
     * active subscription.
     */
    void updatePremiumLogo() {
        boolean isUnlocked = mainMenuImageInfo.isFree || Settings.isUnlocked(mainMenuImageInfo) ||
                SRSubscriptionModel.getInstance().currentIsActive();
        premiumImageView.setVisibility(isUnlocked ? INVISIBLE : VISIBLE);
    }

    /**
     * Items with partial progress that are not Surprise or Mystery show a percentage: 0.456 shows
     * "45%". Exactly 1 hides the label. Any other value shows the hard label first, then the new
     * label, or else hides it; this branch also resets the label to black on white.
     */
    void updateProgressLabel() {
        updatePremiumLogo();
        if (mainMenuImageInfo.bgColor != null) {
            thumbnailImageView.setBackgroundColor(mainMenuImageInfo.bgColor);
        } else {
            if (mainMenuImageInfo.type == ImageType.Black || mainMenuImageInfo.type == ImageType.Mistery) {
                thumbnailImageView.setBackgroundColor(Color.BLACK);
            }
        }
        // A null progress is treated as 0, which falls into the hard or new label branch.
        float progress = mainMenuImageInfo.progress == null ? 0.0f : mainMenuImageInfo.progress;
        if (progress > 0 && progress < 1 && mainMenuImageInfo.type != ImageType.Suprise && mainMenuImageInfo.type != ImageType.Mistery) {
            newLabelContainer.setVisibility(VISIBLE);
            newTextView.setText(String.format("%d%%", (int)(progress * 100)));
        }
        else if (progress == 1.0) {
            newLabelContainer.setVisibility(INVISIBLE);
        } else {
            if (ColoringImageManager.getInstance().getImageIsHardToComplete(mainMenuImageInfo.name)) {
                newLabelContainer.setVisibility(VISIBLE);
                newTextView.setText(R.string.hard_pic);
            } else if (mainMenuImageInfo.isNew) {
                newLabelContainer.setVisibility(VISIBLE);
                newTextView.setText(R.string.new_pic);
            } else {
                newLabelContainer.setVisibility(INVISIBLE);
            }
            newTextView.setBackgroundColor(Color.WHITE);
            newTextView.setTextColor(Color.BLACK);
        }
    }

    /**
     * The statistics row and comments button are hidden when the setting says so, using the remote
     * config value as the default.
     */
    void updateSceneStatistics() {
        boolean isHidden = Settings.shouldHideComments(RemoteConfigManager.getInstance().defaultForHidingSceneStatistics());
        statisticsView.setVisibility(isHidden ? GONE : VISIBLE);
        showCommentsButton.setVisibility(isHidden ? GONE : VISIBLE);
        SceneStat sceneStat = OnlineHelperFunctions.getInstance().getSceneStat(mainMenuImageInfo.name);
        // The highlight is reset on every bind because cells are reused. It is tinted again only
        // when the item has comments, and then the comment text and icon turn white.
        commentsHighlightView.setCardBackgroundColor(Color.TRANSPARENT);
        commentsHighlightView.setCardElevation(0f);
        Integer color = Color.argb(1.0f, 0.2f, 0.2f, 0.2f);
        if (sceneStat != null) {
            likesLabel.setText(Util.abbreviateNumber(sceneStat.likes));
            dislikesLabel.setText(Util.abbreviateNumber(sceneStat.dislikes));
            commentsLabel.setText(Util.abbreviateNumber(sceneStat.comments));
            if (sceneStat.comments > 0) {
                commentsHighlightView.setCardBackgroundColor(getResources().getColor(R.color.TINT_COLOR_CODE, null));
                if (color != null) {
                    commentsLabel.setTextColor(Color.WHITE);
                    commentsImageView.setColorFilter(Color.WHITE);
                }
            } else {
                if (color != null) {
                    commentsLabel.setTextColor(color);
                    commentsImageView.setColorFilter(Color.TRANSPARENT);
                }
            }
        } else {
            // Without stats for this scene, all three counts show "0", and the comment label and
            // icon take the dark colour.
            likesLabel.setText("0");
            dislikesLabel.setText("0");
            commentsLabel.setText("0");
            if (color != null) {
                commentsLabel.setTextColor(color);
                commentsImageView.setColorFilter(Color.TRANSPARENT);
            }
        }
        // Like and dislike labels and icons always use the dark grey colour, whatever the stats.
        if (color != null) {
            likesLabel.setTextColor(color);
            dislikesLabel.setTextColor(color);
            likeImageView.setColorFilter(color);
            dislikeImageView.setColorFilter(color);
        }
    }
}
