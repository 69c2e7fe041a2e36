/*
 * Records a request to play a movie. OpenRequest stores the file name and sets a flag, which a
 * poller reads with GetRequest and clears with SetRequest(0). Init stores the Context and resets
 * the flag. Open only logs, and the stored file name is not read in this class.
 */
package com.galdarel.silver_arrow;

import android.content.Context;

public final class MoviePlayer
{
    static final String TAG = "MoviePlayer";
    
    static Context m_hContext = null;
    static int     m_isRequest = 0;
    static String  m_strMovieFile = null;
    
    //==============================
    // public
    //==============================
    public static void  Init(Context hContext)
    {
        m_hContext  = hContext;
        m_isRequest = 0;
    }
    
    public static void  OpenRequest(String strMovieFile)
    {
        LOG.i(TAG, "OpenRequest");
        m_strMovieFile = strMovieFile;
        m_isRequest  = 1;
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
    }
}
