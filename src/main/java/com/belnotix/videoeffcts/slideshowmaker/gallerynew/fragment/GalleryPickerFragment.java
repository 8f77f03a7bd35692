/*
 * Drives one RecyclerView whose GridLayoutManager switches between a two-column folder grid and a
 * three-column image grid. onCreateView loads through ImageFileLoader the first time, and on later
 * views redraws from the images and folders kept in fields. Loader results are posted to the main
 * thread and dropped if the view is gone by then. Tapping a folder saves the folder grid's scroll
 * state and shows its images, and setFolderAdapter(null) returns to the folders and restores that
 * state. Picks live in imageAdapter, which outlives both grids, and each pick or unpick also goes
 * through PickImageActivity.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.activities.PickImageActivity;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter.FolderPickerAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter.ImagePickerAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.common.ImageFileLoader;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.common.ImageLoaderListener;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.listeners.OnFolderClickListener;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.listeners.OnImageClickListener;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Folder;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ImagePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery page of PickImageActivity: the device's image folders, then a folder's images; a tap
 * on an image picks or unpicks it in the activity.
 */
public class GalleryPickerFragment extends Fragment implements ImagePickerView {

    /**
     * Both column counts feed cellSize and the span count, so cells stay square across the screen
     * width.
     */
    private static final int FOLDER_COLUMNS = 2;
    private static final int IMAGE_COLUMNS = 3;

    /**
     * showFetchCompleted reads it to choose the folder grid or a single grid of all images.
     */
    public final PickerConfig config = new PickerConfig();
    /**
     * Created with the fragment rather than the view, so picks survive onDestroyView and a later
     * onCreateView.
     */
    public final ImagePickerAdapter imageAdapter = new ImagePickerAdapter(new OnImageClickListener() {
        @Override
        public void onClick(View v, int position) {
            onImageClick(imageAdapter.getItem(position));
        }
    });

    /**
     * Loader callbacks arrive on a worker thread and are posted here before any view is touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View progress;
    private TextView emptyView;
    /**
     * Kept across view recreation; null means the images must be read again, as set after a new
     * photo.
     */
    private List<Image> images;
    private List<Folder> folders;
    private FolderPickerAdapter folderAdapter;
    /**
     * The folder grid's scroll state, saved on a folder tap and restored when the folders return;
     * dropped when a new folder list arrives.
     */
    private Parcelable folderListState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.gn_recycler);
        progress = view.findViewById(R.id.gn_progress);
        emptyView = (TextView) view.findViewById(R.id.gn_empty);
        layoutManager = new GridLayoutManager(getContext(), FOLDER_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        // A first view, or one after showCapturedImage, loads; otherwise the saved results are
        // shown again without a query.
        if (images == null) {
            loadImages();
        } else {
            showFetchCompleted(images, folders);
        }
        return view;
    }

    private void loadImages() {
        showLoading(true);
        new ImageFileLoader(getContext()).loadDeviceImages(new ImageLoaderListener() {
            @Override
            public void onImageLoaded(final List<Image> loadedImages, final List<Folder> loadedFolders) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null recyclerView means onDestroyView ran, so the result is dropped;
                        // images stays null, and the next onCreateView loads again.
                        if (recyclerView != null) showFetchCompleted(loadedImages, loadedFolders);
                    }
                });
            }

            @Override
            public void onFailed(final Throwable throwable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) showError(throwable);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for pending loader posts, showCapturedImage and
        // isDisplayingFolderView.
        recyclerView = null;
    }

    private void onImageClick(Image image) {
        PickImageActivity activity = (PickImageActivity) getActivity();
        if (activity == null) return;
        if (imageAdapter.isSelected(image)) {
            // The activity unpicks it here too and updates the title.
            activity.removeImage(image);
        } else {
            // The adapter gets the pick first, so the new cell shows its number; then the activity
            // and its title follow.
            imageAdapter.addSelected(image);
            activity.addImage(image);
            activity.updateTitle();
        }
    }

    private int cellSize(int columns) {
        // Integer division: a 1080 px wide screen gives 540 px folder cells and 360 px image
        // cells, and any remainder pixels are left over.
        return getResources().getDisplayMetrics().widthPixels / columns;
    }

    public boolean isDisplayingFolderView() {
        // With no view or no adapter yet, the fragment counts as showing folders.
        return recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter() == folderAdapter;
    }

    /**
     * Shows the folder grid; null keeps the folders already loaded (back from a folder's images).
     */
    public void setFolderAdapter(List<Folder> newFolders) {
        // A new list replaces the kept folders and drops the saved scroll, whose positions
        // belonged to the old list.
        if (newFolders != null) {
            folders = newFolders;
            folderListState = null;
        }
        // Nothing loaded yet, or no view, leaves the screen as it is.
        if (folders == null || recyclerView == null) return;
        folderAdapter = new FolderPickerAdapter(folders, cellSize(FOLDER_COLUMNS), new OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder bucket) {
                // Saved before the adapter swap, while the manager still holds the folder grid's
                // position.
                folderListState = layoutManager.onSaveInstanceState();
                setImageAdapter(bucket.getImages());
            }
        });
        // The span count is changed before the adapter so the first layout already uses two
        // columns.
        layoutManager.setSpanCount(FOLDER_COLUMNS);
        recyclerView.setAdapter(folderAdapter);
        // Restored after setAdapter so the saved position refers to the folder items now shown.
        if (folderListState != null) layoutManager.onRestoreInstanceState(folderListState);
    }

    private void setImageAdapter(List<Image> list) {
        // setData replaces the shown images but keeps the selection, so earlier picks stay
        // numbered.
        imageAdapter.setData(list, cellSize(IMAGE_COLUMNS));
        layoutManager.setSpanCount(IMAGE_COLUMNS);
        recyclerView.setAdapter(imageAdapter);
        // The folder grid's offset would otherwise carry over into the image grid.
        layoutManager.scrollToPosition(0);
    }

    @Override
    public void showEmpty() {
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setText(R.string.gn_no_images);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishPickImages(List<Image> result) {
        // The activity holds the same picks in the same order; its Next copies them on.
        if (getActivity() != null) ((PickImageActivity) getActivity()).onClickNext();
    }

    @Override
    public void showLoading(boolean isLoading) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // Loading hides any earlier empty or error text; finishing leaves it for the caller to
        // set.
        if (isLoading) emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showFetchCompleted(List<Image> loadedImages, List<Folder> loadedFolders) {
        // Stored before the empty check, so an empty result is kept too: a recreated view calls
        // this again and shows the empty text without another query.
        images = loadedImages;
        showLoading(false);
        if (loadedImages.isEmpty()) {
            showEmpty();
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A non-null loadedFolders replaces the kept folders, so a fresh load drops the saved
        // folder scroll.
        if (config.isFolderMode()) {
            setFolderAdapter(loadedFolders);
        } else {
            setImageAdapter(loadedImages);
        }
    }

    @Override
    public void showError(Throwable throwable) {
        showLoading(false);
        recyclerView.setVisibility(View.GONE);
        // String.valueOf turns a missing message into the text "null".
        emptyView.setText(String.valueOf(throwable.getMessage()));
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCapturedImage() {
        // A new photo is in the media store: read it again.
        images = null;
        if (recyclerView != null) loadImages();
    }

    /**
     * How the picker shows the images: grouped by folder (the default) or all in one grid.
     */
    public static class PickerConfig {
        /**
         * No setter is shown here, so the folder grid is what showFetchCompleted picks.
         */
        private boolean folderMode = true;

        public boolean isFolderMode() {
            return folderMode;
        }
    }
}
