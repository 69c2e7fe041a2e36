/*
 * Walks the launch path under Robolectric and prints what each screen shows instead of asserting.
 * It resolves the package's launcher activity, runs LicenseCheckerActivity with that intent,
 * answers its dialog with OK and prints whether anything was started next. It then creates the
 * expansion file, starts GL2JNIActivity directly and waits until StorageUtil reports the mounted
 * path before printing the content view.
 */
package com.galdarel.himegimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.galdarel.silver_arrow.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, not a test: does the host's part under Robolectric. Run it with
 * mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        TestSupport.reset();
        // The launch intent comes from the manifest's launcher entry, so the printed class is
        // whatever the manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galdarel.himegimi");
        System.out.println("Launching " + launch.getComponent().getClassName());
        // Built with the launch intent so the activity receives the same Intent a launcher start
        // would give it.
        Activity licence = Robolectric.buildActivity(LicenseCheckerActivity.class, launch).setup().get();
        AlertDialog dialog = TestSupport.waitForDialog();
        System.out.println("Screen shows: [" + shadowOf(dialog).getTitle() + "] " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(licence::isFinishing);
        System.out.println("OK pressed: finishing=" + licence.isFinishing()
                + ", next activity=" + shadowOf(licence).getNextStartedActivity());

        System.out.println("Behind the licence check: starting GL2JNIActivity with the OBB in place");
        TestSupport.makeObb();
        ActivityController<GL2JNIActivity> game = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        // The mount completes later, so the path is polled before it is printed.
        TestSupport.waitFor(() -> StorageUtil.GetExt1OBBPath() != null);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        System.out.println("Screen shows: " + content.getChildAt(0).getClass().getSimpleName()
                + ", OBB mounted at " + StorageUtil.GetExt1OBBPath());
        // After a pause GL2JNIActivity no longer serves requests, so pausing before the run
        // returns stops the game activity's work.
        game.pause();
    }
}
