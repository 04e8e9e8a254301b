/*
 * Custom view that renders the artwork in gameViewModel.svgData and passes single taps to
 * gameViewModel in view coordinates. Drawing stays off from initView until loadingFinished sets
 * the background, builds the selected-fill paint and turns drawing on. Below zoom 4, each frame
 * blits a cached scene bitmap, which is redrawn through sceneCanvasCache only when
 * _needsBitmapRegeneration is set; at zoom 4 and above, the art is drawn straight onto the view
 * canvas. invalidateWithBitmapCache, selectColor, setShareViewMode and zoomChanged decide whether
 * the next frame must rebuild that cache.
 */
package com.qualanix.artbook.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.qualanix.artbook.R;
import com.qualanix.artbook.model.ShaderType;
import com.qualanix.artbook.settings.Settings;

public class ArtDrawable extends View {

	static class LabelColorAndDecoration {
		Integer selectedCircleColor = null;
		Integer selectedTextColor = null;
		Integer unselectedCircleColor = null;
		Integer unselectedTextColor = null;
		float cornerRadius = 0f;
	}

	private class TapListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(@NonNull MotionEvent e) {
			// Returning true makes the touch listener report ACTION_DOWN as handled, so the view
			// keeps receiving the rest of the gesture and a tap can complete.
			return true;
		}

		@Override
		public void onShowPress(@NonNull MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(@NonNull MotionEvent event) {
			// Only the first pointer's position is used; it is stored in the fields before being
			// passed to tappedAtLocation.
			_lastTapX = event.getX(0);
			_lastTapY = event.getY(0);
			gameViewModel.tappedAtLocation(_lastTapX, _lastTapY);
			return false;
		}

		@Override
		public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	}

	public Hint _lastHint;
	Float _lastTapX = null;
	Float _lastTapY = null;
	GestureDetector _gestureDetector = null;
	boolean _needsBitmapRegeneration = true;
	Paint textPaint = new Paint();
	/**
	 * Filtering and anti-aliasing smooth the cache bitmap when onDraw scales it from srcCacheRect
	 * into viewBox.
	 */
	Paint _cacheBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	public ArtDrawable(Context context) {
		super(context);
		initView();
	}

	public ArtDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ArtDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		_gestureDetector = new GestureDetector(getContext(), new TapListener());
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return _gestureDetector.onTouchEvent(event);
			}
		});

		// Keeps onDraw from running until loadingFinished, since onDraw reads gameViewModel and
		// its svgData.
		setWillNotDraw(true);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		screenDensity = getResources().getDisplayMetrics().density;
	}

	/**
	 * Set from the display metrics in initView; this 1.0f initializer runs before the constructor
	 * body, so it is overwritten during construction.
	 */
	float screenDensity = 1.0f;
	boolean _isShareViewMode = false;

	/**
	 * -1 means the current shader type has no pattern drawable, and callers fall back to a solid
	 * color.
	 */
	int getPatternDrawableId(){
		ShaderType shaderType = Settings.getShaderType();
		switch (shaderType) {
			case pattern1: return R.drawable.fill_pattern_1;
			case pattern2: return R.drawable.fill_pattern_2;
			case pattern3: return R.drawable.fill_pattern_3;
			default: return -1;
		}
	}

	BitmapShader getPatternShader(int patternResourceId) {
		Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), patternResourceId);

		// Scales the tile with the viewBox width relative to 4096 units and with screen density.
		// Example: density 2 and a viewBox 2048 wide give 200 * 2 * 0.5 = 200 pixel square tiles.
		double coordinatesScaleByPatternBitmapScale = (gameViewModel.svgData.viewBox.width() / 4096f);

		Bitmap scaledPatternBitmap = Bitmap.createScaledBitmap(patternBitmap,
				(int)(200 * screenDensity * coordinatesScaleByPatternBitmapScale),
				(int)(200 * screenDensity * coordinatesScaleByPatternBitmapScale),
				false);

		return new BitmapShader(scaledPatternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

	public GameViewModel gameViewModel = null;

	Paint debugPaint = new Paint();

	Paint _selectedFillPaint = null;

	/**
	 * Rebuilds the paint passed to drawArtFileOnCanvas as the selected fill, choosing a solid
	 * color or a repeating pattern shader when settings pick one. The grayscale branch uses dark
	 * grey. When uncolored shapes are black, the paint is black unless drawFakeContours is on, in
	 * which case grey or the pattern is used.
	 */
	void updateSelectedFillPaint() {
		if (gameViewModel.svgData.grayscaleColors != null) {
			_selectedFillPaint = new Paint();
			int patternDrawableId = getPatternDrawableId();
			if(patternDrawableId==-1) {
				_selectedFillPaint.setColor(ArtData.DARK_GREY_COLOR);
			} else {
				_selectedFillPaint.setShader(getPatternShader(patternDrawableId));
			}
		} else if (gameViewModel.svgData.useBlackForUncoloredShapes) {
			_selectedFillPaint = new Paint();
			if(gameViewModel.svgData.drawFakeContours) {
				int patternDrawableId = getPatternDrawableId();
				if(patternDrawableId==-1) {
					_selectedFillPaint.setColor(ArtData.GREY_COLOR);
				} else {
					_selectedFillPaint.setShader(getPatternShader(patternDrawableId));
				}
			} else {
				_selectedFillPaint.setColor(Color.BLACK);
			}
		} else {
			_selectedFillPaint = new Paint();
			int patternDrawableId = getPatternDrawableId();
			if(patternDrawableId==-1) {
				_selectedFillPaint.setColor(ArtData.GREY_COLOR);
			} else {
				_selectedFillPaint.setShader(getPatternShader(patternDrawableId));
			}
		}
	}

	Boolean _painInCacheMode = null;

	void loadingFinished() {
		setBackgroundColor(gameViewModel.isBlack() ? Color.BLACK : Color.WHITE);

		updateSelectedFillPaint();

		setWillNotDraw(false);
		// Passing true forces the first frame to render the scene into the cache bitmap.
		invalidateWithBitmapCache(true);
	}

	boolean shouldUseBitmapCache() {
		// Zoom level at which drawing switches from blitting the cache bitmap to drawing directly
		// on the view canvas.
		return gameViewModel._currentZoom < 4.0f;
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		Canvas cacheCanvas = canvas;
		if(gameViewModel.svgData==null) {
			return;
		}

		// Recorded so that zoomChanged can tell whether a zoom change crossed the 4.0 threshold.
		_painInCacheMode = shouldUseBitmapCache();

		if (_painInCacheMode) {
			// In cache mode, all art drawing below goes into the cache canvas; the view canvas
			// receives only the background and the final bitmap.
			cacheCanvas = gameViewModel.svgData.sceneCanvasCache;
		}

		// Balanced by the restore at the end, so the scales applied here do not build up on the
		// shared cache canvas across frames.
		cacheCanvas.save();
		cacheCanvas.scale(1.00001f, 1.00001f);

		if (_painInCacheMode) {
			gameViewModel.svgData.drawArtFileBackgroundOnCanvas(canvas);
			cacheCanvas.scale(gameViewModel.svgData.cacheBitmapScale, gameViewModel.svgData.cacheBitmapScale);
		}

		// Direct mode redraws on every frame; cache mode redraws only after a change requested
		// regeneration and otherwise reuses the existing bitmap.
		if (!_painInCacheMode || _needsBitmapRegeneration) {
			// In share view mode, no color is passed as selected and no selected-fill paint is
			// used.
			gameViewModel.svgData.drawArtFileOnCanvas(cacheCanvas,
					_isShareViewMode ? null : gameViewModel.getSelectedColor().getValue(),
					_isShareViewMode ? null : _selectedFillPaint, textPaint, false,
					_painInCacheMode);
			gameViewModel.logTimings("drawArtFileOnCanvas1");
		}

		if (_painInCacheMode) {
			canvas.drawBitmap(ArtData.sceneBitmapCache, gameViewModel.svgData.srcCacheRect,
					gameViewModel.svgData.viewBox, _cacheBitmapPaint);
			// Cleared only after the blit, so a request made before this frame is consumed once.
			_needsBitmapRegeneration = false;
			gameViewModel.logTimings("drawBitmap");
		}
		else if (_needsBitmapRegeneration) {
			gameViewModel.svgData.sceneCanvasCache.save();
			gameViewModel.svgData.sceneCanvasCache.scale(gameViewModel.svgData.cacheBitmapScale,
					gameViewModel.svgData.cacheBitmapScale);
			gameViewModel.svgData.drawArtFileOnCanvas(gameViewModel.svgData.sceneCanvasCache,
					_isShareViewMode ? null : gameViewModel.getSelectedColor().getValue(),
					_isShareViewMode ? null : _selectedFillPaint, textPaint, false, true);

			gameViewModel.logTimings("drawArtFileOnCanvas2");
			_needsBitmapRegeneration = false;
			gameViewModel.svgData.sceneCanvasCache.restore();
		}
		gameViewModel.logTimings("drawDebug");

		gameViewModel.dumpTimingsToLog();

		cacheCanvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	void updateLayoutParams(RectF viewBox) {
		// Sizes the view to the viewBox in pixels, truncating fractions; for example, a viewBox
		// 1024.7 wide gives 1024.
		setMinimumWidth((int)viewBox.width());
		setMinimumHeight((int)viewBox.height());

		ViewGroup.LayoutParams params =
				new FrameLayout.LayoutParams((int)viewBox.width(), (int)viewBox.height());
				setLayoutParams(params);
	}

	public void invalidateWithBitmapCache(boolean needRegenerate) {
		// OR keeps an earlier true request pending until onDraw clears it, so a later call with
		// false cannot cancel it.
		_needsBitmapRegeneration|=needRegenerate;
		invalidate();
	}

	public void selectColor(Integer colorId) {
		MutableLiveData<Integer> liveData = gameViewModel.getSelectedColor();
		// Skips work when the color is unchanged; a null current value always counts as a change.
		if (liveData.getValue() == null || !liveData.getValue().equals(colorId)) {
			liveData.setValue(colorId);
			invalidateWithBitmapCache(true);
		}
	}

	public void setShareViewMode(boolean shareViewMode) {
		_isShareViewMode = shareViewMode;
		invalidateWithBitmapCache(true);
	}

	void zoomChanged() {
		// A zoom change needs a repaint only when it crosses the cache threshold or when no frame
		// has been drawn yet; no regeneration is requested. Example: going from zoom 3.5 to 4.2
		// flips to direct mode and repaints, while going from 4.2 to 6 does nothing here.
		if (_painInCacheMode == null || _painInCacheMode != shouldUseBitmapCache()) {
			invalidateWithBitmapCache(false);
		}
	}
}
