/*
 * Plays the video whose file path comes in the Config.SENT_PATH extra, in an area as tall as the
 * screen is wide, with a media controller attached. It also offers share buttons for the same
 * file. Playback position is kept across pause and resume only if the video was playing, and the
 * player is closed on back and on destroy. The bottom AdMob banner's container is shown or hidden
 * depending on whether the ad loads. Tapping the toolbar's back or title both go through
 * onBackPressed.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ToolbarView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class PreviewVideoActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {

    private static final String TAG = PreviewVideoActivity.class.getSimpleName();
    private UniversalVideoView mVideoView;
    private String pathVideo;
    /**
     * Playback position saved in onPause; 0 means there is nothing to restore.
     */
    private int mSeekPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, as on the home screen, so ConfigLibs.SCREENWIDTH is ready
        // for sizing the player.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);

        ToolbarView mMainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.preview_activity_name));
        mMainToolbar.hideNext();

        RelativeLayout rlPlayerVideo = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Height equals the screen width. For example, 1080 gives a 1080-pixel-tall player area.
        rlPlayerVideo.getLayoutParams().height = ConfigLibs.SCREENWIDTH;

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, pathVideo stays null and the share buttons below do nothing
            // because of their null checks.
            pathVideo = intent.getStringExtra(Config.SENT_PATH);
            initPlayer(pathVideo);
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        initBannerAds();
        showDialogRateRadom(1);

    }

    private void initPlayer(String path) {
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        UniversalMediaController mMediaController =
                (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller is attached before the path is set, and playback starts at once without
        // waiting for a user tap.
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShareFace:
                if (pathVideo != null) {
                    // Each targeted share sends the file path, the app name, and a store link made
                    // from ConfigLibs.linkPlay plus the package name. The last argument picks the
                    // target, and btnShareMore uses a general share with no target.
                    sentVideoShare(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay + getPackageName(), Config.FACE);
                }
                break;
            case R.id.btnShareInsta:
                if (pathVideo != null) {
                    sentVideoShare(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay + getPackageName(), Config.INSTA);
                }
                break;
            case R.id.btnShareYoutube:
                if (pathVideo != null) {
                    sentVideoShare(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay + getPackageName(), Config.YOUTU);
                }
                break;
            case R.id.btnShareMore:
                if (pathVideo != null) {
                    shareImageAndText(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay + getPackageName());
                }
                break;

        }

    }


    private void initBannerAds() {

        final LinearLayout bottom_ads = (LinearLayout) this.findViewById(R.id.bottom_ads);
        // The banner container becomes visible only after an ad loads and is hidden when loading
        // fails.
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if it was playing when paused. mSeekPosition is 0 otherwise, so
        // a video paused by the user is not restarted.
        if (mVideoView != null && mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
            mVideoView.start();
            // Used once: a video the user pauses later is not restarted by the next resume.
            mSeekPosition = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing; onResume clears it once used.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Released here for every exit path. onBackPressed also closes it before super
            // finishes the activity.
            mVideoView.closePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        super.onBackPressed();
    }

    @Override
    public void onClickBack() {
        // Both toolbar taps run the same back path, so the player is closed before leaving.
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }
}
