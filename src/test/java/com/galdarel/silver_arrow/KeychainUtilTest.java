/*
 * Checks under Robolectric that a value KeychainUtil stores under a numeric key is still read back
 * after Init is given a fresh package context for the same app, and that a key never set reads as
 * 0.
 */
package com.galdarel.silver_arrow;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeychainUtilTest {
    @Test
    public void itemOutlastsARestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        KeychainUtil.Init(app);
        KeychainUtil.SetItem(4, 1);

        // A new context on the same app, as after a restart.
        KeychainUtil.Init(app.createPackageContext(app.getPackageName(), 0));
        assertEquals(1, KeychainUtil.GetItem(4));
        assertEquals(0, KeychainUtil.GetItem(5));
    }
}
