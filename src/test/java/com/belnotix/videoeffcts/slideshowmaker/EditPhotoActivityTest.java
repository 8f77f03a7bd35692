package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditPhotoActivityTest {
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, DEL = 0xFFE53935, RES = 0xFF1E88E5;
    File photo;
    EditPhotoActivity a;
    int S;

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    // Photo: red, a green band at the left (10%), a blue band at the top (10%).
    void open(int w, int h) throws Exception {
        photo = TestDevice.storage("p.jpg");
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(RED);
        Paint p = new Paint();
        p.setColor(GREEN);
        c.drawRect(0, 0, w / 10, h, p);
        p.setColor(BLUE);
        c.drawRect(0, 0, w, h / 10, p);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        a = Robolectric.buildActivity(EditPhotoActivity.class, new Intent().putExtra(com.belnotix.videoeffcts.slideshowmaker.Config.SENT_PATH, photo.getPath())).setup().get();
        TestDevice.waitFor(() -> bg() != null);
        S = v(R.id.rlPlayerVideo).getWidth();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    Bitmap bg() {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) v(R.id.image_blur)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static boolean near(int c, int ref) {
        return Math.abs(Color.red(c) - Color.red(ref)) < 40 && Math.abs(Color.green(c) - Color.green(ref)) < 40
                && Math.abs(Color.blue(c) - Color.blue(ref)) < 40 && Color.alpha(c) > 200;
    }

    int at(Bitmap b, double fx, double fy) {
        return b.getPixel((int) (fx * S), (int) (fy * S));
    }

    void is(int color, Bitmap b, double fx, double fy) {
        int c = at(b, fx, fy);
        assertTrue(Integer.toHexString(c) + " at " + fx + "," + fy, near(c, color));
    }

    // a sticker's handle (off its white mark)
    void hd(int color, Bitmap b, double fx, double fy) {
        is(color, b, fx + 8.0 / S, fy);
    }

    void tab(int id, int i) throws Exception {
        ((ViewGroup) ((ViewGroup) v(id)).getChildAt(0)).getChildAt(i).performClick();
        TestDevice.run(100);
    }

    void ev(View view, int action, double fx, double fy) throws Exception {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (fx * view.getWidth()), (float) (fy * view.getHeight()), 0));
        TestDevice.run(100);
    }

    // down at the first point, moves to the others, up at the last
    void touch(View view, double... xy) throws Exception {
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
        int m = 0;
        for (int y = 1; y < b.getHeight(); y++)
            m = Math.max(m, Math.abs(Color.red(b.getPixel(b.getWidth() / 2, y)) - Color.red(b.getPixel(b.getWidth() / 2, y - 1))));
        return m;
    }

    @Test
    public void blurFollowsSliderOnRelease() throws Exception {
        open(2000, 1500);
        tab(R.id.tabsToolsMenu, 0);
        android.widget.SeekBar bar = (android.widget.SeekBar) v(R.id.seekbarBlur);
        TextView label = (TextView) v(R.id.tvBlur);
        int start = edge(bg());
        int[] e = new int[3];
        double[] xs = {0, 0.2, 0.8};
        for (int i = 0; i < 3; i++) {
            touch(bar, xs[i], 0.5);
            assertEquals("Blur: " + bar.getProgress() + "%", label.getText().toString());
            e[i] = edge(bg());
            if (i == 0) assertEquals(0, bar.getProgress());
        }
        assertTrue(e[0] + " " + start + " " + e[1] + " " + e[2], e[0] > start && e[0] > e[1] && e[1] > e[2]);
    }

    @Test
    public void patternTilesAndColourTintsBackground() throws Exception {
        open(2000, 1500);
        tab(R.id.tabsToolsMenu, 1);
        assertEquals(4, ((android.support.design.widget.TabLayout) v(R.id.tabsPattern)).getTabCount());
        tab(R.id.tabsPattern, 2);
        ((ViewGroup) v(R.id.recycler_pattern)).getChildAt(1).performClick();
        TestDevice.run(100);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        Bitmap tile = BitmapFactory.decodeResource(a.getResources(), R.drawable.cute2, o), b = bg();
        assertEquals(S, b.getWidth());
        for (int x = 0; x < S; x += 37)
            assertEquals(tile.getPixel(x % tile.getWidth(), (S - 1 - x) % tile.getHeight()), b.getPixel(x, S - 1 - x));
        tab(R.id.tabsToolsMenu, 2);
        touch(v(R.id.lineColorPick), 6.5 / 8, 0.5);
        Bitmap s = shot(v(R.id.rlPlayerVideo));
        is(RES, s, 0.5, 0.95);
        is(RED, s, 0.5, 0.5);
    }

    void sticker(int group, int item) throws Exception {
        tab(R.id.tabsToolsMenu, 3);
        tab(R.id.tabsSticker, group);
        android.widget.GridView g = (android.widget.GridView) v(R.id.gridSticker);
        g.performItemClick(g.getChildAt(item), item, item);
        TestDevice.run(100);
    }

    @Test
    public void stickersMoveScaleRotateDeleteAndEditMode() throws Exception {
        open(2000, 1500);
        ViewGroup layer = (ViewGroup) v(R.id.rlMainSticker);
        View ed = v(R.id.rlPlayerVideo);
        assertEquals(4, ((android.support.design.widget.TabLayout) v(R.id.tabsSticker)).getTabCount());
        sticker(1, 0);
        assertEquals(View.GONE, v(R.id.viewSticker).getVisibility());
        View one = layer.getChildAt(0);
        hd(DEL, shot(one), 0.25, 0.25);
        hd(RES, shot(one), 0.75, 0.75);
        touch(ed, 0.5, 0.5, 0.6, 0.5);
        Bitmap s = shot(one);
        hd(DEL, s, 0.35, 0.25);
        hd(RES, s, 0.85, 0.75);
        assertEquals(0, Color.alpha(at(s, 0.75, 0.65)));
        touch(ed, 0.85, 0.75, 0.6, 0.95);
        s = shot(one);
        hd(RES, s, 0.6, 0.95);
        hd(DEL, s, 0.6, 0.05);
        assertTrue(Color.alpha(at(s, 0.75, 0.65)) > 200);
        // touching the photo ends the edit mode and shows the grid while the finger is down
        View grid = ((ViewGroup) v(R.id.image_crop)).getChildAt(1);
        ev(ed, MotionEvent.ACTION_DOWN, 0.1, 0.9);
        assertTrue(Color.alpha(at(shot(grid), 1 / 3.0, 0.5)) > 0);
        ev(ed, MotionEvent.ACTION_UP, 0.1, 0.9);
        assertEquals(0, Color.alpha(at(shot(grid), 1 / 3.0, 0.5)));
        assertEquals(0, Color.alpha(at(shot(one), 0.6, 0.05)));
        touch(ed, 0.6, 0.5);
        hd(DEL, shot(one), 0.6, 0.05);
        tab(R.id.tabsToolsMenu, 3);
        assertEquals(View.VISIBLE, v(R.id.viewSticker).getVisibility());
        sticker(2, 1);
        View two = layer.getChildAt(1);
        assertEquals(0, Color.alpha(at(shot(one), 0.6, 0.05)));
        hd(DEL, shot(two), 0.25, 0.25);
        touch(ed, 0.25, 0.25);
        assertEquals(1, layer.getChildCount());
        assertSame(one, layer.getChildAt(0));
    }
}
