/*
 * Runs a full-screen photo editor for the image file named in the launching intent. The photo sits
 * in a square crop view over a backdrop made from a square copy of itself; the user can blur, tile
 * a pattern over or tint that backdrop, rotate, flip or refit the photo, and add sticker and text
 * overlays. A bottom TabLayout picks one of six panels, and tab positions are mapped to StateMenu
 * and StateTools through values(), so the tab lists built by ToolsItem must keep the same order as
 * the enums. bitmapMain is the working photo, and bitmapBackground is the unblurred square that
 * each backdrop change copies from. mCurrentView is the one overlay in edit mode. Saving draws the
 * whole editor area into a bitmap, writes it over the source path and returns RESULT_OK or
 * RESULT_CANCELED to the caller.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.moviemaker.libs.blur.StackBlur;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.belnotix.videoeffcts.slideshowmaker.edit.CropperView;
import com.belnotix.videoeffcts.slideshowmaker.edit.adapter.ResourceAdapter;
import com.belnotix.videoeffcts.slideshowmaker.edit.adapter.StickerGridAdapter;
import com.belnotix.videoeffcts.slideshowmaker.edit.color.LineColorPicker;
import com.belnotix.videoeffcts.slideshowmaker.edit.color.OnColorChangedListener;
import com.belnotix.videoeffcts.slideshowmaker.edit.croper.CropperImageView;
import com.belnotix.videoeffcts.slideshowmaker.edit.modern.PatternModern;
import com.belnotix.videoeffcts.slideshowmaker.edit.stickey.ItemView;
import com.belnotix.videoeffcts.slideshowmaker.edit.stickey.StickerViewEdit;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ToolbarView;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.ItemClickSupport;
import com.belnotix.videoeffcts.slideshowmaker.ultil.BitmapUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.ResourceUltil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens to the blur slider and to the toolbar: Next saves the edited image and Back finishes
 * with RESULT_CANCELED.
 */
public class EditPhotoActivity extends BaseAppCompat
        implements SeekBar.OnSeekBarChangeListener, ToolbarView.OnClickNextListener,
        ToolbarView.OnClickBackListener {
    private String TAG = EditPhotoActivity.class.getSimpleName();
    /**
     * Working photo shown in the crop view, scaled at load so its longer side is 1028 pixels.
     * Rotate and flip replace it with a new bitmap but never touch bitmapBackground.
     */
    private Bitmap bitmapMain;
    /**
     * Square version of the loaded photo, built once at load. It is never blurred itself, because
     * every backdrop rebuild works on a copy made by getNewBitmapBackground.
     */
    private Bitmap bitmapBackground;
    /**
     * Taken once from the Config.SENT_PATH extra. saveContent writes the edited image back to this
     * same path.
     */
    private String pathPhoto;

    private AppBarLayout appBarTools;
    private LinearLayout viewColorPick;
    private LinearLayout llBlur;
    //Blur
    private TextView tvBlur;
    private ImageView mImageBlur;
    /**
     * Blur strength passed to StackBlur. It starts at 50 for the first backdrop and changes only
     * when the user releases the blur slider.
     */
    private int blurPercent = 50;
    //CropView
    private CropperView mImageViewCropper;
    private RelativeLayout rlMainEditor;
    //Main
    private int[] pallete;
    private ToolbarView mMainToolbar;
    /**
     * Pixels left over after the square editor and two 50-dp bars. The bottom menu, panel bars and
     * item icons are sized as halves and thirds of this value.
     */
    private int heightMain = 0;
    private AppBarLayout appBarPattern;
    private AppBarLayout appBarPatternItem;

    //Sticker
    private RelativeLayout rlMainSticker;
    private AppBarLayout appBarSticker;
    private LinearLayout viewSticker;

    /**
     * The sticker or text overlay currently in edit mode, or null before any overlay is added.
     * Menu changes, tool taps, crop gestures and saving all turn its edit mode off.
     */
    private StickerViewEdit mCurrentView;
    //Text
    private RelativeLayout viewText;
    /**
     * Row of the preset text list that was last highlighted; null until the first tap.
     */
    private View mViewOLdText;
    /**
     * Typeface for the text editor, first loaded from font/UNI.TTF and replaced when a font row is
     * tapped.
     */
    private Typeface type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before anything else; the SCREENHEIGHT and SCREENWIDTH values read below come
        // from ConfigLibs.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide Notification bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);
        mMainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this)
                .setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.edit_activity_name));
        mMainToolbar.setNextTitle(getString(R.string.strSave));

        // Space left once the square editor (screen width tall) and two 50-dp bars are taken out.
        // For example, on a 1080x1920 screen where dp(50) is 150, this gives 1920 - (300 + 1080) =
        // 540.
        heightMain = ConfigLibs.SCREENHEIGHT - (dp(50) * 2 + ConfigLibs.SCREENWIDTH);
        initView();
    }

    private void initView() {
        pallete = getResources().getIntArray(R.array.color_items);
        rlMainEditor = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Makes the editor area square: its height is set to the screen width, which is also its
        // width.
        rlMainEditor.getLayoutParams().height = ConfigLibs.SCREENWIDTH;
        RelativeLayout viewMenuBot = (RelativeLayout) findViewById(R.id.viewMenuBot);
        // The bottom menu takes half of the leftover height, 270 in the 540 example.
        viewMenuBot.getLayoutParams().height = heightMain / 2;
        appBarTools = (AppBarLayout) findViewById(R.id.appBarTools);
        llBlur = (LinearLayout) findViewById(R.id.llBlur);
        SeekBar mSeekBar = (SeekBar) findViewById(R.id.seekbarBlur);
        mSeekBar.setOnSeekBarChangeListener(this);
        tvBlur = (TextView) findViewById(R.id.tvBlur);
        //Images Blur
        mImageBlur = (ImageView) findViewById(R.id.image_blur);
        //CropView
        mImageViewCropper = (CropperView) findViewById(R.id.image_crop);
        mImageViewCropper.fitToCenter();
        // While the user drags or zooms the photo, any selected overlay leaves edit mode and the
        // crop grid is shown; the grid is hidden again when the gesture ends.
        mImageViewCropper.getmImageView().setGestureCallback(new CropperImageView.GestureCallback() {
            @Override
            public void onGestureStarted() {
                if (EditPhotoActivity.this.mCurrentView != null) {
                    EditPhotoActivity.this.mCurrentView.setInEdit(false);
                }
                mImageViewCropper.getmGridView().setShowGrid(true);
            }

            @Override
            public void onGestureCompleted() {
                mImageViewCropper.getmGridView().setShowGrid(false);
            }
        });
        // Both ad callbacks only call through to AdListener and add no handling of their own.
        addAdmobBaner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        initToolsMenuView();
        // Without this extra nothing is loaded and both bitmaps stay null. The rotate, flip and
        // blur-slider code checks for null and then does nothing.
        pathPhoto = getIntent().getStringExtra(Config.SENT_PATH);
        if (pathPhoto != null) {
            showLoading(getString(R.string.strTitleTextDialog));
            // Decoding and scaling run in onDoBackGround. The views are set only in onCompleted,
            // which also closes the loading dialog opened just above.
            doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    //Image Crop
                    bitmapMain = BitmapFactory.decodeFile(pathPhoto);
                    // A file that can't be decoded leaves both bitmaps null, as with no path.
                    if (bitmapMain == null) return;

                    // Set Defaut
                    int w;
                    int h;
                    // Scales the longer side to 1028 and keeps the aspect ratio with integer
                    // division. For example, a 4000x3000 photo gives w = 1028 and h = 1028 * 3000
                    // / 4000 = 771, and a 3000x4000 photo gives h = 1028 and w = 771.
                    if (bitmapMain.getWidth() >= bitmapMain.getHeight()) {
                        w = 1028;
                        h = w * bitmapMain.getHeight() / bitmapMain.getWidth();
                    } else {
                        h = 1028;
                        w = h * bitmapMain.getWidth() / bitmapMain.getHeight();
                    }
                    // getResizedBitmap takes height before width here.
                    bitmapMain = BitmapUtil.getResizedBitmap(bitmapMain, h, w);
                    // The square is cut from the already resized photo, so backdrops are at most
                    // 1028 pixels wide.
                    bitmapBackground = BitmapUtil.getSquareBitmap(bitmapMain);
                }

                @Override
                public void onCompleted() {
                    mImageViewCropper.setImageBitmap(bitmapMain);
                    // First backdrop: a copy of the square, passed through getScaleBitmap with 2
                    // and blurred at the default strength of 50.
                    mImageBlur.setImageBitmap(StackBlur.blurNatively(BitmapUtil.getScaleBitmap(getNewBitmapBackground(), 2), blurPercent, true));
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Actions of the Tools tab row, in the same order as ToolsItem.initTools. changeTools turns a
     * tab position into a value through values(), so value repeats the ordinal and the two orders
     * must stay the same.
     */
    public enum StateTools {
        FILL(0), INSIDE(1), LEFT(2), RIGHT(3), HORIZONTAL(4), VERTICAL(5);

        public int value;

        StateTools(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Bottom menu panels, in the same order as ToolsItem.initToolMenu. changeMenu and
     * onTabReselected index values() by tab position.
     */
    public enum StateMenu {
        BLUR(0), PATTERN(1), COLOR(2), STICKER(3), TEXT(4), TOOLS(5);

        public int value;

        StateMenu(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Label and icon for one tab. The no-argument instance is used only to call the two list
     * builders.
     */
    private class ToolsItem {

        String name = "";
        int icon = -1;

        ToolsItem() {
        }

        ToolsItem(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        /**
         * Order must match StateMenu; the names become the tab labels.
         */
        ArrayList<ToolsItem> initToolMenu() {
            ArrayList<ToolsItem> toolsItems = new ArrayList<>();
            toolsItems.add(new ToolsItem("BLUR", R.drawable.ic_invert_colors));
            toolsItems.add(new ToolsItem("PATTERN", R.drawable.ic_texture));
            toolsItems.add(new ToolsItem("COLOR", R.drawable.ic_palette));
            toolsItems.add(new ToolsItem("STICKER", R.drawable.ic_insert_emoticon));
            toolsItems.add(new ToolsItem("TEXT", R.drawable.ic_format_color));
            toolsItems.add(new ToolsItem("TOOLS", R.drawable.ic_tune));
            return toolsItems;
        }

        /**
         * Order must match StateTools. initToolsView shows only the icons, so these names never
         * appear on screen.
         */
        ArrayList<ToolsItem> initTools() {
            ArrayList<ToolsItem> toolsItems = new ArrayList<>();
            toolsItems.add(new ToolsItem("Fill", R.mipmap.ic_fullscreen_white));
            toolsItems.add(new ToolsItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            toolsItems.add(new ToolsItem("Left", R.mipmap.ic_rotate_left_white));
            toolsItems.add(new ToolsItem("Right", R.mipmap.ic_rotate_right_white));
            toolsItems.add(new ToolsItem("Horizontal", R.mipmap.ic_flip_h_white));
            toolsItems.add(new ToolsItem("Vertical", R.mipmap.ic_flip_v_white));
            return toolsItems;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }
    }

    private void initToolsMenuView() {
        TabLayout tabsToolsMenu = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabsToolsMenu.setTabTextColors(
                ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary)
        );
        // An indicator height of 0 hides the selection underline.
        tabsToolsMenu.setSelectedTabIndicatorHeight(0);
        ArrayList<ToolsItem> mToolsItems = new ToolsItem().initToolMenu();
        for (ToolsItem mItem : mToolsItems) {
            tabsToolsMenu.addTab(tabsToolsMenu.newTab().setText(mItem.getName()).setIcon(mItem.getIcon()));
        }
        // TOOLS is selected before the listener is attached, so setup never calls changeMenu.
        // Which panels show at start is decided by the layout.
        tabsToolsMenu.getTabAt(StateMenu.TOOLS.getValue()).select();
        tabsToolsMenu.getLayoutParams().height = heightMain / 2;
        tabsToolsMenu.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab switch hides the pattern, sticker and text panels, then shows the panel
                // for this position.
                changeMenu(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Re-tapping the selected Sticker or Text tab opens that panel again. This is
                // needed because picking a sticker, or finishing or cancelling text, hides the
                // panel while its tab stays selected.
                StateMenu stateMenu = StateMenu.values()[tab.getPosition()];
                if (stateMenu == StateMenu.STICKER) {
                    showSticker();
                }
                if (stateMenu == StateMenu.TEXT) {
                    showText();
                }
            }
        });
        // The panels are looked up here during onCreate, before the user can tap a tab, so
        // changeMenu finds every view it uses already set.
        initToolsView();
        initPatternView();
        initColorView();
        initStickerView();
        initTextView();
    }

    /**
     * Only the pattern, sticker and text panels are hidden here. The blur, color and tools panels
     * are never hidden in this class; showing one of them only raises it with bringToFront above
     * its siblings.
     */
    private void changeMenu(int pos) {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        hidePattern();
        hideSticker();
        viewText.setVisibility(View.GONE);
        StateMenu stateMenu = StateMenu.values()[pos];
        switch (stateMenu) {
            case BLUR:
                showBlur();
                break;
            case PATTERN:
                showPattern();
                break;
            case COLOR:
                showColor();
                break;
            case STICKER:
                showSticker();
                break;
            case TEXT:
                showText();
                break;
            case TOOLS:
                showTools();
                break;
        }
    }

    /**
     * There is no matching hide method; the blur panel stays visible and is only raised.
     */
    private void showBlur() {
        llBlur.setVisibility(View.VISIBLE);
        llBlur.bringToFront();
    }

    /**
     * The pattern panel has two bars, group tabs and the item list, and both must be shown and
     * hidden together.
     */
    private void showPattern() {
        appBarPattern.setVisibility(View.VISIBLE);
        appBarPatternItem.setVisibility(View.VISIBLE);
        appBarPattern.bringToFront();
    }

    private void hidePattern() {
        appBarPattern.setVisibility(View.GONE);
        appBarPatternItem.setVisibility(View.GONE);
    }

    private void showColor() {
        viewColorPick.setVisibility(View.VISIBLE);
        viewColorPick.bringToFront();
    }

    private void showSticker() {
        appBarSticker.setVisibility(View.VISIBLE);
        viewSticker.setVisibility(View.VISIBLE);
        appBarSticker.bringToFront();
    }

    private void hideSticker() {
        appBarSticker.setVisibility(View.GONE);
        viewSticker.setVisibility(View.GONE);
    }

    private void showText() {
        viewText.setVisibility(View.VISIBLE);
        viewText.bringToFront();
    }

    private void hideText() {
        viewText.setVisibility(View.GONE);

    }

    private void showTools() {
        appBarTools.setVisibility(View.VISIBLE);
        appBarTools.bringToFront();
    }

    /**
     * Builds the tab row of the Tools panel, with icons only, from ToolsItem.initTools.
     */
    private void initToolsView() {
        TabLayout tabsTools = (TabLayout) findViewById(R.id.tabsTools);
        tabsTools.setTabTextColors(
                ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary)
        );
        tabsTools.setSelectedTabIndicatorHeight(0);
        ArrayList<ToolsItem> mToolsItems = new ToolsItem().initTools();
        for (ToolsItem mItem : mToolsItems) {
            tabsTools.addTab(tabsTools.newTab().setIcon(mItem.getIcon()));
        }
        // Reselect also runs the tool, so tapping Left or Right again keeps turning the photo and
        // tapping a flip again undoes it.
        tabsTools.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTools(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                changeTools(tab.getPosition());
            }
        });
    }

    /**
     * Drops the edit mode of any selected overlay, then maps the tab position to a StateTools
     * action.
     */
    private void changeTools(int pos) {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        StateTools stateMenu = StateTools.values()[pos];
        switch (stateMenu) {
            case FILL:
                fillCrop();
                break;
            case INSIDE:
                insideCrop();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
        }
    }

    /**
     * Fill and Inside only change how the crop view frames the photo; bitmapMain is not replaced.
     */
    private void fillCrop() {
        mImageViewCropper.cropToCenter();
    }

    private void insideCrop() {
        mImageViewCropper.fitToCenter();
    }

    /**
     * Each turn builds a new bitmap from the current one, so turns add up: tapping Right twice
     * gives 180 degrees. The backdrop still uses the unturned square.
     */
    private void rotateRight() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.rotateBitmap(bitmapMain, 90);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    private void rotateLeft() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.rotateBitmap(bitmapMain, -90);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    /**
     * The flip tools also replace bitmapMain with a new bitmap from BitmapUtil and show it,
     * leaving the backdrop unchanged.
     */
    private void flipHorizontal() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.flipVBitmap(bitmapMain);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    private void flipVertical() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.flipHBitmap(bitmapMain);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the drag. The blur itself is built once, when the slider is
        // released.
        tvBlur.setText("Blur: " + progress + "%");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The released value becomes the new blurPercent, which setBlurBitmap then reads.
        blurPercent = seekBar.getProgress();
        if (bitmapBackground != null) {
            // Setting a transparent filter replaces any tint chosen in the color panel, so the new
            // backdrop shows untinted.
            mImageBlur.setColorFilter(Color.TRANSPARENT);
            // A value of 0 shows the scaled square with no blur, because setBlurBitmap shows
            // nothing for a radius of 0.
            if (blurPercent <= 0) {
                setNoBlurBitmap();
            } else {
                setBlurBitmap(blurPercent);
            }
        }
    }

    /**
     * Blurs a fresh copy of the square at the strength held in blurPercent. The radius argument
     * only decides whether the result is shown; with 0 the old backdrop stays.
     */
    public void setBlurBitmap(final int radius) {
        Bitmap bitmap = BitmapUtil.getScaleBitmap(EditPhotoActivity.this.getNewBitmapBackground(), 2);
        if (null != bitmap) {
            Bitmap bitmapBlur = StackBlur.blurNatively(bitmap, blurPercent, true);
            // If StackBlur returns null or a recycled bitmap, the current backdrop is kept.
            if (bitmapBlur != null && !bitmapBlur.isRecycled()) {
                if (radius != 0) {
                    mImageBlur.setImageBitmap(bitmapBlur);
                }
            }
        }
    }


    /**
     * Shows the square copy without blur, at the same scale as a blurred backdrop.
     */
    public void setNoBlurBitmap() {
        Bitmap bitmap = BitmapUtil.getScaleBitmap(EditPhotoActivity.this.getNewBitmapBackground(), 2);
        if (null != bitmap) {
            mImageBlur.setImageBitmap(bitmap);
        }
    }


    // Mutable copy of the background bitmap, or null if none is loaded
    protected Bitmap getNewBitmapBackground() {
        // Returning a copy means each blur starts from the unblurred square rather than from an
        // earlier result.
        return this.bitmapBackground == null ? null : this.bitmapBackground.copy(this.bitmapBackground.getConfig(), true);
    }

    //PATTERN

    private void initPatternView() {
        appBarPattern = (AppBarLayout) findViewById(R.id.appBarPattern);
        appBarPatternItem = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        // Pattern item bar is half of heightMain; in the 540 example, 270 pixels.
        appBarPatternItem.getLayoutParams().height = heightMain / 2;
        final List<PatternModern> patternList = ResourceUltil.listPattern();
        RecyclerView currentListPatter = (RecyclerView) appBarPatternItem.findViewById(R.id.recycler_pattern);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The list starts with the first pattern group, which matches the tab that TabLayout
        // selects when the first tab is added. An empty pattern list would fail here.
        final ResourceAdapter mResourceAdapter = new ResourceAdapter(this, patternList.get(0).getListimages(), heightMain / 2);
        currentListPatter.setLayoutManager(linearLayoutManager);
        currentListPatter.setItemAnimator(new DefaultItemAnimator());
        currentListPatter.setAdapter(mResourceAdapter);
        final TabLayout tabsPattern = (TabLayout) findViewById(R.id.tabsPattern);
        tabsPattern.setMinimumHeight(heightMain / 2);
        tabsPattern.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < patternList.size(); i++) {
            TabLayout.Tab tab = tabsPattern.newTab();
            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            ImageView tabIcon = new ImageView(this);
            mRelativeLayout.addView(tabIcon);
            tab.setCustomView(mRelativeLayout);
            tabIcon.setImageResource(patternList.get(i).getThumbnail());
            // Each group icon is a centered square heightMain / 3 on a side: 180 pixels when
            // heightMain is 540.
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(heightMain / 3, heightMain / 3);
            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tabIcon.setLayoutParams(mLayoutParams);
            tabsPattern.addTab(tab);
        }
        tabsPattern.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a group swaps the items shown in the single shared list adapter.
                mResourceAdapter.setObjects(patternList.get(tab.getPosition()).getListimages());
                mResourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The group comes from the selected tab and the item from the list position. The raw
        // resource is copied to a file, decoded, and tiled with repeatBitmap, and the tiled bitmap
        // replaces the backdrop.
        ItemClickSupport.addTo(currentListPatter).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Removes any tint so the pattern shows in its own colors.
                mImageBlur.setColorFilter(Color.TRANSPARENT);
                Bitmap mBitmap = BitmapUtil.repeatBitmap(getBitmapFromFileResource(copyFile(patternList.get(tabsPattern.getSelectedTabPosition())
                        .getListimages()[position]))
                );
                mImageBlur.setImageBitmap(mBitmap);
            }

        });
    }

    /**
     * Copies a raw resource to temp.png in the app's files folder and returns that path. Pattern
     * and sticker copies share the same file name, so each copy overwrites the last. On failure
     * the path may be empty or point to a partial file.
     */
    private String copyFile(int id) {
        Resources resources = getResources();
        String newFileName = "";
        try {
            InputStream in = resources.openRawResource(
                    id);
            newFileName = getFilesDir() + "/temp.png";
            OutputStream out = new FileOutputStream(newFileName);

            // Copies in 1024-byte chunks until read returns -1, so the whole resource is never
            // held in memory at once.
            byte[] buff = new byte[1024];
            int read = 0;

            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            return newFileName;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return newFileName;
    }

    /**
     * Works like copyFile, but reads from the ecoticon folder in assets. It writes the same
     * temp.png, so each sticker copy overwrites the last pattern or sticker file. If opening the
     * asset fails, the returned path is empty, because the name is set only after the open
     * succeeds.
     */
    private String copyFileFromAssets(String fileName) {
        String newFileName = "";
        try {
            InputStream in = getAssets().open("ecoticon/" + fileName);
            newFileName = getFilesDir() + "/temp.png";
            OutputStream out = new FileOutputStream(newFileName);

            byte[] buff = new byte[1024];
            int read = 0;

            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            return newFileName;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return newFileName;
    }

    private Bitmap getBitmapFromFileResource(String url) {
        File file = new File(url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps the alpha channel, so transparent parts of stickers and patterns stay
        // clear. decodeFile returns null when the file can't be decoded.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    //COLOR

    private void initColorView() {
        viewColorPick = (LinearLayout) findViewById(R.id.viewColorPick);
        LineColorPicker lineColorPickMain = (LineColorPicker) findViewById(R.id.lineColorPick);
        lineColorPickMain.setColors(pallete);
        // The backdrop picker starts on the second palette color; the text picker further down
        // starts on the first.
        lineColorPickMain.setSelectedColor(pallete[1]);
        OnColorChangedListener onChangeListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(TAG, "Selected color " + Integer.toHexString(color));
                // The tint is applied to the backdrop image view only. It stays until a blur
                // release or a pattern tap replaces it with a transparent filter.
                mImageBlur.setColorFilter(color);
            }
        };
        lineColorPickMain.setOnColorChangedListener(onChangeListener);
    }

    //STICKER

    private void initStickerView() {
        rlMainSticker = (RelativeLayout) findViewById(R.id.rlMainSticker);
        viewSticker = (LinearLayout) findViewById(R.id.viewSticker);
        final List<PatternModern> stickersList = ResourceUltil.lisSticker();
        appBarSticker = (AppBarLayout) findViewById(R.id.appBarSticker);
        final TabLayout tabsStickers = (TabLayout) findViewById(R.id.tabsSticker);
        tabsStickers.setMinimumHeight(heightMain / 2);
        tabsStickers.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < stickersList.size(); i++) {
            TabLayout.Tab tab = tabsStickers.newTab();
            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            ImageView tabIcon = new ImageView(this);
            mRelativeLayout.addView(tabIcon);
            tab.setCustomView(mRelativeLayout);
            tabIcon.setImageResource(stickersList.get(i).getThumbnail());
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(heightMain / 3, heightMain / 3);
            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tabIcon.setLayoutParams(mLayoutParams);
            tabsStickers.addTab(tab);
        }
        final GridView gridSticker = (GridView) findViewById(R.id.gridSticker);
        final int columnsCount = 6;
        // Six columns with a 1-dp gap on each side of every column, integer-divided. For example,
        // with a 1080 screen width and dp(1) equal to 3, (1080 - 21) / 6 = 176.
        int itemWidth = (ConfigLibs.SCREENWIDTH - dp(1) * (columnsCount + 1)) / columnsCount;
        gridSticker.setNumColumns(columnsCount);
        gridSticker.setColumnWidth(itemWidth);
        // The grid starts with the first sticker group, which matches the tab selected by default;
        // later tab selections swap the adapter data.
        final StickerGridAdapter mResourceAdapter = new StickerGridAdapter(this, stickersList.get(0).getListimages(), itemWidth);
        gridSticker.setAdapter(mResourceAdapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PatternModern modern = stickersList.get(tabsStickers.getSelectedTabPosition());
                // The asset name is the group name with position + 1 added, so with a name of "x",
                // position 0 gives "x1". The panel closes once the sticker is placed.
                addStickerView(modern.name, position);
                hideSticker();
            }
        });
        tabsStickers.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mResourceAdapter.setObjects(stickersList.get(tab.getPosition()).getListimages());
                mResourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Copies the named asset to a file, decodes it, resamples it against the screen width, and
     * adds it as a new overlay that fills rlMainSticker.
     */
    public void addStickerView(String name, int pos) {
        final StickerViewEdit stickerViewEdit = new StickerViewEdit(this);
        String pathAssets = name + (pos + 1);
        Bitmap bitmapTip = getBitmapFromFileResource(copyFileFromAssets(pathAssets));
        bitmapTip = BitmapUtil.resampleImage(bitmapTip, ConfigLibs.SCREENWIDTH);
        stickerViewEdit.setBitmap(bitmapTip);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Later overlays are added after earlier ones and so draw above them.
        rlMainSticker.addView(stickerViewEdit, lp);
        final ItemView itemView = new ItemView(stickerViewEdit, bitmapTip);
        // The new sticker becomes the only overlay in edit mode, and the previously selected one
        // leaves edit mode.
        setCurrentEdit(stickerViewEdit);
        stickerViewEdit.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDeleteClick() {
                rlMainSticker.removeView(itemView.view);
            }

            @Override
            public void onEdit(StickerViewEdit stickerViewEdit) {
                // mCurrentView is set here, because setCurrentEdit ran when this sticker was
                // added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerViewEdit;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit stickerViewEdit) {
                // Removing and adding again moves this view to the end of the parent's children,
                // which draws it above the other overlays.
                rlMainSticker.removeView(itemView.view);
                rlMainSticker.addView(stickerViewEdit, lp);
            }
        });
    }

    /**
     * Keeps at most one overlay in edit mode: the old one is turned off before the new one is
     * turned on.
     */
    private void setCurrentEdit(StickerViewEdit stickerViewEdit) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerViewEdit;
        stickerViewEdit.setInEdit(true);
    }

    // TEXT

    private void initTextView() {
        viewText = (RelativeLayout) findViewById(R.id.viewText);
        // The text panel is two thirds of the screen width tall: 720 pixels on a 1080-wide screen.
        viewText.getLayoutParams().height = (ConfigLibs.SCREENWIDTH) * 2 / 3;
        final EditText edtMain = (EditText) findViewById(R.id.edtMain);
        type = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");
        LinearLayout llListText = (LinearLayout) findViewById(R.id.llListText);
        // loadText builds a new array of 14 strings on every call. Row labels show the time at
        // setup, and a tap reads a fresh array, so time and date entries copied into the editor
        // are taken at the moment of the tap.
        for (int i = 0; i < loadText().length; i++) {
            final int k = i;
            final View vItem = View.inflate(this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) vItem.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = (heightMain / 3);
            TextView txtNumber = (TextView) vItem.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().height = (heightMain / 3);
            txtNumber.setText(loadText()[i]);
            txtNumber.setTypeface(type);
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first tap the tapped row also counts as the previous one, so the
                    // dark-then-light steps below just highlight it. Tapping the row that is
                    // already highlighted does nothing. Any other tap dims the old row, highlights
                    // the new one and copies its text into the editor.
                    if (mViewOLdText == null) {
                        mViewOLdText = vItem;
                    } else if (mViewOLdText == vItem) {
                        return;
                    }
                    mViewOLdText.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    mViewOLdText = vItem;
                    mViewOLdText.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    edtMain.setText(loadText()[k]);
                }
            });
            llListText.addView(vItem);
        }
        // Load FONT
        final LinearLayout llListFont = (LinearLayout) findViewById(R.id.llListFont);
        llListFont.getLayoutParams().height = heightMain / 3;
        String[] listsFont = getResources().getStringArray(R.array.fonts_items);
        for (int j = 0; j < listsFont.length; j++) {
            View view = View.inflate(this, R.layout.row_typeface, null);
            // Each font row loads its own typeface from the font folder in assets, named by
            // R.array.fonts_items, and shows the same sample string in it.
            final Typeface mTypeface = Typeface.createFromAsset(getAssets(), "font/" + listsFont[j]);
            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            txtName.setTypeface(mTypeface);
            txtName.getLayoutParams().height = heightMain / 3;
            txtName.getLayoutParams().width = heightMain / 3;
            txtName.setText(getResources().getString(R.string.strFont));
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edtMain.setTypeface(mTypeface);
                    type = mTypeface;
                }
            });
            llListFont.addView(view);
        }
        // Load Color
        final LineColorPicker lineColorPickText = (LineColorPicker) findViewById(R.id.lineColorPickText);
        // The text picker starts on the first palette color.
        lineColorPickText.getLayoutParams().height = heightMain / 3;
        lineColorPickText.setColors(pallete);
        lineColorPickText.setSelectedColor(pallete[0]);
        OnColorChangedListener onChangeListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                edtMain.setTextColor(color);
                // The hint gets the same color, so an empty field also previews the chosen color.
                edtMain.setHintTextColor(color);
            }
        };
        lineColorPickText.setOnColorChangedListener(onChangeListener);

        //Size
        final SeekBar sliderAlphaText = (SeekBar) findViewById(R.id.sliderAlphaText);
        sliderAlphaText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is used directly as the text size in pixels.
                edtMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starts the slider at the current text size, truncated to an int, so the listener above
        // sets the same size again. For example, 42.5 px gives progress 42. SeekBar clamps the
        // value to its maximum.
        sliderAlphaText.setProgress((int) edtMain.getTextSize());
        // Cancel
        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideText();
            }
        });
        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field adds nothing, and the panel stays open.
                if (edtMain.getText().toString().length() == 0) {
                    return;
                }
                // Removes the background, cursor, error mark and selection so the snapshot holds
                // only the text.
                edtMain.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                edtMain.setCursorVisible(false);
                edtMain.setSelectAllOnFocus(false);
                edtMain.setError(null);
                edtMain.setSelected(false);
                edtMain.clearComposingText();
                // Draws the field into a bitmap exactly its size, and that bitmap becomes an
                // overlay like a sticker. The cursor is turned back on afterwards, but the
                // background stays transparent.
                Bitmap bitmap = Bitmap.createBitmap(edtMain.getWidth(), edtMain.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
                edtMain.draw(canvas);
                addSaveText(bitmap);
                edtMain.setCursorVisible(true);
                hideText();

            }
        });
        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the font row list and raises its scrolling container hzFont.
                llListFont.setVisibility(View.VISIBLE);
                findViewById(R.id.hzFont).bringToFront();
            }
        });
        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lineColorPickText.setVisibility(View.VISIBLE);
                lineColorPickText.bringToFront();
            }
        });
    }

    /**
     * Adds a rendered text bitmap as an overlay, with the same edit, delete and bring-to-front
     * handling as addStickerView but without the asset copy or resampling.
     */
    private void addSaveText(Bitmap mBitmap) {
        final StickerViewEdit stickerViewEdit = new StickerViewEdit(this, false);
        stickerViewEdit.setBitmap(mBitmap);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlMainSticker.addView(stickerViewEdit, lp);
        final ItemView itemView = new ItemView(stickerViewEdit, mBitmap);
        setCurrentEdit(stickerViewEdit);
        stickerViewEdit.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDeleteClick() {
                rlMainSticker.removeView(itemView.view);
            }

            @Override
            public void onEdit(StickerViewEdit stickerViewEdit) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerViewEdit;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit stickerViewEdit) {
                rlMainSticker.removeView(itemView.view);
                rlMainSticker.addView(stickerViewEdit, lp);
            }
        });
    }

    private String[] loadText() {
        String TIME = "HH:mm";
        String TIME_AM = "HH:mm a";
        String TIME_S = "HH:mm:ss";
        String DATE_M = "MM/dd/yyyy";
        String DATE_D = "dd/MM/yyyy";
        String DATE_US = "MMM dd, yyyy";
        String DATE_US1 = "MMMM dd, yyyy";
        String DATE_FR = "dd MMMM yyyy";
        String DAY_WEEK1 = "EEE";
        String DAY_WEEK2 = "EEEE";
        long date = System.currentTimeMillis();
        String time = DateFormat.format(TIME, new Date(date)).toString();
        String timeAM = DateFormat.format(TIME_AM, new Date(date)).toString();
        String timeS = DateFormat.format(TIME_S, new Date(date)).toString();
        String dateD = DateFormat.format(DATE_D, new Date(date)).toString();
        String dateM = DateFormat.format(DATE_M, new Date(date)).toString();
        String dateUS = DateFormat.format(DATE_US, new Date(date)).toString();
        String dateUS1 = DateFormat.format(DATE_US1, new Date(date)).toString();
        String dateFR = DateFormat.format(DATE_FR, new Date(date)).toString();
        String dayWeek1 = DateFormat.format(DAY_WEEK1, new Date(date)).toString();
        String dayWeek2 = DateFormat.format(DAY_WEEK2, new Date(date)).toString();
        String mediamarker = "#ExampleStudio";
        String qickEditor = "#Quickeditor";
        String merry = "Merry Christmas";
        String happy = "Happy New Year";
        // Four fixed phrases come first, then three time formats, five date formats and two
        // weekday names, all formatted for the current moment. initTextView uses the same index
        // for a row's label and for the text its tap copies.
        return new String[]{mediamarker, qickEditor, merry, happy,
                time, timeAM, timeS, dateD, dateM, dateUS, dateUS1,
                dateFR, dayWeek1, dayWeek2};
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // There is no break or return here, so the call still reaches super after
                // onBackPressed has finished the activity.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickNext() {
        saveContent();
    }

    /**
     * Snapshots the editor area on the UI thread, then writes the file in the background and
     * returns the result to the caller.
     */
    private void saveContent() {
        showLoading(getString(R.string.str_save_image));
        // The selected overlay leaves edit mode first, so the snapshot is taken with no overlay
        // being edited.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        // Draws the square editor area (rlMainEditor) on the UI thread. The image is saved at
        // screen-width size, not at the size of the original photo.
        final Bitmap bitmap = Bitmap.createBitmap(rlMainEditor.getWidth(), rlMainEditor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rlMainEditor.draw(canvas);
        doBackGround(new IDoBackGround() {
            // Carries the save outcome from onDoBackGround to onCompleted, where it decides the
            // result code.
            private boolean isPhotoSaved;

            @Override
            public void onDoBackGround(boolean isCancelled) {
                // The new image is written beside the photo first; only once that has worked is
                // the source file deleted and replaced, so a failed write keeps the original.
                String pathNew = pathPhoto + ".new";
                isPhotoSaved = BitmapUtil.saveBitmapToLocal(pathNew, bitmap);
                if (isPhotoSaved) {
                    FileUtil.deleteFile(pathPhoto);
                    isPhotoSaved = new File(pathNew).renameTo(new File(pathPhoto));
                } else {
                    FileUtil.deleteFile(pathNew);
                }
            }

            @Override
            public void onCompleted() {
                dismissLoading();
                // updateMedia is called with the photo path whether or not the save worked.
                updateMedia(pathPhoto);
                Intent returnIntent = new Intent();
                // RESULT_OK only when both the write and the rename worked; otherwise
                // RESULT_CANCELED.
                setResult(isPhotoSaved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED and finishes here, without calling super.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

}
