/*
 * Copies a list of bundled asset files into a directory and records which version was copied, so
 * later starts can skip the copy. Init stores the Context, the expected version string and the
 * minimum free bytes. IsInstalled compares the text of version.bin in a directory with that
 * version. Install checks free space, creates each subdirectory level, streams every asset to the
 * target, and writes version.bin only after all copies succeed. Paths are joined by plain
 * concatenation, so directory arguments end with a separator.
 */
package com.galdarel.silver_arrow;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetsInstaller
{
    static final String TAG = "AssetsInstaller";
    static final String RES_VERSION_FNAME = "version.bin";
    
    static Context m_hContext   = null;
    static String  m_strVersion = null;
    /**
     * Free bytes the target must have before Install copies anything.
     */
    static long    m_lRequireSize = 0;
    
    //==============================
    // public
    //==============================
    public static void  Init(Context hContext, String strVersion, long lRequireSize)
    {
        m_hContext   = hContext;
        m_strVersion = strVersion;
        m_lRequireSize = lRequireSize;
    }

    /**
     * Returns true when the version file's text equals m_strVersion exactly, and also when Init
     * was never called, in which case installing is skipped. A missing file or different text
     * gives false, as does a null m_strVersion, whose equals call throws and is caught below.
     */
    public static boolean   IsInstalled(String pPath)
    {
        boolean                 result = false;
        // check
        if (m_hContext == null)
        {
            LOG.e(TAG, "[error] engine not init");
            result = true;
        } else
        {
            // For example, "/data/files/" gives "/data/files/version.bin".
            String  pFileName = pPath + RES_VERSION_FNAME;
            try
            {
                String  data = VersionFile_Load(pFileName);
                LOG.i(TAG, "  install version = [" + m_strVersion + "]");
                if (m_strVersion.equals(data))
                {
                    result = true;
                }
            } catch (Exception e)
            {
                LOG.e(TAG, "Exception: " + e.getMessage());
            }
        }
        return      result;
    }

    public static boolean   Install(String targetPath, String[] fileList)
    {
        // Requires Init first, because m_hContext is used here without a check.
        AssetManager   assetManager        = m_hContext.getResources().getAssets();

        // check free-area
        long lFreeArea = StorageUtil.DirGetFree(targetPath);
        // Below m_lRequireSize, nothing is created and false is returned. DirGetFree gives 0 for
        // an unusable path, so such a path fails here whenever the required size is above 0.
        if (lFreeArea >= m_lRequireSize)
        {
            StorageUtil.DirCreate(targetPath);
            // file copy
            for (String file: fileList)
            {
                // make dir
                if (file.indexOf("/") != -1)
                {
                    // For "img/ui/btn.png", sp is [img, ui, btn.png]. The loop skips the file name
                    // and creates targetPath+"img", then targetPath+"img/ui", one level at a time,
                    // because DirCreate makes only a single directory.
                    String[]    sp = file.split("/");
                    String      mkPath = targetPath;
                    for (int segmentIndex = 0; segmentIndex < sp.length - 1; segmentIndex++)
                    {
                        if (segmentIndex == 0)
                        {
                            mkPath = mkPath + sp[segmentIndex];
                        } else
                        {
                            mkPath = mkPath + "/" + sp[segmentIndex];
                        }
                        boolean bRes = StorageUtil.DirCreate(mkPath);
                        if (bRes == false)
                        {
                            LOG.e(TAG, "[error] mkdir = [" + mkPath + "]");
                            return              false;
                        }
                    }
                }
                // copy file
                try (InputStream inputStream = assetManager.open(file))
                {
                    // Asset names are relative paths, so the copy keeps the same tree under
                    // targetPath.
                    String      targetFilePath = targetPath + file;
                    File        targetFile = new File(targetFilePath);
                    LOG.i(TAG, "copy = [" + targetFilePath + "]");
                    // createNewFile leaves an existing file alone. The FileOutputStream then
                    // truncates it, so an older copy is overwritten.
                    targetFile.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(targetFile))
                    {
                        // Reads 262144 bytes (256 KiB) at a time. A read may return fewer bytes,
                        // so only n bytes are written each time.
                        int    DEFAULT_BUFFER_SIZE = 1024 * 256;
                        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                        int    n = 0;
                        while ((n = inputStream.read(buffer)) != -1)
                        {
                            fos.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e)
                {
                    LOG.e(TAG, "IOException: " + e.getMessage());
                    // Returns on the first failure without writing version.bin, so IsInstalled
                    // keeps reporting false and the next Install copies everything again.
                    return              false;
                }
            }
            // Written last, so a matching version file exists only once every asset has been
            // copied.
            VersionFile_Create(targetPath);
            return      true;
        } else
        {
            return      false;
        }
    }

    /**
     * Reads the file as UTF-8 and joins its lines with no separator, so "1.0\n" and "1.0" both
     * give "1.0". On an error it returns the text read so far, which is empty if the file could
     * not be opened.
     */
    private static String   VersionFile_Load(String pFileName)
    {
        String                  strData    = "";
        BufferedReader          bufferedReaderObj = null;
        boolean                 bRes       = false;
        
        try
        {
            bufferedReaderObj = new BufferedReader(new InputStreamReader(new FileInputStream(pFileName), "UTF-8"));
            String sLine;
            while ((sLine=bufferedReaderObj.readLine()) != null)
            {
                strData = strData + sLine;
            }
            bRes = true;
        } catch (Exception e)
        {
            bRes = false;
        } finally
        {
            if (bufferedReaderObj != null)
            {
                try
                {
                    bufferedReaderObj.close();
                } catch (IOException e)
                {
                    LOG.e(TAG, "IOException: " + e.getMessage());
                }
            }
        }

        if (bRes == false)
            LOG.i(TAG, "installed version = [none]");
        else
            LOG.i(TAG, "installed version = [" + strData + "]");

        return          strData;
    }

    private static boolean  VersionFile_Create(String pPath)
    {
        boolean                 result = false;
        // create path
        String                  pFileName = pPath + RES_VERSION_FNAME;
        try
        {
            File fileDst = new File(pFileName);
            fileDst.createNewFile();
            try (FileOutputStream out = new FileOutputStream(fileDst))
            {
                // Writes the version with no trailing newline; VersionFile_Load drops line breaks
                // in any case.
                out.write(m_strVersion.getBytes());
            }
            result = true;
            LOG.i(TAG, "version file = [" + pFileName + "] - complete");
        } catch(FileNotFoundException e)
        {
            LOG.e(TAG, "FileNotFoundException: " + e);
        } catch(IOException e)
        {
            LOG.e(TAG, "IOException: " + e);
        }
        return              result;
    }
}
