// Stand-in for the outside image zoom library com.imagezoom, which no registry serves: a small
// pinch zoom on the ImageView's matrix, written from the app's calls.
package com.imagezoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Fits the image into the view, then zooms it by pinching, between MIN_ZOOM and MAX_ZOOM times
 * the fitted size.
 */
public class ImageAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	public static float MAX_ZOOM = 3.0f;
	public static float MIN_ZOOM = 1.0f;

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix zoom = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private OnMatrixChangedListener matrixListener;
	private OnPhotoTapListener photoTapListener;

	public ImageAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float[] values = new float[9];
						zoom.getValues(values);
						float scale = values[Matrix.MSCALE_X];
						float factor = Math.max(MIN_ZOOM / scale,
								Math.min(MAX_ZOOM / scale, detector.getScaleFactor()));
						zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						update();
						return true;
					}
				});
		tapDetector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY()))
							photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						return true;
					}
				});
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		matrixListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		return true;
	}

	// The image may arrive after the attacher: each layout fits it again
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		update();
	}

	private Matrix getDisplayMatrix() {
		Matrix matrix = new Matrix();
		Drawable d = imageView.getDrawable();
		if (d != null)
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()),
					Matrix.ScaleToFit.CENTER);
		matrix.postConcat(zoom);
		return matrix;
	}

	/** The image's rect on the view, or null without an image. */
	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null)
			return null;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageView.getImageMatrix().mapRect(rect);
		return rect;
	}

	private void update() {
		imageView.setImageMatrix(getDisplayMatrix());
		RectF rect = getDisplayRect();
		if (matrixListener != null && rect != null)
			matrixListener.onMatrixChanged(rect);
	}
}
