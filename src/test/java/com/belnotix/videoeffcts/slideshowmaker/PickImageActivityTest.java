/*
 * Robolectric tests of PickImageActivity against four JPEGs in two Pictures folders, A and B,
 * whose ages fix their order by modification time. setUp writes the images, starts the activity
 * and waits for the two folder cells. The helpers flatten the visible text of a view tree, open a
 * folder by the start of its label, tap cells or views and then run the looper, and read the title
 * and the picked file names. Tests cover folder navigation and back, picking and removing through
 * the selected strip, and copying the picks, in pick order, into numbered temp files on next.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.activities.PickImageActivity;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter.ImagePickerAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;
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
public class PickImageActivityTest {
    PickImageActivity a;
    RecyclerView grid;
    File a1, a2, b1;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // Age counts in 10 s units, so from newest to oldest the order is b2 (10 s), b1 (20 s), a2
        // (30 s), a1 (40 s).
        a1 = pic("A/a1.jpg", 40, 30, Color.RED, 4);
        a2 = pic("A/a2.jpg", 20, 50, Color.GREEN, 3);
        b1 = pic("B/b1.jpg", 60, 60, Color.BLUE, 2);
        pic("B/b2.jpg", 30, 80, Color.YELLOW, 1);
        a = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        grid = a.findViewById(R.id.gn_recycler);
        TestDevice.waitFor(() -> grid.getChildCount() == 2);
    }

    static File pic(String name, int w, int h, int color, int age) throws Exception {
        File f = TestDevice.jpeg(TestDevice.storage("Pictures/" + name), w, h, color);
        f.setLastModified(System.currentTimeMillis() - age * 10000L);
        return f;
    }

    /**
     * Joins the text of visible TextViews depth-first, and a hidden subtree adds nothing. A folder
     * cell therefore reads as its name followed by its count, such as "B2", and an image cell
     * shows only its pick number while it is picked.
     */
    static String all(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += all(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Taps every cell whose text starts with the given folder name.
     */
    void open(String folder) throws Exception {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (all(grid.getChildAt(i)).startsWith(folder)) tap(grid.getChildAt(i));
    }

    void tap(View v) throws Exception {
        v.performClick();
        TestDevice.run(100);
    }

    /**
     * Values below 9 are taken as a child index in the grid; anything else is treated as a view
     * id.
     */
    void tap(int id) throws Exception {
        tap(id < 9 ? grid.getChildAt(id) : a.findViewById(id));
    }

    String title() {
        return all(a.findViewById(R.id.tv_selected_title));
    }

    /**
     * Joins the bare file names of mSelectedImages in their stored order.
     */
    String picked() {
        String s = "";
        for (Image i : a.mSelectedImages) s += i.getPath().replaceAll(".*/", "");
        return s;
    }

    @Test
    public void foldersOpenAndBack() throws Exception {
        // B comes first because it holds the newest image; each folder shows a count of 2.
        assertEquals("B2A2", all(grid));
        open("A");
        ImagePickerAdapter images = (ImagePickerAdapter) grid.getAdapter();
        // Inside a folder the images are listed newest first, so a2 comes before a1.
        assertEquals(a2.getPath(), images.getItem(0).getPath());
        assertEquals(a1.getPath(), images.getItem(1).getPath());
        // The first back returns to the folder list without finishing; only the second back
        // finishes the activity.
        a.onBackPressed();
        TestDevice.run(100);
        assertEquals("B2A2", all(grid));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickRemoveAndClear() throws Exception {
        open("A");
        // Picks a1 (cell 1) and then a2 (cell 0), so the picked order is a1, a2.
        tap(1);
        tap(0);
        RecyclerView strip = a.findViewById(R.id.rc_selected_photos);
        assertEquals("a1.jpga2.jpg", picked());
        assertEquals(2, strip.getChildCount());
        assertEquals("Selected 2 image(s)", title());
        // The grid cells show pick numbers in grid order: a2 shows 2 and a1 shows 1.
        assertEquals("21", all(grid));
        // Removing a1 from the strip renumbers a2 to pick 1.
        tap(strip.getChildAt(0).findViewById(R.id.gn_select_delete));
        assertEquals("a2.jpg", picked());
        assertEquals(1, strip.getChildCount());
        assertEquals("Selected 1 image(s)", title());
        assertEquals("1", all(grid));
        tap(R.id.btn_clear);
        assertEquals(0, strip.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.selected_photos_empty).getVisibility());
        assertEquals("Selected 0 image(s)", title());
        assertEquals("", all(grid));
    }

    @Test
    public void nextCopiesInPickOrder() throws Exception {
        // With nothing picked, next shows the minimum-count toast and starts nothing.
        tap(R.id.gn_toolbar_next);
        assertEquals(a.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        open("B");
        // Cell 1 in B is b1, because b2 is newer; with a2 and a1 added next, the pick order is b1,
        // a2, a1.
        tap(1);
        a.onBackPressed();
        TestDevice.run(100);
        open("A");
        tap(0);
        tap(1);
        tap(R.id.gn_toolbar_next);
        Intent[] next = new Intent[1];
        TestDevice.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(SortAndEditActivity.class.getName(), next[0].getComponent().getClassName());
        List<String> paths = next[0].getStringArrayListExtra(PickImageActivity.ARRAY_IMAGE);
        File[] src = {b1, a2, a1};
        assertEquals(3, paths.size());
        for (int i = 0; i < 3; i++) {
            // Copy i is named "." + i + ".jpg" in the temp input folder and matches its source
            // byte for byte.
            assertEquals(new File(FileUtil.getImageInputTMP(), "." + i + ".jpg").getPath(), paths.get(i));
            assertArrayEquals(Files.readAllBytes(src[i].toPath()), Files.readAllBytes(new File(paths.get(i)).toPath()));
        }
    }
}
