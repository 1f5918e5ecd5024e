/*
 * Robolectric tests that run interstitial loads through the SDK and check which vendor units were
 * tried, which unit was delivered and which jump price was stored. Before each test, start()
 * points the app at the stub server, initialises the SDK and waits for its policy. Helpers then
 * switch no-fill on or off per vendor unit in AdNetworkStandIn, start a load whose listener
 * appends to the shared result list, and poll the events the stub recorded. The cache test builds
 * AdCacheImpl directly and feeds it proxy AdResponse objects, so it uses no network. No-fill
 * settings last for the whole process, so each test switches its units back off.
 */
package com.quateno.ads;

import com.qb.adsdk.AdFacade;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.BidComparator;
import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.InterstitialAd;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.AdLoadCallback;
import com.qb.adsdk.internal.serial2.SerialControllerFactory;
import com.qb.adsdk.internal.cache.AdCache;
import com.qb.adsdk.internal.cache.AdCacheImpl;
import com.qb.adsdk.util.SPUtils;
import com.qb.report.QBReporter;
import com.quateno.TestApp;
import com.quateno.utils.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.ads.AdNetworkStandIn;
import stubserver.AdEndpoints;

import static com.quateno.ads.SdkManagerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The loading rules under the SDKManager path: smart layering, the serial (waterfall) strategy and
 * the SDK's ad cache. Units sl101, sl102 and dw101 of the stand-in policy have four and three
 * price tiers (1000, 800, 500, 300 with the 800 and 300 units marked; 1000, 800, 500 with flow
 * jump on).
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadRulesTest {
    /**
     * Holds each load's outcome, either the delivered unit id or "error " followed by the code.
     * Tests clear it by hand between loads.
     */
    private final List<String> result = new ArrayList<>();

    @Before
    public void start() {
        TestApp.server();
        AdManager.initAdSdk("test");
        // until comes from SdkManagerTest. A load started before the policy arrives would have no
        // tiers to work from.
        until(() -> AdSdk.getInstance().isPolicyLoaded());
    }

    @Test
    public void smartLayeringPicksTheTiersFromTheMarkedUnits() {
        // no marked unit fills: the waterfall goes on below the highest marked unit's tier
        noFill(true, "sm-inter-a-800", "sm-inter-a-300");
        load("sl101");
        assertEquals(Arrays.asList("sm-inter-a-500"), result);
        // requested compares sets, so it checks which tiers were asked, not the order they were
        // asked in.
        requested("sl101", "sm-inter-a-800", "sm-inter-a-300", "sm-inter-a-500");
        assertEquals(500, jumpPrice("sl101"));

        // the top marked unit fills: only the tiers above it are tried, then its fill is delivered
        result.clear();
        noFill(true, "sm-inter-b-1000", "sm-inter-b-300");
        load("sl102");
        assertEquals(Arrays.asList("sm-inter-b-800"), result);
        requested("sl102", "sm-inter-b-800", "sm-inter-b-300", "sm-inter-b-1000");
        assertEquals(1000, jumpPrice("sl102"));
        // Switches off every no-fill flag this test set, so later tests in the same process find
        // all of these units filling.
        noFill(false, "sm-inter-a-800", "sm-inter-a-300", "sm-inter-b-1000", "sm-inter-b-300");
    }

    @Test
    public void dynamicWaterfallStepsUpFromTheStoredJumpPrice() {
        // Seeds the jump price under the same preference name and unit key that jumpPrice reads.
        SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), "dw101", 500);
        noFill(true, "sm-inter-dw-1000");
        load("dw101");
        // Switched off right after the load, before the assertions, so a failing assertion does
        // not leave the unit without fill for other tests.
        noFill(false, "sm-inter-dw-1000");
        // starts at the 500 tier, steps up while tiers fill, delivers the best fill
        assertEquals(Arrays.asList("sm-inter-dw-800"), result);
        requested("dw101", "sm-inter-dw-500", "sm-inter-dw-800", "sm-inter-dw-1000");
    }

    @Test
    public void aControllerLoadedAgainKeepsOnlyItsNewUnitsAndManualTiersStayInTheList() {
        // bid01 has one bidding unit; the same controller loads again after its first load ended
        AdBootController boot = new InterstitialAd("bid01", null).createLoader();
        boot.setListener(new AdLoadCallback() {
            @Override
            public void onError(int code, String message) {
                result.add("error " + code);
            }

            @Override
            public void onLoaded() {
                result.add("loaded");
            }
        });
        for (int i = 1; i <= 2; i++) {
            // n is an effectively final copy for the lambda. Waiting for the n-th callback makes
            // sure the second load starts only after the first one ended.
            int n = i;
            boot.startLoad(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "bid01");
            until(() -> result.size() == n);
        }
        // After two loads there is still one bidding unit, so the second load replaced the list
        // instead of adding to it.
        assertEquals(1, boot.getBiddingUnits().size());
        // a manual range ends at the unit's last tier at most, and its dynamic flag is the one set
        assertEquals(3, SerialControllerFactory.create(boot, false, 0, 10).resolveFloor(3));
        assertTrue(SerialControllerFactory.create(boot, true, 0, 10).isDynamic());
    }

    @Test
    public void cacheServesBestFirstAndDropsExpiredAds() {
        AdCacheImpl<AdResponse> cache = new AdCacheImpl<>();
        cache.setContext(RuntimeEnvironment.getApplication());
        // Only the key "bid" gets a BidComparator with threshold 50; every other key orders by
        // AdCache.priceComparator.
        cache.setComparatorProvider(key -> "bid".equals(key) ? new BidComparator(50) : AdCache.priceComparator);
        // The third argument is a request time. All three ads here use 0, so only price decides
        // their order.
        cache.put("k", ad("u300", 300, false), 0);
        cache.put("k", ad("u800", 800, false), 0);
        cache.put("k", ad("u500", 500, false), 0);
        // get leaves the best ad in place, which is why the first pollAd below still returns u800.
        assertEquals("u800", cache.get("k").getAdUnitId());
        assertEquals("u800", cache.pollAd("k").getAdUnitId());
        assertEquals("u500", cache.pollAd("k").getAdUnitId());
        assertEquals("u300", cache.pollAd("k").getAdUnitId());
        assertNull(cache.pollAd("k"));

        // prices within the threshold: the earlier request time goes first
        cache.put("bid", ad("late", 800, false), 200);
        cache.put("bid", ad("early", 780, false), 100);
        cache.put("bid", ad("high", 900, false), 300);
        assertEquals("high", cache.pollAd("bid").getAdUnitId());
        assertEquals("early", cache.pollAd("bid").getAdUnitId());

        // The proxy reports isExpired as true, so the cache is expected to drop this ad.
        cache.put("old", ad("gone", 900, true), 0);
        assertFalse(cache.hasAd("old"));
        assertNull(cache.get("old"));
        // The dropped ad must be reported to QBReporter with its unit id in field v2.
        assertTrue(QBReporter.events().stream().anyMatch(e -> "ad_expired".equals(e.get("event")) && "gone".equals(e.get("v2"))));
    }

    // ---- helpers ----

    private void load(String unitId) {
        // Every load sets up a new Activity. load then blocks until the listener has added
        // anything to result, an error included.
        AdFacade.getSdkManager().createInterstitialAd(unitId, null).load(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                new AdLoadListener<QBAdResponse>() {
                    @Override
                    public void onLoaded(QBAdResponse response) {
                        result.add(response.getAdUnitId());
                    }

                    @Override
                    public void onError(String unitId, int code, String msg) {
                        result.add("error " + code);
                    }
                });
        until(() -> !result.isEmpty());
    }

    private static void noFill(boolean on, String... units) {
        for (String u : units) {
            // Passing 0 switches no-fill off for the unit; 40020 is the value passed to switch it
            // on.
            AdNetworkStandIn.setNoFill(u, on ? 40020 : 0);
        }
    }

    private static int jumpPrice(String unitId) {
        return SPUtils.get(AdSdk.getInstance().getContext(), "qb_ad_jump_prices", unitId, -1);
    }

    /** Waits until the ad server was told (event 7) of exactly these vendor units requested for the unit. */
    private static void requested(String unitId, String... units) {
        Set<String> out = new HashSet<>();
        // untilServer comes from SdkManagerTest. The set is rebuilt on every poll because events
        // keep arriving. Set.of throws if units holds a duplicate.
        SdkManagerTest.untilServer(() -> {
            out.clear();
            for (Map<String, Object> e : AdEndpoints.events()) {
                // Events from every ad id are recorded together, so they are filtered by adId as
                // well as by event number.
                if (((Number) e.get("event")).intValue() == 7 && unitId.equals(e.get("adId"))) {
                    out.add((String) e.get("unitId"));
                }
            }
            return out.equals(Set.of(units));
        });
    }

    private static AdResponse ad(String unitId, int price, boolean expired) {
        AdInfo info = new AdInfo();
        // adId is always "k", whatever cache key the ad is put under.
        info.adId = "k";
        info.unitId = unitId;
        info.adFloorPrice = price;
        // The dynamic proxy answers only the method names listed below and returns null for
        // everything else. A listed-out method with a primitive return type would therefore throw
        // a NullPointerException when the null is unboxed.
        return (AdResponse) Proxy.newProxyInstance(AdResponse.class.getClassLoader(), new Class<?>[]{AdResponse.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getAdInfo": return info;
                case "getAdUnitId": return unitId;
                case "getAdFloorPrice": case "getECPM": return price;
                case "getAdPlatform": return "sigmob";
                case "isExpired": return expired;
                case "toString": return unitId;
                default: return null;
            }
        });
    }
}
