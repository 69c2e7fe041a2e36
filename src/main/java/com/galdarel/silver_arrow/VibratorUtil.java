/*
 * Init stores the given context in a static field, which stays null until then; the class does
 * nothing else.
 */
package com.galdarel.silver_arrow;

import android.content.Context;

public final class VibratorUtil
{
    static final String TAG = "VibratorUtil";
    
    static Context m_hContext = null;
    
    //==============================
    // public
    //==============================
    public static void  Init(Context hContext)
    {
        m_hContext = hContext;
    }
}
