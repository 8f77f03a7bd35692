/*
 * Builds a synthetic photo, opens the photo editor on it and checks the result mostly through
 * screenshots of the editor view. The photo is red, with a green band down the left tenth and a
 * blue band across the top tenth, so each edit can be judged by where those colours land. Helpers
 * turn fractions of the editor side S into pixel positions, compare colours with a tolerance, and
 * replay touch sequences scaled to a view's own size. Each test calls open first, because S, the
 * activity and the photo file are all set there.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class EditPhotoActivityTest {
    /**
     * DEL and RES are the colours expected on a sticker's top-left and bottom-right handles. RES
     * is also the colour expected from the colour strips at 6.5/8 across, which is the middle of
     * the seventh of eight equal segments.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, DEL = 0xFFE53935, RES = 0xFF1E88E5;
    File photo;
    EditPhotoActivity a;
    /**
     * Width of the editor view in pixels. Every fractional position is scaled by it, and the save
     * test expects an S by S output.
     */
    int S;

    // Photo: red, a green band at the left (10%), a blue band at the top (10%).
    void open(int w, int h) throws Exception {
        // Device setup must come before storage, because the photo file is placed in the storage
        // it prepares.
        TestDevice.setUp();
        photo = TestDevice.storage("p.jpg");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(RED);
        Paint p = new Paint();
        p.setColor(GREEN);
        c.drawRect(0, 0, w / 10, h, p);
        p.setColor(BLUE);
        // The blue band is drawn after the green one, so the top-left corner is blue. For a
        // 2000x1500 photo the green band is 200 px wide and the blue band is 150 px tall.
        c.drawRect(0, 0, w, h / 10, p);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 95 shifts colours slightly, which is why checks use near rather than
            // exact equality.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // setup() takes the activity through create, start and resume, with the photo path passed
        // in the SENT_PATH extra.
        a = Robolectric.buildActivity(EditPhotoActivity.class, new Intent().putExtra(Config.SENT_PATH, photo.getPath())).setup().get();
        // Loading the background bitmap is asynchronous, so the test waits for it before reading
        // the view size.
        TestDevice.waitFor(() -> bg() != null);
        // Read after layout; before layout the width would be 0.
        S = v(R.id.rlPlayerVideo).getWidth();
    }

    static void idle() throws Exception {
        // Lets pending work run after each click or touch, through TestDevice.run(100).
        TestDevice.run(100);
    }

    View v(int id) {
        return a.findViewById(id);
    }

    int vis(int id) {
        return v(id).getVisibility();
    }

    Bitmap bg() {
        // Returns null when image_blur has no drawable, which unreadablePhotoOpensEmpty relies on.
        // Any other drawable type would fail the cast.
        BitmapDrawable d = (BitmapDrawable) ((ImageView) v(R.id.image_blur)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    static Bitmap shot(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static boolean near(int c, int ref) {
        // Shifts 0, 8 and 16 compare the blue, green and red channels, and each must differ by
        // less than 40. Example: DEL against RED has a red difference of 26 but a green difference
        // of 57, so it is not near.
        for (int k = 0; k < 24; k += 8)
            if (Math.abs((c >> k & 255) - (ref >> k & 255)) >= 40) return false;
        return Color.alpha(c) > 200;
    }

    int at(Bitmap b, double fx, double fy) {
        // Both fractions are scaled by S, not by the bitmap's own height, so the bitmap must be at
        // least S by S. Coordinates are truncated.
        return b.getPixel((int) (fx * S), (int) (fy * S));
    }

    int count(Bitmap b, int color, int y0, int y1) {
        int n = 0;
        // Scans every column from 0 to S-1 and rows y0 to y1-1, which costs S*(y1-y0) pixel reads.
        for (int x = 0; x < S; x++)
            for (int y = y0; y < y1; y++)
                if (near(b.getPixel(x, y), color)) n++;
        return n;
    }

    int al(View v, double fx, double fy) {
        // Alpha 0 means nothing was drawn at that point of a fresh screenshot.
        return Color.alpha(at(shot(v), fx, fy));
    }

    void is(int color, Bitmap b, double fx, double fy) {
        assertTrue(near(at(b, fx, fy), color));
    }

    // a sticker's handle (off its white mark)
    void hd(int color, Bitmap b, double fx, double fy) {
        // Moves 8 px to the right so the probe misses the white mark at the handle's centre.
        is(color, b, fx + 8.0 / S, fy);
    }

    void tab(int id, int i) throws Exception {
        ((ViewGroup) ((ViewGroup) v(id)).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    void ev(View view, int action, double fx, double fy) throws Exception {
        // Coordinates are fractions of the touched view's own size, unlike at(), which scales by
        // S. Down time, event time and meta state are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (fx * view.getWidth()), (float) (fy * view.getHeight()), 0));
        idle();
    }

    // down at the first point, moves to the others, up at the last
    void touch(View view, double... xy) throws Exception {
        // The loop runs one step past the last pair. For (x0,y0,x1,y1): i=0 sends DOWN at x0,y0,
        // i=2 sends MOVE at x1,y1, and i=4 clamps j to 2 and sends UP at x1,y1. A single pair
        // gives DOWN and UP at one point, which is a tap. The argument count must be even and at
        // least 2.
        for (int i = 0; i <= xy.length; i += 2) {
            int j = Math.min(i, xy.length - 2);
            ev(view, i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[j], xy[j + 1]);
        }
    }

    @Test
    public void photoFitsOverBackgroundAndToolsFillRotateFlip() throws Exception {
        open(2000, 1500);
        View ed = v(R.id.rlPlayerVideo);
        Bitmap s = shot(ed);
        // In fit mode the 2000x1500 photo spans the full width and 0.75 S of height, centred from
        // 0.125 S to 0.875 S. The blue band covers 0.125 to 0.2, so 0.16 is blue, and 0.95 lies on
        // the red background below the photo.
        is(GREEN, s, 0.03, 0.5);
        is(BLUE, s, 0.5, 0.16);
        is(RED, s, 0.5, 0.95);
        // tool tab, then where the green (left) and blue (top) bands of the photo are
        int[] steps = {0, 1, 2, 3, 3, 2, 4, 5};
        double[][] at = {{0.03, 0.5, 0.5, 0.05}, {0.03, 0.5, 0.5, 0.16}, {0.5, 0.97, 0.16, 0.5}, {0.03, 0.5, 0.5, 0.16},
                {0.5, 0.03, 0.84, 0.5}, {0.03, 0.5, 0.5, 0.16}, {0.97, 0.5, 0.5, 0.16}, {0.97, 0.5, 0.5, 0.84}};
        for (int i = 0; i < steps.length; i++) {
            tab(R.id.tabsTools, steps[i]);
            s = shot(ed);
            is(i == 0 ? RED : GREEN, s, at[i][0], at[i][1]);
            is(BLUE, s, at[i][2], at[i][3]);
        }
    }

    // Steepest step of red down the middle column: smaller = more blurred.
    static int edge(Bitmap b) {
        // Largest red difference between vertically adjacent pixels in the middle column. A sharp
        // red-to-blue boundary gives 255.
        int m = 0;
        for (int y = 1; y < b.getHeight(); y++)
            m = Math.max(m, Math.abs(Color.red(b.getPixel(b.getWidth() / 2, y)) - Color.red(b.getPixel(b.getWidth() / 2, y - 1))));
        return m;
    }

    @Test
    public void blurFollowsSliderOnRelease() throws Exception {
        open(2000, 1500);
        tab(R.id.tabsToolsMenu, 0);
        SeekBar bar = (SeekBar) v(R.id.seekbarBlur);
        int start = edge(bg());
        int[] e = new int[3];
        // Each entry is tapped as a single point, so the slider jumps to that position and is
        // released.
        double[] xs = {0, 0.2, 0.8};
        for (int i = 0; i < 3; i++) {
            touch(bar, xs[i], 0.5);
            // After each release the label must read "Blur: N%", with N the current progress.
            assertEquals("Blur: " + bar.getProgress() + "%", ((TextView) v(R.id.tvBlur)).getText().toString());
            e[i] = edge(bg());
            if (i == 0) assertEquals(0, bar.getProgress());
        }
        // The blur at 0 must be sharper than the opening background, and more blur must give a
        // smaller edge.
        assertTrue(e[0] > start && e[0] > e[1] && e[1] > e[2]);
    }

    @Test
    public void patternTilesAndColourTintsBackground() throws Exception {
        open(2000, 1500);
        tab(R.id.tabsToolsMenu, 1);
        assertEquals(4, ((TabLayout) v(R.id.tabsPattern)).getTabCount());
        tab(R.id.tabsPattern, 2);
        ((ViewGroup) v(R.id.recycler_pattern)).getChildAt(1).performClick();
        idle();
        Bitmap tile = BitmapFactory.decodeResource(a.getResources(), R.drawable.cute2), b = bg();
        // Samples every 37th pixel along the anti-diagonal (x, S-1-x). The expected pixel wraps
        // modulo the tile size, so the background must be the cute2 tile repeated from the origin,
        // matched exactly.
        for (int x = 0; x < S; x += 37)
            assertEquals(tile.getPixel(x % tile.getWidth(), (S - 1 - x) % tile.getHeight()), b.getPixel(x, S - 1 - x));
        tab(R.id.tabsToolsMenu, 2);
        touch(v(R.id.lineColorPick), 6.5 / 8, 0.5);
        Bitmap s = shot(v(R.id.rlPlayerVideo));
        // The area below the photo takes the tint, while the photo's centre stays red.
        is(RES, s, 0.5, 0.95);
        is(RED, s, 0.5, 0.5);
    }

    /**
     * Opens the sticker tool (tool tab 3), chooses a group tab and clicks one grid item. The
     * callers check that the sticker panel hides afterwards.
     */
    void sticker(int group, int item) throws Exception {
        tab(R.id.tabsToolsMenu, 3);
        assertEquals(View.VISIBLE, vis(R.id.viewSticker));
        tab(R.id.tabsSticker, group);
        GridView g = (GridView) v(R.id.gridSticker);
        g.performItemClick(g.getChildAt(item), item, item);
        idle();
    }

    @Test
    public void stickersMoveScaleRotateDeleteAndEditMode() throws Exception {
        open(2000, 1500);
        ViewGroup layer = (ViewGroup) v(R.id.rlMainSticker);
        View ed = v(R.id.rlPlayerVideo);
        assertEquals(4, ((TabLayout) v(R.id.tabsSticker)).getTabCount());
        sticker(1, 0);
        assertEquals(View.GONE, vis(R.id.viewSticker));
        View one = layer.getChildAt(0);
        // A new sticker spans the middle half, with its delete handle at 0.25 and its resize
        // handle at 0.75.
        hd(DEL, shot(one), 0.25, 0.25);
        hd(RES, shot(one), 0.75, 0.75);
        // Dragging from the centre 0.1 to the right moves both handles by 0.1, from 0.25 to 0.35
        // and from 0.75 to 0.85.
        touch(ed, 0.5, 0.5, 0.6, 0.5);
        Bitmap s = shot(one);
        hd(DEL, s, 0.35, 0.25);
        hd(RES, s, 0.85, 0.75);
        assertEquals(0, al(one, 0.75, 0.65));
        // Dragging the resize handle turns and scales the sticker about its centre (0.6, 0.5). The
        // offset (0.25, 0.25) becomes (0, 0.45), so the delete handle moves to the mirror point
        // (0.6, 0.05).
        touch(ed, 0.85, 0.75, 0.6, 0.95);
        s = shot(one);
        hd(RES, s, 0.6, 0.95);
        hd(DEL, s, 0.6, 0.05);
        assertTrue(al(one, 0.75, 0.65) > 200);
        // touching the photo ends the edit mode and shows the grid while the finger is down
        View grid = ((ViewGroup) v(R.id.image_crop)).getChildAt(1);
        ev(ed, MotionEvent.ACTION_DOWN, 0.1, 0.9);
        assertTrue(al(grid, 1 / 3.0, 0.5) > 0);
        ev(ed, MotionEvent.ACTION_UP, 0.1, 0.9);
        assertEquals(0, al(grid, 1 / 3.0, 0.5));
        assertEquals(0, al(one, 0.6, 0.05));
        // Tapping the sticker's centre selects it again, so its handles come back.
        touch(ed, 0.6, 0.5);
        hd(DEL, shot(one), 0.6, 0.05);
        sticker(2, 1);
        View two = layer.getChildAt(1);
        assertEquals(0, al(one, 0.6, 0.05));
        hd(DEL, shot(two), 0.25, 0.25);
        // Tapping the second sticker's delete handle removes it and leaves one child.
        touch(ed, 0.25, 0.25);
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void textPresetFontColourSizeFinishEmptyCancel() throws Exception {
        open(2000, 1500);
        ViewGroup layer = (ViewGroup) v(R.id.rlMainSticker);
        EditText ed = (EditText) v(R.id.edtMain);
        tab(R.id.tabsToolsMenu, 4);
        assertEquals(View.VISIBLE, vis(R.id.viewText));
        ((ViewGroup) v(R.id.llListText)).getChildAt(2).performClick();
        assertEquals("Merry Christmas", ed.getText().toString());
        v(R.id.imgSetFont).performClick();
        Typeface t = ed.getTypeface();
        ((ViewGroup) v(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name).performClick();
        // Compared by identity: picking the second font row must install a different Typeface
        // object.
        assertNotSame(t, ed.getTypeface());
        v(R.id.imgSetColor).performClick();
        idle();
        touch(v(R.id.lineColorPickText), 6.5 / 8, 0.5);
        assertEquals(RES, ed.getCurrentTextColor());
        touch(v(R.id.sliderAlphaText), 0.3, 0.5);
        int size = ((SeekBar) v(R.id.sliderAlphaText)).getProgress();
        // The text size in pixels must equal the slider's progress, within 0.01.
        assertEquals(size, ed.getTextSize(), 0.01);
        idle();
        v(R.id.imgSetFinish).performClick();
        idle();
        assertEquals(View.GONE, vis(R.id.viewText));
        assertEquals(1, layer.getChildCount());
        // The finished text is added as a layer child, with more than 100 RES pixels in the middle
        // third of rows.
        assertTrue(count(shot(layer.getChildAt(0)), RES, S / 3, S * 2 / 3) > 100);
        tab(R.id.tabsToolsMenu, 4);
        // Finishing with empty text adds nothing and leaves the text panel open. Only Cancel
        // closes it.
        ed.setText("");
        v(R.id.imgSetFinish).performClick();
        assertEquals(1, layer.getChildCount());
        assertEquals(View.VISIBLE, vis(R.id.viewText));
        v(R.id.imgSetCancel).performClick();
        assertEquals(View.GONE, vis(R.id.viewText));
    }

    @Test
    public void unreadablePhotoOpensEmpty() throws Exception {
        TestDevice.setUp();
        // The path is never written, so the photo cannot be decoded.
        a = Robolectric.buildActivity(EditPhotoActivity.class, new Intent().putExtra(Config.SENT_PATH, TestDevice.storage("gone.jpg").getPath())).setup().get();
        // Waits for the latest dialog to close, so a dialog must have been shown during loading.
        TestDevice.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(bg());
    }

    @Test
    public void saveWritesSquareEditorAndBackLeavesPhoto() throws Exception {
        open(2000, 1500);
        byte[] before = Files.readAllBytes(photo.toPath());
        // Back must cancel and leave the photo file byte-for-byte unchanged.
        v(R.id.gn_toolbar_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
        // Portrait 900x1600. In fit mode the width is 0.5625 S, centred from 0.21875 S, so the
        // green band covers 0.21875 to 0.275 and 0.25 falls inside it.
        open(900, 1600);
        sticker(0, 0);
        tab(R.id.tabsToolsMenu, 4);
        ((ViewGroup) v(R.id.llListText)).getChildAt(0).performClick();
        idle();
        v(R.id.imgSetFinish).performClick();
        idle();
        int tc = ((EditText) v(R.id.edtMain)).getCurrentTextColor();
        Bitmap pre = shot(v(R.id.rlPlayerVideo));
        v(R.id.gn_toolbar_next).performClick();
        // Saving is asynchronous, so the test waits for the activity to finish.
        TestDevice.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result overwrites the photo at the path it was opened from.
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(S, out.getWidth());
        assertEquals(S, out.getHeight());
        is(GREEN, out, 0.25, 0.5);
        is(BLUE, out, 0.5, 0.05);
        // The sticker's on-screen pixel at (S/2, 2S/3) must appear in the saved image.
        int st = shot(((ViewGroup) v(R.id.rlMainSticker)).getChildAt(0)).getPixel(S / 2, S * 2 / 3);
        is(st, out, 0.5, 2 / 3.0);
        assertTrue(count(out, tc, S / 2, S / 2 + 1) > 5);
        // Every pixel that was exactly DEL on screen belongs to a handle and must not be near DEL
        // in the output. h > 100 proves the handles were on screen.
        int h = 0;
        for (int x = 0; x < S; x++)
            for (int y = 0; y < S; y++)
                if (pre.getPixel(x, y) == DEL) {
                    h++;
                    assertFalse(near(out.getPixel(x, y), DEL));
                }
        assertTrue(h > 100);
    }
}
