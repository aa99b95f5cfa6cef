/*
 * Exercises the media player-collect path through MonitorSession, which exposes playerSession and
 * playerCollect. The first two tests feed player events through IPlayerCollectInterface: a video
 * request, then PLAY, then TERMINATE. One watches what reaches the server's upload path; the other
 * watches which EventTypes the ext-conf callback receives. The third test posts a plain
 * RequestBody through HttpSender to the config path and checks the status. The server is started
 * before each test and stopped after it.
 */
package com.alberio.apm.media.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.network.HttpRequest;
import com.alberio.apm.media.network.HttpSender;
import com.alberio.apm.media.network.RequestBody;
import com.alberio.apm.media.playerlog.PlayerLogManager;
import com.alberio.apm.media.session.config.ConfigData;
import com.alberio.server.ApmServerStandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerSessionTest {
    private final ApmServerStandIn server = new ApmServerStandIn();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aPlaybackSessionIsReportedWhenThePlayerTerminates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The kit is registered and PlayerLogManager is initialised with the upload URL before the
        // session is built. This is what gives the terminated session's log a destination on the
        // server.
        WSSPMKit.registKit(app);
        ConfigData config = new ConfigData();
        config.reportUrl = server.url(ApmServerStandIn.UPLOAD_PATH);
        PlayerLogManager.getInstance().init(WSSPMKit.getKit(), app, config);
        ReportConfig.Builder builder = new ReportConfig.Builder();
        builder.appId = "live-app";
        MonitorSession session = new MonitorSession(1, new ReportConfig(builder));
        // attachKit is called before any player event so that every event is collected.
        session.playerSession.attachKit();
        IPlayerCollectInterface player = session.playerCollect;

        player.onVideoReqListener("http://live.example/room/8.flv");
        player.onStateChangeListener(IPlayerCollectInterface.PlayerState.PLAY);
        // This gives the session a playing span of about 300 ms before TERMINATE ends it.
        Thread.sleep(300);
        player.onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);

        // The upload happens asynchronously after TERMINATE, so the test polls for up to 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (server.uploads.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse("nothing uploaded", server.uploads.isEmpty());
        String upload = server.uploads.get(0);
        // The multipart body must carry the requested URL as streamUrl and builder.appId as appIK.
        // It must also name a part ending in _player.log.
        assertTrue(upload.contains("name=\"streamUrl\"\r\n\r\nhttp://live.example/room/8.flv"));
        assertTrue(upload.contains("name=\"appIK\"\r\n\r\nlive-app"));
        assertTrue(upload.contains("_player.log"));
    }

    @Test
    public void aPlaybackIsFollowedToItsStopWhenThePlayerCannotTellItsCache() throws Exception {
        // This test registers no kit and sets no report URL. It checks only the event types that
        // the ext-conf callback receives.
        ReportConfig.Builder builder = new ReportConfig.Builder();
        builder.appId = "live-app";
        MonitorSession session = new MonitorSession(2, new ReportConfig(builder));
        session.playerSession.attachKit();
        IPlayerCollectInterface player = session.playerCollect;
        // A CopyOnWriteArrayList is used because the callback may add entries from another thread
        // while awaitEvent reads the list.
        List<IPlayerCollectInterface.EventType> events = new CopyOnWriteArrayList<>();
        // The callback records each event type and returns an empty string; reportId is ignored.
        player.setExtConfCallback((reportId, eventType) -> {
            events.add(eventType);
            return "";
        });
        // A released player throws when asked for its cache.
        player.setPlayerCollectCallback(new IPlayerCollectInterface.IPlayerCollectCallback() {
            @Override
            public long getCache() {
                // The test expects PLAY_STOP to be reported even though every cache query throws.
                throw new IllegalStateException("player released");
            }

            @Override
            public long getCurrentPosition() {
                return 0;
            }

            @Override
            public long getBitsPerSecond() {
                return 0;
            }

            @Override
            public double getFramesPerSecond() {
                return 0;
            }
        });

        player.onVideoReqListener("http://live.example/room/9.flv");
        // The test waits for VIDEO_REQ before sending PLAY, so the request is known before the
        // state changes.
        awaitEvent(events, IPlayerCollectInterface.EventType.VIDEO_REQ);
        player.onStateChangeListener(IPlayerCollectInterface.PlayerState.PLAY);
        player.onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);

        awaitEvent(events, IPlayerCollectInterface.EventType.PLAY_STOP);
        // The PLAY and TERMINATE state changes must also have produced at least one STATE_CHANGE
        // event.
        assertTrue("events: " + events, events.contains(IPlayerCollectInterface.EventType.STATE_CHANGE));
    }

    @Test
    public void aSenderWithAPlainRequestPostsItsBody() {
        // The server is given an empty JSON object to return on the config path.
        server.apmConfiguration = "{}";
        HttpSender sender = new HttpSender(new HttpRequest());
        sender.url = server.url(ApmServerStandIn.CONFIG_PATH);
        RequestBody body = new RequestBody() {
            @Override
            public String toJson() {
                return "{}";
            }
        };

        // getState() is expected to carry the HTTP status, so 200 means the POST was answered
        // successfully.
        assertEquals(200, sender.execute(body, 0, null).getState());
    }

    /**
     * Polls every 100 ms for up to 30 s. The assertion message lists every event seen, so a
     * timeout shows what did arrive instead.
     */
    private static void awaitEvent(List<IPlayerCollectInterface.EventType> events, IPlayerCollectInterface.EventType type) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!events.contains(type) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(type + " not reported, events: " + events, events.contains(type));
    }
}
