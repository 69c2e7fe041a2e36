/*
 * Runs DownloaderActivity under Robolectric in both branches. With a full-size expansion file from
 * TestSupport.makeObb, it expects GL2JNIActivity to be started and this activity to finish.
 * Without the file, it expects the could-not-download dialog, no finish while the dialog is
 * unanswered, and a finish with nothing started once OK is pressed. reset runs before each test so
 * dialog state left in AlertDialogUtil's statics cannot carry over.
 */
package com.galdarel.himegimi;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// Started directly: DownloaderActivity lies behind the licence check, which the stand-in refuses.
@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void obbPresentStartsGameAndFinishes() throws Exception {
        TestSupport.makeObb();
        Activity activity = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        assertEquals(GL2JNIActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void obbMissingShowsDialogAndFinishesOnceAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        AlertDialog dialog = TestSupport.waitForDialog();
        assertEquals(Define.DLG_ID_OBB_COULD_NOT_DOWNLOAD, AlertDialogUtil.GetID());
        assertEquals(activity.getString(R.string.app_obb_alert_msg_could_not_download), shadowOf(dialog).getMessage().toString());
        // Half a second of main-looper time covers several 100 ms polls, which shows the loop
        // keeps waiting while the result is still -1.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 200 ms lets at least one pending poll run after the click and see the answer.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
