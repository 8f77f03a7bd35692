/*
 * Robolectric tests of SortAndEditActivity, which is started with a list of image paths in
 * ARRAY_IMAGE. start writes one JPEG per colour under in/, or three junk bytes when the colour is
 * 0, then launches the activity and runs the looper. cell() renders a cell's image view to a
 * bitmap and reads its centre pixel, so tests can wait for asynchronous loading to show a colour.
 * Tests cover drag reordering and edit mode, delete mode, the time choice and the square images
 * written on next, and the edit round trip and the back dialog.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.dragdrop.DynamicGridView;
import com.belnotix.videoeffcts.slideshowmaker.dragdrop.DynamicPreviewAdapter;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SortAndEditActivityTest {
    SortAndEditActivity a;
    DynamicGridView grid;
    /**
     * Input paths in start order; the list index is also the file name.
     */
    ArrayList<String> p = new ArrayList<>();

    void start(int... colors) throws Exception {
        TestDevice.setUp();
        for (int c : colors) {
            File f = TestDevice.storage("in/" + p.size() + ".jpg");
            // Colour 0 writes the bytes 1, 2, 3, which do not form an image. Any other colour
            // writes a JPEG whose width grows by 10 per index (40, 50, 60), so every file differs.
            if (c == 0) {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), new byte[]{1, 2, 3});
            } else TestDevice.jpeg(f, 40 + p.size() * 10, 30, c);
            p.add(f.getPath());
        }
        a = Robolectric.buildActivity(SortAndEditActivity.class,
                new Intent().putStringArrayListExtra("ARRAY_IMAGE", new ArrayList<>(p))).setup().get();
        grid = a.findViewById(R.id.dynamic_grid);
        TestDevice.run(100);
    }

    void touch(int action, View cell) {
        long t = SystemClock.uptimeMillis();
        // Each event lands at the cell's centre in grid coordinates, all with one timestamp.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    void click(View v) throws Exception {
        v.performClick();
        TestDevice.run(100);
    }

    void click(int id) throws Exception {
        click(a.findViewById(id));
    }

    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The middle pixel of the picture a grid cell shows. */
    int cell(int i) {
        View img = grid.getChildAt(i).findViewById(R.id.item_img);
        // The bitmap takes the view's laid-out size, so the grid must have been laid out first.
        Bitmap b = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        img.draw(new Canvas(b));
        return mid(b);
    }

    DynamicPreviewAdapter adapter() {
        return (DynamicPreviewAdapter) grid.getAdapter();
    }

    String time() {
        return ((TextView) a.findViewById(R.id.tvTime)).getText().toString();
    }

    @Test
    public void dragReordersAndSwapToggles() throws Exception {
        start(Color.RED, Color.GREEN, Color.BLUE);
        // Cells show their numbers 1 to 3.
        assertEquals("123", PickImageActivityTest.all(grid));
        touch(MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Holding the touch down for one second puts the grid into edit mode.
        TestDevice.run(1000);
        assertTrue(grid.isEditMode());
        touch(MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertFalse(grid.isEditMode());
        // Dropping the first cell on the third slot moves path 0 to the end, giving order 1, 2, 0,
        // and leaves edit mode.
        assertEquals(Arrays.asList(p.get(1), p.get(2), p.get(0)), adapter().getPathList());
        // The thumbnails load again; cell 0 now shows the green image.
        TestDevice.waitFor(() -> Color.green(cell(0)) > 200);
        // btnSwap switches edit mode on, and a second press switches it off.
        click(R.id.btnSwap);
        assertTrue(grid.isEditMode());
        click(R.id.btnSwap);
        assertFalse(grid.isEditMode());
    }

    @Test
    public void deleteModeRemovesTappedPhoto() throws Exception {
        start(Color.RED, Color.GREEN, Color.BLUE);
        // Delete mode shows a badge on each cell; tapping the badge on cell 1 removes the green
        // image.
        click(R.id.btnDelete);
        View del = grid.getChildAt(1).findViewById(R.id.imgeDelDrop);
        assertEquals(View.VISIBLE, del.getVisibility());
        click(del);
        assertEquals(Arrays.asList(p.get(0), p.get(2)), adapter().getPathList());
        assertEquals("12", PickImageActivityTest.all(grid));
        // After the removal, the badge on the cell now at position 1 is hidden.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imgeDelDrop).getVisibility());
        // a cell bound again while its large picture still loads shows the new item only
        Bitmap big = Bitmap.createBitmap(3000, 3000, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(p.get(0))) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View c = grid.getChildAt(0);
        // Binds cell view c to item 0, which is now a 3000x3000 red PNG, then binds the same view
        // to item 1 (blue) right away.
        adapter().getView(1, adapter().getView(0, c, grid), grid);
        TestDevice.waitFor(() -> Color.blue(cell(0)) > 200);
        TestDevice.run(1500);
        // After 1.5 s more, time enough for the slow red load to finish, the cell must still be
        // blue.
        assertTrue(Color.blue(cell(0)) > 200);
    }

    @Test
    public void timeThenNextWritesSquaresSkippingBadFile() throws Exception {
        // The middle input is the junk file.
        start(Color.RED, 0, Color.BLUE);
        click(R.id.btnTime);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The test expects the fifth entry of the list to be 2.0 s.
        d.getRecyclerView().getChildAt(4).performClick();
        click(d.getActionButton(DialogAction.POSITIVE));
        assertEquals("Time(2.0s)", time());
        // another choice, then cancel: the time stays
        click(R.id.btnTime);
        d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getRecyclerView().getChildAt(1).performClick();
        click(d.getActionButton(DialogAction.NEGATIVE));
        assertEquals("Time(2.0s)", time());
        click(R.id.gn_toolbar_next);
        Intent[] next = new Intent[1];
        TestDevice.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(VideoMakerActivity.class.getName(), next[0].getComponent().getClassName());
        // Next starts VideoMakerActivity with the chosen 2.0 s as SENT_DURATION.
        assertEquals(2.0f, next[0].getFloatExtra(SortAndEditActivity.SENT_DURATION, 0), 0);
        TextView percent = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.txtPercent);
        // The progress count includes all three inputs, the junk one among them.
        assertEquals("3/3", percent.getText().toString());
        // The junk file is skipped and the outputs are packed, so .0 comes from the red image and
        // .1 from the blue one, both square, and no .2 is written.
        for (int i = 0; i < 2; i++) {
            Bitmap b = BitmapFactory.decodeFile(FileUtil.getImageInput() + "/." + i + ".jpg");
            assertTrue(b.getWidth() > 0 && b.getWidth() == b.getHeight());
            assertEquals(i == 0, Color.red(mid(b)) > 200);
        }
        assertFalse(new File(FileUtil.getImageInput(), ".2.jpg").exists());
    }

    @Test
    public void onePhotoTapEditAndBack() throws Exception {
        start(Color.RED);
        // With no choice made, the time shows 5.0 s.
        assertEquals("Time(5.0s)", time());
        TestDevice.waitFor(() -> Color.red(cell(0)) > 200);
        // Tapping a cell starts EditPhotoActivity for a result, with that cell's path.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(p.get(0), edit.getStringExtra(Config.SENT_PATH));
        // the edit is saved over the same path; the cell shows it, not the picture cached before
        TestDevice.jpeg(new File(p.get(0)), 40, 30, Color.BLUE);
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent());
        TestDevice.waitFor(() -> Color.blue(cell(0)) > 200);
        // Back with photos present asks for confirmation; only the positive button finishes the
        // activity.
        a.onBackPressed();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
