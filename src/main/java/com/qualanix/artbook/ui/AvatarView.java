/*
 * Draws an avatar bitmap scaled to fill the view and clipped to a rounded rectangle or a circle,
 * with a two-tone border when selected. setAvatarID picks the bitmap source from the id's first
 * character: a numbered image in the app's assets, a downloaded file, or the default profile
 * drawable. When the file is missing, it shows the default and starts a download through
 * DownloadController. setImageBitmap stores the bitmap and its source rectangle, onLayout sets the
 * destination rectangle and onSizeChanged builds the clip path, and onDraw draws only once all of
 * these exist. The asset file listing is cached in a static list shared by every instance.
 */
package com.qualanix.artbook.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AvatarView extends View {
    private String _avatarId;
    private boolean _selectable = false;
    private boolean _selected = false;
    Bitmap _avatarBitmap;
    Paint selectedPaint = new Paint();


    @Override
    public void setSelected(boolean selected) {
        // Only a real change triggers a redraw, so repeated calls with the same value do nothing.
        if (this._selected != selected) {
            this._selected = selected;
            invalidate();
        }
    }

    /**
     * rectSrc spans the whole current bitmap and is null whenever the bitmap is; rectDst spans the
     * whole view; clipPath is rebuilt on every size change.
     */
    Rect rectSrc;
    Rect rectDst = new Rect();
    Path clipPath;

    /**
     * Holds the filenames listed from the asset folder of the first path looked up. Once filled it
     * is never refreshed, and every instance and every later path is checked against it.
     */
    static List<String> bundleThumbListCache = null;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getAvatarID() {
        return _avatarId;
    }

    /**
     * Returns the decoded asset at path, or null if its filename is not in the cached listing or
     * reading fails. The path is split at its last slash, so for dir/name.png the folder dir/ is
     * listed and name.png is looked up.
     */
    Bitmap getBitmapFromBundle(String path) {
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = ArtbookAplication.getAppContext().getAssets();
            // check if below thumb exists in bundle
            int lastSlash = path.lastIndexOf('/');
            int firstPos = lastSlash+1;
            // check if cache contains the path, if not load all filenames
            if (bundleThumbListCache == null) {
                String subfolder = path.substring(0,firstPos);
                // To change path to subdirectory
                // Passing null (or blank "") would list all of the assets in the root folder instead of subfolder
                List<String> files = Arrays.asList(assetManager.list(subfolder));
                bundleThumbListCache = new ArrayList<>(files);
            }
            String filename = path.substring(firstPos);
            if (bundleThumbListCache.contains(filename)) {
                    try (InputStream stream = assetManager.open(path)) {
                        bitmap = BitmapFactory.decodeStream(stream);
                    }
                }

        } catch (IOException ex) {

        }
        // Still null here after any IOException, because the catch block is empty.
        return bitmap;
    }

    /**
     * Decodes the file with default options and returns null when the file is absent or cannot be
     * decoded.
     */
    Bitmap getBitmapFromFile(String path) {

        File newFile = new File(path);
        Bitmap bitmap = null;
        if (newFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath(),
                    options);
        }
        return bitmap;
    }

    /**
     * Decodes a fresh bitmap on every call and serves as the placeholder whenever no avatar image
     * is available.
     */
    Bitmap getDefaultProfileImage() {
        // load default from res
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.profile);
    }

    /**
     * Runs from each constructor, so the view shows the profile picture before setAvatarID is ever
     * called.
     */
    void init() {
        ViewGroup.LayoutParams layoutParamsNew = new ViewGroup.LayoutParams(0, 0);
        setLayoutParams(layoutParamsNew);
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        setImageBitmap(getDefaultProfileImage());
        // The stroke style makes drawPath draw only the outline of clipPath for the selection
        // border.
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while there is no bitmap, for instance after setImageBitmap(null).
        if (rectDst != null && rectSrc != null && _avatarBitmap != null) {
            canvas.clipPath(clipPath);
            canvas.drawBitmap(_avatarBitmap, rectSrc, rectDst, null);
            // The canvas is clipped to the path, so only the inner half of each stroke shows. With
            // a border width of 4, the 8-pixel white stroke shows 4 pixels and the 4-pixel black
            // stroke covers the outer 2. That leaves a 2-pixel black edge with 2 pixels of white
            // inside it.
            if (_selected) {
                float borderWidth = getResources().getDimension(R.dimen.avatar_select_border_width);
                selectedPaint.setStrokeWidth(2 * borderWidth);
                selectedPaint.setColor(Color.WHITE);
                canvas.drawPath(clipPath, selectedPaint);
                selectedPaint.setStrokeWidth(borderWidth);
                selectedPaint.setColor(Color.BLACK);
                canvas.drawPath(clipPath, selectedPaint);
            }
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The destination covers the whole view, so the bitmap is stretched to the view's size
        // whatever its own aspect ratio.
        rectDst.set(0, 0, (right - left), (bottom - top));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both dimensions are measured with the larger of the two encoded specs, so width and
        // height get the same constraint.
        int maxMeasureSpec = Math.max(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(maxMeasureSpec, maxMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius;
        // The radius is only computed here, so setSelectable must be called before the view is
        // sized for it to change the shape. Non-selectable views use half the shorter side: 80 by
        // 80 gives radius 40, which is a circle.
        if (_selectable) {
            radius = getResources().getDimension(R.dimen.avatar_select_corner_radius);
        } else {
            radius = Math.min(w, h) * 0.5f;
        }
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(0, 0, w,
                        h), radius, radius,
                Path.Direction.CW);
    }

    /**
     * Returns true when an image was set without needing a download. It returns false when the
     * default was shown because the id is empty or a download was started; calling again after the
     * download finishes loads the file.
     */
    public boolean setAvatarID(String avatarId) {
        _avatarId = avatarId;
        boolean result = true;
        if (avatarId == null || avatarId.isEmpty()) {
            setImageBitmap(getDefaultProfileImage());
            result = false;
        } else {
            // An id starting with r maps its number onto bundled avatars 2 to 15: r31 gives 31 %
            // 14 + 2 = 5. The bitmap is null if that asset is absent, which leaves the view blank.
            if (avatarId.charAt(0) == 'r') {
                String number_text = avatarId.substring(1);
                long bundle_number = Math.abs(Long.parseLong(number_text))%14 + 2;
                Bitmap b = getBitmapFromBundle(ColoringImageManager.getInstance().getAvatarBundlePath(String.valueOf(bundle_number)));
                setImageBitmap(b);
            } else if (avatarId.charAt(0) == 'f') {
                String destination = DownloadController.getInstance().getDownloadDestinationWithID(avatarId, DownloadType.Avatar);
                File localDestination = new File(destination);
                if (!localDestination.exists()) {
                    setImageBitmap(getDefaultProfileImage());
                    DownloadController.getInstance().downloadWithID(avatarId, DownloadType.Avatar);
                    result = false;
                } else {
                    Bitmap b = getBitmapFromFile(destination);
                    setImageBitmap(b);
                }
            } else {
                // Other ids try the bundled asset first, then the downloaded file, and fall back
                // to the default while downloading only if both are missing.
                String destination = DownloadController.getInstance().getDownloadDestinationWithID(avatarId, DownloadType.Avatar);
                Bitmap b = getBitmapFromBundle(ColoringImageManager.getInstance().getAvatarBundlePath(avatarId));
                if (b != null) {
                    setImageBitmap(b);
                } else {
                    b = getBitmapFromFile(destination);
                    if (b == null) {
                        setImageBitmap(getDefaultProfileImage());
                        DownloadController.getInstance().downloadWithID(avatarId, DownloadType.Avatar);
                        result = false;
                    } else {
                        setImageBitmap(b);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Accepts null, which clears rectSrc so that onDraw skips drawing.
     */
    public void setImageBitmap(Bitmap b) {
        _avatarBitmap = b;
        if (b != null) {
            rectSrc = new Rect(0, 0,b.getWidth(), b.getHeight());
        } else {
            rectSrc = null;
        }
        invalidate();

    }

    public void setSelectable(boolean value) {
        _selectable = value;
    }
}
