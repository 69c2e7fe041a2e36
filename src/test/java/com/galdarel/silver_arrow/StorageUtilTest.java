/*
 * Checks under Robolectric how StorageUtil reports the app's folders, free space, one-level folder
 * creation and file listing. Before each test, setUp hands StorageUtil the test application, so
 * StorageUtil's paths come from that context.
 */
package com.galdarel.silver_arrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {
    private Context app;

    /**
     * StorageUtil is re-initialized before every test because the free-space test swaps in a
     * wrapper with no external folder.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StorageUtil.Init(app);
    }

    @Test
    public void pathsComeFromContextAndStorage() {
        assertEquals(app.getFilesDir().getPath(), StorageUtil.GetIntPath());
        assertEquals(app.getExternalFilesDir(null).getPath(), StorageUtil.GetExt1Path());
        assertEquals(app.getCacheDir().getPath(), StorageUtil.getCacheDir());
        String root = Environment.getExternalStorageDirectory().getPath();
        assertEquals(root, StorageUtil.GetExt1RootPath());
        // No EXTERNAL_* variables here: the primary storage, or its ext_sd folder once there.
        assertEquals(root, StorageUtil.GetExt2Path());
        // The ext_sd folder is created under the storage root; from then on GetExt2Path returns
        // it, as in root + "/ext_sd".
        new File(root, "ext_sd").mkdir();
        assertEquals(root + "/ext_sd", StorageUtil.GetExt2Path());
    }

    @Test
    public void freeSpaceIsAvailableBlocksTimesBlockSize() {
        String path = StorageUtil.GetIntPath();
        // The stats are 100 blocks in total, 50 free and 40 available. The expected result uses
        // the available count, so it is 40 times the shadow's block size, not 50 times.
        ShadowStatFs.registerStats(path, 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, StorageUtil.DirGetFree(path));

        // While external storage is unavailable its path is null, and Init counts its free space as 0.
        StorageUtil.Init(new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        });
        assertNull(StorageUtil.GetExt1Path());
        assertEquals(0, StorageUtil.DirGetFree(null));
    }

    @Test
    public void folderCreateOneLevelAndEnumerateFiles() throws Exception {
        String dir = StorageUtil.GetIntPath() + "/data";
        // The parent folder data does not exist yet, so asking for data/a/b fails.
        assertFalse(StorageUtil.DirCreate(dir + "/a/b"));
        assertTrue(StorageUtil.DirCreate(dir));
        // Creating a folder that already exists still reports true.
        assertTrue(StorageUtil.DirCreate(dir));
        assertTrue(StorageUtil.IsDir(dir));
        assertTrue(new File(dir, "save.dat").createNewFile());
        assertTrue(StorageUtil.DirCreate(dir + "/sub"));

        // The count covers both the file and the subfolder, so it is 2.
        assertEquals(2, StorageUtil.FileEnumCount(dir));
        File[] files = new File(dir).listFiles();
        // The loop assumes FileEnum indexes entries in the same order as listFiles. FileEnum gives
        // null for a folder and the file name for a file.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                assertNull(StorageUtil.FileEnum(dir, i));
            } else {
                assertEquals("save.dat", StorageUtil.FileEnum(dir, i));
            }
        }
    }
}
