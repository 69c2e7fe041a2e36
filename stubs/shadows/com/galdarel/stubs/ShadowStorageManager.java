// Stand-in for the device's OBB mount, which Robolectric's StorageManager does not answer: an
// existing file is "mounted" on a folder made for it and the listener hears MOUNTED; a missing one
// gives ERROR_COULD_NOT_MOUNT. Named in robolectric.properties.
package com.galdarel.stubs;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StorageManager.class)
public class ShadowStorageManager extends org.robolectric.shadows.ShadowStorageManager {

    @Implementation
    protected boolean mountObb(final String rawPath, String key, final OnObbStateChangeListener listener) {
        final int state;
        if (new File(rawPath).isFile()) {
            mountDir(rawPath).mkdirs();
            state = OnObbStateChangeListener.MOUNTED;
        } else {
            state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onObbStateChange(rawPath, state);
            }
        });
        return true;
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        File dir = mountDir(rawPath);
        return dir.isDirectory() ? dir.getPath() : null;
    }

    private static File mountDir(String rawPath) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "obb/" + new File(rawPath).getName());
    }
}
