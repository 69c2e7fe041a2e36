/*
 * Decides at launch whether the game may start. The downloader switch in BuildSettings is checked
 * first, then the size of the expansion file under the shared storage's Android/obb/<package>
 * folder. If the switch is off or the size matches exactly, it starts GL2JNIActivity and finishes
 * at once. Otherwise it opens an OK dialog through AlertDialogUtil and re-posts itself on a
 * main-thread Handler every 100 ms, reading AlertDialogUtil's result until one is recorded.
 */
package com.galdarel.himegimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.LOG;

import java.io.File;

//==============================
// OBB
//==============================
/**
 * Goes on to GL2JNIActivity when the expansion file is in place. Otherwise it shows dialog
 * DLG_ID_OBB_COULD_NOT_DOWNLOAD and finishes once it is answered.
 */
public class DownloaderActivity extends Activity implements Runnable {
    private final static String TAG = "DownloaderActivity";

    private Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.i(TAG, "onCreate ----------------------------------------");
        super.onCreate(savedInstanceState);

        // When the downloader is disabled, the short-circuit means the file is not looked at. The
        // return keeps the dialog code below from running after finish.
        if (!BuildSettings.OBB_DOWNLOADER_ENABLE || IsObbDelivered()) {
            startActivity(new Intent(this, GL2JNIActivity.class));
            finish();
            return;
        }

        LOG.i(TAG, "[error] OBB: not found");
        AlertDialogUtil.Init(this);
        AlertDialogUtil.OpenRequest(Define.DLG_ID_OBB_COULD_NOT_DOWNLOAD, Define.DLG_TYPE_OK, android.R.drawable.ic_dialog_alert,
                                    getString(R.string.app_btn_ok), getString(R.string.app_btn_cancel),
                                    getString(R.string.app_obb_alert_title), getString(R.string.app_obb_alert_msg_could_not_download));
        AlertDialogUtil.SetRequest(0);
        AlertDialogUtil.Open();

        // Polls every 100 ms for the answer, on the UI thread.
        mHandler = new Handler();
        mHandler.postDelayed(this, 100);
    }

    public void run() {
        // -1 means no answer yet. Any other result, from either button, closes the dialog and ends
        // the activity, and the Runnable stops re-posting itself.
        if (AlertDialogUtil.GetResult() != -1) {
            AlertDialogUtil.Close();
            finish();
        } else {
            mHandler.postDelayed(this, 100);
        }
    }

    private boolean IsObbDelivered() {
        File file = new File(Environment.getExternalStorageDirectory(),
                             "Android/obb/" + getPackageName() + "/" + BuildSettings.OBB_FILE);
        // File.length() gives 0 for a missing file, so a missing, truncated or oversized file all
        // fail the exact comparison.
        return file.length() == BuildSettings.OBB_SIZE;
    }
}
