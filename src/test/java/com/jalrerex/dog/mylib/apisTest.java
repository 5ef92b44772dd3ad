/*
 * Tests the apis helper under Robolectric. savePhotoNew must copy a file into MediaStore, request
 * a media scan of the source and tell Unity the result. scanFile with no file must only log. The
 * shadow content resolver records the insert's values and gives it an in-memory output stream, so
 * the copied bytes can be compared.
 */
package com.jalrerex.dog.mylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.elberex.pets.Unity3DMainActivity;

import com.netease.nusdk.server.GameServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class apisTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savePhotoNewCopiesThePhotoIntoMediaStoreAndAnswersUnity() throws Exception {
        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        Unity3DMainActivity activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        File photo = folder.newFile("shot.png");
        // The bytes are arbitrary; the test only checks that the gallery stream receives exactly
        // these bytes.
        byte[] pixels = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(photo.toPath(), pixels);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The first row that Robolectric's media provider makes; its stream is kept in memory.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);

        apis api = new apis();
        // The reported level is pinned to 35; the RELATIVE_PATH column checked below exists only
        // from API 29.
        assertEquals(35, api.GetBuildVersionSDKNo());
        api.savePhotoNew(activity, "PhotoSaver", "OnPhotoSaved", photo.getPath(), "shot.png");
        // Runs the work that savePhotoNew posted to the main looper, including the message to
        // Unity, before the checks below.
        ShadowLooper.idleMainLooper();

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The scan request is expected as the second broadcast recorded for the application, after
        // one sent earlier.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(1).getAction());
        assertEquals(Uri.parse("file://" + photo.getPath()), broadcasts.get(1).getData());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("shot.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_DCIM, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertArrayEquals(pixels, gallery.toByteArray());
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // The last Unity line holds the object, the method and the argument 1, which matches the
        // row id in the registered URI.
        assertEquals("PhotoSaver.OnPhotoSaved(1)", unity.get(unity.size() - 1).msg);
    }

    @Test
    public void scanFileWithNoFileOnlyLogs() {
        new apis().scanFile(null);
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        // Passing null makes scanFile only log this text under the Unity tag.
        assertEquals("图片file is null", unity.get(unity.size() - 1).msg);
    }
}
