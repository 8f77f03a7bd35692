/*
 * Drives the gallery picker from album list to image grid to selection footer to Next, against
 * five small JPEGs in two folders under Pictures. Modification times rise by file index, so the
 * newest files are known. The setup writes the files before the activity starts, so the albums are
 * scanned from them. The tests then read cell labels, selection counts, footer children and toasts
 * after each tap.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private final File[] f = new File[5];
    private GalleryActivity a;
    private GridView grid;
    private ViewGroup footer;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        String[] names = {"Old/a1", "Old/a2", "New/b1", "New/b2", "New/b3"};
        for (int i = 0; i < 5; i++) {
            // Each file gets a different opaque colour, i*0x331177 with full alpha, so the copies
            // can be matched by their bytes.
            f[i] = TestDevice.jpeg(TestDevice.storage("Pictures/" + names[i] + ".jpg"), 40, 30, 0xFF000000 | (i * 0x331177));
            // Each file is 10 s newer than the one before, which makes f[4] the newest.
            f[i].setLastModified(1_600_000_000_000L + i * 10_000L);
        }
        a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grid = a.findViewById(R.id.gridView);
        footer = a.findViewById(R.id.llListImageSelect);
    }

    private String text(int cell, int id) {
        return ((TextView) grid.getChildAt(cell).findViewById(id)).getText().toString();
    }

    private void tap(int pos) {
        // Runs pending main-looper work first, so the grid's children match the data before the
        // click.
        shadowOf(a.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    private String done() {
        return ((TextView) a.findViewById(R.id.txtCount)).getText().toString();
    }

    @Test
    public void albumsPickDeleteAndDone() throws Exception {
        Toolbar bar = a.findViewById(R.id.toolbar);
        TestDevice.waitFor(() -> grid.getChildCount() == 2
                && ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.gv_thumb)).getDrawable()).getBitmap() != null);
        // The album "New" is listed first with 3 photos, then "Old" with 2.
        assertEquals("New 3 Old 2", text(0, R.id.gv_name) + " " + text(0, R.id.gv_count) + " "
                + text(1, R.id.gv_name) + " " + text(1, R.id.gv_count));
        a.findViewById(R.id.llBtnNext).performClick();
        // Pressing Next with nothing picked must show the minimum-count toast.
        assertEquals(a.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        tap(0);
        assertEquals("New", bar.getTitle());
        TestDevice.waitFor(() -> grid.getChildCount() == 3);
        // Position 1 is picked once and position 0 twice, so the same photo can be picked more
        // than once. Cell 0 shows 2, and the footer holds 3 entries.
        tap(1);
        tap(0);
        tap(0);
        assertEquals("2", text(0, R.id.tvSelectedItemCount));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tvSelectedItemCount).getVisibility());
        assertEquals(3, footer.getChildCount());
        assertEquals("Done(3)", done());
        // The footer order is [1, 0, 0]. Deleting entry 1 drops one pick of position 0, so its
        // count falls to 1.
        footer.getChildAt(1).findViewById(R.id.imgeDel).performClick();
        assertEquals(2, footer.getChildCount());
        assertEquals("1", text(0, R.id.tvSelectedItemCount));
        assertEquals("Done(2)", done());
        a.findViewById(R.id.llBtnNext).performClick();
        Intent[] next = new Intent[1];
        TestDevice.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(SortAndEditActivity.class.getName(), next[0].getComponent().getClassName());
        List<String> paths = next[0].getStringArrayListExtra(GalleryActivity.ARRAY_IMAGE);
        assertEquals(2, paths.size());
        for (int i = 0; i < 2; i++) {
            // Copies are named ".0.jpg" and ".1.jpg" in footer order. Footer [1, 0] matching f[3]
            // and f[4] shows that the album grid lists the newest photo first.
            assertEquals(new File(FileUtil.getImageInputTMP(), "." + i + ".jpg").getPath(), paths.get(i));
            assertArrayEquals(Files.readAllBytes(f[3 + i].toPath()), Files.readAllBytes(new File(paths.get(i)).toPath()));
        }
        // The first Back returns to the album list, and the second finishes the activity.
        a.onBackPressed();
        assertEquals(a.getString(R.string.strAlbumSelect), bar.getTitle());
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fiftyPicksAtMost() throws Exception {
        TestDevice.waitFor(() -> grid.getChildCount() == 2);
        tap(1);
        TestDevice.waitFor(() -> grid.getChildCount() == 2);
        // 51 alternating taps in the "Old" album. Picks stop at 50, and the toast carries the
        // formatted limit.
        for (int i = 0; i < 51; i++) tap(i % 2);
        assertEquals(50, footer.getChildCount());
        assertEquals(String.format(a.getString(R.string.strMaxPhotoCount), 50), ShadowToast.getTextOfLatestToast());
    }
}
