/*
 * Robolectric tests of the studio list (StudioVideoActivity) and the cut and merge picker
 * (SelectMyVideoActivity), run against real mp4 clips that the host's ffmpeg writes into the app's
 * video folder. videos() makes three clips of 2, 5 and 3 seconds with staggered modification
 * times, plus one text file named like a video. The helpers read a row's text, drive a row's popup
 * menu, tap grid cells by name and drag the range bar; opened and result take the next started
 * activity and return its path extra. Tests check row order and duration labels, the intents sent,
 * deletions, the empty state, and the length or frame count of the cut and merged outputs.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.activities.PickImageActivity;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    /**
     * Clip files set by videos(), each named after its length in seconds.
     */
    File v2, v3, v5;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
    }

    /**
     * Modification times run v2 oldest, then v5, then v3 newest, so a newest-first list reads v3,
     * v5, v2. The file bad.mp4 holds only text; it stays in the folder but the tests expect it
     * never to become a row.
     */
    void videos() throws Exception {
        long now = System.currentTimeMillis();
        v2 = video(2, now - 3000);
        v5 = video(5, now - 2000);
        v3 = video(3, now - 1000);
        File bad = new File(FileUtil.getMyVideo(), "bad.mp4");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("text");
        }
    }

    /**
     * Writes an s-second 64x64 test pattern at 10 fps in mpeg4, so v5 holds 50 frames. The time is
     * set after writing because writing the file stamps it with the current time.
     */
    File video(int s, long time) throws Exception {
        File f = new File(FileUtil.getMyVideo(), "v" + s + ".mp4");
        TestDevice.exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=" + s + ":s=64x64:r=10",
                "-c:v", "mpeg4", f.getPath());
        f.setLastModified(time);
        return f;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The popup is found as the latest one the shadow application recorded, so this must run right
     * after the overflow click. The tests use index 0 to share and index 1 to delete.
     */
    static void menu(View row, int index) {
        row.findViewById(R.id.overflow).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, index, index);
    }

    /**
     * Consumes the next started activity, so each call sees the start after the previous one. It
     * asserts the target class and returns the SENT_PATH extra.
     */
    static String opened(BaseAppCompat a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i.getStringExtra(Config.SENT_PATH);
    }

    @Test
    public void studioListsOpensSharesDeletes() throws Exception {
        videos();
        final StudioVideoActivity a = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Rows are bound after loading, so the test waits for exactly three; the text file is not
        // among them.
        TestDevice.waitFor(() -> rv.getChildCount() == 3);
        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) rows[i] = text(rv.getChildAt(i), R.id.title) + " " + text(rv.getChildAt(i), R.id.count);
        // Each row joins the title and the mm:ss length, newest first.
        assertEquals("[v3 00:03, v5 00:05, v2 00:02]", Arrays.toString(rows));
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        // Tapping the middle row (v5) opens the preview with its path.
        rv.getChildAt(1).performClick();
        assertEquals(v5.getPath(), opened(a, PreviewVideoActivity.class));

        menu(rv.getChildAt(0), 0);
        // Share starts a wrapper whose EXTRA_INTENT holds the ACTION_SEND for the first row's file
        // (v3).
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("v3.mp4"));

        // v5 is deleted from row 1, then v3 and v2 each from row 0, because every removal moves
        // the remaining rows up: after v5 goes, the list reads v3, v2.
        for (File f : new File[]{v5, v3, v2}) {
            menu(rv.getChildAt(f == v5 ? 1 : 0), 1);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Lets the confirmed deletion run on the looper before the file check.
            TestDevice.run(100);
            assertFalse(f.exists());
        }
        assertEquals(0, rv.getAdapter().getItemCount());
        // With no rows left, the empty-state view shows and its create button opens the image
        // picker.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_video).getVisibility());
        a.findViewById(R.id.btn_create).performClick();
        opened(a, PickImageActivity.class);
    }

    @Test
    public void studioEmptyFolder() throws Exception {
        // No clips are written here, so the folder starts empty and only the empty state can
        // appear.
        final StudioVideoActivity a = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        TestDevice.waitFor(() -> a.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
    }

    /**
     * Writes the clips, opens the picker in merge or cut mode via ISMERGE, and waits until all
     * three video cells are bound.
     */
    SelectMyVideoActivity select(boolean merge) throws Exception {
        videos();
        final SelectMyVideoActivity a = Robolectric.buildActivity(SelectMyVideoActivity.class,
                new Intent().putExtra(Config.ISMERGE, merge)).setup().get();
        final GridView g = a.findViewById(R.id.cut_grid_video);
        TestDevice.waitFor(() -> g.getChildCount() == 3);
        return a;
    }

    /**
     * Compares each cell's name label with the file name minus ".mp4" and clicks every cell that
     * matches.
     */
    static void pick(BaseAppCompat a, File f) {
        GridView g = a.findViewById(R.id.cut_grid_video);
        for (int i = 0; i < g.getChildCount(); i++)
            if (text(g.getChildAt(i), R.id.tv_video_name).equals(f.getName().replace(".mp4", "")))
                g.performItemClick(g.getChildAt(i), i, i);
    }

    /**
     * Sends down at from, move to to and up at to, all with one timestamp and at the bar's
     * vertical middle; e[1] chooses which x each event takes.
     */
    static void drag(View bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}})
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1] == 0 ? from : to, y, 0));
    }

    /**
     * Waits for a start, then checks that it is the preview and that the output file sits directly
     * in the video folder.
     */
    static File result(BaseAppCompat a) throws Exception {
        TestDevice.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        File out = new File(opened(a, PreviewVideoActivity.class));
        assertEquals(FileUtil.getMyVideo(), out.getParent());
        return out;
    }

    @Test
    public void cutsRange() throws Exception {
        SelectMyVideoActivity a = select(false);
        pick(a, v5);
        // Gives the range bar time to set up for the picked 5 s clip before the thumbs are
        // dragged.
        TestDevice.run(100);
        View bar = a.findViewById(R.id.cut_range_bar);
        // The track is taken to run from 8 dp inside the left padding to 8 dp inside the right
        // padding, in five steps, one per second of v5. Example with density 1, no padding and
        // width 116: left = 8 and step = (116 - 8 - 8) / 5 = 20, so the left thumb moves from 8 to
        // 48 (2 s) and the right thumb moves from 108 to 88 (4 s).
        float d = bar.getResources().getDisplayMetrics().density, left = bar.getPaddingLeft() + 8 * d;
        float step = (bar.getWidth() - bar.getPaddingRight() - 8 * d - left) / 5;
        drag(bar, left, left + 2 * step);
        drag(bar, left + 5 * step, left + 4 * step);
        assertTrue(text(a.findViewById(android.R.id.content), R.id.cut_tv_range).endsWith("00:02 - 00:04"));
        a.findViewById(R.id.cut_btn_action).performClick();
        File out = result(a);
        // The cut lasts about 2 s, within 0.3 s.
        assertEquals(2, TestDevice.seconds(out), 0.3);
        // 2 s at 10 fps from the keyframe at 1.2 s: frames, not only the container's length
        assertEquals(20, Integer.parseInt(TestDevice.exec("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v",
                "-show_entries", "stream=nb_read_frames", "-of", "default=nw=1:nk=1", out.getPath()).trim()), 1);
    }

    @Test
    public void cutNeedsPickAndReportsFailure() throws Exception {
        final SelectMyVideoActivity a = select(false);
        a.findViewById(R.id.cut_btn_action).performClick();
        assertEquals(a.getString(R.string.cut_pick_video), ShadowToast.getTextOfLatestToast());
        pick(a, v5);
        v5.delete();
        a.findViewById(R.id.cut_btn_action).performClick();
        TestDevice.waitFor(() -> a.getString(R.string.cut_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
        // Three entries remain, v2, v3 and bad.mp4, so the failed cut left no partial file.
        assertEquals(3, new File(FileUtil.getMyVideo()).list().length);
    }

    @Test
    public void mergesPicked() throws Exception {
        SelectMyVideoActivity a = select(true);
        // A merge with a single pick shows a toast and starts nothing.
        pick(a, v2);
        a.findViewById(R.id.cut_btn_action).performClick();
        assertEquals(a.getString(R.string.merge_pick_two), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
        pick(a, v3);
        a.findViewById(R.id.cut_btn_action).performClick();
        // v2 followed by v3 gives about 2 + 3 = 5 s.
        assertEquals(5, TestDevice.seconds(result(a)), 0.3);
    }
}
