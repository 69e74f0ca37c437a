/*
 * Exercises AdCacheStore directly. Probe takes the place of the launcher's display and records the
 * ad ids picked. The class setup boots the launcher onto its error screen, which gives Licensor's
 * constructor a live MIDlet. Each test builds a store through store(): it feeds an options entry
 * carrying ConcurrentAds, then one small image entry per ad, and saves them. The test then reads
 * picks for the start or end page through pick().
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

// The AdCacheStore rules the launcher rests on: placement per page, count and expiry, the
// ConcurrentAds pick.
public class LauncherAdCacheTest {

    /** A launcher that records which ads AdCacheStore picks instead of showing them. */
    static final class Probe extends Licensor {
        /**
         * Ids from the last showAds call; null until showAds runs.
         */
        byte[] shown;

        Probe() {
            super(Emulator.midlet());
        }

        public void showAds(byte[] ids, boolean startPage) {
            shown = ids;
        }
    }

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.startServer();
        Emulator.stopServer();          // the launch ends on its error screen and leaves RMS alone
        Emulator.launch();
        Licensor launcher = Emulator.waitForScreen(Licensor.class, 5000);
        Emulator.waitFor(() -> Messages.errorTitle.equals(launcher.getTitle()), 10000);
    }

    private static AdCacheStore store(Probe probe, String concurrentAds, String[][] ads) throws Exception {
        AdCacheStore store = new AdCacheStore(probe);
        store.resetPending();
        Hashtable options = new Hashtable();
        options.put("ConcurrentAds", concurrentAds);
        // The size argument matches the stream length, both here and for the ad entries below.
        store.receiveAd(options, "application/vnd.hovr.menu+options", 4, new ByteArrayInputStream(new byte[4]));
        for (String[] ad : ads) {    // placement, count, expiry
            Hashtable h = new Hashtable();
            h.put("GamePlacement", ad[0]);
            h.put("Count", ad[1]);
            h.put("ExpiryDate", ad[2]);
            h.put("TransactionIDs", "tx");
            // Ads get ids in the order they arrive, starting at 1: the first ad is picked as 1 and
            // the second as 2 below.
            store.receiveAd(h, "image/png", 3, new ByteArrayInputStream(new byte[3]));
        }
        store.saveAds();
        return store;
    }

    private static byte[] pick(AdCacheStore store, Probe probe, boolean startPage) {
        probe.shown = null;
        // When loadCachedAds reports nothing to show, an empty array comes back so callers can
        // always compare arrays.
        return store.loadCachedAds(probe, startPage) ? probe.shown : new byte[0];
    }

    @Test
    public void placementCountAndExpiryDecideWhichAdsShow() throws Exception {
        String later = String.valueOf(System.currentTimeMillis() + 60000);
        String past = String.valueOf(System.currentTimeMillis() - 60000);
        Probe probe = new Probe();
        // Four ads: a start-page ad and an end-page ad each with one showing left, an "mx" ad with
        // count 0, and an end-page ad that has already expired. Only the first two are ever
        // picked.
        AdCacheStore store = store(probe, "9", new String[][] {
            { "st", "1", later }, { "en", "1", later }, { "mx", "0", later }, { "en", "5", past } });

        assertArrayEquals(new byte[] { 1 }, pick(store, probe, true));
        assertArrayEquals(new byte[] { 2 }, pick(store, probe, false));

        // Serving each once uses up its count of 1, so afterwards neither page has an ad to show.
        store.serveAd(probe, "AdCache1");   // held in memory
        store.serveAd(probe, "AdCache2");   // read back from its record store
        assertFalse(store.loadCachedAds(probe, true));
        assertFalse(store.loadCachedAds(probe, false));
    }

    @Test
    public void concurrentAdsPicksThatManyDifferentAdsAtRandom() throws Exception {
        String later = String.valueOf(System.currentTimeMillis() + 60000);
        Probe probe = new Probe();
        // Three start-page ads, each with count 3, while ConcurrentAds asks for 2 per pick.
        AdCacheStore store = store(probe, "2", new String[][] {
            { "st", "3", later }, { "st", "3", later }, { "st", "3", later } });

        Set<Byte> seen = new HashSet<>();
        // Each of 60 picks must hold two different ids. With random choice, all three ids should
        // turn up across the picks.
        for (int i = 0; i < 60; i++) {
            byte[] ids = pick(store, probe, true);
            assertEquals(2, ids.length);
            assertNotEquals(ids[0], ids[1]);
            seen.add(ids[0]);
            seen.add(ids[1]);
        }
        assertEquals(3, seen.size());
    }
}
