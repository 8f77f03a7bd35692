/*
 * Tests PreviewVideoActivity on an empty file at a video path. Playback starts on open, each of
 * the four share buttons starts an ACTION_SEND carrying the file as its stream, and both back and
 * destroy stop playback.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.VideoView;

import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {

    @Test
    public void playsSharesAndCloses() throws Exception {
        TestDevice.setUp();
        String path = FileUtil.getMyVideo() + "/MyTrip.mp4";
        // Only the path handed to the video view is checked, so an empty file is enough.
        TestDevice.exec("touch", path);
        String[] pkgs = {Config.FACE, Config.INSTA, Config.YOUTU};
        // Registers the three target packages as installed, so the first three buttons can address
        // them directly.
        for (String p : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class).putExtra(Config.SENT_PATH, path);
        PreviewVideoActivity a = Robolectric.buildActivity(PreviewVideoActivity.class, in).setup().get();
        VideoView v = (VideoView) a.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(v).getVideoPath());
        assertTrue(v.isPlaying());
        int[] ids = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareYoutube, R.id.btnShareMore};
        for (int i = 0; i < 4; i++) {
            a.findViewById(ids[i]).performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            // The fourth button, "more", wraps the send in a chooser; the inner intent is taken
            // out before the shared checks.
            if (i == 3) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            } else {
                assertEquals(pkgs[i], sent.getPackage());
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(uri.getPath().endsWith("/MyTrip.mp4"));
        }
        a.onBackPressed();
        assertFalse(v.isPlaying());
        assertTrue(a.isFinishing());
        // A second instance that is destroyed without back shows that destroy on its own leaves
        // the video stopped.
        VideoView w = (VideoView) Robolectric.buildActivity(PreviewVideoActivity.class, in).setup().destroy().get().findViewById(R.id.videoView);
        assertFalse(w.isPlaying());
    }
}
