/*
 * Robolectric tests of PowerWallFullViewRenderer: full-screen rendering of news and game cards
 * into a frame and its teardown, and the settings card's switch and dismiss button. Effects are
 * read from the views passed in, the listener's recorded calls, Prefs and the Insights log
 * entries.
 */
package com.allefen.sdk.powerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.R;
import com.allefen.sdk.powerwall.PowerWallOptInUtil;
import com.allefen.sdk.util.PrefKeys;
import com.evnovia.json.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerWallFullViewRendererTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PowerWallFullViewRenderer renderer = PowerWallFullViewRenderer.getInstance();

    @Test
    public void cardsOpenTheirPageFullScreenAndDestroyRestoresTheFrame() throws Exception {
        FrameLayout frame = new FrameLayout(app);
        TextView closeTxt = new TextView(app);
        PowerWallCard[] cards = {new NewsCard("http://localhost/news"), new GameCard("http://localhost/game")};
        for (PowerWallCard card : cards) {
            CountDownLatch called = new CountDownLatch(1);
            long start = System.nanoTime();
            // A one-element array lets the callback lambda record the elapsed time.
            long[] elapsedMillis = new long[1];
            renderer.renderFullView(app, card, frame, closeTxt, new LinearLayout(app), new RelativeLayout(app), (result, data, message) -> {
                elapsedMillis[0] = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                called.countDown();
            });

            assertEquals(1, frame.getChildCount());
            // The single child is a WebView whose last loaded URL is the card's own.
            assertEquals(card.getUrl(), shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl());
            assertEquals(View.VISIBLE, frame.getVisibility());
            assertEquals("Back", closeTxt.getText().toString());
            // Awaited on the test thread without idling the looper; the callback must come no
            // sooner than 990 ms after rendering started.
            assertTrue(called.await(5, TimeUnit.SECONDS));
            assertTrue("callback after " + elapsedMillis[0] + " ms", elapsedMillis[0] >= 990);
        }

        // One destroy after both cards returns the frame to empty, hidden and labelled Close.
        renderer.destroy(frame, closeTxt);
        assertEquals(0, frame.getChildCount());
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals("Close", closeTxt.getText().toString());
    }

    @Test
    public void settingsSwitchOffDisablesAndDismissRestartsPowerWall() {
        Prefs.init(app, JsonUtils.getGson(), "callrecording_persist_props", 20);
        // Enabled first so the breaking-news switch starts checked and switching it off has an
        // effect.
        PowerWallOptInUtil.setPowerWallEnabled(true);
        List<String> calls = new ArrayList<>();
        PowerWallFeedAdapter.FeedCallBackListener listener = new PowerWallFeedAdapter.FeedCallBackListener() {
            @Override
            public void disablePowerWall() {
                calls.add("disable");
                // Turns powerwall off as well, so switching back on must enable it again for the
                // later assert.
                PowerWallOptInUtil.setPowerWallEnabled(false);
            }

            @Override
            public void startPowerWall(Context context) {
                calls.add("start");
            }
        };
        RelativeLayout body = new RelativeLayout(app);
        TextView closeTxt = new TextView(app);
        renderer.renderSettingsCard(app, body, listener, closeTxt);
        Switch breakingNews = body.findViewById(R.id.breaking_news_check);
        assertTrue(breakingNews.isChecked());
        assertTrue(calls.isEmpty());

        // Cleared so only insights caused by the next toggle are counted.
        ShadowLog.clear();
        breakingNews.setChecked(false);
        // Switching off sets optInPending, calls disablePowerWall once and logs one 698 insight.
        assertEquals(true, Prefs.get(PrefKeys.optInPending, false));
        assertEquals(List.of("disable"), calls);
        assertEquals(List.of("698 {contextid=146, type=Settings, source=homescreen, action=DISABLE ALL}"), insights());
        // Turning it back on enables it and disables nothing.
        breakingNews.setChecked(true);
        assertTrue(PowerWallOptInUtil.isPowerWallEnabled());
        assertEquals(List.of("disable"), calls);
        // Still one insight: turning on logs nothing new since the clear.
        assertEquals(1, insights().size());

        ShadowLog.clear();
        // The dismiss click logs 859 then 855, both showing both modes as true, calls
        // startPowerWall, and empties and hides the card body.
        body.findViewById(R.id.dismissTxt).performClick();
        String fields = ", name=SETTINGS, type=Card, source=homescreen, action=";
        String mode = ", mode=News:true|Game:true}";
        assertEquals(List.of("859 {contextid=146" + fields + "Done" + mode, "855 {contextid=146" + fields + "Dismiss" + mode), insights());
        assertEquals(List.of("disable", "start"), calls);
        assertEquals(0, body.getChildCount());
        assertEquals(View.GONE, body.getVisibility());
    }

    /**
     * Unlike SdkTestSupport.insights, takes every message under the tag, whatever its level or id.
     */
    private static List<String> insights() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Insights")) {
            events.add(item.msg);
        }
        return events;
    }
}
