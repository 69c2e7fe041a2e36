package com.galdarel.himegimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.galdarel.silver_arrow.AdManager;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.GAMEFEATUtil;
import com.galdarel.silver_arrow.MoviePlayer;
import com.galdarel.silver_arrow.StorageUtil;
import com.galdarel.silver_arrow.WebUtil;
import com.galdarel.stubs.ShadowGL2JNILib;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the reset of the polled statics, the OBB file and waiting on the run loops. */
final class TestSupport {
    static void reset() {
        ShadowGL2JNILib.reset();
        // A dialog id left from a test would count as open: GL2JNIActivity's onPause exits on 996.
        AlertDialogUtil.OpenRequest(0, 0, -1, null, null, null, null);
        AlertDialogUtil.SetRequest(0);
        AlertDialogUtil.Close();
        AdManager.SetRequest(0);
        WebUtil.SetRequest(0);
        MoviePlayer.SetRequest(0);
        GAMEFEATUtil.SetRequest(0);
        StorageUtil.SetExt1OBBPath(null);
    }

    /** The expansion file where DownloaderActivity and GL2JNIActivity look for it, of its full size. */
    static void makeObb() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.galdarel.himegimi");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, BuildSettings.OBB_FILE), "rw")) {
            file.setLength(BuildSettings.OBB_SIZE);
        }
    }

    /** Idles the main looper until the background loops have made the condition true. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    static AlertDialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
