/*
 * Keeps a static request flag. OpenRequest raises it to 1, and a poller reads it with GetRequest
 * and clears it with SetRequest(0). Init stores a Context and resets the flag; no other member
 * acts on the request.
 */
package com.galdarel.silver_arrow;

import android.content.Context;

public final class AdManager
{
    static final String TAG = "AdManager";
    
    static Context m_hContext = null;
    static int     m_isRequest = 0;
    
    //==============================
    // public
    //==============================
    public static void  Init(Context hContext)
    {
        m_hContext = hContext;
        m_isRequest = 0;
    }
    
    public static void  OpenRequest()
    {
        LOG.i(TAG, "OpenRequest");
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
}
