/*
 * Shows a satellite image from a fixed URL in a pinch-zoomable ImageView, possibly after an
 * interstitial ad. onCreate either shows the ad and sets needToDisplayImage, so that onAdClosed
 * starts the download, or downloads at once. LoadImageFromWeb decodes the stream on a worker
 * thread and posts message 4 with the bitmap, or 2 on failure, to handler. The handler dismisses
 * the progress dialog and either shows the bitmap or a network error dialog. downloadImage and
 * downloadFile form a separate path that saves the image to storage as a downscaled JPEG.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.imagezoom.ImageAttacher;
import com.ixrevik.library.SetuAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InsetActivity extends Activity {
	/**
	 * Set only when external storage is mounted; otherwise downloadImage uses the app files
	 * directory and leaves this unchanged.
	 */
	private String STORE_IN_FOLDER;
	private String imageName;
	private Bitmap imageBit;
	private File folderName;
	private MediaStore.Images imageId;
	private ImageView viewDownloadImage;
	private ProgressDialog pd;
	private SetuAdManager adManager;
	private InterstitialAd interstitialAd = null;
	/**
	 * True only when onCreate showed the ad in place of loading. The touch and back paths set it
	 * false, so closing their ad does not start a download.
	 */
	private boolean needToDisplayImage=false;
	ScrollView scv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.main);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}

		setContentView(R.layout.activity_inset);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Lohit-Gujarati.ttf");
		adManager = new SetuAdManager(this);
		// When SetuAdManager reports an ad already displayed, a fresh ad is created and the inset
		// flag is cleared before getAd, so this screen's own gates can show it.
		if(SetuAdManager.isDisplayed()){
			adManager.createAd();
			SetuAdManager.setIsDisplayedInInset(false);
		}
		
		interstitialAd = adManager.getAd();
		interstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    }
		    @Override
		    public void onAdFailedToLoad(int errorcode) {
		    }
		    @Override
		    public void onAdClosed() {
		    	SetuAdManager.setIsDisplayedInInset(true);
		    	
		    	// onCreate skipped the download when it showed the ad, so it starts here once the
		    	// ad is closed.
		    	if(needToDisplayImage){
		    		LoadImageFromWeb("http://satellite.imd.gov.in/img/animation3d/3Dasiasec_ir151.jpg");
					usingSimpleImage(viewDownloadImage);
		    	}
		    }
		});
		
		AdView mAdView = (AdView) findViewById(R.id.adViewInset);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		

		viewDownloadImage = (ImageView) findViewById(R.id.viewImage);
		imageName = "insetImage.jpg";
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		viewDownloadImage.requestLayout();
		// Makes the image 5 pixels narrower than the screen; for example, 1080 becomes 1075.
		viewDownloadImage.getLayoutParams().width = width - 5;

		scv = (ScrollView) findViewById(R.id.scv);
		scv.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		
	    		if(interstitialAd.isLoaded()&&!adManager.isDisplayedInInset()){
	    			needToDisplayImage=false;
	    			interstitialAd.show();
   			    }
	    		return false;
	    	}
	    });
		
		
		  if(interstitialAd.isLoaded()&&!adManager.isDisplayedInInset()){
			  needToDisplayImage=true;
		    	interstitialAd.show();
		  }
		  else{
		LoadImageFromWeb("http://satellite.imd.gov.in/img/animation3d/3Dasiasec_ir151.jpg");
		usingSimpleImage(viewDownloadImage);
		  }
	}


	@Override
	public void onBackPressed() {
		if(interstitialAd.isLoaded()&&!adManager.isDisplayedInInset()){
			needToDisplayImage=false;
			interstitialAd.show();
			} 
		else {
			super.onBackPressed();
		}
	}
	private void LoadImageFromWeb(String url) {

		pd = ProgressDialog.show(InsetActivity.this, "",
				"ડાઉનલોડ થાય છે....", true, false);
		// Android forbids network access on the main thread, so fetching runs here and the results
		// reach the views only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = getHTTPConnectionInputStream(url);
					Bitmap myBitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (myBitmap != null) {
						Message msg = new Message();
						msg.obj = myBitmap;
						msg.what = 4;
						handler.sendMessage(msg);
					} else
						handler.sendEmptyMessage(2);
				} catch (Exception e) {
					pd.dismiss();
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns null if the URL or the connection fails; connect waits up to 60 s and read up to 70
	 * s.
	 */
	public InputStream getHTTPConnectionInputStream(String urlString) {
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(70000);
			is = connection.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return is;
	}

	/**
	 * This is created while the activity is constructed on the main thread, so handleMessage may
	 * touch views. Once the screen is left or rotated away its window is gone, so a late report is
	 * dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isDestroyed exists only from API 17, hence the version check before calling it.
			if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed()))
				return;
			if (msg.what == 2) {
				if (pd != null)
					pd.dismiss();
				AlertDialog alertDialog = new AlertDialog.Builder(
						InsetActivity.this).create();
				alertDialog
						.setMessage("નેટવર્ક પ્રોબ્લેમ...ફરીથી ટ્રાય કરો");
				alertDialog.show();
			}

			else if (msg.what == 4) {

				if (pd != null)
					pd.dismiss();

				Bitmap bmp = (Bitmap) msg.obj;

				displayImageFromUrl(bmp);

			}

		}
	};

	public void displayImageFromUrl(Bitmap bm) {
		viewDownloadImage.setImageBitmap(bm);
	}

	public String downloadImage(String imageDownloadUrl, String imgName) {
		File storeImageInSDCard;

		// A mounted card gives the IxrevikImage folder under the storage root; otherwise the app's
		// internal files directory is used, and either is created if missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			STORE_IN_FOLDER = Environment.getExternalStorageDirectory()
					.toString() + "/IxrevikImage";
			folderName = new File(STORE_IN_FOLDER);
		} else {
			folderName = getFilesDir();
		}

		if (!folderName.exists()) {
			folderName.mkdirs();
		}

		String response = "";

		storeImageInSDCard = new File(folderName + File.separator + imgName);
		// An existing non-empty file skips the network and returns ""; otherwise the result is
		// downloadFile's "complete" or "error".
		if (!storeImageInSDCard.exists() || storeImageInSDCard.length() <= 0)
			response = downloadFile(imageDownloadUrl, imgName,
					folderName.toString());
		return response;
	}

	public String downloadFile(String DownloadUrl, String imgname,
			String foldername) {
		String Response = "";

		try {

			// Only spaces are escaped; other characters pass through unchanged.
			URL url = new URL(DownloadUrl.replaceAll(" ", "%20"));

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoOutput(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			File imageFile = new File(foldername, imgname);
			// create a new file, specifying the path, and the filename

			InputStream inputStream = urlConnection.getInputStream();

			// create a buffer...
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			FileOutputStream fileOutput = new FileOutputStream(imageFile);

			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}

			fileOutput.flush();
			fileOutput.close();
			inputStream.close();

			// Reads only the dimensions first to choose the sample size. 3200x1000 gives 4;
			// 2400x1800 gives 3 (2400 > 2000); 1200x800 gives 2; 800x600 keeps the default of 1.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

			if (options.outWidth > 3000 || options.outHeight > 2000)
				options.inSampleSize = 4;
			else if (options.outWidth > 2000 || options.outHeight > 1500)
				options.inSampleSize = 3;
			else if (options.outWidth > 1000 || options.outHeight > 1000)
				options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(
					imageFile.getAbsolutePath(), options);

			// Overwrites the downloaded file with the re-encoded JPEG at quality 90. If decoding
			// returned null, compress throws and the method returns "error".
			fileOutput = new FileOutputStream(imageFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutput);

			fileOutput.flush();
			fileOutput.close();
			bmp.recycle();

			Response = "complete";

		} catch (SQLException sqlEx) {
			Response = "error";
			sqlEx.printStackTrace();
		} catch (Exception ex) {
			Response = "error";
			ex.printStackTrace();
		}

		return Response;
	}

	/**
	 * Attaches pinch-zoom handling to the given image view.
	 */
	public void usingSimpleImage(ImageView imageView) {

		ImageAttacher mAttacher = new ImageAttacher(imageView);

		// zoom limits are static fields
		ImageAttacher.MAX_ZOOM = 4.0f;
		ImageAttacher.MIN_ZOOM = 1.0f;

		// Both listeners have empty bodies, so taps and matrix changes trigger nothing beyond the
		// attacher's own zooming.
		MatrixChangeListener mMaListener = new MatrixChangeListener();
		mAttacher.setOnMatrixChangeListener(mMaListener);

		PhotoTapListener mPhotoTap = new PhotoTapListener();
		mAttacher.setOnPhotoTapListener(mPhotoTap);

	}

	private class MatrixChangeListener implements
			ImageAttacher.OnMatrixChangedListener {
		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
		}
	}

}
