/*
 * Starts LicenseCheckerActivity, expecting the licence to be refused. It checks the refusal
 * dialog's title and don't-allow message and that the Cancel button is not visible, then checks
 * what answering OK does.
 */
package com.galdarel.himegimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void refusedLicenceShowsNgDialogAndOkEndsWithoutDownloader() throws Exception {
        Activity activity = Robolectric.buildActivity(LicenseCheckerActivity.class).setup().get();

        AlertDialog dialog = TestSupport.waitForDialog();
        assertEquals("License check (561)", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.lvl_alert_msg_dont_allow), shadowOf(dialog).getMessage().toString());
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // OK must finish the activity without starting DownloaderActivity or any other activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
