package com.galdarel.silver_arrow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Purchased-item flags, kept in the app's private preferences so they outlast a restart.
 * An item never set reads 0.
 */
public final class KeychainUtil
{
    static final String TAG = "KeychainUtil";
    static final String PREFS_NAME = "keychain";
    
    static Context           m_hContext = null;
    static SharedPreferences m_hPrefs   = null;
    
    //==============================
    // public
    //==============================
    public static void  Init(Context hContext)
    {
        m_hContext = hContext;
        m_hPrefs   = hContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    public static int   GetItem(int iIndex)
    {
        return m_hPrefs.getInt("item" + iIndex, 0);
    }
    
    public static void  SetItem(int iIndex, int iValue)
    {
        LOG.i(TAG, "SetItem [" + iIndex + "] = " + iValue);
        m_hPrefs.edit().putInt("item" + iIndex, iValue).commit();
    }
}
