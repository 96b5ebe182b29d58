/*
 * The image screen downloads on a thread of its own behind a progress dialog, so each test polls
 * until that dialog closes. Only then does it check the shown bitmap, the pinch zoom and its
 * limit, the error alert, and the silent failure after the screen has gone.
 */
package com.ixrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InsetTest extends AppTestBase {
	private static final String IMAGE_URL = "http://satellite.imd.gov.in/img/animation3d/3Dasiasec_ir151.jpg";

	/** Opens the screen from home and waits until its download thread has reported. */
	private InsetActivity openAndWait() throws InterruptedException {
		InsetActivity inset = open(home().findViewById(R.id.btnInset), InsetActivity.class);
		waitForDownload();
		return inset;
	}

	private static void waitForDownload() throws InterruptedException {
		// This makes at most 200 passes of 20 ms each, about four seconds. Each pass idles the
		// main looper so that the thread's posted result runs, and the loop stops once the latest
		// dialog is no longer a showing ProgressDialog.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// The horizontal scale entry of the 3x3 image matrix, which is the zoom factor when both
		// axes scale alike.
		return values[Matrix.MSCALE_X];
	}

	private static void touch(ImageView image, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		// One pointer per x, with ids 0, 1 and so on, all at y 50, so only the horizontal distance
		// sets the pinch span.
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 50;
		}
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void showsTheServedImageAndPinchZoomsWithinTheLimit() throws Exception {
		ImageView image = openAndWait().findViewById(R.id.viewImage);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(160, bitmap.getWidth());
		assertEquals(120, bitmap.getHeight());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		float fitted = scale(image);
		touch(image, MotionEvent.ACTION_DOWN, 100);
		// The second finger's down event carries its pointer index, 1, in the action's index bits.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
		// The span grows from 200 to 1920, a 9.6-fold pinch, yet the assert expects exactly four
		// times the fitted scale, so the zoom has to stop at that limit.
		for (int span = 220; span <= 2000; span += 100)
			touch(image, MotionEvent.ACTION_MOVE, 100, 100 + span);
		assertEquals(fitted * 4.0f, scale(image), 0.01f);
	}

	@Test
	public void failedDownloadShowsNetworkProblem() throws Exception {
		backend.stop();
		openAndWait();
		assertEquals("નેટવર્ક પ્રોબ્લેમ...ફરીથી ટ્રાય કરો", alert());
	}

	@Test
	public void failedDownloadAfterTheScreenIsLeftShowsNothing() throws Exception {
		backend.stop();
		// A plain socket on the freed proxy port holds the download's connection until accept, so
		// the failure comes only after finish().
		try (ServerSocket host = new ServerSocket(Integer.getInteger("http.proxyPort"))) {
			open(home().findViewById(R.id.btnInset), InsetActivity.class).finish();
			host.accept().close(); // the download fails only now
			waitForDownload();
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest alert is still the progress dialog, so no error alert was made for the
		// finished screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void downloadImageSavesOnceThenSkips() throws Exception {
		InsetActivity inset = openAndWait();
		assertEquals("complete", inset.downloadImage(IMAGE_URL, "saved.jpg"));
		// A second call with the same name returns an empty string instead of "complete".
		assertEquals("", inset.downloadImage(IMAGE_URL, "saved.jpg"));
	}
}
