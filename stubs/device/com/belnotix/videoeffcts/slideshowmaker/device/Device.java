package com.belnotix.videoeffcts.slideshowmaker.device;

import android.Manifest;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part that Robolectric lacks, for the start and the tests: storage mounted, storage
 * permission granted as by a user who allowed it, and a media store over the device's storage.
 */
public final class Device {

    private Device() {
    }

    public static void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
