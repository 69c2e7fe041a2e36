/*
 * Keeps one alert dialog's request and answer in static fields, so a worker thread can drive a
 * dialog it cannot show itself. OpenRequest stores the texts, icon, type and id and raises the
 * request flag. A poller reads GetRequest, clears it with SetRequest(0) and has Open run on the UI
 * thread. The button listeners store 0 for OK or 1 for Cancel. The poller then reads GetResult and
 * GetID and calls Close to reset the result. Init must supply the Context before Open runs.
 */
package com.galdarel.silver_arrow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogUtil
{
    static final String TAG = "AlertDialogUtil";
    
    static Context m_hContext     = null;
    static int     m_isRequest    = 0;
    /**
     * 1 from Open until a button is pressed, otherwise 0.
     */
    static int     m_isActive     = 0;
    /**
     * -1 while unanswered, 0 after OK, 1 after Cancel.
     */
    static int     m_iResult      = -1;
    static int     m_iID          = -1;
    static int     m_iType        = 0;
    static int     m_iIconID      = -1;
    static String  m_strTitle     = null;
    static String  m_strMessage   = null;
    static String  m_strBtnOK     = null;
    static String  m_strBtnCancel = null;
    
    //==============================
    // public
    //==============================
    public static void  Init(Context hContext)
    {
        m_hContext  = hContext;
        m_isRequest = 0;
        m_isActive  = 0;
        m_iResult   = -1;
    }
    
    public static void  OpenRequest(int iID, int iType, int iIconID, String strButtonOK, String strButtonCancel, String strTitle, String strMessage)
    {
        LOG.i(TAG, "OpenRequest");
        m_iID          = iID;
        m_iType        = iType;
        m_iIconID      = iIconID;
        m_strBtnOK     = strButtonOK;
        m_strBtnCancel = strButtonCancel;
        m_strTitle     = strTitle;
        m_strMessage   = strMessage;
        
        // Raised last, after all fields are stored, so a poller that sees 1 reads a complete
        // request.
        m_isRequest = 1;
    }
    
    public static int   GetRequest()
    {
        return m_isRequest;
    }
    
    public static void  SetRequest(int isRequest)
    {
        m_isRequest = isRequest;
    }
    
    public static void  Open()
    {
        LOG.i(TAG, "Open");
        
        m_isActive = 1;
        
        // AlertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_hContext);
        alertDialogBuilder.setTitle(m_strTitle);
        alertDialogBuilder.setMessage(m_strMessage);
        if (m_iIconID != -1) alertDialogBuilder.setIcon(m_iIconID);
        // Not cancelable, so the back key or an outside touch cannot close the dialog without a
        // button setting m_iResult.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(m_strBtnOK, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_iResult  = 0;
                m_isActive = 0;
            }
        });
        // Only DLG_TYPE_OK_CANCEL adds a Cancel button; every other type shows OK alone.
        if (m_iType == Define.DLG_TYPE_OK_CANCEL)
        {
            alertDialogBuilder.setNegativeButton(m_strBtnCancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    m_iResult  = 1;
                    m_isActive = 0;
                }
            });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    
    public static int   GetID()
    {
        return m_iID;
    }
    
    public static int   GetResult()
    {
        return m_iResult;
    }
    
    public static void  Close()
    {
        LOG.i(TAG, "Close");
        // Resets only the result. The id stays, so GetID still returns the last dialog's id.
        m_iResult = -1;
    }
    
    public static int   GetActive()
    {
        return m_isActive;
    }
}
