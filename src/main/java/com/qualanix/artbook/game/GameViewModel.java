/*
 * Runs the coloring screen's state: it loads one artwork on a background thread, turns its SVG
 * into per-layer shapes, answers taps and hints against those shapes, and saves progress,
 * thumbnails and share images. loadArt starts doInBackground, which fills an ArtData through
 * iterateNodes and addPath and waits once for the main thread to apply the view box; onPostExecute
 * then installs the result as svgData and tells the listener. Nearly every other method needs
 * svgData to be set and reads or mutates it, so they are no-ops or unsafe before a load completes.
 * Saves happen on every tenth correct tap, on restart and whenever the app process pauses. Screen
 * state reaches the UI through MutableLiveData fields that are set on the main thread or posted
 * from the loader thread.
 */
package com.qualanix.artbook.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.graphics.PathParser;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.art.ArtLoader;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ImageType;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.notifications.LocalNotificationsManager;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.TimingLogger;
import com.qualanix.artbook.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Observes the process lifecycle so that leaving the app saves the artwork currently open.
 */
public class GameViewModel extends ViewModel implements DefaultLifecycleObserver {

    /**
     * Game-type names that getGameType picks from; onPostExecute appends the chosen one to the
     * analytics screen name.
     */
    static final String GAME_ARTWORKS = "artworks";
    static final String GAME_CLASSIC = "classic";
    static final String GAME_POP_ART = "popart";
    static final String GAME_BLACK = "black";
    static final String GAME_PAINTINGS = "paintings";
    static final  String GAME_SURPRISE = "surprise";
    static final  String GAME_MYSTERY = "mystery";
    
    /**
     * save pushes to the online copy when the tap counter is a multiple of this, e.g. on tap 100
     * but not 90, unless the save is critical.
     */
    final static int TAP_NEEDED_TO_PUSH_SAVE_TO_ONLINE = 100;

    /**
     * One in-progress flag per layer, rebuilt all false by onPostExecute; tappedAtLocation ignores
     * a layer whose flag is true.
     */
    List<Boolean> _animationsInProgressList = null;

    OnArtDrawableEventListener _listener;
    /**
     * The loaded artwork; null before a load finishes and during a new load, which is what
     * isLoaded tests.
     */
    ArtData svgData= null;

    MutableLiveData<Integer> _selectedColor = new MutableLiveData<Integer>();
    
    MutableLiveData<Integer> _progress = new MutableLiveData<Integer>(0);
    MutableLiveData<Boolean> _isShareViewMode = new MutableLiveData<Boolean>(false);
    
    MutableLiveData<Integer> _workInProgressVisibility = new MutableLiveData<>(View.INVISIBLE);
    MutableLiveData<Integer> _loadInProgressVisibility = new MutableLiveData<>(View.INVISIBLE);

    MutableLiveData<Integer> _backButtonVisibility = new MutableLiveData<>(View.VISIBLE);
    MutableLiveData<Integer> _slowConnectionTextVisibility = new MutableLiveData<>(View.INVISIBLE);
    MutableLiveData<Integer> _successMarkVisibility = new MutableLiveData<>(View.INVISIBLE);

    int thumbIndex = 0;

    boolean didShowAd = false;
    
    MutableLiveData<Boolean> _isLoading = new MutableLiveData<Boolean>(false);

    MainMenuImageInfo loadedMainMenuImageInfo = null;

    /**
     * Last zoom scale reported by the view; getSmartTapPrecision divides by it so the tap radius
     * shrinks as the user zooms in.
     */
    float _currentZoom = 1f;
    /**
     * Counts correct taps since this view model was created; drives the every-tenth-tap save and
     * the online push in save.
     */
    int _tapCounter = 0;

    private final Handler mainThreadHandler;

    /**
     * A separate handler so stopSlowConnectionTimer can clear all its callbacks without cancelling
     * other posts on mainThreadHandler.
     */
    private Handler _slowConnectionTimer;

    public GameViewModel() {
        super();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        _slowConnectionTimer = new Handler(Looper.getMainLooper());

        // Registration here is paired with removal in onCleared; without it the process lifecycle
        // would keep a cleared view model alive and keep calling onPause on it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    protected void onCleared() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onCleared();
    }

    public void setOnSvgDrawableEventListener(OnArtDrawableEventListener listener) {
        _listener = listener;
    }

    /**
     * Colors the layer under a tap when the selected color is that layer's original color; a wrong
     * color changes nothing. Checks run in order: share mode, loaded data, a selected color, then
     * the layer search and the per-layer guards.
     */
    void tappedAtLocation(float x, float y){

        // A null share-mode value counts as share mode here, so taps are ignored until the value
        // is known.
        boolean isShare = _isShareViewMode.getValue() != null ? _isShareViewMode.getValue() : true;
        if (isShare)return;

        final Integer selectedColor = getSelectedColor().getValue();

        if(svgData == null){
            return;
        }

        // With no color chosen the listener is asked to prompt the user, unless the artwork is
        // already finished.
        if(selectedColor == null && _listener != null && !isAllFinished()){
            _listener.coloredSomethingButNoColorWasSelected();
            return;
        }

        // A fresh timing log per tap; dumpTimingsToLog prints and drops it.
        timings = new TimingLogger("TAP_TIME", "tappedAtLocation");
        Integer layerId = findUnfinishedLayerThatContainsLocation(x, y, getSmartTapPrecision());
        logTimings("searchFinished");
        if(layerId != null){
            Log.d("Artbook", "tap at location " + x + " x " + y + " found layer id " + layerId);

            int shapeColor = svgData.getOriginalFillColorForLayerId(layerId);

            // Layers already in the undo table were colored correctly before, so tapping them
            // again is ignored.
            if(svgData.checkIfLayerIndexIsInUndoTable(layerId)){
                return;
            }

            if(this._animationsInProgressList.get(layerId)){
                return;
            }

            if(svgData.colorIsContour(shapeColor)){
                return;
            }

            if(!svgData.checkIfLayerIndexIsColorable(layerId)){
                return;
            }

            // Only an exact match with the layer's original fill colors it; the layer id is added
            // to the undo table so later taps on it are skipped.
            if(selectedColor.equals(svgData.getOriginalFillColorForLayerId(layerId))){
                svgData.shapeFillColors.set(layerId, selectedColor);
                if(svgData.hasColorTexture()){
                    // With a color texture the colored shape is made fully transparent rather than
                    // drawn in its flat fill.
                    svgData.shapeList.get(layerId).setAlpha(0);
                }

                svgData.undoTable.add(layerId);

                svgData.userDidAnyChanges = true;
                if(this._listener != null) {

                    final boolean isBackground = this.svgData.bgLayerIndex != null &&
                            this.svgData.bgLayerIndex.equals(layerId);
                    this._listener.coloredSomething(isBackground);
                }

                // save every now and then
                logTimings("searchFinished");
                // incrementTaps saves on every tenth tap, and only then is the save split
                // recorded.
                if(incrementTaps()){
                    logTimings("savedProgress");
                }
            }
        }
    }

    void logTimings(String splitName){
        if(timings != null){
            timings.addSplit(splitName);
        }
    }

    public void toggleShareView(){
        // Unlike tappedAtLocation, a null value here is treated as not in share mode, so the first
        // toggle turns share mode on.
        boolean isShare = _isShareViewMode.getValue() != null ? _isShareViewMode.getValue() : false;
        _isShareViewMode.setValue(!isShare);
    }

    /**
     * Fills every layer through ArtData.autofill and reports it to the listener as a background
     * change so the view redraws.
     */
    public void autocomplete(){
        if(svgData != null && _listener != null){
            svgData.autofill();
            this._listener.coloredSomething(true);
        }
    }

    public int getCompletionPercent(){
        if(!isLoaded())
            return 0;
        // Truncates the completion fraction, e.g. 0.987 gives 98.
        return (int)(svgData.getCompletionLevel() * 100);
    }

    public float getCompletionPercent(int color){
        if(!isLoaded())return 0;
        return svgData.getColorCompletionLevel(color);
    }

    /**
     * Reads svgData without the isLoaded check the other accessors use, so it must only be called
     * after a load.
     */
    public boolean isColorFinished(int color){
        return svgData.isColorFinished(color);
    }

    public MutableLiveData<Integer> getSelectedColor(){
        return _selectedColor;
    }

    MutableLiveData<Boolean> getIsShareViewMode(){
        return _isShareViewMode;
    }

    public void restartLevel(){
        if(!isLoaded())return;
        // Resets the fills and then saves as a critical operation with a new thumbnail, so the
        // cleared state is written at once.
        svgData.restart();
        this.save(true, false);
    }

    void updateCurrentZoom(float scale){
        this._currentZoom = scale;
    }

    /**
     * Tap search radius in view-box units: one sixteenth of the view box width, divided by zoom;
     * e.g. width 1600 at zoom 2 gives 1600/16/2 = 50.
     */
    float getSmartTapPrecision(){
        return svgData.viewBox.width()/16.0f / this._currentZoom;
    }

    /**
     * Returns null when no color is selected or every layer is done. Contours, layers already
     * correct or currently near-black (unless a labeled layer is black as uncolored), and small
     * layers are skipped. The last candidate is kept unless one of the selected color is found,
     * and then the first such layer is returned.
     */
    public Hint getHint(){
        Hint hint = null;
        if(_selectedColor.getValue() == null){
            return hint;
        }

        int selectedColor = _selectedColor.getValue();
        for (int idx = 0; idx < svgData.pathList.size(); idx++) {
            int originalColor = svgData.getOriginalFillColorForLayerId(idx);
            int currentColor = svgData.shapeFillColors.get(idx);

            if(!svgData.colorIsContour(originalColor) && !svgData.isSkippedAsAlmostBlack(idx, currentColor)
                    && originalColor != currentColor && !svgData.isLayerWithSmallArea(idx)){
                hint = new Hint();
                Path hintPath = svgData.pathList.get(idx);
                RectF hintBounds = new RectF();
                hintPath.computeBounds(hintBounds, true);
                hint.rect = hintBounds;
                hint.color = originalColor;
                hint.layerIndex = idx;

                // prefer a shape of the selected color
                if(originalColor == selectedColor){
                    break;
                }
            }
        }

        if(hint != null){
            // The palette index is looked up once, for the hint that is finally returned.
            hint.colorIndex = svgData.getColorIndexFromCGColor(hint.color);
        }
        return hint;
    }


    /**
     * Per-tap timing log written by logTimings; null when no tap is being timed.
     */
    TimingLogger timings;
    /**
     * Returns false only when a load is already running. Re-opening the artwork loaded last reuses
     * svgData and calls onPostExecute directly on the caller's thread; otherwise the data and
     * color selection are cleared and a new thread does the work.
     */
    boolean loadArt(MainMenuImageInfo imageInfo){

        if (isLoading()){
            return false; // already triggered load
        }

        if(this.loadedMainMenuImageInfo != null && this.loadedMainMenuImageInfo.name.equals(imageInfo.name)) {
            // Passing svgData != null means a previous load that produced nothing reports failure
            // again instead of reloading.
            onPostExecute(svgData != null, svgData);
            return true;
        }


        this._isLoading.setValue(true);
        this.svgData = null;
        this._selectedColor.setValue(null);

        new Thread(() -> {
            ArtData result = doInBackground(imageInfo);
            // The result is handed to onPostExecute on the main thread because it touches the
            // listener and replaces svgData.
            mainThreadHandler.post(() -> {
                        onPostExecute(result != null, result);
                    }
            );
            _isLoading.postValue(false);
            // Recorded after each background load, whether or not data came back, so the name
            // check above matches it next time.
            loadedMainMenuImageInfo = imageInfo;
        }).start();
        return true;
    }

    /**
     * Must run off the main thread: it blocks until a runnable posted to the main thread has
     * finished. Any exception during reading or parsing returns null, which onPostExecute reports
     * as a failed load; progress values 0 to 100 are posted along the way.
     */
    protected ArtData doInBackground(MainMenuImageInfo imageInfo) {

        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        // Do a lengthy, CPU intensive task on a background thread.
        final ArtData data = new ArtData(imageInfo);
        InputStream artFileFdInputStream = null;

        final String TAG = "Artbook";
        try{
            onProgressUpdate(0, data);

            data.shapeList = new ArrayList<>();
            data.pathList = new ArrayList<>();
            data.pathBoundsList = new ArrayList<>();

            artFileFdInputStream = ColoringImageManager.getInstance().getFilePathForImage(imageInfo.name);
            onProgressUpdate(5, data);

            // The whole input stream is read into memory and wrapped for ArtLoader, which supplies
            // both the SVG text and any texture image.
            data.artLoader = new ArtLoader(ByteBuffer.wrap(ArtLoader.toByteArray(artFileFdInputStream)));

            onProgressUpdate(6, data);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            onProgressUpdate(7, data);
            DocumentBuilder builder = factory.newDocumentBuilder();

            onProgressUpdate(8, data);
            InputSource input = new InputSource(new StringReader(data.artLoader.getSVGString()));

            onProgressUpdate(10, data);

            Document doc = builder.parse(input);

            onProgressUpdate(20,data);

            Node rootNode = doc.getFirstChild();
            // Skips leading non-element nodes such as comments or a doctype so rootNode is the svg
            // element.
            while(rootNode.getNodeType() != Node.ELEMENT_NODE) {
                rootNode = rootNode.getNextSibling();
            }
            Element rootElement = (Element) rootNode;

            String viewBoxStr = rootElement.getAttribute("viewBox");
            String[] points = viewBoxStr.split(" ");
            float origin_x = Float.parseFloat(points[0]);
            float origin_y = Float.parseFloat(points[1]);
            // The view box gives origin and size, while RectF takes right and bottom edges, so
            // origin is added; e.g. "10 20 800 600" gives right 810 and bottom 620.
            float width =  Float.parseFloat(points[2]) + origin_x;
            float height = Float.parseFloat(points[3]) + origin_y;

            data.viewBox = new RectF(origin_x, origin_y, width, height);


            // The bitmap cache scale depends on the view box, so this must follow the view box
            // parsing.
            generateBitmapCache(data);

            onProgressUpdate(30,data);
            AtomicBoolean viewSizeUpdateFinished = new AtomicBoolean(false);
            Object monitor = new Object();

            // The listener resizes the view to the view box on the main thread; shape building
            // continues only after that.
            final Runnable viewSizeUpdate = () -> {
                if(_listener != null) {
                    _listener.updateLayoutParams(data.viewBox);
                }

                synchronized (monitor){
                    viewSizeUpdateFinished.set(true);
                    monitor.notify();
                }
            };

            // The worker holds the monitor while posting, so the runnable cannot set the flag and
            // notify before wait releases the monitor; the loop also covers spurious wake-ups.
            synchronized (monitor){
                mainThreadHandler.post(viewSizeUpdate);
                while(!viewSizeUpdateFinished.get()){
                    monitor.wait();
                }
            }


            // Layer indexes start at 0 for the first drawable element; the root has no parent fill
            // and no transform.
            iterateNodes(rootElement.getFirstChild(), null, data, null, 0);

            if(data.hasColorTexture()){
                onProgressUpdate(50,data);
            }else{
                // more progress to go
                onProgressUpdate(90, data);
            }

            Log.d(TAG, "done!!!");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(artFileFdInputStream != null){
                try {
                    artFileFdInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Texture work runs after the try block, so a failure here is not converted into a null
        // result.
        if(data.hasColorTexture()){
            data.backgroundTexture = data.artLoader.getDrawableImage(ArtbookAplication.getAppContext());
            if(data.backgroundTexture != null && data.backgroundTexture.getBitmap() != null) {
                // resize down if background is too large
                if (data.backgroundTexture.getBitmap().getWidth() > 4000 || data.backgroundTexture.getBitmap().getHeight() > 4000) {
                    data.backgroundTexture = Util.resize(ArtbookAplication.getAppContext(), data.backgroundTexture, 4000, 4000);
                }
            }

            Rect bounds = new Rect();
            data.viewBox.round(bounds);
            data.backgroundTexture.setBounds(bounds);

            onProgressUpdate(90, data);

            // we have image texture, we need to reduce colors in image
            data.reduceColors(25);
            onProgressUpdate(95, data);
        }


        // Color lists, saved progress and the index bitmap depend on the final fills, so they run
        // last in this order.
        data.generateUncoloredColorLists(data.shapeList);
        onProgressUpdate(98, data);

        data.loadProgress();
        onProgressUpdate(99, data);

        data.generateIndexBitmap();
        onProgressUpdate(100, data);
        return data;
    }

    /**
     * Walks the sibling chain starting at node, turning each supported SVG element into one layer,
     * and returns the next free layer index. The index must stay equal to the size of the shape,
     * path and bounds lists, because addPath appends one entry to each.
     */
    int iterateNodes(Node node, Node parent, ArtData data, Matrix parentMatrix, int idx) {
        final String TAG = "Artbook";

        while(node != null){
            if(node.getNodeType() != Node.ELEMENT_NODE){
                node = node.getNextSibling();
                continue;
            }

            Element childElement = (Element) node;
            switch (childElement.getTagName()) {
                case "g":
                    // A group's own transform is combined with the enclosing ones; with no own
                    // transform the enclosing matrix is passed on unchanged.
                    Matrix matrix = getMatrix(childElement);
                    if(parentMatrix != null) {
                        if (matrix != null) {
                            // postConcat makes matrix = parentMatrix × matrix, so a point is mapped
                            // by this group's own transform first and then by parentMatrix.
                            matrix.postConcat(parentMatrix);
                        } else {
                            matrix = parentMatrix;
                        }
                    }

                    Node groupFirstChild = childElement.getFirstChild();
                    // The recursion returns the index after the group's last child; subtracting
                    // one cancels the ++idx below so the group element itself takes no index, e.g.
                    // idx 3 with two child paths returns 5, then 4, then 5.
                    idx = iterateNodes(groupFirstChild, childElement, data, matrix, idx) - 1;

                    break;


                case "path":
                    String pathStr = childElement.getAttribute("d");

                    if (!pathStr.isEmpty()) {
                        Path path = PathParser.createPathFromPathData(pathStr);

                        int color = parseFillToColor(childElement, parent);
                        addPath(path, color, data, childElement, idx, parentMatrix);
                    } else {
                        // An empty path adds no shape, so it must not consume a layer index.
                        idx--;
                    }

                    break;
                case "circle":
                    float cx = Float.parseFloat(childElement.getAttribute("cx"));
                    float cy = Float.parseFloat(childElement.getAttribute("cy"));
                    float radius = Float.parseFloat(childElement.getAttribute("r"));
                    int fillColor = parseFillToColor(childElement, parent);

                    // add path for this color
                    Path circlePath = new Path();
                    // Reset on a new Path has no effect; addCircle then builds the circle in SVG
                    // coordinates before addPath applies any transform.
                    circlePath.reset();
                    circlePath.addCircle(cx, cy, radius, Path.Direction.CCW);
                    addPath(circlePath, fillColor, data, childElement, idx, parentMatrix);
                    break;


                case "ellipse":
                    float ecx = Float.parseFloat(childElement.getAttribute("cx"));
                    float ecy = Float.parseFloat(childElement.getAttribute("cy"));
                    float erx = Float.parseFloat(childElement.getAttribute("rx"));
                    float ery = Float.parseFloat(childElement.getAttribute("ry"));

                    Path ellipsePath = new Path();
                    ellipsePath.reset();
                    // addOval takes bounds, so cx 50 with rx 20 spans 30 to 70.
                    ellipsePath.addOval(ecx - erx, ecy - ery, ecx + erx, ecy + ery, Path.Direction.CCW);

                    int ellipseFillColor = parseFillToColor(childElement, parent);
                    addPath(ellipsePath, ellipseFillColor, data, childElement, idx, parentMatrix);
                    break;


                case "rect":
                    // Missing attributes read as 0, so a rect with no x or y starts at the origin.
                    float x = parseFloatAttribute(childElement, "x");
                    float y = parseFloatAttribute(childElement, "y");

                    float w = parseFloatAttribute(childElement, "width");
                    float h = parseFloatAttribute(childElement, "height");

                    float r_x = parseFloatAttribute(childElement, "rx");
                    float r_y = parseFloatAttribute(childElement, "ry");

                    if (childElement.hasAttribute("ry")) r_y = Float.parseFloat(childElement.getAttribute("ry"));
                    // SVG corner defaults: a missing rx copies ry and a missing ry copies rx, e.g.
                    // only rx="4" gives 4 by 4 corners; neither present gives square corners.
                    if (!childElement.hasAttribute("rx")) r_x = r_y;
                    if (!childElement.hasAttribute("ry")) r_y = r_x;

                    // add path for this color
                    Path rectPath = new Path();
                    rectPath.reset();
                    rectPath.addRoundRect(x, y, x + w, y + h, r_x, r_y, Path.Direction.CCW);

                    final int rectFillColor = parseFillToColor(childElement, parent);
                    addPath(rectPath, rectFillColor, data, childElement, idx, parentMatrix);
                    break;

                case "polygon":
                    // Points are split on spaces, with each point written as x,y.
                    String pointsStr = childElement.getAttribute("points").trim();
                    String[] polyPoints = pointsStr.split(" ");

                    StringBuilder polyPath = new StringBuilder();
                    for (int polyIdx = 0; polyIdx < polyPoints.length; polyIdx++) {
                        String polyString = polyPoints[polyIdx].trim();
                        if (polyString.isEmpty()) continue;

                        // The first point becomes a moveto followed by L, and the remaining pairs
                        // are appended as implicit lineto coordinates; e.g. "0,0 10,0 10,10"
                        // becomes "M0.000000,0.000000L10,0 10,10 ".
                        if (polyIdx == 0) {
                            String[] coord = polyString.split(",");
                            float poly_x = Float.parseFloat(coord[0]);
                            float poly_y = Float.parseFloat(coord[1]);
                            // Locale.US keeps a dot as the decimal separator so PathParser can
                            // read the numbers on any device locale.
                            polyPath = new StringBuilder(String.format(Locale.US, "M%f,%fL", poly_x, poly_y));
                        } else {
                            polyPath.append(polyString).append(" ");
                        }
                    }

                    Path polyPolPath = PathParser.createPathFromPathData(polyPath.toString());
                    polyPolPath.close();
                    polyPolPath.setFillType(Path.FillType.WINDING);

                    int polyFillColor = parseFillToColor(childElement, parent);
                    addPath(polyPolPath, polyFillColor, data, childElement, idx, parentMatrix);
                    break;

                default:
                    Log.d(TAG, "unknown tag:" + childElement.getTagName());
                    // Unknown tags add no shape, so the decrement cancels the increment below and
                    // the index stays the same.
                    idx--;
                    break;

            }
            ++idx;
            node = node.getNextSibling();
        }

        return idx;
    }

    /**
     * Reads the transform attribute into a Matrix, or returns null when there is neither matrix
     * nor translate; matrix is checked first. Numbers inside the parentheses are split on spaces
     * only.
     */
    Matrix getMatrix(Element e) {
        String transform = e.getAttribute("transform");
        Matrix m = null;

        if(transform.contains("matrix")) {
            String mStr = transform.substring(transform.indexOf('(') + 1, transform.indexOf(')'));
            String[] digitsGroupStr = mStr.split(" ");
            // SVG matrix(a b c d e f) maps x' = a x + c y + e and y' = b x + d y + f, so the
            // row-major Android values are a, c, e, b, d, f, 0, 0, 1.
            float[] digits = new float[]{
                    Float.parseFloat(digitsGroupStr[0]),
                    Float.parseFloat(digitsGroupStr[2]),
                    Float.parseFloat(digitsGroupStr[4]),
                    Float.parseFloat(digitsGroupStr[1]),
                    Float.parseFloat(digitsGroupStr[3]),
                    Float.parseFloat(digitsGroupStr[5]),
                    0, 0, 1
            };

            m = new Matrix();
            m.setValues(digits);
        } else if(transform.contains("translate")) {
            String mStr = transform.substring(transform.indexOf('(') + 1, transform.indexOf(')'));
            String[] digitsGroupStr = mStr.split(" ");
            float[] digits = new float[]{
                    Float.parseFloat(digitsGroupStr[0]),
                    digitsGroupStr.length > 1 ? Float.parseFloat(digitsGroupStr[1]) : 0
            };

            m = new Matrix();
            m.postTranslate(digits[0], digits[1]);
        }

        return m;
    }

    /**
     * Uses the element's own fill, else the fill of the enclosing group passed as parent, else
     * black; only one group level is consulted.
     */
    int parseFillToColor(Element e, Node parent) {
        int color = Color.BLACK;
        String fill = e.getAttribute("fill");
        if(fill.isEmpty()) {
            if(parent != null) {
                fill = ((Element)parent).getAttribute("fill");
                if(!fill.isEmpty())
                    return parseSVGColor(fill);
            }
        } else {
            return parseSVGColor(fill);
        }

        return color;
    }

    float parseFloatAttribute(Element e, String attribute) {
        if(e.hasAttribute(attribute))
            return Float.parseFloat(e.getAttribute(attribute));

        return 0f;
    }

    /**
     * Short hex is widened, e.g. "#1af" becomes "#11aaff".
     */
    int parseSVGColor(String fill) {
        if (fill.charAt(0) == '#' && fill.length() == 4) {
            final char r = fill.charAt(1), g = fill.charAt(2), b = fill.charAt(3);
            fill = "#"+r+r+g+g+b+b;
        }

        int color;
        if (fill.equalsIgnoreCase("none")) {
            // "none" becomes fully transparent white.
            color = Color.argb(0.f, 1.f, 1.f, 1.f);
        } else {
            color = Color.parseColor(fill);
            // Near-white colors with every channel above 240 are snapped to pure white, e.g.
            // #FAF5F2 becomes WHITE.
            if(Color.red(color) > 240 && Color.green(color) > 240 && Color.blue(color) > 240) {
                color = Color.WHITE;
            }
        }

        return color;
    }


    /**
     * Applies the element's transform and then the inherited one to the path in place, records
     * background detection, and appends one drawable, the path and its bounds at position idx.
     * Callers must pass idx equal to the current list size.
     */
    void addPath(Path path, int color, ArtData data, Element childElement, int idx, Matrix parentMatrix) {
        Matrix matrix = getMatrix(childElement);
        if(matrix != null) {
            if(parentMatrix != null)
                matrix.postConcat(parentMatrix);
            path.transform(matrix);
        } else if(parentMatrix != null) {
            path.transform(parentMatrix);
        }

        // A black first layer that covers all four view-box corners becomes a separate
        // full-view-box black background drawable.
        if (idx ==  0){
            if(color == Color.BLACK && pathMatchesViewBox(path, data)){
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);

                Path bgPath = new Path();
                bgPath.addRect(data.viewBox, Path.Direction.CCW);
                ShapeDrawable bgShape = new ShapeDrawable(new PathShape(bgPath, data.viewBox.width(), data.viewBox.height()));
                Paint bgPaint = bgShape.getPaint();
                bgPaint.setColor(color);
                Rect bgBounds = new Rect();
                data.viewBox.round(bgBounds);
                bgShape.setBounds(bgBounds);

                data.blackBackgroundShapeDrawable = bgShape;

            }
        }else{
            // Once a black background exists, any later layer that covers all four corners is
            // taken as the background layer and its color recorded.
            if(data.blackBackgroundShapeDrawable != null)
                if(pathMatchesViewBox(path, data)){
                    data.bgColor = color;
                    data.bgLayerIndex = idx;
                }
        }

        // The shape's bounds are the rounded view box, the same size as its standard size, so the
        // drawable draws the path at about 1:1 in view-box units.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path,
                data.viewBox.width(), data.viewBox.height()));
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);

        Rect bounds = new Rect();
        data.viewBox.round(bounds);
        shapeDrawable.setBounds(bounds);

        data.shapeList.add(shapeDrawable);
        data.pathList.add(path);

        RectF pathRect = new RectF();
        path.computeBounds(pathRect, true);
        data.pathBoundsList.add(pathRect);
    }

    /**
     * Sizes the render target so the larger view-box side maps to 4096 pixels; e.g. an 800 by 600
     * view box gives scale 5.12 and a 4096 by 3072 source rectangle. The 4096 by 4096 bitmap is
     * static, created once and erased for each load, so all ArtData instances share it.
     */
    void generateBitmapCache(ArtData data){

        float biggerDimension = 4096;
        float origViewBoxBiggerDimension = Math.max(data.viewBox.width(), data.viewBox.height());
        float scale = biggerDimension / origViewBoxBiggerDimension;

        int width = (int)(data.viewBox.width() * scale);
        int height = (int)(data.viewBox.height() * scale);

        if(ArtData.sceneBitmapCache == null){
            DisplayMetrics metrics = ArtbookAplication.getAppContext().getResources().getDisplayMetrics();
            ArtData.sceneBitmapCache = Bitmap.createBitmap(metrics, (int)biggerDimension,(int)biggerDimension,
                    Bitmap.Config.ARGB_8888, true);
        }

        ArtData.sceneBitmapCache.eraseColor(0);

        data.sceneCanvasCache = new Canvas(ArtData.sceneBitmapCache);
        data.srcCacheRect = new Rect(0, 0, width, height);

        data.cacheBitmapScale = scale;
    }

    boolean pathMatchesViewBox(Path path, ArtData data) {

        // Probe circles with a radius of 1% of the larger view-box side; e.g. 1000 wide gives
        // radius 10 at each corner, and the path must touch all four.
        final float hitBoxTestSize = Math.max(data.viewBox.width(), data.viewBox.height()) * 0.01f;
        return intersectsPoint(data.viewBox.left, data.viewBox.top, hitBoxTestSize, path) &&
                intersectsPoint(data.viewBox.left, data.viewBox.bottom, hitBoxTestSize, path) &&
                intersectsPoint(data.viewBox.right, data.viewBox.top, hitBoxTestSize, path) &&
                intersectsPoint(data.viewBox.right, data.viewBox.bottom, hitBoxTestSize, path);
    }

    /**
     * Path.op replaces pointPath with the intersection; a true return only means the operation
     * ran, so emptiness decides whether they overlap.
     */
    boolean intersectsPoint(float x, float y, float radius, Path path){

        Path pointPath = new Path();
        pointPath.addCircle(x, y, radius, Path.Direction.CCW);

        if(pointPath.op(path, Path.Op.INTERSECT)){
            return !pointPath.isEmpty();
        }

        return false;
    }


    /**
     * Returns the layer to color for a tap at (px, py), or null. A probe index under the exact
     * point comes from the shape index bitmap or, failing that, from the lowest-index layer
     * containing a tiny circle there. Among unfinished, non-contour, colorable layers that overlap
     * the wider tap circle, one of the selected color is preferred, and the search stops when that
     * layer is also the probe. Without any such match the probe wins over the last overlapping
     * layer.
     */
    Integer findUnfinishedLayerThatContainsLocation(float px, float py, float radius){

        Integer newLayerIndex = null;
        final String TAG = "Artbook";

        Path circleGesturePath = new Path();
        circleGesturePath.addCircle(px, py, radius, Path.Direction.CCW);
        RectF gestureCircleBounds = new RectF();
        circleGesturePath.computeBounds(gestureCircleBounds, true);

        Path tapLocationCircleGesturePath = new Path();
        tapLocationCircleGesturePath.addCircle(px, py, 0.01f, Path.Direction.CCW);
        RectF tapLocationCircleBounds = new RectF();
        tapLocationCircleGesturePath.computeBounds(tapLocationCircleBounds, true);

        // use the shape index bitmap to ensure consistency
        Integer probeIndexTapLocation = null;

        if(ArtData.shapeIndexBitmap != null) {

            // Same scale as generateBitmapCache, so view-box coordinates map onto the 4096-pixel
            // index bitmap; e.g. px 100 with scale 5.12 reads column 512.
            float scale = 4096f / Math.max(svgData.viewBox.width(), svgData.viewBox.height());

            int bitmapX = (int) (px * scale);
            int bitmapY = (int) (py * scale);


            if (bitmapX >= 0 && bitmapY >= 0 && bitmapX < ArtData.shapeIndexBitmap.getWidth() && bitmapY < ArtData.shapeIndexBitmap.getHeight()) {

                int color = ArtData.shapeIndexBitmap.getPixel(bitmapX, bitmapY);

                // white means no shape
                int bitmapIntVal = color & 0XFFFFFF;
                // bitmap index
                if (bitmapIntVal != 0xFFFFFF) {
                    // This probe is not filtered by the finished, contour or colorable checks
                    // below, so tappedAtLocation re-checks the layer it gets back.
                    probeIndexTapLocation = bitmapIntVal; 
                }
            }
        }

        boolean indexFoundPreferredColor = false;


        for (int idx = 0; idx < svgData.shapeList.size(); ++idx) {

            boolean isShapeFinished = svgData.isShapeColoringFinished(idx);
            boolean isContour = svgData.colorIsContour(svgData.getOriginalFillColorForLayerId(idx));

            boolean skipLayer = false;

            if(!svgData.checkIfLayerIndexIsColorable(idx)) {
                skipLayer = true;
            }

            if(!isShapeFinished && !isContour && !skipLayer) {

                Path viewItemPath = svgData.pathList.get(idx);
                RectF itemPathBounds = svgData.pathBoundsList.get(idx);

                // first do quick test with a tiny circle at the tap location
                if(probeIndexTapLocation == null && RectF.intersects(tapLocationCircleBounds, itemPathBounds)){

                    Path tapPointLocationPath = new Path(tapLocationCircleGesturePath);
                    if(tapPointLocationPath.op(viewItemPath, Path.Op.INTERSECT)){

                        if(!tapPointLocationPath.isEmpty()){
                            probeIndexTapLocation = idx;
                        }
                    }
                }

                if(RectF.intersects(gestureCircleBounds, itemPathBounds)){

                    Path tapCircleInPathLocationPath = new Path(circleGesturePath);
                    if(tapCircleInPathLocationPath.op(viewItemPath, Path.Op.INTERSECT)){

                        if(!tapCircleInPathLocationPath.isEmpty()){
                            Log.d(TAG, "tap at location found " + idx);

                            boolean isTapColorMatchingShapeOriginalColor = svgData.getOriginalFillColorForLayerId(idx).equals(getSelectedColor().getValue());

                            // Before a preferred-color layer is found each overlapping layer
                            // replaces the previous candidate; afterwards only other
                            // preferred-color layers can.
                            if(!indexFoundPreferredColor || isTapColorMatchingShapeOriginalColor) {
                                newLayerIndex = idx;
                            }

                            if(isTapColorMatchingShapeOriginalColor){
                                // color matches and tapped index matches index from index fill texture color, use it
                                if(probeIndexTapLocation != null && probeIndexTapLocation == idx){
                                    indexFoundPreferredColor = true;
                                    break;
                                }

                                indexFoundPreferredColor = true;
                            }
                        }
                    }
                }


            }
        }
        // A probe from the bitmap or the tiny circle beats a non-matching candidate from the wider
        // circle.
        if(!indexFoundPreferredColor && probeIndexTapLocation != null){
            return probeIndexTapLocation;
        }

        return newLayerIndex;
    }

    protected void onProgressUpdate(int progressLevel, ArtData data) {
        // Called from the loader thread, so the value is posted rather than set.
        _progress.postValue(progressLevel);
    }

    public List<Integer> getAllFillColors() {
        return svgData.allFillColors;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

        // ProcessLifecycleOwner pauses when the whole app leaves the foreground, so this writes
        // progress and a fresh thumbnail then.
        this.save(true, false);
        
    }

    /**
     * Runs on the main thread. On success it installs the data, creates one false animation flag
     * per shape and logs analytics before handing the palette to the listener; on failure the
     * listener gets null.
     */
    protected void onPostExecute(Boolean succes, ArtData result) {
        if (succes ) {
            this.svgData = result;
            this._animationsInProgressList = new ArrayList<>(Collections.nCopies(result.shapeList.size(), false));


            // getGameType reads svgData, so it must come after the assignment above.
            String gameType = getGameType(svgData.artProps.type);
            Analytics.getInstance().analyticsLogScreenName("show_view_" + gameType, this);
            Analytics.getInstance().analyticsGameOpened(result.artProps.name, gameType, ColoringImageManager.getInstance().totalImagesInLibrary());

            _listener.onLoaded(svgData.allFillColors);
        } else {
            this._listener.onLoaded(null);
        }
    }

    /**
     * Checks run in order of precedence: pop art first, then textured art (mystery when it also
     * shows a surprise, else artworks), grayscale, surprise, black and finally classic.
     */
    String getGameType(ImageType type){
        boolean isPopArt = type == ImageType.Popart;
        if(isPopArt)
            return GAME_POP_ART;

        boolean isSurprise = ArtData.showsSurprise(type);

        if(svgData.hasColorTexture())
            return isSurprise ? GAME_MYSTERY : GAME_ARTWORKS;

        final boolean isGrayscale = ArtData.showsGrayScale(type);
        if(isGrayscale)return GAME_PAINTINGS;

        if(isSurprise)return GAME_SURPRISE;
        
        final boolean isBlack = ArtData.isBlack(type);
        if(isBlack)return GAME_BLACK;

        return GAME_CLASSIC;
    }

    @MainThread
    boolean incrementTaps(){
        _tapCounter++;
        if(_tapCounter % 10 == 0){
            this.save(false, true);
            return true;
        }

        return false;
    }

    public boolean isBlack() {
        if(!isLoaded())return false;
        
        // Reads svgData.artProps, so the isLoaded check above is needed.
        return ArtData.isBlack(svgData.artProps.type);
    }

    public void dumpTimingsToLog() {
        if(timings != null){
            timings.dumpToLog();
            timings = null;
        }
    }
    public void showOperationSuccess(){
        _successMarkVisibility.setValue(View.VISIBLE);
        // Hides the mark again after 2 seconds.
        mainThreadHandler.postDelayed(() -> {
            _successMarkVisibility.setValue(View.INVISIBLE);;
        }, 2000);
    }

    /**
     * Renders the colored artwork into a 3000-pixel-based bitmap, or returns null before a load.
     * Full-screen art fills a canvas sized to its aspect ratio, e.g. 600 by 800 gives 2250 by
     * 3000; other art is fitted and centered in a 2610-pixel square.
     */
    public Bitmap makeShareableImage(boolean shouldUseLogo) {
        if(!isLoaded())return null;
        
        int resolution = 3000;
        SizeF resolutionSize = new SizeF(resolution, resolution);
        MainMenuImageInfo imageInfo = svgData.artProps;
        SizeF artSize = new SizeF(svgData.viewBox.width(), svgData.viewBox.height());
        Size finalImageSize;
        if(imageInfo.isFullScreen){
            if(artSize.getHeight() > artSize.getWidth()) {
                float ratio = artSize.getWidth() / artSize.getHeight();
                finalImageSize = new Size((int) (resolutionSize.getHeight() * ratio), (int) resolutionSize.getHeight());
            } else {
                float ratio = artSize.getHeight()/artSize.getWidth();
                finalImageSize = new Size((int) resolutionSize.getWidth(), (int) (resolutionSize.getHeight() * ratio));
            }
        } else{
            finalImageSize = new Size((int)(resolutionSize.getWidth() * 0.87f), (int) (resolutionSize.getHeight() * 0.87f));
        }

        float scale = 1.0f;
        if (imageInfo.isFullScreen) {
            scale = Math.max(finalImageSize.getWidth() / artSize.getWidth(),
                    finalImageSize.getHeight() / artSize.getHeight());
        }else{
            // Fitting an 800 by 600 view box into 2610 gives scale min(3.2625, 4.35) = 3.2625, an
            // art height of 1957.5 and a vertical offset of 326.25.
            scale = Math.min(finalImageSize.getWidth() / artSize.getWidth(),
                    finalImageSize.getHeight() / artSize.getHeight());
        }

        float x = (finalImageSize.getWidth() - (artSize.getWidth() * scale)) / 2.0f;
        float y = (finalImageSize.getHeight() - (artSize.getHeight() * scale)) / 2.0f;

        final Bitmap buffer = Bitmap.createBitmap(finalImageSize.getWidth(), finalImageSize.getHeight(), Bitmap.Config.ARGB_8888, true);

        buffer.eraseColor(svgData.getCurrentBgColor());

        // Black artworks always get a black background, overriding the current background color.
        if (isBlack()) {
            buffer.eraseColor(Color.BLACK);
        }

        final Canvas canvas = new Canvas(buffer);

        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        // draw color version to bitmap
        svgData.drawArtFileOnCanvas(canvas, null, null, null, true, false);
        canvas.restore();

        if(shouldUseLogo){
            Bitmap logoImage = BitmapFactory.decodeResource(ArtbookAplication.getAppContext().getResources(), R.drawable.logo2);
            logoImage.setDensity(100);
            Rect logoImageRect = new Rect(0, 0, logoImage.getWidth(), logoImage.getHeight());
            // The destination rectangle is half the logo's size, so the logo is drawn at half
            // scale in the bottom-right corner.
            Rect logoImageRectOnBuffer = new Rect(finalImageSize.getWidth() - (logoImage.getWidth()/2), finalImageSize.getHeight() - (logoImage.getHeight()/2), finalImageSize.getWidth(), finalImageSize.getHeight());
            canvas.drawBitmap(logoImage, logoImageRect, logoImageRectOnBuffer, null);
        }

        return buffer;
    }

    void showWorkInProgress() {
        _workInProgressVisibility.setValue(View.VISIBLE);
    }

    void hideWorkInProgress() {
        _workInProgressVisibility.setValue(View.INVISIBLE);
    }

    void showLoadInProgress() {
        _loadInProgressVisibility.setValue(View.VISIBLE);
    }

    void hideLoadInProgress() {
        _loadInProgressVisibility.setValue(View.INVISIBLE);
    }

    /**
     * Writes the fill colors and, unless skipped, a thumbnail, then updates completion state for
     * the main menu. Does nothing while loading, before a load, or when the data file check fails.
     * The online push flag is set for critical saves or when the tap count is a multiple of 100.
     */
    void save(boolean isCriticalOperationSuccess, boolean isSkipCreationOfNewThumbnail) {

        if(isLoading()){
            return;
        }

        if(!isLoaded())return;

        if (!ColoringImageManager.getInstance().checkDataFile(svgData.artProps.name)) {
            return;
        }

        boolean isTotalCompletedStateChanged = false;
        boolean isHidingCompletedImages = Settings.hidesCompleted();

        boolean isSaved =  svgData.saveFillColors(isBlack() ? Color.BLACK : null, isCriticalOperationSuccess || (_tapCounter) % TAP_NEEDED_TO_PUSH_SAVE_TO_ONLINE == 0);
        if (isSaved) {
            Log.d("Artbook", "saved changes");

            // A finished artwork does not update the next notification's image and instead counts
            // as a change in completed state.
            if(!isSkipCreationOfNewThumbnail){

                File thumbFile = saveThumbnail();

                boolean isFinishedAwaitingSurprise = this.svgData.isAllFinished();
                if(!isFinishedAwaitingSurprise) {

                    LocalNotificationsManager.getInstance().updateImageAttachmentPathForNextNotification(thumbFile, false);
                }
                else
                {
                    isTotalCompletedStateChanged = true;
                }
            }
        } else {
            // When nothing was saved the stored thumbnail is removed.
            ColoringImageManager.getInstance().removeThumbnail(svgData.artProps.name);
        }

        OnlineHelperFunctions.getInstance().removeThumbPlaceholderFile(svgData.artProps.name);

        // The manager decides whether the completed state really changed, given the flag computed
        // above.
        isTotalCompletedStateChanged = ColoringImageManager.getInstance().updateFinishedResourceID(svgData.artProps.name, isTotalCompletedStateChanged);

        // The main menu is reloaded only when completed images are hidden, since only then does
        // its list change.
        if(isTotalCompletedStateChanged && isHidingCompletedImages){
            // inform main menu
            ColoringImageManager.getInstance().loadMainMenuData(true);
        }

    }

    boolean isAllFinished() {
        if (svgData != null) {
            return svgData.isAllFinished();
        }

        return false;
    }



    boolean isLoading(){
        // Unboxes the LiveData value; it starts as false and is only ever set to true or false.
        return this._isLoading.getValue();
    }

    boolean isLoaded(){
        return svgData != null;
    }

    /**
     * Writes a 480 by 480 PNG named after the artwork into the thumbnail folder and returns that
     * file's path, even when writing raised an IOException. Surprise artworks that are not fully
     * done get a generated surprise image instead of the art, so the picture is not revealed
     * early.
     */
    File saveThumbnail(){
        if(!isLoaded())return null;
        
        // save thumbnail
        File filePath = new File(ColoringImageManager.getInstance().getThumbnailFolder(), svgData.artProps.name + ".png");
        try (FileOutputStream out = new FileOutputStream(filePath)) {

            final ImageType type = svgData.artProps.type;
            boolean displaysSurprise = ArtData.showsSurprise(type);
            if (displaysSurprise && svgData.artProps.progress < 1) {
                boolean isIndexColorBlack = ArtData.showsSurprise(type) && ArtData.isBlack(type);
                Bitmap surpriseMysteryImage = ColoringImageManager.createSurpriseImageWithImageSize(480, 480, svgData.artProps.progress, 1.0f, isIndexColorBlack, thumbIndex);
                surpriseMysteryImage.compress(Bitmap.CompressFormat.PNG, 100, out);

            } else {
    
                SizeF artSize = new SizeF(svgData.viewBox.width(), svgData.viewBox.height());
                SizeF viewSize = new SizeF(480, 480);
                // Full-screen art fills the square with the larger scale and is cropped; other art
                // fits with the smaller scale and is centered.
                float scale = svgData.artProps.isFullScreen ? Math.max(viewSize.getWidth()/artSize.getWidth(),viewSize.getHeight()/artSize.getHeight()) :  Math.min(viewSize.getWidth() / artSize.getWidth(), viewSize.getHeight() / artSize.getHeight());
                float x = (viewSize.getWidth() - (artSize.getWidth() * scale)) / 2.0f;
                float y = (viewSize.getHeight() - (artSize.getHeight() * scale)) / 2.0f;

                final Bitmap bitmapWithBgAndBlackShapes = Bitmap.createBitmap((int)viewSize.getWidth(),(int)viewSize.getHeight(), Bitmap.Config.ARGB_8888, true);
                final Canvas canvas = new Canvas(bitmapWithBgAndBlackShapes);

                canvas.save();
                canvas.translate(x, y);
                canvas.scale(scale, scale);
                svgData.drawArtFileOnCanvas(canvas, null, null, null, true, false);
                canvas.restore();

                bitmapWithBgAndBlackShapes.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filePath;
    }

    void startSlowConnectionTimer(){
        // Restarting cancels any pending timer first, so only the latest start can fire.
        stopSlowConnectionTimer();
        // After 10 seconds without a stop, the back button and the slow-connection message are
        // shown.
        _slowConnectionTimer.postDelayed(() -> {
            _backButtonVisibility.setValue(View.VISIBLE);
            _slowConnectionTextVisibility.setValue(View.VISIBLE);
        }, 10000);
    }

    void stopSlowConnectionTimer(){

        if(_slowConnectionTimer != null){
            // A null token removes every pending callback and message on this handler.
            _slowConnectionTimer.removeCallbacksAndMessages(null);
        }

    }

}
