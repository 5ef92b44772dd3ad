/*
 * Provides the device API level and a photo-saving routine that a Unity scene calls. savePhotoNew
 * stores the application context in the shared field, then on the UI thread broadcasts media-scan
 * requests for the given path. On Android 10 or later it also hands the file to scanFile, which
 * inserts an image row under DCIM in MediaStore and copies the file's bytes into it before Unity
 * is sent the callback. scanFile reaches the ContentResolver only through that context field, so
 * it relies on savePhotoNew having run first.
 */
package com.jalrerex.dog.mylib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

public class apis {
    /**
     * Tag used by every Log call in this class.
     */
    private String TAG_UNITY="Unity";                       //log的标识
    /**
     * Returns the running device's API level; for example, 29 on Android 10 is the level at which
     * savePhotoNew switches to MediaStore.
     */
    public int GetBuildVersionSDKNo()   {
        return android.os.Build.VERSION.SDK_INT;
    }
    //安卓 Q保存相册的方案,以及回调

    public void savePhotoNew( Activity activity, final String UNITY_GO_NAME,
            final String UNITY_CALLBACK_MOTHED_NAME, final String filePathName, final String fileName ) {
        Log.i(TAG_UNITY,"unity对象的名字为:"+UNITY_GO_NAME+",对象上脚本的方法名为:"+UNITY_CALLBACK_MOTHED_NAME);
        Log.i(TAG_UNITY, "filePathName"+":"+filePathName);

        // Kept in the shared field so that the Runnable and scanFile can still use it after this
        // method has returned.
        context=activity.getApplicationContext();




        // The broadcasts, the MediaStore copy and UnitySendMessage all run later on the UI thread,
        // so this method returns before the photo is stored.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Log.i(TAG_UNITY, "sendBroadcast start"+":"+filePathName);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePathName)));
                Log.i(TAG_UNITY, "sendBroadcast start 222"+":"+filePathName);
                context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse( "file://" + filePathName) ) );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 这个文件用来放到相册里面
                    File toSaveFile= new File(filePathName);

                    scanFile(toSaveFile);


                    // On Android 10 and above the Unity callback always gets "1" once scanFile
                    // returns, because scanFile reports a failed insert or copy only in the log;
                    // below Android 10 no callback is sent.
                    UnityPlayer.UnitySendMessage(UNITY_GO_NAME, UNITY_CALLBACK_MOTHED_NAME, "1");

                } else {

                    // Below Android 10 the scan targets the DCIM/Camera folder of external storage
                    // joined with fileName, not filePathName, so only a file already at that place
                    // is picked up.
                    Log.i(TAG_UNITY, "sendBroadcast start"+":"+fileName);
                    context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse( "file://" + Environment.getExternalStorageDirectory()+ "/DCIM/Camera/" + fileName ) ) );
                }
            }
        });
    }

    /**
     * A null file returns at once. On Android 10 or later it asks the resolver for a new image row
     * named after the file, typed by getMimeType and placed under DCIM, then streams the file into
     * that row. A null insert URI ends with only a log line, and an IOException closes both
     * streams and deletes the row.
     */
    public void scanFile(File file) {       //把图片文件存入相册和数据库，系统手机相册才能拿到。 安卓10(Q)以及上写入MediaStore，以下只打日志
        if (file == null) {
            Log.i(TAG_UNITY, "图片file is null");
            return;
        }
       /* 生成Uri之前需要需要info，也就是图片的详细信息（包括，路径，图片名称，图片描述信息等），
       首先我们利用getMimeType方法找到图片的mimeType后缀名。*/

        String mimeType = getMimeType(file);

        Log.i(TAG_UNITY, " String mimeType = "+ mimeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i(TAG_UNITY, " Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q");
            String fileName = file.getName();
            Log.i(TAG_UNITY, " String fileName = "+ fileName);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            // RELATIVE_PATH set to DCIM places the new entry in the device's DCIM folder; the
            // source file stays where it is.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = null;
            FileInputStream in = null;
            if (insertUri == null) {
                Log.i(TAG_UNITY, "图片保存失败");
                return;
            }
            try {
                out = resolver.openOutputStream(insertUri);
                if(out ==null)
                    Log.i(TAG_UNITY, " out ==null");
                Log.i(TAG_UNITY, "file's path="+file.getAbsolutePath() );

                //创建一个输入流,读取要保存的文件
                in = new FileInputStream(file);
                // FileUtils.copy exists only from API 29 on, which the version check around this
                // branch ensures.
                FileUtils.copy(in, out);
                in.close();

                out.close();
                Log.i(TAG_UNITY, "图片保存成功");

            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(out);
                // Drop the entry that the failed copy left empty
                resolver.delete(insertUri, null, null);
            }
        }else{
            Log.i(TAG_UNITY, "ANDROID 9 图片已成功保存到" );
        }
    }

    /**
     * Set by savePhotoNew; scanFile reads it to get the ContentResolver.
     */
    public Context context;

    /**
     * Looks the type up from the file name's extension in the JDK's file-name map; an unmapped
     * extension yields null, and that null is then stored as MIME_TYPE.
     */
    public String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getName());
    }

}
