package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.nusdk.server.GameServer;
import com.netease.nusdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComReqTest {
    private Application app;
    private GameServer server;
    private Object[] reply;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.setApplicationContext(app);
        server = GameServer.start();
        server.pointSdkAtIt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(int reqType, IPW body) throws InterruptedException {
        reply = null;
        new ComReq().request(app, body, reqType, reqType + 1, new IHttpListener() {
            @Override
            public void response(boolean ok, IPR reader, String msg) {
                reply = new Object[] {ok, reader};
            }
        });
        for (int i = 0; i < 500 && reply == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFramedRequestGetsItsReplyMessageBack() throws Exception {
        IPW body = new IPW();
        body.writeUTF8WithLength(Utils.getAppId(app), 2);
        body.writeUTF8WithLength(Utils.getChannelId(app), 2);
        send(516, body);

        assertTrue((Boolean) reply[0]);
        IPR reader = (IPR) reply[1];
        assertEquals(0, reader.readU8());
        assertEquals("", reader.readUTF8AsStringWithLength(2));
        assertEquals(server.config.privacyUrl, reader.readUTF8AsStringWithLength(2));
        assertFalse(reader.isBad());
    }

    @Test
    public void anUnreachableServerGivesAFailedResponse() throws Exception {
        server.stop();
        send(516, new IPW());

        assertFalse((Boolean) reply[0]);
        assertNull(reply[1]);
    }
}
