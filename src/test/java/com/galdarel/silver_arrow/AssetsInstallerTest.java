/*
 * Exercises AssetsInstaller on the app's files/res/ folder, with its file-system size registered
 * through ShadowStatFs. One test installs two assets, one of them two folders deep, and checks
 * their contents and the version file. The other asks for more free space than is registered and
 * expects nothing to be written.
 */
package com.galdarel.silver_arrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

// The assets are the test's own, in src/test/assets.
@RunWith(RobolectricTestRunner.class)
public class AssetsInstallerTest {
    private static final String[] ASSETS = { "a.txt", "dir/sub/b.txt" };
    private Context app;
    private String target;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        target = app.getFilesDir().getPath() + "/res/";
        // 1000 blocks in total, with 100 free and 100 available.
        ShadowStatFs.registerStats(target, 1000, 100, 100);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(target + name).toPath()), "UTF-8");
    }

    @Test
    public void installCopiesNestedAssetsAndVersionThatIsInstalledCompares() throws Exception {
        // The second argument is the version written to version.bin. IsInstalled compares against
        // it, so re-initialising with "8" makes the same folder count as not installed.
        AssetsInstaller.Init(app, "7", 1);
        assertFalse(AssetsInstaller.IsInstalled(target));
        assertTrue(AssetsInstaller.Install(target, ASSETS));
        assertEquals("alpha", read("a.txt"));
        assertEquals("beta", read("dir/sub/b.txt"));
        assertEquals("7", read("version.bin"));
        assertTrue(AssetsInstaller.IsInstalled(target));

        AssetsInstaller.Init(app, "8", 1);
        assertFalse(AssetsInstaller.IsInstalled(target));
    }

    @Test
    public void tooLittleFreeSpaceCopiesNothing() {
        // The required size is one byte over the 100 available blocks, so Install must refuse
        // before it creates the target folder.
        AssetsInstaller.Init(app, "7", 100L * ShadowStatFs.BLOCK_SIZE + 1);
        assertFalse(AssetsInstaller.Install(target, ASSETS));
        assertFalse(new File(target).exists());
    }
}
