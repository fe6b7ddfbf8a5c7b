/*
 * Robolectric tests for reading a sign result from the host, converting values to JSON, and
 * caching the app's version name.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign result, JSON of a result, app version name. */
@RunWith(RobolectricTestRunner.class)
public class SignJsonVersionTest {

    @Test
    public void signResultNeedsTheHostClass() {
        // Without the host class, read throws ClassNotFoundException, and 4002 is the default code
        // the reader holds.
        assertThrows(ClassNotFoundException.class, () -> SignResultReader.read(new Object()));
        assertEquals(4002, SignResultReader.defaultCode);
    }

    @Test
    public void jsonConverterHandlesEveryKindOfValue() throws Exception {
        JsonSample.assertConverts(JsonConverter::toJsonObject);
    }

    @Test
    public void versionNameIsCachedOnlyOnceFound() {
        // The cache is cleared first so the first lookup runs with no version set. That lookup
        // gives "" and leaves the cache null; a found "2.5" then stays even after the package
        // reports "3.0".
        VersionNameCache.versionName = null;
        Apps.assertVersionNameCached(VersionNameCache::getVersionName, () -> VersionNameCache.versionName);
    }
}
