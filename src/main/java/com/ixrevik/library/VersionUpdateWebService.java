/*
 * IntentService handles each queued intent in turn on its single worker thread and stops itself
 * when the queue is empty. The download finishes and the file is closed before the install intent
 * is built.
 */
package com.ixrevik.library;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk from the "apkurl" extra, off the main thread, and hands it to
 * the package installer. A failed download starts no installer.
 */
public class VersionUpdateWebService extends IntentService {

	public VersionUpdateWebService() {
		super("VersionUpdateWebService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					intent.getStringExtra("apkurl")).openConnection();
			InputStream is = connection.getInputStream();
			// A fixed name means each update overwrites the last apk instead of adding another
			// copy.
			File apk = new File(getExternalFilesDir(null), "ixrevik.apk");
			FileOutputStream fileOutput = new FileOutputStream(apk);
			byte[] buffer = new byte[1024];
			int bufferLength;
			while ((bufferLength = is.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			is.close();

			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// A service has no task of its own, so an activity started from it needs this flag.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
