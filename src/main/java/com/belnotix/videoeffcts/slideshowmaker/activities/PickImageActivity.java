/*
 * Lets the user pick gallery images for a slideshow and passes copies of them to
 * SortAndEditActivity. A ViewPager hosts one gallery fragment under a hidden tab bar, and a
 * horizontal strip shows the chosen images in the order they were picked. Selection state lives in
 * two places, mSelectedImages and the fragment's imageAdapter, and addImage, both removeImage
 * methods and removeAllImage keep them in step. The "Selected N image(s)" line is counted from the
 * adapter. Next copies the picked files into a temp folder in the background and then starts the
 * next screen with the copied paths.
 */
package com.belnotix.videoeffcts.slideshowmaker.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.belnotix.videoeffcts.slideshowmaker.BaseAppCompat;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.SortAndEditActivity;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter.SelectPhotoAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter.SpacesItemDecoration;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter.ViewPagerAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.enums.SourceType;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.fragment.GalleryPickerFragment;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ToolbarView;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class PickImageActivity extends BaseAppCompat implements ToolbarView.OnClickNextListener, ToolbarView.OnClickTitleListener, ToolbarView.OnClickBackListener {

    /**
     * Intent extra key for the list of copied image paths sent to SortAndEditActivity.
     */
    public static final String ARRAY_IMAGE = "ARRAY_IMAGE";
    TextView mSelectedImageEmptyMessage;
    TabLayout mMainTabLayout;
    ToolbarView mMainToolbar;
    ViewPager mMainViewPager;
    RecyclerView selectedPhotos;
    String _tabGallery = "";
    TextView tv_selected_title;

    private GalleryPickerFragment mGalleryPickerFragment;

    /**
     * Only Gallery is checked when building pages, so the Photo and Video entries add no tabs.
     */
    private HashSet<SourceType> mSourceTypeSet = new HashSet<>();
    /**
     * Public and shared with the fragment; the list order is the order of picking and also sets
     * the numbering of the copied files.
     */
    public ArrayList<Image> mSelectedImages = new ArrayList<>();
    private SelectPhotoAdapter adapter_selectedPhoto;
    Button btnClear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);
        _tabGallery = getResources().getString(R.string.tab_gallery);
        mSourceTypeSet.add(SourceType.Gallery);
        mSourceTypeSet.add(SourceType.Photo);
        mSourceTypeSet.add(SourceType.Video);
        mGalleryPickerFragment = new GalleryPickerFragment();
        // _tabGallery, mSourceTypeSet and mGalleryPickerFragment must all be set before this call,
        // because getListFragment reads all three.
        initViews();
    }

    private void initViews() {

        mSelectedImageEmptyMessage = (TextView) findViewById(R.id.selected_photos_empty);
        tv_selected_title = (TextView) findViewById(R.id.tv_selected_title);
        // Starts the counter line at "Selected 0 image(s)" before any view of the picker exists.
        setTextFontAndColor(0);

        selectedPhotos = (RecyclerView) findViewById(R.id.rc_selected_photos);
        mMainTabLayout = (TabLayout) findViewById(R.id.mMainTabLayout);
        mMainViewPager = (ViewPager) findViewById(R.id.mMainViewPager);
        mMainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        btnClear = (Button) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllImage();
            }
        });

        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this).setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.pick_images_activity));
        // getListFragment also adds tabs to mMainTabLayout, so the tab layout has to be looked up
        // before this line.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getListFragment());
        mMainViewPager.setAdapter(pagerAdapter);
        mMainTabLayout.addOnTabSelectedListener(getViewPagerOnTabSelectedListener());
        // With a single page the tab bar is hidden, but it stays linked to the pager so that tab
        // selection still drives the title and the Next button.
        mMainTabLayout.setVisibility(View.GONE);
        mMainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mMainTabLayout));
        mMainViewPager.setCurrentItem(0);

        LinearLayoutManager mLayoutManager_Linear = new LinearLayoutManager(this);
        mLayoutManager_Linear.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedPhotos.setLayoutManager(mLayoutManager_Linear);
        selectedPhotos.addItemDecoration(new SpacesItemDecoration(dpToPx(this, 5), 0));
        selectedPhotos.setHasFixedSize(true);

        adapter_selectedPhoto = new SelectPhotoAdapter(this, R.mipmap.icon_delete);
        // The adapter receives the same list instance that later add and remove calls change.
        adapter_selectedPhoto.updateItems(mSelectedImages);
        selectedPhotos.setAdapter(adapter_selectedPhoto);

    }


    private TabLayout.ViewPagerOnTabSelectedListener getViewPagerOnTabSelectedListener() {
        return new TabLayout.ViewPagerOnTabSelectedListener(mMainViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                displayTitleByTab(tab);
                initNextButtonByTab(tab.getPosition());
            }
        };
    }

    private ArrayList<Fragment> getListFragment() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (mSourceTypeSet.contains(SourceType.Gallery)) {
            fragments.add(mGalleryPickerFragment);
            // A tab is added together with each fragment so that tab index and page index match.
            mMainTabLayout.addTab(mMainTabLayout.newTab().setText(_tabGallery));
        }
        return fragments;
    }

    private void displayTitleByTab(TabLayout.Tab tab) {
        if (tab.getText() != null) {
            String title = tab.getText().toString();
            mMainToolbar.setTitle(title);
        }
    }

    /**
     * The list is changed on the calling thread, while the view updates go through runOnUiThread,
     * so this may be called off the main thread; it then scrolls the strip to the newest item.
     */
    public void addImage(Image image) {
        mSelectedImages.add(image);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectedImages.size() >= 1) {
                    mSelectedImageEmptyMessage.setVisibility(View.GONE);
                }

                adapter_selectedPhoto.updateItems(mSelectedImages);
                selectedPhotos.smoothScrollToPosition(adapter_selectedPhoto.getItemCount() - 1);
            }
        });
    }

    public void removeImage(Image image) {
        mSelectedImages.remove(image);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        if (mSelectedImages.size() == 0) {
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        }
        // Only images with an id other than -1 are deselected in the gallery adapter; the title is
        // refreshed afterwards because updateTitle counts the adapter's selection.
        if (image.getId() != -1) {
            mGalleryPickerFragment.imageAdapter.removeSelectedImage(image);
        }
        updateTitle();

    }

    /**
     * Unlike removeImage(Image), this touches neither the gallery adapter nor the title.
     */
    public void removeImage(int position) {
        mSelectedImages.remove(position);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        if (mSelectedImages.size() == 0) {
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both copies of the selection before refreshing the title, so the counter reads 0.
     */
    private void removeAllImage() {
        mSelectedImages.clear();
        adapter_selectedPhoto.updateItems(mSelectedImages);
        mGalleryPickerFragment.imageAdapter.removeAllSelectedSingleClick();
        mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        updateTitle();
    }

    /**
     * Only page 0, the gallery, offers Next; any other position hides it.
     */
    private void initNextButtonByTab(int position) {
        switch (position) {
            case 0:
                mMainToolbar.showNext();
                break;
            case 1:
                mMainToolbar.hideNext();
                break;
            case 2:
                mMainToolbar.hideNext();
                break;
            default:
                mMainToolbar.hideNext();
                break;
        }
    }

    public void updateTitle() {
        if (mGalleryPickerFragment.imageAdapter.getSelectedImages().isEmpty()) {
            setTextFontAndColor(0);
        } else {
            int imageSize = mGalleryPickerFragment.imageAdapter.getSelectedImages().size();
            setTextFontAndColor(imageSize);
        }
    }

    private void setTextFontAndColor(int size) {

        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six hex digits, e.g.
        // 0xFF0000FF becomes "#0000FF".
        String textColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.textColorPrimary)));
        String hexAccentColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent)));


        // For a size of 3 this renders "Selected 3 image(s)", with the 3 in bold accent color and
        // the rest in the primary text color.
        String albumPhotoCountHtml = "<font color='" + textColor + "'>Selected </font><b><font color='"
                + hexAccentColor + "'>" + size + "</font></b><font color='" + textColor + "'> image(s)</font>";

        // API 24 added the flags form of fromHtml; older releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_selected_title.setText(Html.fromHtml(albumPhotoCountHtml, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_selected_title.setText(Html.fromHtml(albumPhotoCountHtml));
        }
    }

    /**
     * Shows a loading message, then empties the temp input folder so files from an earlier run are
     * not left there. Each non-null path is copied to a hidden file named after its list index, so
     * for paths [a, null, c] the copies are .0.jpg and .2.jpg. Only the copied paths reach the
     * next screen.
     */
    private void copyFileImage(ArrayList<Image> mSelectedImages) {
        showLoading(getString(R.string.str_create_images));
        final ArrayList<String> pathImageGallery = new ArrayList<>();
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                FileUtil.deleteFileInDir(FileUtil.getImageInputTMP());
                if (mSelectedImages != null && mSelectedImages.size() > 0) {
                    for (int i = 0; i < mSelectedImages.size(); i++) {
                        String path = mSelectedImages.get(i).getPath();
                        if (path != null) {
                            String filePathSave = FileUtil.getImageInputTMP() + "/" + "." + (i) + ".jpg";
                            FileUtil.copyFile(path,filePathSave);
                            pathImageGallery.add(filePathSave);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                dismissLoading();
                nextSortAndEditActivity(pathImageGallery);
            }
        });

    }

    private void nextSortAndEditActivity(ArrayList<String> pathImageGallery) {
        Intent mIntent = new Intent(this, SortAndEditActivity.class);
        mIntent.putStringArrayListExtra(ARRAY_IMAGE, pathImageGallery);
        startActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to page 0. In folder mode, when the fragment is not showing its
        // folder view, it calls setFolderAdapter(null) instead of closing; only otherwise does the
        // activity close.
        if (mMainViewPager.getCurrentItem() != 0) {
            mMainViewPager.setCurrentItem(0);
        } else if (mGalleryPickerFragment.config.isFolderMode() && !mGalleryPickerFragment.isDisplayingFolderView()) {
            mGalleryPickerFragment.setFolderAdapter(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickNext() {
        // With nothing selected, a toast explains the minimum and no copy starts.
        if (mSelectedImages.size() > 0) {
            copyFileImage(mSelectedImages);
        } else {
            showToastCenter(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }


}
