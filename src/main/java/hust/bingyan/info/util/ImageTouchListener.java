/*
 * Pans and pinch-zooms an ImageView by editing its image matrix on each touch event. A gesture
 * starts from a copy of the view's matrix kept in savedMatrix. Every move resets to that copy and
 * applies one translate or scale relative to the gesture start, so changes never pile up per
 * event. Alongside the matrix it tracks the image's top-left offset in translation and its scale,
 * which the drag clamps rely on, so setImageBounds must supply the view and image sizes before
 * touches arrive.
 */
package hust.bingyan.info.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class ImageTouchListener implements View.OnTouchListener {


	private Matrix currentMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	private final int modeNone = 0;
	private final int modeDrag = 1;
	private final int modeZoom = 2;
	private int mode = modeNone;
	
	private PointF zoomCenter = new PointF();
	private PointF startPoint = new PointF();
	/**
	 * Top-left corner of the displayed image in view pixels; lastTranslation holds its value at
	 * the start of the current gesture.
	 */
	private PointF translation = new PointF(0,0);
	private PointF lastTranslation = new PointF();
	
	/**
	 * Current zoom relative to the image's own pixel size; scaledWidth and scaledHeight hold
	 * imageWidth and imageHeight times it.
	 */
	private float scale = 1;
	private float oldDistance;
	private float oldScale;

	private int imageWidth;
	private int imageHeight;
	private float viewWidth;
	private float viewHeight;
	private int scaledWidth;
	private int scaledHeight;
	
	public ImageTouchListener() {
	}
	
	public void setImageBounds(int screenWidth, int screenHeight, int viewWidth, int viewHeight,
			int imageWidth, int imageHeight, float scale) {
		translation.set(0, screenHeight);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		scaledWidth = (int) (imageWidth * scale);
		scaledHeight = (int) (imageHeight * scale);
		this.scale = scale;
	}
	
	/**
	 * Distance between the first two pointers; only valid when the event carries at least two.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking strips the pointer index, so pointer down and up match whichever finger changed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			currentMatrix.set(view.getImageMatrix());
			savedMatrix.set(currentMatrix);
			startPoint.set(event.getX(), event.getY());
			lastTranslation.set(translation);
			mode = modeDrag;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			oldScale = scale;
			lastTranslation.set(translation);
			// If the two fingers are 10 px apart or closer, the zoom centre and saved matrix keep
			// their earlier values.
			if (oldDistance > 10) {
				savedMatrix.set(currentMatrix);
				zoomCenter.set((event.getX(0) + event.getX(1)) / 2, (event
						.getY(0) + event.getY(1)) / 2);
			}
			mode = modeZoom;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Sizes are refreshed only when a finger lifts, so drag clamping uses the scale
			// reached by the last pinch.
			scaledWidth = (int) (scale * imageWidth);
			scaledHeight = (int) (scale * imageHeight);
			mode = modeNone;
			break;
		case MotionEvent.ACTION_UP:
			mode = modeDrag;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == modeDrag) {
				currentMatrix.set(savedMatrix);
				PointF newPos = new PointF(lastTranslation.x + event.getX()
						- startPoint.x, lastTranslation.y + event.getY()
						- startPoint.y);
				// An image narrower than the view is kept fully inside it, with x from 0 to
				// viewWidth - scaledWidth. A wider image must cover the view, with x from
				// viewWidth - scaledWidth to 0. Because currentMatrix was reset to the gesture
				// start, each clamp translates by the target minus lastTranslation. Example: view
				// 480, scaled width 800, last x -100 and a finger move of -300 give newPos -400.
				// Its right edge at 400 lies inside the view, so x clamps to -320 and the matrix
				// moves by -220.
				if (scaledWidth < viewWidth) {
					if (newPos.x <= 0) {
						currentMatrix.postTranslate(-lastTranslation.x, 0);
						translation.x = 0;
					} else if (newPos.x + scaledWidth >= viewWidth) {
						currentMatrix.postTranslate(viewWidth - scaledWidth
								- lastTranslation.x, 0);
						translation.x = viewWidth - scaledWidth;
					} else {
						currentMatrix.postTranslate(
								event.getX() - startPoint.x, 0);
						translation.x = lastTranslation.x + event.getX()
								- startPoint.x;
					}
				} else {
					if (newPos.x >= 0) {
						currentMatrix.postTranslate(-lastTranslation.x, 0);
						translation.x = 0;
					} else if (newPos.x + scaledWidth <= viewWidth) {
						currentMatrix.postTranslate(viewWidth - scaledWidth
								- lastTranslation.x, 0);
						translation.x = viewWidth - scaledWidth;
					} else {
						currentMatrix.postTranslate(
								event.getX() - startPoint.x, 0);
						translation.x = lastTranslation.x + event.getX()
								- startPoint.x;
					}
				}
				// Same clamping vertically, using viewHeight and scaledHeight.
				if (scaledHeight < viewHeight) {
					if (newPos.y <= 0) {
						currentMatrix.postTranslate(0, -lastTranslation.y);
						translation.y = 0;
					} else if (newPos.y + scaledHeight >= viewHeight) {
						currentMatrix.postTranslate(0, viewHeight
								- scaledHeight - lastTranslation.y);
						translation.y = viewHeight - scaledHeight;
					} else {
						currentMatrix.postTranslate(0, event.getY()
								- startPoint.y);
						translation.y = lastTranslation.y + event.getY()
								- startPoint.y;
					}
				} else {
					if (newPos.y >= 0) {
						currentMatrix.postTranslate(0, -lastTranslation.y);
						translation.y = 0;
					} else if (newPos.y + scaledHeight <= viewHeight) {
						currentMatrix.postTranslate(0, viewHeight
								- scaledHeight - lastTranslation.y);
						translation.y = viewHeight - scaledHeight;
					} else {
						currentMatrix.postTranslate(0, event.getY()
								- startPoint.y);
						translation.y = lastTranslation.y + event.getY()
								- startPoint.y;
					}
				}
			} else if (mode == modeZoom) {
				float newDistance = spacing(event);
				float scaleProportion = newDistance / oldDistance;
				float newScale = oldScale * scaleProportion;
				// A pinch narrower than 20 px is ignored, and currentMatrix stays as the previous
				// event left it.
				if (newDistance > 20) {
					currentMatrix.set(savedMatrix);
					// An image smaller than the view in both directions at its own size may zoom
					// between 1 and 5; otherwise the lower limit is the fitting scale computed
					// below. Scaling by f around centre c moves corner p to p - (f - 1)(c - p),
					// which is how translation follows the matrix.
					if (imageWidth < viewWidth && imageHeight < viewHeight) {
						// At the limit the factor is 5 / oldScale, so the total scale lands
						// exactly on 5; for example, oldScale 2 gives a post-scale of 2.5.
						if (newScale >= 5) {
							scale = 5;
							currentMatrix.postScale(5 / oldScale, 5 / oldScale,
									zoomCenter.x, zoomCenter.y);
							translation.x = lastTranslation.x - (5 / oldScale - 1)
									* (zoomCenter.x - lastTranslation.x);
							translation.y = lastTranslation.y - (5 / oldScale - 1)
									* (zoomCenter.y - lastTranslation.y);
						} else if (newScale <= 1) {
							scale = 1;
							currentMatrix.postScale(1 / oldScale, 1 / oldScale,
									zoomCenter.x, zoomCenter.y);
							translation.x = lastTranslation.x - (1 / oldScale - 1)
									* (zoomCenter.x - lastTranslation.x);
							translation.y = lastTranslation.y - (1 / oldScale - 1)
									* (zoomCenter.y - lastTranslation.y);
						} else {
							scale = oldScale * scaleProportion;
							currentMatrix.postScale(scaleProportion,
									scaleProportion, zoomCenter.x,
									zoomCenter.y);
							translation.x = lastTranslation.x
									- (scaleProportion - 1)
									* (zoomCenter.x - lastTranslation.x);
							translation.y = lastTranslation.y
									- (scaleProportion - 1)
									* (zoomCenter.y - lastTranslation.y);
						}
					} else {
						// Smallest scale at which the whole image still fits the view
						float safeScale;
						// This is float division, since the view sizes are floats. For a 480 x 800
						// view and a 960 x 1200 image the ratios are 0.5 and 0.667, so 0.5 is
						// chosen.
						if (viewWidth / imageWidth <= viewHeight / imageHeight) {
							safeScale = viewWidth / imageWidth;
						} else {
							safeScale = viewHeight / imageHeight;							
						}
						if (newScale >= 5) {
							scale = 5;
							currentMatrix.postScale(5 / oldScale, 5 / oldScale,
									zoomCenter.x, zoomCenter.y);
							translation.x = lastTranslation.x - (5 / oldScale - 1)
									* (zoomCenter.x - lastTranslation.x);
							translation.y = lastTranslation.y - (5 / oldScale - 1)
									* (zoomCenter.y - lastTranslation.y);
						} else if (newScale <= safeScale) {
							scale = safeScale;
							
							currentMatrix.postScale(safeScale / oldScale,
									safeScale / oldScale, zoomCenter.x,
									zoomCenter.y);
							translation.x = lastTranslation.x
									- (safeScale / oldScale - 1)
									* (zoomCenter.x - lastTranslation.x);
							translation.y = lastTranslation.y
									- (safeScale / oldScale - 1)
									* (zoomCenter.y - lastTranslation.y);
						} else {
							scale = oldScale * scaleProportion;
							currentMatrix.postScale(scaleProportion,
									scaleProportion, zoomCenter.x,
									zoomCenter.y);
							translation.x = lastTranslation.x
									- (scaleProportion - 1)
									* (zoomCenter.x - lastTranslation.x);
							translation.y = lastTranslation.y
									- (scaleProportion - 1)
									* (zoomCenter.y - lastTranslation.y);
						}
					}
				}
			}
			break;
		}
		// The matrix is applied on every event, and returning true consumes the gesture so later
		// move and up events keep arriving.
		view.setImageMatrix(currentMatrix);
		return true;
	}
}
