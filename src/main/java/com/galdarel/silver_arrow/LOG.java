/*
 * Wraps the four android.util.Log levels behind one switch, m_isOutput. The flag is private,
 * starts false and is not changed here, so as written no call produces output. Callers still build
 * their message strings.
 */
package com.galdarel.silver_arrow;

import android.util.Log;

public class LOG
{
    private static boolean  m_isOutput = false;
    
    public static final void d(String tag, String msg)
    {
        if (m_isOutput)
        {
            Log.d(tag, msg);
        }
    }
    
    public static final void i(String tag, String msg)
    {
        if (m_isOutput)
        {
            Log.i(tag, msg);
        }
    }
    
    public static final void w(String tag, String msg)
    {
        if (m_isOutput)
        {
            Log.w(tag, msg);
        }
    }
    
    public static final void e(String tag, String msg)
    {
        if (m_isOutput)
        {
            Log.e(tag, msg);
        }
    }
}
