/*
 * Checks that Notifier posts a single notification under the R.string.app_name id. The test covers
 * its title, its text, its raw dog sound, its vibration pattern and its auto-cancel flag, and
 * confirms that tapping it brings back the game activity.
 */
package com.elberex.pets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.nusdk.server.GameServer;
import com.welsalix.dogen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
    @Test
    public void notificationRingsVibratesAndReopensTheGameWhenTapped() {
        GameServer.start().pointSdkAtIt(); // the SDK that the host activity starts talks to this machine
        Unity3DMainActivity activity = Robolectric.buildActivity(Unity3DMainActivity.class).setup().get();
        new Notifier(activity).notify("Your dog", "is hungry");

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id it was posted with, which is the app_name string
        // resource id.
        Notification posted = shadowOf(manager).getNotification(R.string.app_name);
        assertEquals("Your dog", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("is hungry", posted.extras.getString(Notification.EXTRA_TEXT));
        // The sound is a raw resource URI built from the package name and R.raw.dog.
        assertEquals(Uri.parse("android.resource://com.welsalix.dogen/" + R.raw.dog), posted.sound);
        assertArrayEquals(new long[] {0, 100, 200, 300}, posted.vibrate);
        // This checks only the auto-cancel bit, so other flags may be set too.
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Unity3DMainActivity.class.getName(), tap.getComponent().getClassName());
        // assertEquals on the whole flag set means SINGLE_TOP is the only flag on the tap intent.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
    }
}
