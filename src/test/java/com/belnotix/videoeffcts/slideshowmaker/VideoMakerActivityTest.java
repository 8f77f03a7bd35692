/*
 * Robolectric tests of VideoMakerActivity that run the real ffmpeg on the host. make writes n
 * coloured 64x64 JPEGs named .0.jpg, .1.jpg and so on into the image input folder, then starts the
 * activity with 1.5 s per image; idle waits until the video view plays a given file and no dialog
 * is showing. Tests check the slide video's size and length, failure toasts and dialogs, the frame
 * and filter lists, music picked through MusicActivity and muxed in, and saving under a name into
 * the video folder before the preview opens. tearDown clears the ffmpeg.path property that one
 * test sets, since system properties outlast a single test.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    VideoMakerActivity a;
    File slide, audio, trip;

    @Before
    public void setUp() {
        TestDevice.setUp();
        // Work files the activity writes in the slide folder; trip is where saving under "My Trip"
        // lands.
        slide = new File(FileUtil.getSlideVideo(), ".slide_video_tmp.mp4");
        audio = new File(FileUtil.getSlideVideo(), ".audio_video_tmp.mp4");
        trip = new File(FileUtil.getMyVideo(), "MyTrip.mp4");
    }

    @After
    public void tearDown() {
        System.clearProperty("ffmpeg.path");
    }

    void make(int n, boolean wait) throws Exception {
        // The colour steps by 0x402010 per image, so every input differs.
        for (int i = 0; i < n; i++) TestDevice.jpeg(new File(FileUtil.getImageInput(), "." + i + ".jpg"), 64, 64, 0xff203040 + i * 0x402010);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoMakerActivity.class).putExtra(SortAndEditActivity.SENT_DURATION, 1.5f);
        a = Robolectric.buildActivity(VideoMakerActivity.class, in).setup().get();
        if (wait) idle(slide);
    }

    VideoView video() {
        return (VideoView) a.findViewById(R.id.videoView);
    }

    void idle(File f) throws Exception {
        // Done when the video view's path is f, the video is playing, and the latest dialog has
        // closed.
        TestDevice.waitFor(() -> f.getPath().equals(shadowOf(video()).getVideoPath()) && video().isPlaying() && !ShadowDialog.getLatestDialog().isShowing());
    }

    MaterialDialog dlg() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    void click(DialogAction x) {
        dlg().getActionButton(x).performClick();
    }

    void save(String name) {
        a.findViewById(R.id.gn_toolbar_next).performClick();
        name(name);
    }

    void name(String name) {
        dlg().getInputEditText().setText(name);
        click(DialogAction.POSITIVE);
    }

    String preview() throws Exception {
        TestDevice.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra(Config.SENT_PATH);
    }

    static void pick(Activity x, int list, int pos) {
        ((RecyclerView) x.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * csv output with fields joined by "x", so width,height reads as "720x720".
     */
    String probe(File f, String entries) throws Exception {
        return TestDevice.exec("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0:s=x", f.getPath()).trim();
    }

    @Test
    public void makesSlideVideoAndPlaysIt() throws Exception {
        make(3, true);
        // The making step shows a ProgressDialog; three images at 1.5 s each give 4.5 s at
        // 720x720, although the inputs are 64x64.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("720x720", probe(slide, "stream=width,height"));
        assertEquals(4.5, TestDevice.seconds(slide), 0.2);
    }

    @Test
    public void oneImageUsesOneImageCommand() throws Exception {
        make(1, true);
        // A single image gives a video of one duration, 1.5 s.
        assertEquals(1.5, TestDevice.seconds(slide), 0.2);
    }

    @Test
    public void failingFfmpegShowsToast() throws Exception {
        // Two text files are written as inputs through the shell, so ffmpeg fails on them. The
        // path is quoted because the storage path contains a space, and make(0, false) writes no
        // images of its own.
        TestDevice.exec("sh", "-c", "cd \"" + FileUtil.getImageInput() + "\" && echo x > .0.jpg && echo x > .1.jpg");
        make(0, false);
        TestDevice.waitFor(() -> "Create slide video failure".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void unloadableBinaryShowsNotSupported() throws Exception {
        // With the binary path pointing at a missing file, the first dialog shown is the
        // not-supported one, and its positive button finishes the activity.
        System.setProperty("ffmpeg.path", "/nonexistent");
        make(1, false);
        TestDevice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(a.getString(R.string.device_not_supported), d.getTitleView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void framesAndEffectsOverlayTheVideo() throws Exception {
        make(1, true);
        ImageView frame = (ImageView) a.findViewById(R.id.iv_video_border);
        // Pairs of list id and expected item count. In each list, position 1 sets a bitmap overlay
        // and position 0 clears it.
        int[][] cases = {{R.id.recycler_frame_video, 31}, {R.id.recycler_filter_video, 44}};
        for (int[] c : cases) {
            assertEquals(c[1], ((RecyclerView) a.findViewById(c[0])).getAdapter().getItemCount());
            pick(a, c[0], 1);
            TestDevice.waitFor(() -> frame.getDrawable() instanceof BitmapDrawable);
            pick(a, c[0], 0);
            assertFalse(frame.getDrawable() instanceof BitmapDrawable);
        }
        save("My Trip");
        assertEquals(trip.getPath(), preview());
        // With the overlay cleared, the saved file is exactly as long as the slide video.
        assertEquals(slide.length(), trip.length());
    }

    /** Opens the music list from the given button and picks the song at the given position. */
    void music(int button, int pos, Runnable beforeResult) {
        a.findViewById(button).performClick();
        shadowOf(a).getNextStartedActivity(); // taken here, so a later preview() waits for its own start
        // The request sent for a result, which is then replayed into MusicActivity.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        MusicActivity m = Robolectric.buildActivity(MusicActivity.class, req).setup().get();
        // Both songs written to Music are listed.
        assertEquals(2, ((RecyclerView) m.findViewById(R.id.music_recycler)).getAdapter().getItemCount());
        pick(m, R.id.music_recycler, pos);
        assertTrue(m.isFinishing());
        // Runs after the pick and before the result returns, so a test can change files in
        // between.
        beforeResult.run();
        shadowOf(a).receiveResult(req, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    @Test
    public void musicIsMuxedLoopedAndDeleted() throws Exception {
        // Title and length in seconds; the first song is shorter than the 4.5 s video and the
        // second is longer.
        String[][] songs = {{"Don't Stop", "2"}, {"Long", "20"}};
        TestDevice.storage("Music").mkdirs();
        for (String[] s : songs)
            TestDevice.exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=" + s[1], "-metadata", "title=" + s[0], "-metadata", "artist=Band", TestDevice.storage("Music/" + s[0] + ".mp3").getPath());
        make(3, true);
        for (int i = 0; i < 2; i++) {
            // The first pass uses the add button and the second the change button, picking song i
            // each time.
            music(i == 0 ? R.id.rlAddMusic : R.id.btnMusicChange, i, () -> { });
            idle(audio);
            assertEquals(songs[i][0], ((TextView) a.findViewById(R.id.txt_playesongname)).getText().toString());
            assertEquals("Band", ((TextView) a.findViewById(R.id.txt_songartistname)).getText().toString());
            assertEquals("audio", probe(audio, "stream=codec_type").split("\n")[1]);
            // The mux's second stream is audio and its length stays about 4.5 s, whether the song
            // is shorter or longer than the video.
            assertEquals(4.5, TestDevice.seconds(audio), 0.3);
            a.findViewById(R.id.btnDeleteMusic).performClick();
            // Deleting the music switches playback back to the silent slide video.
            assertEquals(slide.getPath(), shadowOf(video()).getVideoPath());
        }
        // The loop list written for the 2 s song has three lines; three 2 s plays are the fewest
        // that cover 4.5 s.
        assertEquals(3, TestDevice.exec("cat", FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP).split("\n").length);
        // a merge that fails (the short song is gone by then) says so and frees the screen
        music(R.id.btnMusicChange, 0, () -> TestDevice.storage("Music/Don't Stop.mp3").delete());
        TestDevice.waitFor(() -> "Merge video fail".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // saving then keeps the silent video, not the earlier song's mux
        save("My Trip");
        preview();
        assertEquals(slide.length(), trip.length());
    }

    @Test
    public void saveBurnsFrameThenBackLeaves() throws Exception {
        make(1, true);
        // Picking frame 1 puts a bitmap overlay on the video.
        pick(a, R.id.recycler_frame_video, 1);
        TestDevice.waitFor(() -> ((ImageView) a.findViewById(R.id.iv_video_border)).getDrawable() instanceof BitmapDrawable);
        save("My Trip");
        assertEquals(trip.getPath(), preview());
        assertEquals(1.5, TestDevice.seconds(trip), 0.2);
        // The frame is burned in: the length stays 1.5 s, but the file differs from the slide
        // video.
        assertNotEquals(slide.length(), trip.length());
        a.onBackPressed();
        click(DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveNamesAndBackBeforeSaving() throws Exception {
        make(1, true);
        // Back before saving asks first; its positive button opens the name dialog, which the
        // negative button closes.
        a.onBackPressed();
        click(DialogAction.POSITIVE);
        assertNotNull(dlg().getInputEditText());
        click(DialogAction.NEGATIVE);
        // A file already named MyTrip.mp4 makes that name rejected with a toast. An empty name
        // then falls back to a name that starts with the app name.
        TestDevice.exec("touch", trip.getPath());
        save("My Trip");
        assertEquals(a.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        name("");
        String p = preview();
        assertTrue(p.startsWith(FileUtil.getMyVideo() + "/" + a.getString(R.string.app_name)));
        assertEquals(slide.length(), new File(p).length());
        a.onBackPressed();
        click(DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void leaveWithoutSaving() throws Exception {
        make(1, true);
        a.onBackPressed();
        // The negative button of the back dialog leaves without saving.
        click(DialogAction.NEGATIVE);
        assertTrue(a.isFinishing());
    }
}
