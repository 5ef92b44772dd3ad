/*
 * Downloads an updated APK from a URL passed in the launching intent and shows its progress. It
 * checks that the APK's signing certificates match the installed app's, then hands the file to the
 * system installer. onCreate posts a message to a main-thread Handler, which starts the download
 * on a worker thread. The worker reports failure back through the same Handler, which shows a
 * toast and moves on to the Unity main activity.
 */
package com.elberex.pets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elberex.plugin.Utils;
import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateProject extends Activity {

	/**
	 * The handler's switch matches the literals 0, 1 and 2, which equal these three fields, so
	 * changing a field's value alone breaks the match.
	 */
	public int DOWN_ERROR = 0;
	
	public int GET_UNDATAINFO_ERROR = 1;
	
	public int UPDATA_CLIENT = 2;
	
	private String mUpdateURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent =  this.getIntent();
		mUpdateURL = intent.getStringExtra("updateURL");

		Message msg = new Message();
		msg.what = UPDATA_CLIENT;
		handler.sendMessage(msg);
	}

	/**
	 * Created on the activity's thread with no Looper argument, so messages sent from the download
	 * thread are handled on the main thread, where toasts and activity starts run.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(
						getApplicationContext(),getString(Utils.getResourceString(getApplicationContext(), "string", "download_new_version_failed")),Toast.LENGTH_LONG).show();
				LoginMain();
				break;
			case 1:
				Toast.makeText(
						getApplicationContext(),getString(Utils.getResourceString(getApplicationContext(), "string", "acquire_server_info_failed")),Toast.LENGTH_LONG).show();
						LoginMain();
				break;
			case 2:
				showUpdataDialog();
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Returns null without connecting unless external storage is mounted. Otherwise it streams the
	 * response in 1024-byte chunks into updata.apk and raises the dialog's progress to the running
	 * total after each chunk, e.g. 1024, then 2048, then 2500 for a 2500-byte body. Network and
	 * I/O failures propagate to the caller.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Kept in the app's own storage, so no other app can swap the file between the signature check and the install
			File file = new File(pd.getContext().getFilesDir(),
					"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// The finally block closes the streams even when a read fails midway.
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
			}
			// The installer runs as another app and reads the file by its path
			file.setReadable(true, false);
			return file;
		} else {
			return null;
		}
	}

	/**
	 * Compares the signing certificates of the downloaded archive and the installed package as
	 * sets, so order and repeats don't matter but both must hold the same certificates; e.g.
	 * installed {A} against archive {A, B} gives false. An unreadable archive, no signatures on
	 * either side, or a missing own package also give false.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<>(Arrays.asList(own.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivitySafely(this, intent);
	}
	/**
	 * Finishing after the start keeps this activity out of the back stack.
	 */
	private void LoginMain() {
		Intent mainIntent = new Intent(UpdateProject.this,Unity3DMainActivity.class);
        startActivitySafely(UpdateProject.this, mainIntent);
	    UpdateProject.this.finish();
	}
	// 要下载进度条
	public ProgressDialog pBar;

	protected void showUpdataDialog() {
		this.downLoadApk();
	}

	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		// The user can't dismiss the dialog, so it stays up until the worker thread dismisses it
		// on success or failure.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		/*
		 * 
		 * {ProgressDialog.STYLE_SPINNER
		 * ：圆形的进度条，没有具体的进度，适用于进度不确定的情况}{STYLE_HORIZONTAL
		 * ：长条形的进度条显示具体的进度情况，适用于进度确定的情况}
		 */
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(Utils.getResourceString(getApplicationContext(), "string", "downloading_new_version")));
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(mUpdateURL, pd);
					sleep(3000);
					// A null file, returned when storage isn't mounted, skips the check; a
					// mismatch deletes the file and throws, so the catch below reports DOWN_ERROR.
					if (file != null && !hasMatchingSignature(file)) {
						file.delete();
						throw new SecurityException("Package signature does not match");
					}
					installApk(file);
					// 结束掉进度条对话框
					pd.dismiss();
				} catch (Exception e) {
					// Any exception in the worker, whether from the download, the check or the
					// install, ends up here and is reported through the handler.
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// Logs the call and starts the activity unless the intent is null
	public static void startActivitySafely(UpdateProject activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/elberex/pets/UpdateProject;->startActivity(Landroid/content/Intent;)V");
		// A null intent is dropped after logging, so no exception is thrown for it.
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
