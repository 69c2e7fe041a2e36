/*
 * Resolves storage locations and answers simple file-system questions. Init stores the Context,
 * which GetIntPath, GetExt1Path and getCacheDir use, and logs each candidate path with its free
 * space in MB, so Init comes before those calls. The OBB path is only stored and returned.
 * AssetsInstaller uses DirGetFree and DirCreate to check space and build its target directories.
 */
package com.galdarel.silver_arrow;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtil
{
	static final String TAG = "StorageUtil";
	
	static Context  m_hContext   = null;
	static String   m_strPathOBB = null;
	
	public static void    Init(Context hContext)
	{
		m_hContext = hContext;
		
		LOG.i(TAG, "internal   path = [" + GetIntPath()  + "]");
		LOG.i(TAG, "external 1 path = [" + GetExt1Path() + "]");
		LOG.i(TAG, "external 2 path = [" + GetExt2Path() + "]");
		
		long lFree = DirGetFree(GetIntPath());
		LOG.i(TAG, "internal   free = " + lFree / 1024 / 1024 + " MB");
		lFree = DirGetFree(GetExt1Path());
		LOG.i(TAG, "external 1 free = " + lFree / 1024 / 1024 + " MB");
		lFree = DirGetFree(GetExt2Path());
		LOG.i(TAG, "external 2 free = " + lFree / 1024 / 1024 + " MB");
	}
	//==============================
	// public
	//==============================
	public static String  GetIntPath()
	{
		return		m_hContext.getFilesDir().getPath();
	}
	public static String   GetExt1Path()
	{
		String	path = null;
		try 
		{
			// getExternalFilesDir returns null when external storage is unavailable. The resulting
			// exception is caught and null is returned.
			path = m_hContext.getExternalFilesDir(null).getPath();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return  path;
	}
	public static String  GetExt1RootPath()
	{
		return  Environment.getExternalStorageDirectory().getPath();
	}
	public static String    GetExt1OBBPath()
	{
		return      m_strPathOBB;
	}
	public static void      SetExt1OBBPath(String strPath)
	{
		m_strPathOBB = strPath;
	}
    /**
     * Uses the first of EXTERNAL_ALT_STORAGE, EXTERNAL_STORAGE2 and EXTERNAL_STORAGE that is set,
     * falling back to the primary external directory. In the last two cases an ext_sd subdirectory
     * is used when it exists. For example, EXTERNAL_STORAGE=/sdcard with /sdcard/ext_sd present
     * gives "/sdcard/ext_sd".
     */
    public static String   GetExt2Path()
    {
        String	strPath = null;
        // check alt
        strPath = System.getenv("EXTERNAL_ALT_STORAGE");
        if (strPath == null)
        {		// check sd2
        	strPath = System.getenv("EXTERNAL_STORAGE2");
        	if (strPath == null)
        	{	// check sd1
        		strPath = System.getenv("EXTERNAL_STORAGE");
        		if (strPath == null)
        		{ // default
        			strPath = Environment.getExternalStorageDirectory().getPath();
        		}
        		File	file = new File(strPath + "/ext_sd");
        		if (file.exists())
        		{	// use ext_sd
        			strPath = file.getPath();
        		}
        	}
        }
        return      strPath;
    }
    
     public static String   getCacheDir()
     {
         return m_hContext.getCacheDir().getPath();
     }
     
	public static boolean	IsDir(String pPath)
	{
		boolean	bResult = false;
		try
		{
			File	file = new File(pPath);
			bResult = file.isDirectory();
		} catch (Exception e)
		{
		}
		return bResult;
	}
	
	/**
	 * Returns true if the path already exists, as a file or a directory, or if mkdir created it.
	 * mkdir makes one level only, so a missing parent gives false.
	 */
	public static boolean	DirCreate(String pPath)
	{
		boolean	bResult = true;
		
		File	file = new File(pPath);
		if (!file.exists())
		{
			if (file.mkdir() == false)
			{
				bResult = false;
			} else
			{
				if (!file.exists())
				{
					bResult = false;
				}
			}
		}
		
		return bResult;
	}
	
	/**
	 * Returns available bytes, or 0 when the path is null (external storage unavailable) or StatFs
	 * throws IllegalArgumentException. Both values are
	 * long before multiplying, so 4096-byte blocks times 1048576 blocks gives 4294967296 without
	 * int overflow.
	 */
	public static long	DirGetFree(String pPath)
	{
		long	lSize = 0;
		try
		{
			StatFs      fs = new StatFs(pPath);
			long        lBlockSize = fs.getBlockSize();
			long        lBlockNum  = fs.getAvailableBlocks();
			lSize       = lBlockNum * lBlockSize;
		} catch (IllegalArgumentException | NullPointerException e)
		{
			e.printStackTrace();
		}
		return lSize;
	}
	
	/**
	 * Counts both files and subdirectories, which matches the index range FileEnum accepts.
	 */
	public static int	FileEnumCount(String pPath)
	{
		File	dir   = new File(pPath);
		File[]  files = dir.listFiles();
		
		return files.length;
	}
	
	/**
	 * Lists the directory again on each call and returns the name at iIndex, or null for a
	 * subdirectory. Callers iterate from 0 to FileEnumCount-1 and skip the nulls.
	 */
	public static String	FileEnum(String pPath, int iIndex)
	{
		File	dir   = new File(pPath);
		File[]  files = dir.listFiles();
		File	file = files[iIndex];
		
		// check directory
		if (file.isDirectory())
		{	//NG (directory)
			return null;
		}
		return file.getName();
	}
}
