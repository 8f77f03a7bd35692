/*
 * Lets the user reorder, delete, edit and time the photos picked earlier, then writes them out as
 * numbered square images and opens the video maker. The path list from the launching intent holds
 * the order: drag callbacks swap entries in it, and the grid adapter gets it back after each drop,
 * delete or edit. The swap and delete buttons toggle two modes, and each one switches the other
 * off. The duration dialog picks one index that serves both the label shown and the float value
 * passed on. Next shows an interstitial, exports the list on a background task, marks the work
 * saved and starts VideoMakerActivity.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.activities.PickImageActivity;
import com.belnotix.videoeffcts.slideshowmaker.dialog.ConfirmDialogAds;
import com.belnotix.videoeffcts.slideshowmaker.dialog.IConfirm;
import com.belnotix.videoeffcts.slideshowmaker.dragdrop.DynamicGridView;
import com.belnotix.videoeffcts.slideshowmaker.dragdrop.DynamicPreviewAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ToolbarView;
import com.belnotix.videoeffcts.slideshowmaker.ultil.BitmapUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener, ToolbarView.OnClickNextListener {

    private static final String TAG = SortAndEditActivity.class.getName();
    ToolbarView mMainToolbar;

    /**
     * Intent extra key under which the chosen duration value from durationconfig is passed to
     * VideoMakerActivity.
     */
    public static String SENT_DURATION = "SENT_DURATION";
    /**
     * Request code for EditPhotoActivity, matched again in onActivityResult.
     */
    public final int EDIT_RESULT = 245;

    private DynamicPreviewAdapter mDynamicPreviewAdapter;
    private DynamicGridView gridView;


    /**
     * Current photo order. Drag swaps, deletions and the export all read and change this same
     * list, and the adapter is handed it again after each change.
     */
    private ArrayList<String> listPath = new ArrayList<>();
    private MaterialDialog materialDialog;
    private TextView txtPercent,tvTime;
    private ProgressBar progressBar;
    /**
     * One index reads both durationconfig and the duration_config string array, so the label shown
     * and the value sent stay paired. The default of 2 selects 1.0f.
     */
    private int durationPostion = 2;
    /**
     * Values sent on export, read at durationPostion. The resource array is read at the same index
     * for its label, so it needs the same order and at least as many entries.
     */
    private float[] durationconfig = {0.1f, 0.5f, 1.0f, 1.5f, 2.0f,2.5f, 3.0f, 4.0f, 5.0f,10.0f};
    private String[] mListDuration;
    /**
     * Set once the export completes. After that, Back leaves without the confirm dialog.
     */
    private boolean isSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before ConfigLibs.SCREENWIDTH is read below for the bar height and the cell width.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);

        mMainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this).setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.rearrange_activity_name));

        mListDuration = getResources().getStringArray(R.array.duration_config);

        final LinearLayout bottom_function = (LinearLayout) findViewById(R.id.bottom_function);
        // The bottom bar is one sixth of the screen width tall, for example 180 px on a 1080 px
        // wide screen.
        bottom_function.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 6;

        LinearLayout btnSwap = (LinearLayout) findViewById(R.id.btnSwap);
        LinearLayout btnDelete = (LinearLayout) findViewById(R.id.btnDelete);
        LinearLayout btnTime = (LinearLayout) findViewById(R.id.btnTime);


        btnSwap.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tvTime);


        final int columnsCount = 3;
        // Three columns share the width left after four 1 dp gutters: two edges and two between
        // cells. With a 1080 px screen and dp(1.0F) at 3 px, that is (1080 - 12) / 3 = 356 px per
        // cell.
        int itemWidth = (ConfigLibs.SCREENWIDTH - dp(1.0F) * (columnsCount + 1)) / columnsCount;

        showToastCenter(getString(R.string.drag_photos_des));
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Logger.e(TAG, "mDynamicPreviewAdapter = " + mDynamicPreviewAdapter);
            Glide.get(this).clearMemory();
            listPath = mIntent.getStringArrayListExtra(PickImageActivity.ARRAY_IMAGE);
            // A single photo gets index 8, which is 5.0f instead of 1.0f. The label is set at once
            // because the duration dialog has not been opened yet.
            if (listPath.size()==1){
                durationPostion = 8;
                tvTime.setText("Time("+mListDuration[durationPostion]+")");
            }
            mDynamicPreviewAdapter = new DynamicPreviewAdapter(SortAndEditActivity.this, listPath, columnsCount, itemWidth);

            gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
            gridView.setNumColumns(columnsCount);
            gridView.setAdapter(mDynamicPreviewAdapter);

            gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
                @Override
                public void onActionDrop() {
                    Logger.e(TAG, "stopEditMode");
                    gridView.stopEditMode();

                    // The drag callbacks have already swapped listPath, so handing it back makes
                    // the cells match the new order.
                    mDynamicPreviewAdapter.setPathList(listPath);
                    mDynamicPreviewAdapter.notifyDataSetChanged();
                }
            });

            gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragStarted(int position) {
                    Logger.e(TAG, "onDragStarted: position = " + position);
                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                    Logger.e(TAG, "onDragPositionsChanged: oldPosition = " + oldPosition + ", newPosition = " + newPosition);
                    // Mirrors each move of the dragged cell in listPath. The equality check skips
                    // the swap when both cells hold the same path, where a swap would change
                    // nothing.
                    if (!listPath.get(oldPosition).equals(listPath.get(newPosition)))
                        Collections.swap(listPath, oldPosition, newPosition);
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Leaves delete mode before dragging so the two modes never show together,
                    // then starts dragging from the pressed cell.
                    mDynamicPreviewAdapter.setIsDelete(false);
                    mDynamicPreviewAdapter.notifyDataSetChanged();
                    gridView.startEditMode(position);
                    return true;
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tap opens the editor for that path; the result comes back under
                    // EDIT_RESULT.
                    editPhoto(listPath.get(i));
                }
            });
        }

        final LinearLayout bottom_ads = (LinearLayout) findViewById(R.id.bottom_ads);
        // The banner bar is shown only once an ad loads, and is hidden if loading fails.
        addAdmobBaner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.e(TAG, "onAdLoaded = ");
                bottom_ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.e(TAG, "onAdLoaded = ");
                bottom_ads.setVisibility(View.GONE);
            }
        });

        // Preloads the interstitial that onClickNext shows.
        loadAdmobFull(Config.ADMOB_FULL);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves drag mode; only a later Back can leave the screen.
        if (gridView.isEditMode())
            gridView.stopEditMode();
        else {
            // Unsaved work asks for confirmation, and only onDone finishes. onFinish does nothing,
            // so the user stays on this screen.
            if (!isSave) {
                IConfirm iConfirm = new IConfirm() {
                    @Override
                    public void onDone() {
                        finish();
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                ConfirmDialogAds mConfirmDialogAds = new ConfirmDialogAds(this, true);
                mConfirmDialogAds.setmIConfirm(iConfirm);
                mConfirmDialogAds.show();
            } else finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnSwap:
                // Swap clears delete mode first, then toggles drag mode.
                mDynamicPreviewAdapter.setIsDelete(false);
                mDynamicPreviewAdapter.notifyDataSetChanged();
                if (gridView.isEditMode())
                    gridView.stopEditMode();
                else gridView.startEditMode();
                break;
            case R.id.btnDelete:
                // Delete stops drag mode if it is active and flips the delete flag.
                // notifyDataSetChanged redraws the cells for the new flag.
                if (gridView.isEditMode())
                    gridView.stopEditMode();
                if (mDynamicPreviewAdapter.isDelete())
                    mDynamicPreviewAdapter.setIsDelete(false);
                else mDynamicPreviewAdapter.setIsDelete(true);
                mDynamicPreviewAdapter.notifyDataSetChanged();
                break;
            case R.id.btnTime:
                showDiaLogDuration();
                break;
            default:
                break;
        }
    }

    public void editPhoto(String filePath) {
        Intent intent = new Intent(SortAndEditActivity.this, EditPhotoActivity.class);
        intent.putExtra(Config.SENT_PATH, filePath);
        startActivityForResult(intent, EDIT_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_RESULT:
                    // After a confirmed edit, the same unchanged path list is passed back to the
                    // adapter through set so the cells are rebound. A cancel only logs.
                    mDynamicPreviewAdapter.set(listPath);
                    Log.e(TAG, "RESULT_OK");
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case EDIT_RESULT:
                    Log.e(TAG, "RESULT_CANCELED");
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showDialogExportImage(final ArrayList<String> pathImageGallery) {
        // With an empty list, no dialog and no export happen, so Next then does nothing more.
        if (pathImageGallery.size() > 0) {
            // The progress dialog can't be dismissed by the user; only onCompleted closes it.
            materialDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .title(R.string.strTitleTextDialog)
                    .titleColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .contentColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .customView(R.layout.dialog_download, false)
                    .show();
            View view = materialDialog.getCustomView();
            if (view != null) {
                final int size = pathImageGallery.size();
                txtPercent = (TextView) view.findViewById(R.id.txtPercent);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

                // Progress runs up to the number of paths, not the number of files written.
                progressBar.setMax(size);
                txtPercent.setText("0/" + size);

                doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isCancelled) {
                        // Old output is removed first, so files from a larger earlier export can't
                        // remain behind the new numbering.
                        FileUtil.deleteFileInDir(FileUtil.getImageInput());
                        int k=-1;
                        // Example with three paths where the second gives no bitmap. The first
                        // writes .0.jpg and shows 1/3. The second sets k back to 0. The third
                        // writes .1.jpg and shows 3/3, so two files result.
                        for (int i = 1; i <= size; i++) {
                            k++;
                            // Output files are numbered from 0 in list order, as "/.<k>.jpg" under
                            // the image input directory; k counts only the photos written.
                            final String filePathSave = FileUtil.getImageInput() + "/." +k+ ".jpg";
                            // Each photo is turned into a square bitmap sized by screen width;
                            // null means none could be made.
                            final Bitmap newBitmap = BitmapUtil.initBitmapSquare(pathImageGallery.get(i - 1), ConfigLibs.SCREENWIDTH);
                            if (newBitmap == null)
                                k--;
                            else {
                                BitmapUtil.saveBitmapToLocal(filePathSave, newBitmap);
                                // Reports progress only for photos that produced a bitmap. Photos
                                // that did not are skipped without a file and without a gap.
                                setPercent(i, size);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Marks the work saved before leaving, so Back on return skips the confirm
                        // dialog. The chosen duration value then goes to the video maker.
                        isSave = true;
                        materialDialog.dismiss();
                        startVideoMakerActivity(durationconfig[durationPostion]);
                    }
                });
            }
        }
    }

    public void deleteItemImage(int position) {
        // Removes by value, so the first entry equal to the path at position is the one taken out;
        // with duplicate paths, that is the earliest copy. The adapter then receives the list
        // through both setPathList and set.
        listPath.remove(listPath.get(position));
        mDynamicPreviewAdapter.setPathList(listPath);
        mDynamicPreviewAdapter.set(listPath);
    }

    private void setPercent(final int i, final int size) {
        // post queues the update on the view's UI thread, so the export loop can call this from
        // doBackGround.
        txtPercent.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(i);
                txtPercent.setText(i + "/" + size);
            }
        });
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
    }

    @Override
    public void onClickNext() {
        // The interstitial is shown first, then the export starts with the current order.
        showAdmobFull();
        showDialogExportImage(listPath);
    }

    private void showDiaLogDuration() {
        new MaterialDialog.Builder(this)
                .title(R.string.tittle_change_duration)
                .items(R.array.duration_config)
                .itemsCallbackSingleChoice(durationPostion, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Because of alwaysCallSingleChoiceCallback, this runs on every tap; the
                        // dialog only marks the choice, which OK stores and shows.
                        return true;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Only OK stores the checked index and updates the label; Cancel leaves
                        // durationPostion unchanged.
                        durationPostion = dialog.getSelectedIndex();
                        tvTime.setText("Time("+mListDuration[durationPostion]+")");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    private void startVideoMakerActivity(float time){
        Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
        intent.putExtra(SENT_DURATION, time);
        startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home button takes the same path as Back, including the confirm dialog.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
