/*
 * Defers opening a URL: OpenRequest stores it and raises a flag exposed through GetRequest, then
 * Open launches a view intent for it through the context from Init, which must run first.
 */
package com.galdarel.silver_arrow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class WebUtil
{
	static final String TAG = "WebUtil";
	static Context m_hContext = null;
	/**
	 * OpenRequest sets this to 1 and Init resets it to 0.
	 */
	static int m_isRequest = 0;
	static String m_strURL = null;
	
	public static void Init( Context hContext )
	{
		m_hContext = hContext;
		
		m_isRequest = 0;
	}
    public static void OpenRequest( String strURL ) {
		LOG.i( TAG, "OpenRequest" );
		
        m_strURL = strURL;
		m_isRequest = 1;
	}
	public static int GetRequest()
    {
		return m_isRequest;
	}
    public static void SetRequest( int isRequest )
    {
		m_isRequest = isRequest;
	}	
    public static void Open()
    {
		LOG.i( TAG, "Open" );
		
		Uri uri = Uri.parse( m_strURL );
		Intent it = new Intent( Intent.ACTION_VIEW, uri );
		m_hContext.startActivity( it );
	}
}
