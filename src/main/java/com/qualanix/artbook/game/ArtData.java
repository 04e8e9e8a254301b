/*
 * Keeps the coloring state for one art image: the loaded shapes, each layer's original color from
 * the loader's point properties, the color each layer is drawn with now, and an undo table listing
 * the layers the user has finished. resetColors builds the fill lists and the numbered palette
 * from the shapes. generateUncoloredColorLists then flags small or unlabeled layers to be painted
 * black and trims the palette, and loadProgress replays saved finished layers onto the fill list.
 * drawArtFileOnCanvas paints every layer with fill, stroke and number label, while
 * generateIndexBitmap writes each labeled layer's index as a pixel color into a static bitmap
 * shared by all instances. Completion queries count finished layers, and saveFillColors writes the
 * undo table plus a small summary file, so lists created by resetColors must exist before drawing,
 * finishing or loading.
 */
package com.qualanix.artbook.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.art.ArtLoader;
import com.qualanix.artbook.art.PointProp;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ImageType;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.OnlineHelperFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// This class is just to keep all the information related with a single art image
public class ArtData
{

    final static boolean HIDE_SMALL_AREAS = true;
    /**
     * Opaque greys built from float channels; HALF_GREY_COLOR and LIGHT_GREY_COLOR give label and
     * stroke colors in the mode where uncolored shapes are black.
     */
    final static int HALF_GREY_COLOR = Color.argb(1.0f, 0.6f, 0.6f, 0.6f);
    final static int GREY_COLOR = Color.argb(1.0f, 0.8f, 0.8f, 0.8f);
    final static int DARK_GREY_COLOR = Color.argb(1.0f, 0.2f, 0.2f, 0.2f);
    final static int LIGHT_GREY_COLOR = Color.argb(1.0f, 0.75f, 0.75f, 0.75f);
    /**
     * Written as the first byte of the progress file; loadProgress ignores any file whose first
     * byte differs, so changing this value makes every existing save unreadable.
     */
    final static byte SAVE_FILE_VERSION = 3;

    /**
     * Static, so one 4096x4096 ARGB_8888 bitmap is shared by all instances; generateIndexBitmap
     * allocates it on first use and erases it to white on each later call.
     */
    static Bitmap shapeIndexBitmap = null;
    static Bitmap sceneBitmapCache = null;

    /**
     * Image metadata: its type sets the mode flags, its name names the save files, and its
     * maximumHiddenSurfaceSize is the label radius below which a layer counts as small; isLoaded
     * only tests it for null.
     */
    MainMenuImageInfo artProps;

    /**
     * When set, drawOutline strokes this rectangle in the current background color, and an
     * unlabeled layer 0 is drawn through the shifted, non-antialiased path.
     */
    ShapeDrawable blackBackgroundShapeDrawable;

    /**
     * One drawable per layer; a layer's position here is the layer id that indexes every parallel
     * per-layer list below and the keys of the loader's point property map.
     */
    List<ShapeDrawable> shapeList = null;
    List<Path> pathList = null;
    List<RectF> pathBoundsList = null;
    RectF viewBox;

    /**
     * Its loadInfo.pointPropList maps layer id to a PointProp with color, radius, position and
     * layerId; a layer counts as labeled exactly when it has an entry there.
     */
    ArtLoader artLoader = null;

    /**
     * Palette of labeled, non-contour colors in first-seen layer order; a label shows a color's
     * index here plus one, and generateUncoloredColorLists drops colors that no large labeled
     * layer uses.
     */
    List<Integer> allFillColors = null;

    /**
     * Color each layer is drawn with now, parallel to shapeList: grey, black or white while
     * unfinished, and the original color once finished.
     */
    List<Integer> shapeFillColors = null;
    /**
     * What the last incremental draw painted for each layer (null means never drawn), so layers
     * whose color and highlight state are unchanged can be skipped.
     */
    List<Integer> currentShapeFillColors = null;
    List<Boolean> currentShapeSelectedState = null;
    /**
     * Layers drawn black and left out of completion counts; isLayerWithSmallArea reads this list.
     */
    List<Boolean> isThisASmallLayerThatIsFilledBlack = null;

    /**
     * Per-layer greys used only when showUncompletedAsGrayscale is set: grayscaleColors are
     * lightened luma used while unfinished, grayscaleRealColors plain luma used during forced
     * contour-free draws, and grayscaleTextColors the label colors.
     */
    List<Integer> grayscaleColors = null;
    List<Integer> grayscaleRealColors = null;
    List<Integer> grayscaleTextColors = null;

    /**
     * Finished layer indices in the order they were finished; membership means finished, and this
     * list is what the progress file stores.
     */
    List<Integer> undoTable = null;
    boolean showUncompletedAsGrayscale;
    boolean drawFakeContours = false;
    boolean useBlackForUncoloredShapes = false;

    /**
     * Squared RGB distance from black of the darkest original color, set by resetColors; colors at
     * or below it count as almost black in the general case of colorIsAlmostBlack.
     */
    int blackDistance = Integer.MAX_VALUE;

    Canvas sceneCanvasCache;
    Paint strokePaint = null;
    Rect srcCacheRect;

    /**
     * When present, layer 0 is a textured rectangle instead of a colored shape, and finished
     * shapes get drawable alpha 0 so the draw pass clears their pixels from the canvas.
     */
    BitmapDrawable backgroundTexture = null;
    /**
     * Set by resetColors; getStrokePaint returns null for it only while no stroke paint has been
     * cached yet.
     */
    boolean skipContour = false;
    /**
     * Set when layers are finished or a non-empty undo table is cleared; saveFillColors uploads
     * progress only while this is true and clears it when it does.
     */
    boolean userDidAnyChanges = false;
    /**
     * The saved background color, which getCurrentBgColor uses only after the layer at
     * bgLayerIndex is in the undo table.
     */
    Integer bgColor = null;
    Integer bgLayerIndex = null;
    float cacheBitmapScale = 1.0f;
    /**
     * Scratch objects reused by every draw call so the per-layer loop allocates nothing.
     */
    ArtDrawable.LabelColorAndDecoration labelColorAndDecoration = new ArtDrawable.LabelColorAndDecoration();
    Paint circlePaint = new Paint();
    Rect textBounds = new Rect();
    Xfermode clearColorXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Only the mode flags are derived here; the shape and color lists stay null until the loader
     * data and resetColors fill them.
     */
    public ArtData(MainMenuImageInfo imgProps)
    {
        setArtProps(imgProps);
    }

    /**
     * Black and Mistery images start on a black background in getCurrentBgColor.
     */
    static boolean isBlack(ImageType t)
    {
        return t == ImageType.Black || t == ImageType.Mistery;
    }

    // basic clean setters
    // mostly calling when change the MainMenuImageInfo
    private void setArtProps(MainMenuImageInfo props)
    {

        artProps = props;

        // Mode flags: Mistery is the only type both black and surprise, so only it uses black for
        // uncolored shapes; fake contours come out true for Poly, Oil and Suprise, and grayscale
        // only for Oil.
        boolean isPoly = props.type == ImageType.Poly || props.type == ImageType.Suprise || props.type == ImageType.Oil;
        boolean isSuprise = ArtData.showsSurprise(props.type);
        boolean isBlack = ArtData.isBlack(props.type);
        showUncompletedAsGrayscale = ArtData.showsGrayScale(props.type);
        useBlackForUncoloredShapes = isBlack && isSuprise;
        drawFakeContours = isPoly || (isSuprise && !isBlack);
    }

    public static boolean showsGrayScale(ImageType t)
    {
        return t == ImageType.Oil;
    }

    public static boolean showsSurprise(ImageType t)
    {
        return t == ImageType.Suprise || t == ImageType.Mistery;
    }

    /**
     * Shallow copy: every list, paint and drawable is shared by reference with f, so later changes
     * through either object show in both; bgLayerIndex, blackBackgroundShapeDrawable and the
     * scratch paints keep this object's own values.
     */
    ArtData assign(ArtData f)
    {
        this.artProps = f.artProps;

        this.shapeList = f.shapeList;
        this.pathList = f.pathList;
        this.pathBoundsList = f.pathBoundsList;
        this.viewBox = f.viewBox;
        this.artLoader = f.artLoader;
        this.allFillColors = f.allFillColors;
        this.isThisASmallLayerThatIsFilledBlack = f.isThisASmallLayerThatIsFilledBlack;

        this.drawFakeContours = f.drawFakeContours;
        this.useBlackForUncoloredShapes = f.useBlackForUncoloredShapes;

        this.shapeFillColors = f.shapeFillColors;
        this.currentShapeFillColors = f.currentShapeFillColors;
        this.currentShapeSelectedState = f.currentShapeSelectedState;
        this.blackDistance = f.blackDistance;
        this.showUncompletedAsGrayscale = f.showUncompletedAsGrayscale;

        this.grayscaleColors = f.grayscaleColors;
        this.grayscaleRealColors = f.grayscaleRealColors;
        this.grayscaleTextColors = f.grayscaleTextColors;

        this.skipContour = f.skipContour;
        this.strokePaint = f.strokePaint;

        this.undoTable = f.undoTable;
        this.backgroundTexture = f.backgroundTexture;
        this.userDidAnyChanges = f.userDidAnyChanges;
        this.bgColor = f.bgColor;
        this.sceneBitmapCache = sceneBitmapCache;
        this.srcCacheRect = f.srcCacheRect;

        this.cacheBitmapScale = f.cacheBitmapScale;
        this.shapeIndexBitmap = shapeIndexBitmap;
        return this;
    }

    /**
     * Runs finishLayer over every index, so layers it filters out stay untouched and each finished
     * one is appended to the undo table in index order.
     */
    void autofill()
    {
        for (int i = 0; i < shapeFillColors.size(); i++) {
            finishLayer(i);
        }
    }

    // can this layer be paint by the user
    boolean checkIfLayerIndexIsColorable(int layerIndex)
    {
        // get returns null for an unlabeled layer, which then counts as not colorable.
        PointProp prop = artLoader.loadInfo.pointPropList.get(layerIndex);

        if (prop != null)
        {
            int colorIndex = allFillColors.indexOf(prop.color);

            // Colorable needs a label radius at or above the small-area threshold and a color
            // still in the trimmed palette.
            if (prop.radius >= artProps.maximumHiddenSurfaceSize && colorIndex >= 0 )
            {
                return true;
            }
        }

        return false;
    }

    // did the user paint this layer
    boolean checkIfLayerIndexIsInUndoTable(int layerIndex)
    {
        return undoTable.contains(layerIndex);
    }

    // A layer currently almost black is left alone, except a labeled layer that is black only
    // because uncolored shapes are black.
    boolean isSkippedAsAlmostBlack(int layerIndex, Integer currentColor)
    {
        // Example: in Mistery mode a labeled layer drawn black only by defaultColorForUncolored is
        // not skipped, while an almost-black contour is.
        return colorIsAlmostBlack(currentColor) && !(useBlackForUncoloredShapes && layerWithIndexHasLabel(layerIndex));
    }

    boolean colorIsAlmostBlack(Integer pcol)
    {
        // With fake contours or a color texture no color counts as almost black, so dark colors
        // stay ordinary paintable colors.
        if (drawFakeContours || hasColorTexture()) {
            return false;
        }

        // Images whose nameInt lies from 1 to 1190 use a fixed per-channel cutoff: for example
        // (70, 60, 71) counts as almost black and (72, 0, 0) does not.
        if (artProps.nameInt > 0 && artProps.nameInt <= 1190 ) {
            return Color.red(pcol) <= 71 && Color.green(pcol) <= 71 && Color.blue(pcol) <= 71;
        }

        int r = Color.red(pcol);
        int g = Color.green(pcol);
        int b = Color.blue(pcol);
        // Squared distance from black compared with the darkest original color; if the darkest is
        // (10, 10, 10), giving 300, then (10, 10, 10) is almost black and (10, 10, 11), giving
        // 321, is not.
        float distance = r*r + g*g + b*b;

        return distance <= blackDistance;
    }

    /**
     * given a color, calculates if it is almost white
     *
     * @param pcol The color to check
     * @return true if it is almost white, false otherwise
     */
    boolean colorIsAlmostWhite(Integer pcol)
    {
        if (hasColorTexture()) {
            return false;
        }

        // The rest of processing math needs a null prevention
        if (pcol == null)
        {
            return true;
        }

        // Only pure white matches, and the alpha channel is ignored.
        return Color.red(pcol) == 255 && Color.green(pcol) == 255 && Color.blue(pcol) == 255;
    }

    /**
     * A contour is a null, pure white or almost black color; resetColors adds contour layers to no
     * palette and finishLayer never finishes them.
     */
    boolean colorIsContour(Integer pcol)
    {
        // The rest of processing math needs a null prevention
        if (pcol == null)
        {
            return true;
        }

        if (colorIsAlmostWhite(pcol))
        {
            return true;
        }

        return colorIsAlmostBlack(pcol);
    }

    int defaultColorForUncolored()
    {
        if (useBlackForUncoloredShapes)
        {
            // Uncolored shapes start black only in the black-and-surprise mode set in setArtProps.
            return Color.BLACK;
        } else
        {
            return Color.WHITE;
        }
    }

    void drawArtFileBackgroundOnCanvas(Canvas c)
    {
        if (backgroundTexture != null)
        {
            // Avoid Hairlines
            Paint p = backgroundTexture.getPaint();
            // Anti-aliasing is turned off on the texture paint before every draw.
            p.setAntiAlias(false);
            backgroundTexture.draw(c);
        }
    }

    /**
     * Draws layers in index order, so higher indices cover lower ones. bucketColor is the picked
     * color: unfinished, non-small layers of that original color are drawn with drawingPaint and
     * get highlighted labels. With updateRevelantInformation set, layers whose drawn color and
     * highlight state have not changed are skipped and the background texture is not redrawn.
     */
    void drawArtFileOnCanvas(Canvas c, Integer bucketColor, Paint drawingPaint, Paint labelPaint, boolean forceSkipContour, boolean updateRevelantInformation)
    {
        if (shapeList == null || shapeList.size() == 0){
            return;
        }

        if (forceSkipContour){
            // Uncompleted layers are switched to plain luma grey for this draw and restored to the
            // lightened grey at the end of the method.
            resetGrayscaleColors(true);
        }

        final float viewBoxMaxSize = Math.max(this.viewBox.width(), this.viewBox.height());
        // Maps label positions and radii from the ArtLoader.TEXTURE_SIZE space onto the view box;
        // maxLabelSize caps text at 3.6% of the shorter side, for example 36 for a 2000x1000 view
        // box.
        final float scaleFactor = viewBoxMaxSize / ArtLoader.TEXTURE_SIZE;
        final float maxLabelSize = Math.min(this.viewBox.width(), this.viewBox.height()) * 0.036f;

        for (int shapeIndex = 0; shapeIndex < shapeList.size(); shapeIndex++)
        {
            // the 0 layer in bitmap mode represent the BG, it is a rectangle that use a texture, not colors
            if (shapeIndex == 0 && backgroundTexture != null)
            {
                if (!updateRevelantInformation)
                {
                    drawArtFileBackgroundOnCanvas(c);
                }

                // The outline is drawn on every pass, including incremental ones that skip the
                // texture.
                drawOutline(c, viewBoxMaxSize);

                continue;
            }

            ShapeDrawable s = shapeList.get(shapeIndex);
            // generateUncoloredColorLists removes the shape of small labeled layers when there is
            // no color texture, so such layers are not drawn here.
            if (s.getShape() == null)
            {
                continue;
            }

            boolean drawContour = shouldStrokeContour(forceSkipContour);

            if (artLoader.loadInfo.pointPropList.containsKey(shapeIndex))
            {
                PointProp point = artLoader.loadInfo.pointPropList.get(shapeIndex);
                Integer shapeColorCGColor = shapeFillColors.get(shapeIndex);
                // A layer is highlighted when the picked color is its original color, it does not
                // already show that color, and it is not a small area.
                boolean shapeHighlighted = bucketColor != null && bucketColor == Objects.requireNonNull(point).color && !shapeColorCGColor.equals(bucketColor) && !ArtData.this.isLayerWithSmallArea(shapeIndex);

                int shapeColor;
                if (drawingPaint != null && shapeHighlighted)
                {
                    // The highlight takes drawingPaint's style, color and shader, with bitmap
                    // filtering off; every other draw resets the paint to a plain fill with
                    // filtering on.
                    s.getPaint().setStyle(drawingPaint.getStyle());

                    shapeColor = drawingPaint.getColor();
                    s.getPaint().setColor(shapeColor);
                    s.getPaint().setShader(drawingPaint.getShader());
                    s.getPaint().setFilterBitmap(false);
                } else
                {
                    s.getPaint().setStyle(Paint.Style.FILL);
                    shapeColor = shapeColorCGColor;
                    s.getPaint().setColor(shapeColor);
                    s.getPaint().setShader(null);
                    s.getPaint().setFilterBitmap(true);
                }

                if (updateRevelantInformation)
                {
                    Integer currentShapeColor = currentShapeFillColors.get(shapeIndex);
                    Boolean currentShapeHighlightState = currentShapeSelectedState.get(shapeIndex);
                    // Skip when both the drawn color and the highlight state match the last
                    // incremental draw; otherwise record them before drawing.
                    if (currentShapeColor != null && currentShapeColor == shapeColor && currentShapeHighlightState == shapeHighlighted)
                    {
                        continue;
                    }

                    currentShapeFillColors.set(shapeIndex, shapeColor);
                    currentShapeSelectedState.set(shapeIndex, shapeHighlighted);
                }

                // Draw Shape (from bottom to top, background, shape and stroke)
                boolean shapeIsCompleted = ArtData.this.isShapeColoringFinished(shapeIndex);

                // With a texture, finished layers carry drawable alpha 0, set by finishLayer or
                // loadProgress; the CLEAR transfer mode erases the shape's pixels from the canvas
                // regardless of the source color.
                if (updateRevelantInformation && backgroundTexture != null&& s.getAlpha() == 0)
                {
                    int paintAlpha = 255;

                    s.getPaint().setAlpha(paintAlpha);
                    int oldShapePaint = s.getPaint().getColor();
                    s.getPaint().setColor(Color.TRANSPARENT);
                    Xfermode oldXfermode = s.getPaint().getXfermode();
                    s.getPaint().setXfermode(clearColorXfermode);

                    s.draw(c);

                    if (drawContour)
                    {
                        final Paint paint = getStrokePaint();

                        s.getPaint().setStyle(paint.getStyle());
                        // The CLEAR mode is still set on this paint, so the stroke pass erases the
                        // outline area as well.
                        s.getPaint().setColor(shapeIsCompleted? Color.TRANSPARENT : paint.getColor() );
                        s.getPaint().setStrokeWidth(paint.getStrokeWidth());
                        s.getPaint().setShader(null);
                        s.draw(c);
                    }

                    // Color and transfer mode are restored, and drawable alpha stays 0, so the
                    // layer takes this branch again on the next incremental pass.
                    s.getPaint().setColor(oldShapePaint);
                    s.setAlpha(0);
                    s.getPaint().setXfermode(oldXfermode);
                } else
                {
                    s.draw(c);

                    if (drawContour)
                    {
                        final Paint paint = getStrokePaint();

                        s.getPaint().setStyle(paint.getStyle());
                        // A finished layer is stroked in its own fill color, which hides its
                        // contour line; an unfinished one uses the stroke paint's color.
                        int strokeColor = shapeIsCompleted ? shapeColorCGColor : paint.getColor();
                        s.getPaint().setColor(strokeColor);
                        s.getPaint().setStrokeWidth(paint.getStrokeWidth());
                        s.getPaint().setShader(null);
                        s.draw(c);
                    }
                }

                // the label disappears on completion
                if (!shapeIsCompleted && labelPaint != null )
                {
                    // Layers below the small-area threshold never get a number label.
                    if (point.radius >= artProps.maximumHiddenSurfaceSize)
                    {
                        float centerY = point.pos.y * scaleFactor;
                        float centerX = point.pos.x * scaleFactor;
                        // Text size is half the scaled label radius, capped by maxLabelSize, then
                        // reduced by 2 when above 3; for example radius 40 at scale 1 gives 20,
                        // then 18, which is also the circle radius.
                        float textSize = Math.min(point.radius * scaleFactor * 0.5f, maxLabelSize);

                        if (textSize > 3)
                        {
                            textSize -= 2;
                        }

                        labelPaint.setTextSize(textSize);
                        labelPaint.setLinearText(true);

                        // Forced contour-free draws get no labels, and getLabelColorAndDecoration
                        // returns false for finished layers.
                        if (!forceSkipContour && ArtData.this.getLabelColorAndDecoration(shapeIndex, labelColorAndDecoration))
                        {

                            if (labelColorAndDecoration.selectedCircleColor != null && shapeHighlighted)
                            {
                                // The filled disc behind a highlighted label is always white,
                                // whatever non-null value selectedCircleColor holds.
                                circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                circlePaint.setColor(Color.WHITE);

                                circlePaint.setStrokeWidth(4);
                                c.drawCircle(centerX, centerY, textSize, circlePaint);

                            } else if (!shapeHighlighted && labelColorAndDecoration.unselectedCircleColor != null)
                            {
                                circlePaint.setStyle(Paint.Style.STROKE);
                                circlePaint.setColor(labelColorAndDecoration.unselectedCircleColor);

                                circlePaint.setStrokeWidth(4);
                                c.drawCircle(centerX, centerY, textSize, circlePaint);
                            }

                            if (shapeHighlighted)
                            {
                                labelPaint.setColor(labelColorAndDecoration.selectedTextColor);
                            } else
                            {
                                labelPaint.setColor(labelColorAndDecoration.unselectedTextColor);
                            }

                            Integer originalColor = getOriginalFillColorForLayerId(shapeIndex);
                            // The label number is the palette position plus one, so the third
                            // palette color shows "3"; a color trimmed out of the palette gets no
                            // label.
                            int originalColorIndex = allFillColors.indexOf(originalColor);
                            if (originalColorIndex >= 0)
                            {
                                originalColorIndex += 1;
                                String strNumber = Integer.toString(originalColorIndex);

                                labelPaint.getTextBounds(strNumber, 0, strNumber.length(), textBounds);
                                int height = textBounds.height();
                                // drawText places the baseline at y, so moving it down by half the
                                // text height centers the digits; text under size 5 moves by 0.3
                                // of the height instead.
                                float yCorrection = (textSize < 5.0f) ? (0.3f * height) : (0.5f * height);
                                c.drawText(strNumber, centerX, centerY + yCorrection, labelPaint);
                            }
                        }
                    }
                }
            } else
            {
                // Unlabeled layers never change color, so an incremental pass draws each one once
                // and marks it with TRANSPARENT as a drawn flag.
                if (updateRevelantInformation && currentShapeFillColors.get(shapeIndex) != null)
                {
                    continue;
                }

                if (updateRevelantInformation)
                {
                    currentShapeFillColors.set(shapeIndex, Color.TRANSPARENT);
                }

                if (Color.alpha(s.getPaint().getColor()) == 0)
                {
                    continue;
                }

                // black rect (0 layer)
                if (shapeIndex == 0 && blackBackgroundShapeDrawable != null)
                {
                    // Drawn without antialias and shifted by one pixel
                    s.getPaint().setAntiAlias(false);
                    // save and restore keep the one-pixel translation from shifting the layers
                    // drawn after this one.
                    c.save();
                    c.translate(1, 1);
                    s.draw(c);
                    c.restore();

                    // Draw Scene Boundary
                    drawOutline(c, viewBoxMaxSize);

                } else
                {
                    s.draw(c);
                }
            }
        }

        if (forceSkipContour)
        {
            resetGrayscaleColors(false);
        }
    }

    /**
     * Strokes a 5-unit border in the current background color and leaves that drawable's paint in
     * stroke style; nothing is drawn when no black background drawable exists.
     */
    void drawOutline(Canvas c, float viewBoxMaxSize)
    {
        if (blackBackgroundShapeDrawable != null)
        {
            blackBackgroundShapeDrawable.getPaint().setAntiAlias(false);
            blackBackgroundShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            int bgColor = getCurrentBgColor();

            blackBackgroundShapeDrawable.getPaint().setColor(bgColor);
            float borderSize = 5f;
            blackBackgroundShapeDrawable.getPaint().setStrokeWidth(borderSize);
            blackBackgroundShapeDrawable.draw(c);
        }
    }

    /**
     * Marks a layer as finished with its original color, unless it is a contour, currently almost
     * black (other than a labeled layer still black because uncolored shapes are black), already
     * correct, or a small area.
     */
    void finishLayer(int index)
    {
        Integer originalColor = getOriginalFillColorForLayerId((index));
        Integer currentColor = shapeFillColors.get(index);

        if (originalColor == null || currentColor == null)
        {
            return;
        }

        if (colorIsContour(originalColor))
        {
            return;
        }

        // Because a finished layer already shows its original color, the equality check below also
        // keeps an index from being appended to the undo table twice.
        if (isSkippedAsAlmostBlack(index, currentColor))
        {
            return;
        }

        if (currentColor.equals(originalColor))
        {
            return;
        }

        if (isLayerWithSmallArea(index))
        {
            return;
        }

        // With a color texture, alpha 0 marks the layer as finished so the draw pass clears it
        // from the canvas.
        if (hasColorTexture())
        {
            ShapeDrawable s = shapeList.get(index);
            s.setAlpha(0);
        }

        shapeFillColors.set(index, originalColor);
        undoTable.add((index));
        userDidAnyChanges = true;
    }

    void generateIndexBitmap()
    {
        if (shapeList == null || shapeList.size() == 0)
        {
            return;
        }

        // Maps the larger view box side onto the 4096-pixel bitmap; a 2048-unit-wide view box
        // gives a scale of 2.
        final float scaleFactor = 4096f / Math.max(viewBox.width(), viewBox.height());

        if (ArtData.shapeIndexBitmap == null)
        {
            try
            {
                ArtData.shapeIndexBitmap = Bitmap.createBitmap(ArtbookAplication.getAppContext().getResources().getDisplayMetrics(), 4096, 4096, Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError error)
            {
                // If allocation fails, the index bitmap stays null and no indices are written.
                return;
            }
        }

        // White marks pixels covered by no labeled layer.
        ArtData.shapeIndexBitmap.eraseColor(Color.WHITE);

        Canvas c = new Canvas(ArtData.shapeIndexBitmap);
        c.scale(scaleFactor, scaleFactor);

        for (int si = 0; si < shapeList.size(); si++)
        {
            ShapeDrawable s = shapeList.get(si);
            if (s.getShape() == null)
            {
                continue;
            }

            if (artLoader.loadInfo.pointPropList.containsKey(si))
            {
                s.getPaint().setStyle(Paint.Style.FILL);

                // The layer index goes into the low 24 bits with full alpha. For example, layer 5
                // becomes 0xFF000005. Indices must stay below 0xFFFFFF to differ from the white
                // erase color.
                // the layer index is encoded in the color, fully opaque
                s.getPaint().setColor(0xFF000000 | si);
                s.getPaint().setShader(null);

                // Anti-aliasing would blend the index colors of neighbouring layers at their edges
                // into values naming some other layer, so it is off for this draw and restored
                // afterwards.
                boolean aa = s.getPaint().isAntiAlias();
                s.getPaint().setAntiAlias(false);
                s.draw(c);
                s.getPaint().setAntiAlias(aa);
            }
        }
    }

    // Layers whose label radius is too small, or that are not contours but have no label,
    // are marked to be filled black; only colors still used by paintable layers are kept.
    void generateUncoloredColorLists(List<ShapeDrawable> allShapes)
    {
        // One flag per shape, all false, so resetColors below paints no layer as a small area yet.
        isThisASmallLayerThatIsFilledBlack = new ArrayList<>(Collections.nCopies(allShapes.size(), false));

        // Rebuilds allFillColors from labeled, non-contour layers before their use is counted.
        resetColors(false);

        List<Integer> filteredAllFillColors = new ArrayList<>(allFillColors);
        List<Integer> colorUsageList = new ArrayList<>(Collections.nCopies(filteredAllFillColors.size(), 0));
        int confirmedSmallLayerCount = 0;

        for (PointProp prop : artLoader.loadInfo.pointPropList.values()){
            int colorIndex = filteredAllFillColors.indexOf(prop.color);

            // A labeled color missing from the palette is one that resetColors treated as a
            // contour, so it is logged and skipped.
            if (colorIndex < 0){
                Log.d("Artbook", "found a color that is not part of all colors,\n happens when a color was set as not being a contour when the database was generated but then it was set as contour,\n check if self.drawFakeContours matches");
                continue;
            }

            // Labeled layers below the radius threshold are flagged as small; larger ones add one
            // use to their palette color.
            if (prop.radius < artProps.maximumHiddenSurfaceSize)
            {
                confirmedSmallLayerCount += 1;
                isThisASmallLayerThatIsFilledBlack.set(prop.layerId, true);
            }else
            {
                colorUsageList.set(colorIndex, colorUsageList.get(colorIndex) + 1);
            }
        }

        int invisibleLayerCount = 0;

        // Second pass: unlabeled layers whose color is not a contour are also flagged to be filled
        // black.
        for (int i = 0; i < allShapes.size(); i++)
        {
            if (isThisASmallLayerThatIsFilledBlack.get(i) || layerWithIndexHasLabel(i))
            {
                continue;
            }

            Integer color = getOriginalFillColorForLayerId(i);
            if (colorIsContour(color))
            {
                continue;
            }

            invisibleLayerCount += 1;
            isThisASmallLayerThatIsFilledBlack.set(i, true);
        }

        if (confirmedSmallLayerCount > 0) {
            Log.d("Artbook",
                    "svg with id:" + artProps.name + " has " + confirmedSmallLayerCount + " areas too small " +
                            "and " + invisibleLayerCount + " invisible areas so we paint it black " +
                            "and skip the label placement");
        }

        List<Integer> newAllFillColors = new ArrayList<>();

        // Keeps only colors used by at least one large labeled layer, in their old order; colors
        // [red, green, blue] with usage [2, 0, 1] become [red, blue], which renumbers the labels.
        for (int i = 0; i < colorUsageList.size(); i++) {
            if (colorUsageList.get(i) > 0){
                newAllFillColors.add(allFillColors.get(i));
            }
        }

        allFillColors = newAllFillColors;

        List<Integer> newColorUsageList = new ArrayList<>();
        List<Integer> newFilteredAllColors = new ArrayList<>();

        for (int i = 0; i < allFillColors.size(); i++) {
            newFilteredAllColors.add(allFillColors.get(i));
            newColorUsageList.add(colorUsageList.get(i));
        }

        colorUsageList = newColorUsageList;
        filteredAllFillColors = newFilteredAllColors;

        for (PointProp prop : artLoader.loadInfo.pointPropList.values()) {
            filteredAllFillColors.indexOf(prop.color);
            // Small labeled layers are forced black in both the fill list and the paint, and
            // without a color texture their shape is removed so drawing and the index bitmap skip
            // them.
            if (prop.radius < artProps.maximumHiddenSurfaceSize) {
                // black
                shapeFillColors.set(prop.layerId, Color.BLACK );
                allShapes.get(prop.layerId).getPaint().setColor(Color.BLACK);
                if (!hasColorTexture()) {
                    allShapes.get(prop.layerId).setShape(null);
                }
            }
        }
    }

    /**
     * Fraction of this color's non-small labeled layers that are in the undo table; 3 finished out
     * of 4 gives 0.75, and a color with no such layer gives 0.
     */
    float getColorCompletionLevel(int color)
    {
        if (this.artLoader.loadInfo == null)
        {
            return 0.0f;
        }

        int colorCount = 0;
        int completedColorCount = 0;
        for (int shapeIndex : artLoader.loadInfo.pointPropList.keySet())
        {

            boolean isSmall = isLayerWithSmallArea(shapeIndex);
            PointProp prop = artLoader.loadInfo.pointPropList.get(shapeIndex);
            if (prop == null || (prop.color != color|| isSmall))
            {
                continue;
            }

            if (checkIfLayerIndexIsInUndoTable(shapeIndex))
            {
                completedColorCount += 1;
            } else
            {
                colorCount += 1;
            }
        }

        int colorCountFullPossible = colorCount + completedColorCount;
        if (colorCountFullPossible == 0)
        {
            return 0;
        }

        return (float) completedColorCount / colorCountFullPossible;
    }

    /**
     * Linear search returning the 0-based palette position, or null when the color is not in the
     * palette.
     */
    Integer getColorIndexFromCGColor(int col)
    {
        for (int i = 0; i < allFillColors.size(); i++)
        {
            if (col == allFillColors.get(i))
            {
                return i;
            }
        }

        return null;
    }

    /**
     * Fraction of non-small labeled layers that are finished; despite its name
     * colorCountFullPossible counts the finished ones and colorCount the unfinished, so 6 finished
     * and 2 left gives 0.75.
     */
    float getCompletionLevel()
    {
        if (artLoader.loadInfo == null)
        {
            return 0.0f;
        }

        int colorCountFullPossible = 0;
        int colorCount = 0;

        for (PointProp prop : artLoader.loadInfo.pointPropList.values())
        {
            boolean isSmall = this.isLayerWithSmallArea(prop.layerId);

            if (!isSmall)
            {
                if (!this.isShapeColoringFinished(prop.layerId) )
                {
                    colorCount += 1;
                } else
                {
                    colorCountFullPossible += 1;
                }
            }
        }

        return (float) colorCountFullPossible / (colorCount + colorCountFullPossible);
    }

    int getCurrentBgColor()
    {
        // Black and Mistery images start on black and others on white; the saved bgColor replaces
        // it only once the background layer is finished.
        int bgCol = isBlack(artProps.type)? Color.BLACK : Color.WHITE;

        if (bgLayerIndex != null && checkIfLayerIndexIsInUndoTable(bgLayerIndex))
        {
            bgCol = bgColor;
        }

        return bgCol;
    }

    /**
     * Fills the shared decorations object in place and returns false for finished layers, in which
     * case the caller draws no label.
     */
    boolean getLabelColorAndDecoration(int shapeIndex, ArtDrawable.LabelColorAndDecoration decorations)
    {
        if (isShapeColoringFinished(shapeIndex))
        {
            return false;
        }

        PointProp prop = artLoader.loadInfo.pointPropList.get(shapeIndex);
        if (useBlackForUncoloredShapes)
        {
            if (drawFakeContours)
            {
                decorations.unselectedTextColor = LIGHT_GREY_COLOR;
                decorations.unselectedCircleColor = null;
                decorations.selectedTextColor = Color.BLACK;
                decorations.selectedCircleColor = null;
            } else
            {
                // Grey text inside a grey ring while unselected, black text on a white disc when
                // selected; cornerRadius takes the label radius, and the other branches leave it
                // unchanged.
                decorations.unselectedTextColor = HALF_GREY_COLOR;
                decorations.unselectedCircleColor= HALF_GREY_COLOR;

                decorations.selectedTextColor= Color.BLACK;
                decorations.selectedCircleColor= Color.WHITE;
                decorations.cornerRadius = prop.radius;
            }
        } else
        {
            Integer unselectedTextColor = Color.BLACK;
            // In grayscale mode unselected text comes from grayscaleTextColors and selected text
            // is white; otherwise both are black.
            if (grayscaleTextColors != null)
            {
                unselectedTextColor = grayscaleTextColors.get(prop.layerId);
                decorations.selectedTextColor =  Color.WHITE;
            } else
            {
                decorations.selectedTextColor = Color.BLACK;
            }

            decorations.unselectedTextColor = unselectedTextColor;
            decorations.unselectedCircleColor = null;
            decorations.selectedCircleColor = null;
        }

        return true;
    }

    /**
     * Labeled layers use their PointProp color, which reduceColors may have changed; unlabeled
     * ones use the shape paint's color, which resetColors rewrites, so for them the value reflects
     * the last reset.
     */
    Integer getOriginalFillColorForLayerId(int idx)
    {
        if (this.artLoader.loadInfo.pointPropList.containsKey(idx))
        {
            return Objects.requireNonNull(this.artLoader.loadInfo.pointPropList.get((idx))).color;
        } else
        {
            return this.shapeList.get(idx).getPaint().getColor();
        }
    }

    /**
     * Built once and cached, so later changes to skipContour or the mode flags have no effect once
     * a paint exists.
     */
    Paint getStrokePaint()
    {
        final Paint paint = this.strokePaint;
        if (paint != null)
        {
            return paint;
        }

        if (skipContour)
        {
            return null;
        }

        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);

        if (useBlackForUncoloredShapes)
        {
            if (this.artProps.type != ImageType.Suprise)
            {
                // Stroke width scales with the view box: a 3000-unit side gives 6; otherwise the
                // Paint default width of 0 draws a one-pixel hairline.
                float borderSize = Math.max(viewBox.width(), viewBox.height()) * 6 / 3000f;

                this.strokePaint.setStrokeWidth(borderSize);
            }

            if (drawFakeContours)
            {
                this.strokePaint.setColor(LIGHT_GREY_COLOR);
            } else
            {
                this.strokePaint.setColor(Color.BLACK);
            }
        } else
        {
            this.strokePaint.setColor(Color.BLACK);
        }

        if (this.artProps.type == ImageType.Suprise)
        {
            // Suprise images get a fixed one-unit stroke.
            this.strokePaint.setStrokeWidth(1);
        }

        return this.strokePaint;
    }

    // whether the loaded art has a color texture
    boolean hasColorTexture()
    {
        return artLoader.loadInfo.textureSize > 0;
    }

    /**
     * True when every non-small labeled layer is finished, including when there are none; false
     * before load info exists.
     */
    boolean isAllFinished()
    {
        if (artLoader.loadInfo == null)
        {
            return false;
        }

        for (PointProp prop : artLoader.loadInfo.pointPropList.values())
        {
            if (!this.isLayerWithSmallArea(prop.layerId) && !this.isShapeColoringFinished(prop.layerId))
            {
                return false;
            }
        }

        return true;
    }


    boolean isClean()
    {
        return undoTable == null || undoTable.size() == 0;
    }

    /**
     * True when no unfinished non-small labeled layer has this color, which also holds for a color
     * no layer uses.
     */
    boolean isColorFinished(int color)
    {
        if (artLoader.loadInfo == null)
        {
            return false;
        }

        for (PointProp prop : this.artLoader.loadInfo.pointPropList.values()) {
            boolean isSmall = this.isLayerWithSmallArea(prop.layerId);

            if (prop.color == color && !isSmall && !this.isShapeColoringFinished(prop.layerId) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Before generateUncoloredColorLists builds the flags, no layer is small; afterwards idx must
     * be a valid layer index.
     */
    boolean isLayerWithSmallArea(int idx)
    {
        return isThisASmallLayerThatIsFilledBlack != null && !isThisASmallLayerThatIsFilledBlack.isEmpty() && isThisASmallLayerThatIsFilledBlack.get(idx);
    }

    boolean isLoaded()
    {
        return artProps != null;
    }

    boolean isShapeColoringFinished(int shapeIdx)
    {
        return undoTable.contains((shapeIdx));
    }

    boolean layerWithIndexHasLabel(int idx)
    {
        if (this.artLoader.loadInfo != null)
        {
            return this.artLoader.loadInfo.pointPropList.containsKey(idx);
        }

        return false;
    }

    /**
     * Reads the progress file: a version byte, the layer count plus one, then one little-endian
     * int per finished layer holding its index plus one.
     */
    void loadProgress()
    {
        // The undo table starts empty even when no save file exists.
        this.undoTable = new ArrayList<>();

        File saveDataFolder = ColoringImageManager.getInstance().getSaveDataFolder();
        File progressFile = new File(saveDataFolder, this.artProps.name);

        if (!progressFile.exists())
        {
            return;
        }

        try (FileInputStream progressInputStream = new FileInputStream(progressFile))
        {
            FileChannel progressFileChannel = progressInputStream.getChannel();
            int allByteSize = (int)progressFile.length();
            if (allByteSize == 0) return;

            ByteBuffer headerData = ByteBuffer.allocate(allByteSize);
            headerData.order(ByteOrder.LITTLE_ENDIAN);
            if ( progressFileChannel.read(headerData) != -1)
            {
                // read all from the begin to the end
                ((Buffer) headerData).position(0);

                // version byte followed by the layer count
                if (headerData.get() == SAVE_FILE_VERSION && headerData.getInt() - 1 == this.shapeList.size())
                {
                    // Everything after the 5-byte header is 4-byte entries; a 17-byte file holds 3
                    // finished layers.
                    int readFillCount = (allByteSize - 1 - 4)/4 ;

                    for (int i=0; i < readFillCount; i++)
                    {
                        int idx = headerData.getInt() - 1;

                        this.undoTable.add(idx);
                        // An index outside the layer range empties the undo table and stops
                        // reading.
                        if (idx < 0 || idx >= this.shapeFillColors.size())
                        {
                            this.undoTable.clear();
                            break;
                        }

                        // Matches finishLayer: with a texture, alpha 0 marks the finished layer
                        // for clearing.
                        if (hasColorTexture())
                        {
                            ShapeDrawable s = this.shapeList.get(idx);
                            s.setAlpha(0);
                        }

                        this.shapeFillColors.set(idx, this.getOriginalFillColorForLayerId(idx));
                    }
                }
            }

            progressFileChannel.close();
            progressInputStream.close();
        } catch (IOException e)
        {
            // Read errors are only printed, and the undo table keeps whatever was read before the
            // error.
            System.err.println("Could not load save file: " + e.getMessage());
        }
    }

    // color segmentation of an image using K-means clustering, it could cause problems
    // on shading like effects
    void reduceColors(int K)
    {
        List<KMeans.Point> allPoints = new ArrayList<>();
        // Each distinct color becomes a single point, so a color's share of layers does not weigh
        // the clustering.
        Set<Integer> usedColors = new HashSet<>();

        for (PointProp prop : this.artLoader.loadInfo.pointPropList.values())
        {
            int color = prop.color;

            if (!usedColors.contains(color))
            {
                usedColors.add(color);

                // Channels are taken from the ARGB int and scaled to 0..1 for clustering; alpha is
                // dropped.
                int b = color & 0xFF;
                int g = (color >> 8) & 0xFF;
                int r = (color >> 16) & 0xFF;

                KMeans.Point p = new KMeans.Point(color, r / 255.0, g / 255.0, b / 255.0);
                allPoints.add(p);
            }
        }

        int MAX_ITERATIONS = 100;
        // With fewer distinct colors than clusters the colors are left unchanged.
        if (allPoints.size() < K)
        {
            Log.d("Artbook", "Number of clusters greater than number of points.");
            return;
        }

        KMeans kmeans = new KMeans(K, MAX_ITERATIONS);
        kmeans.run(allPoints);

        double minDiff = kmeans.getMinCentroidDifference();
        float clusteringMinimalDistance = 1.2f;

        // A result is accepted when the closest centroids are more than 1.2 apart or K is at most
        // 10; otherwise it retries with one cluster fewer, so K 12 with close centroids tries 11
        // and then accepts 10.
        if (minDiff > clusteringMinimalDistance || K <= 10)
        {
            for (PointProp prop : this.artLoader.loadInfo.pointPropList.values())
            {
                int col = prop.color;

                // find the most reduced id, col -> cluster from all points
                for (int index = 0; index < allPoints.size(); index++)
                {
                    // Finds this layer's color among the points and takes the centroid of the
                    // cluster that point was put in.
                    if (col == allPoints.get(index).getID())
                    {
                        KMeans.Cluster c = kmeans.getClusterWithId(allPoints.get(index).getCluster());
                        if (c != null)
                        {
                            byte a = (byte) 255;
                            // Centroid channels go back to 0..255 through a byte cast masked with
                            // 0xff: 1.0 gives 255, which casts to byte -1 and masks back to 255,
                            // and 0.5 gives 127.
                            int r = (byte) (255 * c.getCentroidByPos(0)) & 0xff;
                            int g = (byte) (255 * c.getCentroidByPos(1)) & 0xff;
                            int b = (byte) (255 * c.getCentroidByPos(2)) & 0xff;

                            // The byte alpha sign-extends to 0xFFFFFF00, so the shifts and ors
                            // produce an opaque 0xFFrrggbb color.
                            int newColor = ((a << 8) | r) << 8;
                            newColor = (newColor | g) << 8;
                            newColor = (newColor | b);


                            // Both the paint and the PointProp take the new color, so it becomes
                            // the layer's original color; allFillColors is not changed here and is
                            // rebuilt from these colors by resetColors.
                            this.shapeList.get(prop.layerId).getPaint().setColor(newColor);
                            prop.color = newColor;
                            break;
                        } else
                        {
                            Log.d("Artbook","this should not happen");
                        }
                    }
                }
            }
        } else
        {
            reduceColors(K - 1);
        }
    }

    void resetColors(boolean forceSkipContour)
    {
        this.skipContour = forceSkipContour;
        // Finds the darkest original color as a squared RGB distance; a null color sets it to 0,
        // so only pure black counts as almost black.
        int darkestColor = Integer.MAX_VALUE;

        for (int idx = 0; idx < this.shapeList.size(); idx++)
        {
            Integer pcol = this.getOriginalFillColorForLayerId((idx));
            if (pcol == null)
            {
                darkestColor = 0;
                break;
            }

            int r = Color.red(pcol);
            int sqRdist = r * r;

            int g = Color.green(pcol);
            int sqGdist = g * g;

            int b = Color.blue(pcol);
            int sqBdist = b * b;

            int distAux = sqRdist + sqGdist + sqBdist;

            if (distAux < darkestColor)
            {
                darkestColor = distAux;
            }
        }

        // Fresh lists with null placeholders reset what the incremental draw believes it has
        // painted, forcing a full redraw; the undo table itself is not touched.
        this.shapeFillColors = new ArrayList<>(Collections.nCopies(this.shapeList.size(), null));
        this.currentShapeFillColors = new ArrayList<>(Collections.nCopies(this.shapeList.size(), null));
        this.currentShapeSelectedState = new ArrayList<>(Collections.nCopies(this.shapeList.size(), false));

        this.blackDistance = darkestColor;

        this.grayscaleColors = null;
        this.grayscaleTextColors = null;

        // Only Oil images keep grey lists; otherwise the text color list stays null, which
        // getLabelColorAndDecoration uses to pick black labels.
        if (this.showUncompletedAsGrayscale)
        {
            this.grayscaleColors = new ArrayList<>(Collections.nCopies(this.shapeList.size(), null));
            this.grayscaleRealColors = new ArrayList<>(Collections.nCopies(this.shapeList.size(), null));
            this.grayscaleTextColors = new ArrayList<>(Collections.nCopies(this.shapeList.size(), null));
        }

        // Bookkeeping
        this.allFillColors = new ArrayList<>();

        // Paint
        for (int idx = 0; idx < this.shapeList.size(); idx++)
        {
            ShapeDrawable s = this.shapeList.get(idx);

            Integer pcol = this.getOriginalFillColorForLayerId((idx));

            if (pcol == null)
            {
                pcol =  Color.BLACK;
            }

            Integer col;

            // Layers flagged small by an earlier generateUncoloredColorLists stay black across
            // resets.
            if (isLayerWithSmallArea(idx))
            {
                // Draw covered shape
                col = Color.BLACK;
            } else if (!this.colorIsContour(pcol))
            {
                if (layerWithIndexHasLabel(idx))
                {
                    if (!this.allFillColors.contains(pcol))
                    {
                        this.allFillColors.add(pcol);

                    }

                    if (this.grayscaleColors != null && this.grayscaleRealColors != null)
                    {
                        float r = Color.red(pcol) / 255.f;
                        float b = Color.blue(pcol) / 255.f;
                        float g = Color.green(pcol) / 255.f;

                        float alpha = Color.alpha(pcol) / 255.f;
                        // luma
                        float luma = 0.299f * r + 0.587f * g + 0.114f * b;

                        int realGrayscaleColor = Color.argb(alpha, luma, luma, luma);
                        this.grayscaleRealColors.set(idx, realGrayscaleColor);
                        // Maps luma into 0.5..1, so unfinished layers show as light greys.
                        luma = 0.5f + luma * 0.5f;
                        int lightGrayscaleColor = Color.argb(alpha, luma, luma, luma);
                        this.grayscaleColors.set(idx, lightGrayscaleColor);
                        this.grayscaleTextColors.set(idx, Color.BLACK);
                        col = lightGrayscaleColor;
                    } else
                    {
                        col = this.defaultColorForUncolored();
                    }
                } else
                {
                    // Unlabeled non-contour layers are drawn black.
                    col = Color.BLACK;
                }
            } else
            {
                // Almost-black contours become pure black, while white and other contour colors
                // keep their own color.
                if (colorIsAlmostBlack(pcol))
                {
                    col = Color.BLACK;
                } else
                {
                    col = pcol;
                }
            }

            this.shapeFillColors.set(idx, col);

            s.getPaint().setColor(col);
            // Drawable alpha back to 255 undoes the alpha 0 that marks finished layers when a
            // texture is used.
            s.setAlpha(255);
        }
    }

    /**
     * Switches unfinished colorable layers between plain luma (true) and lightened luma (false);
     * finished and non-colorable layers keep their colors.
     */
    void resetGrayscaleColors(boolean gray)
    {
        if (this.grayscaleRealColors == null || this.grayscaleColors == null)
        {
            return;
        }

        for (int i = 0; i < this.shapeFillColors.size(); i++)
        {
            if (!this.checkIfLayerIndexIsColorable(i))
            {
                continue;
            }

            if (this.checkIfLayerIndexIsInUndoTable((i)))
            {
                continue;
            }

            int pcol;
            if (gray)
            {
                pcol = this.grayscaleRealColors.get(i);
            } else
            {
                pcol = this.grayscaleColors.get(i);
            }
            this.shapeFillColors.set(i, pcol);
        }
    }

    void restart()
    {
        // fully clear
        if (this.undoTable.size() > 0)
        {
            // userDidAnyChanges is set only when there was progress to clear, so restarting an
            // untouched image triggers no upload.
            this.userDidAnyChanges = true;
        }

        this.undoTable.clear();

        // Reset with contours enabled; layers flagged small remain black.
        this.resetColors(false);
    }

    boolean saveFillColors(Integer newBgColor, boolean shouldUploadProgress)
    {
        boolean success = false;
        if (isLoaded())
        {
            File saveDataFolder = ColoringImageManager.getInstance().getSaveDataFolder();
            File progressFile =  new File(saveDataFolder, this.artProps.name);
            // Companion summary file named after the progress file with ".ts" appended.
            File progressTSFile = new File(progressFile.getAbsolutePath()+ ".ts");

            // With an empty undo table both files are deleted and the method returns false.
            if (this.undoTable.size() > 0)
            {
                this.shapeList.size();

                try (FileOutputStream progressOutputStream = new FileOutputStream(progressFile)) {
                    FileChannel progressFileChannel = progressOutputStream.getChannel();

                    // version, layer count, then one entry per finished layer
                    int dataByteSize = 1 + 4 + undoTable.size() * 4;

                    ByteBuffer headerData = ByteBuffer.allocate(dataByteSize);
                    headerData.order(ByteOrder.LITTLE_ENDIAN);
                    headerData.put(SAVE_FILE_VERSION);
                    // Layer count and indices are stored plus one, and loadProgress subtracts one
                    // from each.
                    headerData.putInt(shapeList.size() + 1);

                    for (int ind = 0; ind < undoTable.size(); ind++){
                        headerData.putInt(undoTable.get(ind) + 1);
                    }

                    ((Buffer) headerData).flip();
                    progressFileChannel.position(0);
                    progressFileChannel.write(headerData);
                    // force(true) pushes the data and metadata to storage before the channel
                    // closes.
                    progressFileChannel.force(true);

                    progressFileChannel.close();
                    success = true;
                } catch (IOException e)
                {
                    System.err.println("Error: "+ e.getMessage());
                    success = false;
                }

                try (FileOutputStream progressOutputStream = new FileOutputStream(progressTSFile)) {
                    FileChannel progressFileChannel = progressOutputStream.getChannel();

                    // version, bg color flag, bg color, completion level
                    int dataByteSize = 1 + 1 + 4 + 4;

                    ByteBuffer headerData = ByteBuffer.allocate(dataByteSize);
                    headerData.order(ByteOrder.LITTLE_ENDIAN);
                    headerData.put((byte) 1);

                    int bgColorToSave;
                    byte flag = 0;
                    // Flag 0 with color 0 means no background color; otherwise newBgColor wins
                    // over the stored one and is copied to artProps, while this.bgColor itself is
                    // not updated.
                    if (this.bgColor == null && newBgColor == null)
                    {
                        bgColorToSave = 0;
                    } else
                    {
                        flag = 1;
                        if (newBgColor != null)
                        {
                            bgColorToSave = newBgColor;
                            this.artProps.bgColor = newBgColor;
                        } else
                        {
                            bgColorToSave = this.bgColor;
                            this.artProps.bgColor = this.bgColor;
                        }
                    }

                    headerData.put(flag);
                    headerData.putInt(bgColorToSave);

                    // The same completion fraction is stored in the file and mirrored into
                    // artProps.progress.
                    float completionLevel = this.getCompletionLevel();

                    headerData.putFloat(completionLevel);

                    ((Buffer) headerData).flip();
                    progressFileChannel.position(0);
                    progressFileChannel.write(headerData);
                    progressFileChannel.force(true);

                    this.artProps.progress = completionLevel;

                    progressFileChannel.close();

                } catch (IOException e)
                {
                    System.err.println("Error2: "+ e.getMessage());
                    success = false;
                }

                if (this.userDidAnyChanges && shouldUploadProgress)
                {
                    // The flag is cleared before the upload starts, and its callback ignores the
                    // result.
                    this.userDidAnyChanges = false;
                    OnlineHelperFunctions.getInstance().uploadFileProgress(this.artProps.name, (code, message) -> {});
                }
            } else
            {
                progressFile.delete();
                progressTSFile.delete();
            }
        }

        return success;
    }

    boolean shouldStrokeContour(boolean forceSkipContour)
    {
        // Java precedence reads as (fake contours and not grayscale) or (grayscale and not forced)
        // or black uncolored: Oil strokes unless forceSkipContour is set, Poly, Suprise and
        // Mistery always stroke, and Black does not.
        return this.drawFakeContours && !this.showUncompletedAsGrayscale || this.showUncompletedAsGrayscale && !forceSkipContour || this.useBlackForUncoloredShapes;
    }

}
