/*
 * Runs the UpdateProject activity against a local HTTP server that serves a fixed byte array as
 * the new APK. Before each test the installed app is given the APP_KEY signature, and the package
 * manager is told what signature each download path carries. The update helper then polls until
 * the activity starts its next activity. The tests check three cases: a matching download reaches
 * the installer from the app's own files directory, a file swapped into shared storage is not the
 * one installed, and a download with another key is deleted with the game reopened.
 */
package com.elberex.pets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateProjectTest {
    private static final byte[] APK = "new version of the game".getBytes();
    private static final Signature APP_KEY = new Signature("a1b2c3");
    private HttpServer server;
    private File download;
    private File sharedCopy;

    @Before
    public void serveTheUpdate() throws Exception {
        // Port 0 makes the system pick a free port, and the helper reads that port back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dogen.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        // Shared storage must show as mounted, because the swap test writes into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The internal copy the install intent must point at. sharedCopy is the same file name on
        // external storage.
        download = new File(RuntimeEnvironment.getApplication().getFilesDir(), "updata.apk");
        sharedCopy = new File(Environment.getExternalStorageDirectory(), "updata.apk");
        // Sets the signature of the installed app, which each download's signature is compared
        // against.
        shadowOf(packageManager()).getInternalMutablePackageInfo("com.welsalix.dogen").signatures = new Signature[] {APP_KEY};
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Runs UpdateProject on a download signed with this key, until it starts the next activity. */
    private UpdateProject update(Signature downloadKey) throws Exception {
        return update(downloadKey, null);
    }

    /** As update(key), and once the download is in, another app writes this into shared storage's updata.apk. */
    private UpdateProject update(Signature downloadKey, byte[] otherAppsFile) throws Exception {
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.welsalix.dogen";
        archive.signatures = new Signature[] {downloadKey};
        // Both paths carry the same archive info, so whichever file the activity inspects reports
        // downloadKey.
        shadowOf(packageManager()).setPackageArchiveInfo(download.getAbsolutePath(), archive);
        shadowOf(packageManager()).setPackageArchiveInfo(sharedCopy.getAbsolutePath(), archive);
        Intent intent = new Intent().putExtra("updateURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/dogen.apk");
        UpdateProject activity = Robolectric.buildActivity(UpdateProject.class, intent).setup().get();
        // Polls up to 400 times at 50 ms, about 20 s, until the activity starts something. It
        // idles the looper each time so progress and dialog updates get applied.
        for (int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // Once the progress bar reaches the full APK length, the other app's bytes are written
            // into shared storage one time only. Clearing the array stops a second write.
            if (otherAppsFile != null && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() == APK.length) {
                Files.write(sharedCopy.toPath(), otherAppsFile);
                otherAppsFile = null;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle so that work posted in the last round has run before the checks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void downloadSignedLikeTheAppGoesToTheInstaller() throws Exception {
        UpdateProject activity = update(APP_KEY);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading the new version…", shadowOf(progress).getMessage().toString());
        // The progress bar ends at the full byte count, which is 23 for the served text.
        assertEquals(APK.length, progress.getProgress());
        // The download thread dismisses the dialog after starting the installer; the dismiss is posted to the main looper.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the file in the app's files directory, not at the shared
        // storage copy.
        assertEquals(Uri.fromFile(download), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(download.toPath()));
    }

    @Test
    public void fileThatAnotherAppPutsInSharedStorageIsNotWhatGetsInstalled() throws Exception {
        UpdateProject activity = update(APP_KEY, "unchecked package".getBytes());
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installed file still holds the served bytes, even though shared storage now holds
        // the other app's bytes.
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void downloadSignedByAnotherKeyIsRefusedAndTheGameReturns() throws Exception {
        // A key that differs from APP_KEY makes the check fail.
        UpdateProject activity = update(new Signature("d4e5f6"));
        assertEquals(Unity3DMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Downloading the new version failed.", ShadowToast.getTextOfLatestToast());
        // A refused download is removed, so it is not left behind in the files directory.
        assertFalse(download.exists());
    }
}
