/*
 * Runs a license check when the activity starts and, on success, moves on to DownloaderActivity.
 * onCreate starts a polling thread, then builds a LicenseChecker with a ServerManagedPolicy and
 * starts an asynchronous check. The checker's callback only records a result or queues an error
 * dialog through AlertDialogUtil. The polling thread posts queued dialogs to the UI thread, reads
 * the answer, and once the exit flag is set either starts the downloader or just finishes. State
 * shared between the threads lives in m_isExit, m_iResult and AlertDialogUtil's static fields.
 */
package com.galdarel.himegimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.galdarel.silver_arrow.AlertDialogUtil;
import com.galdarel.silver_arrow.Define;
import com.galdarel.silver_arrow.LOG;

//==============================
//LVL
//==============================
public class LicenseCheckerActivity extends Activity implements Runnable {
    private final static String     TAG = "LicenseCheckerActivity";
    
    /**
     * Runs run(). It is created once per instance, because of the null check in onCreate.
     */
    private Thread                  mThread        = null;
    private Handler                 mHandler       = null;
    private LicenseChecker          mChecker;
    private LicenseCheckerCallback  mLicenseCheckerCallback;
    /**
     * Set by allow(), or by run() after the failure dialog is answered. It ends the polling loop.
     */
    private boolean                 m_isExit       = false;
    /**
     * Starts as the error value, so every exit path except allow() ends in finish() without
     * starting the downloader.
     */
    private int                     m_iResult      = Define.ACTIVITY_RESULT_ERROR;

    /**
     * Receives the outcome of checkAccess and does no UI work itself. allow() sets the result and
     * the exit flag. The other two methods queue an OK-only dialog with id DLG_ID_LVL_NG, which
     * run() later shows and, once it is answered, turns into an error exit.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {
            LOG.i(TAG, "result = OK (" + policyReason + ")");
            m_iResult = Define.ACTIVITY_RESULT_OK;
            m_isExit  = true;
        }
        
        public void dontAllow(int policyReason) {
            LOG.i(TAG, "result = NG (" + policyReason + ")");
            String strBtnOK     = getString(R.string.app_btn_ok);
            String strBtnCancel = getString(R.string.app_btn_cancel);
            String strTitle     = getString(R.string.lvl_alert_title);
            String strMsg       = getString(R.string.lvl_alert_msg_dont_allow);
            
            // With DLG_TYPE_OK only the positive button is shown, so the cancel label is stored
            // but never displayed. The reason code is appended to the title in parentheses.
            AlertDialogUtil.OpenRequest(Define.DLG_ID_LVL_NG, Define.DLG_TYPE_OK, android.R.drawable.ic_dialog_alert,
                                        strBtnOK, strBtnCancel, strTitle + " (" + policyReason + ")", strMsg);
        }
        
        public void applicationError(int errorCode) {
            LOG.i(TAG, "result = App error (" + errorCode + ")");
            String strBtnOK     = getString(R.string.app_btn_ok);
            String strBtnCancel = getString(R.string.app_btn_cancel);
            String strTitle     = getString(R.string.lvl_alert_title);
            String strMsg       = getString(R.string.lvl_alert_msg_application_error);
            
            AlertDialogUtil.OpenRequest(Define.DLG_ID_LVL_NG, Define.DLG_TYPE_OK, android.R.drawable.ic_dialog_alert,
                                        strBtnOK, strBtnCancel, strTitle + " (" + errorCode + ")", strMsg);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.i(TAG, "onCreate ----------------------------------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licensing);
        
        // Reset on each creation because the polling thread reads these fields as soon as it
        // starts.
        m_isExit   = false;
        m_iResult  = Define.ACTIVITY_RESULT_ERROR;

        // Create the handler
        if (mHandler == null) {
            // A Handler created without a Looper argument binds to the current thread, here the
            // main thread, so posted Runnables run where dialogs can be shown.
            mHandler = new Handler();
        }
        
        // Start thread
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
        
        // Initialize the alertdialog utility
        AlertDialogUtil.Init(this);

        // LVL
        {
            // ANDROID_ID and the package name, together with getSALT(), are the inputs for
            // encoding the response that the policy stores on the device.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mLicenseCheckerCallback = new MyLicenseCheckerCallback();
            ObbDownloaderService mDownloaderService = new ObbDownloaderService();
            // LicenseChecker uses the key from getPublicKey() to verify the signed server
            // response.
            mChecker  = new LicenseChecker(this,
                            new ServerManagedPolicy(this,
                            new AESObfuscator(mDownloaderService.getSALT(), getPackageName(), deviceId)),
                            mDownloaderService.getPublicKey());
            doCheck();
        }
    }

    /**
     * Polls about every 100 ms until m_isExit is true. Each pass either hands a pending dialog
     * request to the UI thread, or, when a dialog has been answered, clears the answer and acts on
     * the dialog id. Only DLG_ID_LVL_NG is handled, and any answer to it ends with an error
     * result.
     */
    public void run() {
        LOG.i(TAG, "run");
        
        while (!m_isExit) {
            try {
                // Alertdialog
                if (AlertDialogUtil.GetRequest() != 0) {
                    // Cleared before posting, so the next pass does not post the same dialog again
                    // while the UI thread is still opening it.
                    AlertDialogUtil.SetRequest(0);
                    LOG.i(TAG, "mHandler.post");
                    mHandler.post(new Runnable() {
                        public void run() {
                            AlertDialogUtil.Open();
                        }
                    });
                } else {
                    int iID = AlertDialogUtil.GetID();
                    int iAlertResult = AlertDialogUtil.GetResult();
                    // -1 means no button has been pressed yet. Close() sets it back to -1, so each
                    // answer is handled once.
                    if (iAlertResult != -1) {
                        AlertDialogUtil.Close();
                        switch (iID) {
                            case Define.DLG_ID_LVL_NG:
                                m_iResult = Define.ACTIVITY_RESULT_ERROR;
                                m_isExit  = true;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only logged, so the loop keeps polling.
                LOG.e(TAG, "Exception: ");
            }
            
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                LOG.e(TAG, "Exception: ");
            }
        }
        LOG.i(TAG, "run - exit");
        
        // Only allow() sets OK. Every other path skips the downloader.
        if (m_iResult == Define.ACTIVITY_RESULT_OK) {
            GotoNextActivity();
        }
        // finish() runs in both cases, so this activity closes either after starting the next one
        // or on failure.
        finish();
    }
    
    private void GotoNextActivity() {
        Intent intent = new Intent(this, DownloaderActivity.class);
        // ACTIVITY_DOWNLOADER is the request code. This class has no result handler, and it
        // finishes right after this call.
        startActivityForResult(intent, Define.ACTIVITY_DOWNLOADER);
    }
    
    @Override
    protected void onRestart() {
        LOG.i(TAG, "onRestart ---------------------------------------");
        super.onRestart();
    }
    
    @Override
    protected void onStart() {
        LOG.i(TAG, "onStart");
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        LOG.i(TAG, "onResume");
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        if (isFinishing() == true) {
            LOG.i(TAG, "onPause (finishing)");
        } else {
            LOG.i(TAG, "onPause");
        }
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        LOG.i(TAG, "onStop");
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        LOG.i(TAG, "onDestroy");

        super.onDestroy();

        // Releases the checker's connection to the licensing service. mChecker is assigned in
        // onCreate, which runs first.
        mChecker.onDestroy();
    }
    
    private void doCheck() {
        // checkAccess returns at once, and the answer arrives later through
        // MyLicenseCheckerCallback.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }
}
