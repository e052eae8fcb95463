/*
 * Robolectric tests of the interstitial waterfall: a served provider list is loaded through
 * AdManagerInterstitial, ads are stacked, and one may be shown after a wait. Outcomes are read
 * from insights, the stack size, today's impression count and whether the next-cycle work is
 * queued. The manager is one instance shared by all tests, so setUp empties its stack and cancels
 * that work, and tearDown clears any no-fill placement a test set.
 */
package com.allefen.sdk.ads;

import static com.allefen.sdk.SdkTestSupport.idleUntil;
import static com.allefen.sdk.SdkTestSupport.insights;
import static com.allefen.sdk.SdkTestSupport.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.WorkManager;

import com.allefen.prefs.Prefs;
import com.allefen.sdk.SdkTestSupport;
import com.allefen.sdk.server.SdkServerStandIn;
import com.allefen.sdk.service.AdService;
import com.allefen.sdk.util.PrefKeys;
import com.evnovia.json.JsonUtils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class InterstitialWaterfallTest {
    /**
     * Captures a name field up to the next comma or closing brace: name=p3, type=x gives p3.
     */
    private static final Pattern NAME = Pattern.compile("name=([^,}]*)");
    private final AdManagerInterstitial manager = AdManagerInterstitial.getInstance();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startSdk();
        manager.clearAdStack();
        // Cancelled so nextCycleScheduled reflects only the running test.
        WorkManager.getInstance(app).cancelUniqueWork(AdService.NEXT_CYCLE_WORK).getResult().get();
    }

    @After
    public void tearDown() {
        InterstitialAd.setNoFill();
    }

    private static String provider(String name, String type, float floor, int expirationSeconds) {
        // Uses the name as both the id and the sole placement id; floats print with a decimal, so
        // 4 becomes 4.0 in the JSON.
        return "{\"id\": \"" + name + "\", \"providerType\": \"" + type + "\", \"placementIds\": [\"" + name
                + "\"], \"adFloor\": " + floor + ", \"expirationTimeInSeconds\": " + expirationSeconds + "}";
    }

    private static void serve(String... providers) {
        // Every test waterfall allows a stack of five and three ads a day, with a
        // globalWaitOnImpression of 60.
        SdkServerStandIn.serveWaterfall(200, "{\"waterfallId\": \"w1\", \"maxAdStackSize\": 5, \"globalMaxAdsPerDay\": 3,"
                + " \"globalWaitOnImpression\": 60, \"adProviders\": [" + String.join(",", providers) + "]}");
    }

    /** Placement ids of the ads insights with this id name, in order. */
    private static List<String> names(String id) {
        // Entries without a name field are dropped rather than kept as blanks.
        return insights(id).stream().map(NAME::matcher).filter(Matcher::find)
                .map(m -> m.group(1)).collect(Collectors.toList());
    }

    private boolean nextCycleScheduled() {
        try {
            // Enqueued, running or blocked work counts; the future's checked exceptions become an
            // AssertionError so the method can be used in lambdas.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(AdService.NEXT_CYCLE_WORK).get()
                    .stream().anyMatch(info -> !info.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void binaryWaterfallStacksFillsAndShowsTheHighestFloorAfterTheWait() throws Exception {
        // Floors are served out of order, so the order checked below comes from the floors, not
        // from the list.
        serve(provider("p4", "ADEX", 4, 3600), provider("p1", "ADEX", 1, 3600), provider("p5", "ADEX", 5, 3600),
                provider("p2", "ADEX", 2, 3600), provider("p3", "ADEX", 3, 3600));
        manager.loadInterstitial(InterstitialSource.POWERWALL, false, app);

        // Three 222 entries are awaited though five providers are served; the 226 entries name the
        // three highest floors, in ascending order.
        assertTrue(idleUntil(() -> names("222").size() == 3));
        assertEquals(List.of("p3", "p4", "p5"), names("226"));
        assertEquals(3, manager.getAdStackSize());
        assertTrue(names("227").isEmpty());

        // Advancing the main looper's clock by 5 s lets the delayed show run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(idleUntil(() -> !names("227").isEmpty()));
        // The top floor, p5, is shown, leaving two ads stacked and one impression counted today.
        assertEquals(List.of("p5"), names("227"));
        assertEquals(2, manager.getAdStackSize());
        assertEquals(1, FrequencyCapEnforcer.getInstance().getInterstitialImpressionCountForToday());
        assertTrue(nextCycleScheduled());
    }

    @Test
    public void capMetAtShowTimeShowsNothingAndSchedulesTheNextCycle() throws Exception {
        // Three impressions use up the waterfall's daily limit of three before loading.
        for (int i = 0; i < 3; i++) {
            FrequencyCapEnforcer.getInstance().onImpression(System.currentTimeMillis());
        }
        serve(provider("p1", "ADEX", 1, 3600));
        manager.loadInterstitial(InterstitialSource.POWERWALL, false, app);
        assertTrue(idleUntil(() -> names("222").size() == 1));
        // The work is not queued right after the load; it appears only after the 5 s advance, with
        // nothing shown.
        assertFalse(nextCycleScheduled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(idleUntil(this::nextCycleScheduled));
        assertTrue(names("227").isEmpty());
    }

    @Test
    public void noFillMovesDownExpiredAdIsDroppedAndAdMobWithoutAppIdIsPassedOver() throws Exception {
        Prefs.remove(PrefKeys.ADMOB_APP_ID);
        // p3 will get no fill, p1 expires after 0 seconds, and p2 has the ADMOB type while the app
        // id pref is removed.
        InterstitialAd.setNoFill("p3");
        serve(provider("p1", "ADEX", 1, 0), provider("p2", "ADMOB", 2, 3600), provider("p3", "ADEX", 3, 3600),
                provider("p4", "ADEX", 4, 3600), provider("p5", "ADEX", 5, 3600));
        manager.loadInterstitial(InterstitialSource.POWERWALL, false, app);

        assertTrue(idleUntil(this::nextCycleScheduled));
        // Traced: p3 comes first in 226 and is refused, p2 is passed over with the logged
        // unknown-type message, and p1 gives the one 222 entry; with its zero expiry nothing stays
        // stacked.
        assertEquals(List.of("p3", "p1"), names("226"));
        assertEquals(List.of("p1"), names("222"));
        assertEquals(0, manager.getAdStackSize());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("unknown providerType = ADMOB")));
    }

    @Test
    public void loadingAgainWhileTheRequestIsInFlightKeepsTheAdItFills() throws Exception {
        AdProvider provider = JsonUtils.getGson().fromJson(provider("p1", "ADEX", 1, 3600), AdProvider.class);
        List<Boolean> results = new ArrayList<>();
        DfpInterstitialAdController controller = new DfpInterstitialAdController(app, InterstitialSource.POWERWALL, provider,
                AdController.Kind.FULL_SCREEN, "p1", "w1", 60, "r1", (result, data, message) -> results.add(result), null);
        controller.loadAd();
        controller.loadAd();
        assertTrue(idleUntil(() -> !results.isEmpty()));

        controller.showAd(InterstitialSource.POWERWALL);
        assertTrue(idleUntil(() -> !names("227").isEmpty()));
        // The doubled load produced exactly one callback, a success, and the ad it filled could
        // still be shown.
        assertEquals(List.of(true), results);
    }

    @Test
    public void emptyFailedOrUnloadableWaterfallSchedulesTheNextCycle() throws Exception {
        SdkServerStandIn.serveWaterfall(200, "{\"adProviders\": []}");
        manager.loadInterstitial(InterstitialSource.POWERWALL, false, app);
        assertTrue(idleUntil(this::nextCycleScheduled));

        // Each case cancels the work first, so every assert sees scheduling from its own load
        // only.
        WorkManager.getInstance(app).cancelUniqueWork(AdService.NEXT_CYCLE_WORK).getResult().get();
        SdkServerStandIn.serveWaterfall(500, "");
        manager.loadInterstitial(InterstitialSource.POWERWALL, false, app);
        assertTrue(idleUntil(this::nextCycleScheduled));

        WorkManager.getInstance(app).cancelUniqueWork(AdService.NEXT_CYCLE_WORK).getResult().get();
        // A provider with no placement ids also ends in the next cycle being queued.
        serve("{\"id\": \"p0\", \"providerType\": \"ADEX\", \"placementIds\": []}");
        manager.loadInterstitial(InterstitialSource.POWERWALL, false, app);
        assertTrue(idleUntil(this::nextCycleScheduled));
    }
}
