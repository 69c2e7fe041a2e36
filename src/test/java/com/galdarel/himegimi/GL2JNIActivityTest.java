/*
 * Drives GL2JNIActivity under Robolectric and checks what reaches the game through the fields
 * recorded in ShadowGL2JNILib and the request statics of the silver_arrow utilities. Each test
 * starts from TestSupport.reset and a full-size expansion file, then calls start, which takes the
 * activity through its whole create-to-resume cycle. Requests are set the way the game would set
 * them, and TestSupport.waitFor idles the main looper until the activity's loops have served them.
 * Billing is swapped per test by writing a PaidHelper into the private mHelper field.
 */
package com.galdarel.himegimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.galdarel.silver_arrow.AdManager;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.GAMEFEATUtil;
import com.galdarel.silver_arrow.KeychainUtil;
import com.galdarel.silver_arrow.MoviePlayer;
import com.galdarel.silver_arrow.StorageUtil;
import com.galdarel.silver_arrow.WebUtil;
import com.galdarel.stubs.ShadowGL2JNILib;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
    /**
     * Built in setUp but not started, so a test can prepare system services through
     * controller.get() before start creates the activity, as the sensor and keyguard tests do.
     */
    private ActivityController<GL2JNIActivity> controller;
    /**
     * Set only by start; the After step checks it for null.
     */
    private GL2JNIActivity activity;

    /** Billing answered as paid, set by the tests alone. */
    static class PaidHelper extends IabHelper {
        /**
         * Response code handed to every purchase callback. A test sets a non-OK code to send a
         * purchase down the inventory path.
         */
        int purchaseResponse = IabHelper.BILLING_RESPONSE_RESULT_OK;
        /**
         * SKUs the inventory reports as purchased. The list is empty by default, so a restore
         * finds nothing.
         */
        List<String> owned = Arrays.asList();
        /**
         * Stays -1 until handleActivityResult is called, then holds the last request code it
         * received.
         */
        int handledRequest = -1;

        PaidHelper(Context context) {
            super(context, "");
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
            // Answers inside the call with an empty Purchase, so no billing service or UI is
            // involved and the result arrives before launchPurchaseFlow returns.
            listener.onIabPurchaseFinished(new IabResult(purchaseResponse, ""), new Purchase());
        }

        @Override
        public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
            // The query result is always OK. The anonymous inventory's only override is
            // hasPurchase, which checks the SKU against owned.
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, ""), new Inventory() {
                @Override
                public boolean hasPurchase(String sku) {
                    return owned.contains(sku);
                }
            });
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Returning true claims the result, so the activity should not handle the request
            // itself.
            handledRequest = requestCode;
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Every test gets the full-size file because GL2JNIActivity mounts it on start. Only the
        // mount-error test deletes it afterwards.
        TestSupport.makeObb();
        controller = Robolectric.buildActivity(GL2JNIActivity.class);
    }

    private void start() {
        // setup runs create, start, postCreate, resume and visible in that order.
        activity = controller.setup().get();
    }

    @After
    public void idleRunLoop() throws Exception {
        // A finishing activity must not be paused (it exits the process), so its loop is idled directly.
        if (activity != null) {
            TestSupport.setField(activity, "m_bActive", false);
        }
    }

    private View content() {
        // Whatever the activity set as content sits as child 0 of android.R.id.content, so this
        // tells whether the GL view or the video view is showing.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private PaidHelper paidHelper() throws Exception {
        PaidHelper helper = new PaidHelper(activity);
        // The swap happens after start, so only purchases and restores requested afterwards go to
        // this helper.
        TestSupport.setField(activity, "mHelper", helper);
        return helper;
    }

    @Test
    public void startShowsGlViewAndMountsObb() throws Exception {
        start();
        assertTrue(content() instanceof GL2JNIView);
        // The internal path is the app's files directory.
        assertEquals(activity.getFilesDir().getPath(), StorageUtil.GetIntPath());
        // Mounting completes later, so the path is polled until it appears rather than read right
        // after start.
        TestSupport.waitFor(() -> StorageUtil.GetExt1OBBPath() != null);
        String obb = Environment.getExternalStorageDirectory() + "/Android/obb/com.galdarel.himegimi/" + BuildSettings.OBB_FILE;
        // The path stored by the activity must equal what StorageManager reports for the same
        // file.
        assertEquals(activity.getSystemService(StorageManager.class).getMountedObbPath(obb), StorageUtil.GetExt1OBBPath());
    }

    @Test
    public void mountErrorShowsDialog996AndAnswerFinishes() throws Exception {
        // Deleting the file before start makes the mount fail.
        new File(Environment.getExternalStorageDirectory(), "Android/obb/com.galdarel.himegimi/" + BuildSettings.OBB_FILE).delete();
        start();
        AlertDialog dialog = TestSupport.waitForDialog();
        assertEquals(Define.DLG_ID_OBB_COULD_NOT_MOUNT, AlertDialogUtil.GetID());
        assertEquals(activity.getString(R.string.app_obb_alert_msg_could_not_mount), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // A failed mount leaves the expansion path null.
        assertNull(StorageUtil.GetExt1OBBPath());
    }

    @Test
    public void gameDialogAnswerReachesGameAndOnlyOkOnQuitFinishes() throws Exception {
        start();
        // Queued as the game would queue it. The activity's loop opens the dialog later, hence
        // waitForDialog.
        AlertDialogUtil.OpenRequest(Define.DLG_ID_APP_QUIT, Define.DLG_TYPE_OK_CANCEL, android.R.drawable.ic_dialog_info, "Yes", "No", "Title", "Message");
        AlertDialog dialog = TestSupport.waitForDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel reaches the game as 1 and OK, below, as 0. Only the OK answer to the quit dialog
        // finishes the activity.
        TestSupport.waitFor(() -> ShadowGL2JNILib.dialogResult == 1);
        // One more idle lets any finish queued after the answer run before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        AlertDialogUtil.OpenRequest(Define.DLG_ID_APP_QUIT, Define.DLG_TYPE_OK_CANCEL, android.R.drawable.ic_dialog_info, "Yes", "No", "Title", "Message");
        TestSupport.waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(0, ShadowGL2JNILib.dialogResult);
    }

    @Test
    public void backGoesToGameAndQueuesQuitDialogOnlyWhenExitAllowed() throws Exception {
        start();
        // Back reaches the game as key 1 whatever the exit flag holds.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowGL2JNILib.key);
        // The sleep and idle give the loop time to queue a dialog, so the null shows that none
        // opens while exit is 0.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowGL2JNILib.key = 0;
        // With exit set to 1, the same key also brings up the quit dialog.
        ShadowGL2JNILib.exit = 1;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowGL2JNILib.key);
        AlertDialog dialog = TestSupport.waitForDialog();
        assertEquals(activity.getString(R.string.app_quit_alert_title), shadowOf(dialog).getTitle().toString());
        assertEquals(Define.DLG_ID_APP_QUIT, AlertDialogUtil.GetID());
    }

    @Test
    public void webRequestStartsViewOfUrl() throws Exception {
        start();
        WebUtil.OpenRequest("https://example.com/news");
        // peek leaves the intent queued for the getNextStartedActivity call below.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());
    }

    @Test
    public void moviePlaysResumesAndGivesBackGlView() throws Exception {
        start();
        MoviePlayer.OpenRequest("01");
        TestSupport.waitFor(() -> activity.findViewById(R.id.videoview_id) != null);
        VideoView video = activity.findViewById(R.id.videoview_id);
        // The request id names a file under base/movie of the first external path: "01" becomes
        // <ext1>/base/movie/01.mp4.
        assertEquals(StorageUtil.GetExt1Path() + "/base/movie/01.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        video.seekTo(1500);
        // Pause must stop playback, and resume must restart it at the same position, 1500 ms here.
        controller.pause();
        assertFalse(video.isPlaying());
        controller.resume();
        assertTrue(video.isPlaying());
        assertEquals(1500, video.getCurrentPosition());

        // Completion puts the GL view back as the content.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(content() instanceof GL2JNIView);
    }

    @Test
    public void interstitialLoadsShowsOnRequestAndLoadsAgain() throws Exception {
        start();
        // Read from the private interstitial field; loadCount counts its load calls, so 1 after
        // start means one load.
        InterstitialAd ad = TestSupport.field(activity, "interstitial");
        TestSupport.waitFor(() -> ad.isLoaded());
        assertEquals(1, ad.loadCount);
        AdManager.OpenRequest();
        // Showing on request loads the next ad, which brings the count to 2, and clears the
        // request flag to 0.
        TestSupport.waitFor(() -> ad.loadCount == 2);
        assertEquals(0, AdManager.GetRequest());
    }

    @Test
    public void gameFeatActivatedAndShownOnRequest() throws Exception {
        start();
        // gfAppController is read the same way. It is activated during start but shown only when
        // requested.
        GameFeatAppController gf = TestSupport.field(activity, "gfAppController");
        assertTrue(gf.activated);
        GAMEFEATUtil.OpenRequest();
        TestSupport.waitFor(() -> gf.showCount == 1);
    }

    private void buy(int item) throws Exception {
        // Sets processing first, then the item as the request, as the game does. The loop must
        // clear both whatever the outcome, or waitFor fails. An item of -1 asks for a restore
        // instead of a purchase.
        ShadowGL2JNILib.processing = 1;
        ShadowGL2JNILib.request = item;
        TestSupport.waitFor(() -> ShadowGL2JNILib.request == 0 && ShadowGL2JNILib.processing == 0);
    }

    @Test
    public void unpaidBuyClearsProcessingAndUnlocksNothing() throws Exception {
        start();
        // With the activity's own helper, nothing is bought: no keychain flag and no unlock call.
        buy(3);
        assertEquals(0, KeychainUtil.GetItem(3));
        assertEquals(0, ShadowGL2JNILib.unlocks);
    }

    @Test
    public void buyAndRestoreWithoutBillingEndProcessing() throws Exception {
        start();
        // With mHelper null, both a purchase and a restore must still clear the request and
        // processing flags, or buy would time out.
        TestSupport.setField(activity, "mHelper", null);
        buy(3);
        buy(-1);
        assertEquals(0, KeychainUtil.GetItem(3));
        assertEquals(0, ShadowGL2JNILib.unlocks);
    }

    @Test
    public void paidBuyUnlocksItem() throws Exception {
        start();
        paidHelper();
        // A paid purchase of item 4 writes 1 to the keychain and tells the game once.
        buy(4);
        assertEquals(1, KeychainUtil.GetItem(4));
        assertEquals(1, ShadowGL2JNILib.unlocks);
    }

    @Test
    public void alreadyOwnedBuyUnlocksThroughInventory() throws Exception {
        start();
        PaidHelper helper = paidHelper();
        // A non-OK purchase response sends the activity to the inventory.
        helper.purchaseResponse = 7;
        // The SKU is the prefix plus the item number in two digits, so item 5 becomes prefix +
        // "05".
        helper.owned = Arrays.asList(BuildSettings.IAB_ITEM_ID_PREFIX + "05");
        buy(5);
        assertEquals(1, KeychainUtil.GetItem(5));
        assertEquals(1, ShadowGL2JNILib.unlocks);
    }

    @Test
    public void restoreSetsOwnedItemsNotYetInKeychainAndTellsOnce() throws Exception {
        start();
        PaidHelper helper = paidHelper();
        helper.owned = Arrays.asList(BuildSettings.IAB_ITEM_ID_PREFIX + "01", BuildSettings.IAB_ITEM_ID_PREFIX + "12");
        // Items 1 and 12 are owned, but 1 is already in the keychain, so only 12 is new and the
        // game is told once.
        KeychainUtil.SetItem(1, 1);
        buy(-1);
        assertEquals(1, KeychainUtil.GetItem(12));
        assertEquals(1, ShadowGL2JNILib.unlocks);

        // A second restore finds nothing new, so the unlock count stays at 1.
        buy(-1);
        assertEquals(1, ShadowGL2JNILib.unlocks);
    }

    @Test
    public void accelerometerReachesGame() throws Exception {
        // The sensor is added before start so it is present when the activity registers its
        // listener.
        SensorManager sensors = controller.get().getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        start();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {1f, 2f, 9.8f}).build());
        // x and z arrive unchanged; only these two axes are checked.
        assertEquals(1f, ShadowGL2JNILib.accelX, 0);
        assertEquals(9.8f, ShadowGL2JNILib.accelZ, 0);
    }

    private void sendBattery(int level, int scale) {
        // Sent as sticky, and the idle delivers it to the receivers registered at that moment.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void batteryReachesGameAsPercentage() throws Exception {
        start();
        sendBattery(45, 50);
        // Level 45 of scale 50 reaches the game as the percentage 90.
        assertEquals(90, ShadowGL2JNILib.batteryLevel);
    }

    @Test
    public void pauseIdlesAndDropsReceiversResumeHoldsWakeLockUntilStop() throws Exception {
        start();
        // Start resumes the game once and takes a wake lock that is held.
        assertEquals(1, ShadowGL2JNILib.resumes);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        controller.pause();
        // After pause the battery receiver is gone, so the level stays 0. A web request also stays
        // pending at 1 because nothing serves it.
        assertEquals(1, ShadowGL2JNILib.pauses);
        sendBattery(1, 2);
        assertEquals(0, ShadowGL2JNILib.batteryLevel);
        WebUtil.OpenRequest("https://example.com/");
        Thread.sleep(300);
        assertEquals(1, WebUtil.GetRequest());

        controller.stop();
        // The wake lock is released on stop, not on pause.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void lockScreenDefersResumeUntilUserPresent() throws Exception {
        KeyguardManager keyguard = controller.get().getSystemService(KeyguardManager.class);
        // With the keyguard in restricted input mode, start must not resume the game or take a
        // wake lock until ACTION_USER_PRESENT arrives.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        start();
        assertEquals(0, ShadowGL2JNILib.resumes);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowGL2JNILib.resumes);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void activityResultGoesToBillingHelperFirst() throws Exception {
        start();
        PaidHelper helper = paidHelper();
        // Called directly with a null intent; the helper must receive the billing request code.
        activity.onActivityResult(Define.ACTIVITY_IN_APP_BILLING, Activity.RESULT_OK, null);
        assertEquals(Define.ACTIVITY_IN_APP_BILLING, helper.handledRequest);
    }
}
