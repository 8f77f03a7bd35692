/*
 * Shows the videos saved in the app's video folder as a two-column grid, or an empty view when
 * none can be read. A worker thread lists the folder and builds one VideoEntity per readable file
 * with its modification time and duration. It sorts the list through VideoUtil and sends one
 * message to the handler. On the main thread, the handler builds the grid on success or shows the
 * empty view. Tapping a video shows an interstitial and opens PreviewVideoActivity, and the create
 * button opens the photo picker.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.activities.PickImageActivity;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ToolbarView;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.ItemClickSupport;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.MyVideoAdapter;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.VideoEntity;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.VideoUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {
    private static final String TAG = StudioVideoActivity.class.getSimpleName();
    ToolbarView mMainToolbar;
    private RecyclerView recyclerViewVideo;
    /**
     * Filled by the worker thread. initView and openPreviewActivity read it only after the success
     * message arrives.
     */
    private ArrayList<VideoEntity> listMyVideos;
    private LinearLayout ll_no_video;

    private static final int WHAT_GET_ALL_MY_VIDEO_SUCCESS = 100;
    private static final int WHAT_GET_ALL_MY_VIDEO_FAILURE = 101;

    /**
     * Built with no Looper argument during activity construction, so it takes the main thread's
     * looper. That is why its cases can change views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_ALL_MY_VIDEO_SUCCESS:
                    initView();
                    break;
                case WHAT_GET_ALL_MY_VIDEO_FAILURE:
                    ll_no_video.setVisibility(View.VISIBLE);
                    recyclerViewVideo.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.studio_activity);
        sentEventAnalytics(TAG);
        mMainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.studio_activity_name));
        mMainToolbar.hideNext();

        recyclerViewVideo = (RecyclerView) findViewById(R.id.recycler_view);
        ll_no_video = (LinearLayout) findViewById(R.id.ll_no_video);

        Button btn_create = (Button) findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);


        final LinearLayout bottom_ads = (LinearLayout) findViewById(R.id.bottom_ads);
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

        // Starts the background scan; the grid appears only when its message arrives.
        getMyvideos();


        loadAdmobFull(Config.ADMOB_FULL);
    }


    private void getMyvideos() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(FileUtil.getMyVideo());
                    // A missing path or a plain file is treated as having no videos.
                    if (file.isDirectory()) {
                        listMyVideos = new ArrayList<>();
                        // file.list can return null on an I/O error. The loop then throws, the
                        // outer catch logs it, and the failure message is sent.
                        String[] children = file.list();
                        for (int i = 0; i < children.length; i++) {
                            // Each file is read in its own try, so one unreadable file is logged
                            // and skipped while the rest still load.
                            try {
                                File childFile = new File(file, children[i]);

                                VideoEntity entity = new VideoEntity();
                                // The id is the index in the folder listing, so skipped files
                                // leave gaps in the ids.
                                entity.setId(i);
                                entity.setCreateTime(childFile.lastModified());
                                Logger.d(TAG, "Create time: " + entity.getCreateTime());
                                entity.setFilePath(childFile.getAbsolutePath());
                                entity.setFileName(childFile.getName());

                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                String time;
                                try {
                                    retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(childFile));
                                    time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                } finally {
                                    // Runs even when setDataSource throws, so the retriever is
                                    // freed for every file.
                                    retriever.release();
                                }
                                Logger.d(TAG, "Duration time: " + time);
                                // The duration comes as a millisecond string. A file without one
                                // gives null, parseLong throws, and that file is skipped.
                                entity.setDuration(Long.parseLong(time));

                                listMyVideos.add(entity);
                            } catch (Exception e) {
                                Logger.e(TAG, e.getMessage());
                            }
                        }
                        // Sorting happens before the message is sent, so adapter positions in
                        // initView match list order and openPreviewActivity picks the same entry.
                        VideoUtil.sort(listMyVideos);
                        // A readable folder with no usable file also ends in the empty view.
                        if (listMyVideos.size() > 0) {
                            handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
                        }

                    } else {
                        handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                    handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
                }
            }
        });
        thread.start();
    }

    private void initView() {
        // Two columns with 10 dp spacing, outer edges included.
        int colum = 2;
        MyVideoAdapter adapter = new MyVideoAdapter(this, listMyVideos);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, colum);
        recyclerViewVideo.setLayoutManager(mLayoutManager);
        recyclerViewVideo.addItemDecoration(new GridSpacingItemDecoration(colum, dpToPx(10), true));
        recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());
        recyclerViewVideo.setAdapter(adapter);

        ItemClickSupport.addTo(recyclerViewVideo).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The interstitial is shown first, then the preview opens for the tapped position.
                showAdmobFull();
                openPreviewActivity(position);
            }
        });
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        // Tapping the title also acts as Back.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showNoVideo() {
        // Same change as the failure case in the handler.
        ll_no_video.setVisibility(View.VISIBLE);
        recyclerViewVideo.setVisibility(View.GONE);
    }

    private void openPreviewActivity(int pos) {
        Logger.e(TAG, "path = " + listMyVideos.get(pos).getFilePath());
        Intent mIntent = new Intent(this, PreviewVideoActivity.class);
        mIntent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
        startActivity(mIntent);
    }

    /**
     * Splits the spacing across columns so that every cell keeps the same width.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 30 px, column 0 gets left 30 and right 15, and
                // column 1 gets left 15 and right 30. The outer edges get 30, and the gap between
                // columns is 15 + 15 = 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every row gets a bottom one, so rows
                // are one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives column 0 left 0 and right 15, and column 1
                // left 15 and right 0. Only rows after the first get a top offset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // 10 dp at a density of 3.0 gives 30 px, rounded to the nearest integer.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_create:
                // Opens the picker and keeps this screen on the back stack.
                Intent mIntent = new Intent(this, PickImageActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}
