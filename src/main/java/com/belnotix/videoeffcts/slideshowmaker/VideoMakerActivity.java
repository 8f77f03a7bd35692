/*
 * Builds a slideshow video from numbered JPEG frames with FFmpeg, previews it, and lets the user
 * add a music track and a border frame before saving it under a chosen name. onCreate prepares
 * FFmpeg and the views and then starts the slideshow render. Each FFmpeg job goes through
 * execFFmpegBinary, whose success handler uses an integer key to start the next step. The temp
 * output paths and the flags isAddAudioVideo and isFrameVideo carry state between jobs and decide
 * which file is saved. Picking music returns through onActivityResult, which may first loop the
 * track so it covers the video. Saving either overlays the border with FFmpeg or copies the
 * current file, then opens a preview screen.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.MySharedPreferences;
import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.dialog.ConfirmDialogAds;
import com.belnotix.videoeffcts.slideshowmaker.dialog.IConfirm;
import com.belnotix.videoeffcts.slideshowmaker.download.EffectAdapter;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ToolbarView;
import com.belnotix.videoeffcts.slideshowmaker.music.MediaController;
import com.belnotix.videoeffcts.slideshowmaker.music.SongDetail;
import com.belnotix.videoeffcts.slideshowmaker.ultil.BitmapUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FFmpegCmdUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.ResourceUltil;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabs switch between the frame, music and effect panels. All view clicks route through onClick by
 * view id. The toolbar's back button goes to the exit confirm dialog and its next button goes to
 * the save-name dialog.
 */
public class VideoMakerActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickNextListener {

    private static final String TAG = VideoMakerActivity.class.getSimpleName();
    private ToolbarView mMainToolbar;
    private MySharedPreferences mySharedPreferences;
    private UniversalVideoView mVideoView;
    /**
     * Playback position saved by onPause only when the video was playing; zero means there is
     * nothing to restore.
     */
    private int mSeekPosition;
    private FFmpeg ffmpeg;
    /**
     * Half of the screen height left over after the square preview (SCREENWIDTH tall) and two 50dp
     * bars. It is set once in onCreate and subtracted again when the tool lists are sized.
     */
    private int heightMain = 0;
    /**
     * Silent slideshow render in the slide directory. It is null until createSlideVideo runs, and
     * every later mux or save starts from it.
     */
    private String outputSlideVideo = null;
    /**
     * Slideshow-with-music result; it only counts as current while isAddAudioVideo is true.
     */
    private String outputAudioVideo = null;
    private ProgressDialog progressDialog;
    /**
     * Looped audio written by onMerge; it is deleted once the mux that used it succeeds.
     */
    private String audioMergePath = null;
    private ImageView mIvFrame;
    /**
     * Index of the selected tool tab, compared against the StateMenu values.
     */
    private int currentState = 0;
    private TabLayout tabsTools;
    private AppBarLayout appBarFrame;
    private EffectAdapter mFramesAdapter;
    private EffectAdapter mEffectAdapter;

    /**
     * True while a border image is chosen. It makes saving run the overlay command rather than a
     * plain copy.
     */
    private boolean isFrameVideo = false;
    /**
     * Image path of the chosen border, passed to the overlay command. It is kept after the border
     * is cleared, but then ignored because isFrameVideo is false.
     */
    private String frameCurrentPath = "";
    private List<Integer> listFrame = new ArrayList<>();
    private LinearLayout llVideoMusic;
    private Button btnDeleteMusic, btnMusicChange;
    /**
     * Set only after an audio mux succeeds. When saving, it selects outputAudioVideo over
     * outputSlideVideo.
     */
    private boolean isAddAudioVideo = false;
    // Music views.
    private TextView txt_playesongname;
    private TextView txt_songartistname;
    private ImageView img_bottom_slideone;
    private String outputVideoMain;
    private String mainPath;
    private List<Integer> listEffect = new ArrayList<>();
    private AppBarLayout appBarEffect;
    /**
     * Length of the rendered slideshow, read from media metadata in milliseconds. It is zero until
     * the render succeeds, and onActivityResult compares the track length against it.
     */
    private long durationSlideVideo = 0;
    private TextView tvCheckData;
    /**
     * Passed as the size argument to both slide-creation commands.
     */
    public int sizeVideo = 720;
    /**
     * Becomes true once a save reaches the preview screen. It changes the back confirm dialog and
     * lets its done action exit instead of asking for a name.
     */
    private boolean isSave = false;


    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickNext() {
        showDialogRenameFile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ConfigLibs is initialised first; its SCREENHEIGHT and SCREENWIDTH values are read a few
        // lines below and again when the lists are sized.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.IS_SHOW_LOG = true;
        setContentView(R.layout.activity_video_maker);
        mySharedPreferences = new MySharedPreferences(this);
        mMainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.video_maker_name));
        mMainToolbar.setNextTitle(getString(R.string.strSave));
        // On a 1080x1920 screen, with dp(50) giving 150 px: (1920 - (1080 + 150 + 150)) / 2 = 270.
        // It must be set before initView, whose list sizing subtracts it.
        heightMain = (ConfigLibs.SCREENHEIGHT - (ConfigLibs.SCREENWIDTH + dp(50) + dp(50))) / 2;
        // FFmpeg is prepared before initView because initView ends by starting the slideshow
        // render.
        initFFmpeg();
        initView();
    }

    private void initView() {
        // A single non-cancelable dialog shared by every FFmpeg job; the callbacks in
        // execFFmpegBinary show it, retitle it and dismiss it.
        progressDialog = new ProgressDialog(this, R.style.AppThemeDialog);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        appBarFrame = (AppBarLayout) findViewById(R.id.appBarFrame);
        llVideoMusic = (LinearLayout) findViewById(R.id.llVideoMusic);
        appBarEffect = (AppBarLayout) findViewById(R.id.appBarEffect);
        tvCheckData = (TextView) findViewById(R.id.tvCheckData);
        tvCheckData.setOnClickListener(this);

        initToolsView();
        initMusicBarView();
        loadFrames();
        loadEffect();
        initVideoView();

        addAdmobBaner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        // The interstitial loaded here is shown when saving starts, in checkPathVideoMain.
        loadAdmobFull(Config.ADMOB_FULL);
    }

    private void initVideoView() {
        RelativeLayout rlVideoView = (RelativeLayout) findViewById(R.id.rlVideoView);
        // Makes the preview square by setting its height to the screen width, which matches the
        // SCREENWIDTH term in heightMain.
        rlVideoView.getLayoutParams().height = ConfigLibs.SCREENWIDTH;
        mIvFrame = (ImageView) findViewById(R.id.iv_video_border);
        initPlayer();
        // The render starts as soon as the player is bound, so the success callback can play the
        // result straight away.
        createSlideVideo();
    }

    private void initPlayer() {
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        UniversalMediaController mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
    }

    private void initToolsView() {
        tabsTools = (TabLayout) findViewById(R.id.tabsToolsMenu);
        if (tabsTools != null) {
            tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabsTools.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            // The order in which tabs are added fixes positions 0, 1 and 2, which StateMenu maps
            // to FRAME, MUSIC and EFFECT. The Theme tab therefore shows the frame list.
            tabsTools.addTab(tabsTools.newTab().setText("Theme"));
            tabsTools.addTab(tabsTools.newTab().setText("Music"));
            tabsTools.addTab(tabsTools.newTab().setText("Effect"));
        }
        tabsTools.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored first because changeFunctionStateMenu reads currentState,
                // not the tab.
                currentState = tab.getPosition();
                changeFunctionStateMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting shows the panel again, bringing it back in front if another panel
                // was drawn over it.
                changeFunctionStateMenu();
            }
        });
    }

    /**
     * Panels are stacked in one area. The chosen one is made visible and brought to the front; the
     * others are not hidden, only covered.
     */
    private void changeFunctionStateMenu() {
        if (currentState == StateMenu.FRAME.getValue()) {
            showFrame();
        } else if (currentState == StateMenu.MUSIC.getValue()) {
            showMusic();
        } else if (currentState == StateMenu.EFFECT.getValue()) {
            showEffect();
        }
    }

    private void loadFrames() {
        listFrame.clear();
        // Entry 0 of the icon table holds the frame images; loadEffect reads entry 1 for the
        // effects.
        listFrame = ResourceUltil.asList(ResourceUltil.listFrameIcon().get(0).getListimages());
        initFramesView();
    }

    private void initFramesView() {
        // Needs more than one entry. With one or none, the adapter is not built and showFrame
        // shows the retry text instead.
        if (listFrame.size() > 1) {
            tvCheckData.setVisibility(View.GONE);

            // On the same screen: 1920 - (300 + 270 + 1080) = 270 px. The list therefore gets the
            // space left by the bars, the square preview and heightMain.
            int height = ConfigLibs.SCREENHEIGHT - (dp(50) * 2 + heightMain + ConfigLibs.SCREENWIDTH);
            RecyclerView recyclerFrames = (RecyclerView) findViewById(R.id.recycler_frame_video);
            recyclerFrames.getLayoutParams().height = height;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // false marks this adapter as the frame list; the effect list passes true.
            mFramesAdapter = new EffectAdapter(this, listFrame, height, false);
            recyclerFrames.setLayoutManager(linearLayoutManager);
            recyclerFrames.setItemAnimator(new DefaultItemAnimator());
            recyclerFrames.setAdapter(mFramesAdapter);
        }
    }

    private void initMusicBarView() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        btnMusicChange = (Button) findViewById(R.id.btnMusicChange);
        btnDeleteMusic = (Button) findViewById(R.id.btnDeleteMusic);
        btnDeleteMusic.setOnClickListener(this);
        // At startup isAddAudioVideo is false, so the delete button starts hidden.
        if (!isAddAudioVideo) {
            btnDeleteMusic.setVisibility(View.GONE);
        }
        btnMusicChange.setOnClickListener(this);
        txt_playesongname = (TextView) findViewById(R.id.txt_playesongname);
        txt_songartistname = (TextView) findViewById(R.id.txt_songartistname);
        img_bottom_slideone = (ImageView) findViewById(R.id.img_bottom_slideone);
    }

    public void loadSongsDetails(SongDetail mDetail) {
        if (mDetail != null) {
            // Album art is read from the media store by song id; if it cannot be loaded, Glide
            // falls back to the default album image.
            String contentURI = "content://media/external/audio/media/" + mDetail.getId() + "/albumart";
            Glide.with(this).load(contentURI).crossFade().error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(img_bottom_slideone);
            txt_playesongname.setText(mDetail.getTitle());
            txt_songartistname.setText(mDetail.getArtist());
            // A song that has been loaded can only be removed, not changed, until the delete
            // button is used. Saving keeps the silent video until this song's mux has succeeded.
            btnDeleteMusic.setVisibility(View.VISIBLE);
            btnMusicChange.setVisibility(View.GONE);
            isAddAudioVideo = false;
        } else {
            // Null only clears the two text fields. The art and buttons are left as they are; the
            // delete handler sets the buttons itself.
            txt_playesongname.setText("");
            txt_songartistname.setText("");
        }
    }

    private void loadEffect() {
        listEffect.clear();
        listEffect = ResourceUltil.asList(ResourceUltil.listFrameIcon().get(1).getListimages());
        initFilterView();
    }

    /**
     * Null clears both the preview overlay and the border used at save time. A path is decoded and
     * shown over the video now, and is used as the overlay input when saving.
     */
    public void updateSourceFilter(String path) {
        if (path == null) {
            mIvFrame.setImageResource(android.R.color.transparent);
            isFrameVideo = false;
        } else {
            isFrameVideo = true;
            frameCurrentPath = path;
            Bitmap bitmapTip = BitmapUtil.decodePath(path);
            mIvFrame.setImageBitmap(bitmapTip);
        }
    }

    private void initFilterView() {
        // Height is worked out as in initFramesView. Unlike the frame list, the effect list is
        // built whatever its size, and showEffect decides whether to show it or the retry text.
        int height = ConfigLibs.SCREENHEIGHT - (dp(50) * 2 + heightMain + ConfigLibs.SCREENWIDTH);
        RecyclerView recyclerFilter = (RecyclerView) findViewById(R.id.recycler_filter_video);
        recyclerFilter.getLayoutParams().height = height;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEffectAdapter = new EffectAdapter(this, listEffect, height, true);
        recyclerFilter.setLayoutManager(linearLayoutManager);
        recyclerFilter.setItemAnimator(new DefaultItemAnimator());
        recyclerFilter.setAdapter(mEffectAdapter);
    }

    private void showFrame() {
        if (listFrame.size() > 1) {
            tvCheckData.setVisibility(View.GONE);
            appBarFrame.setVisibility(View.VISIBLE);
            appBarFrame.bringToFront();
        } else {
            tvCheckData.setVisibility(View.VISIBLE);
            tvCheckData.bringToFront();
        }
    }

    /**
     * Music needs no loaded data, so its panel is always shown.
     */
    private void showMusic() {
        llVideoMusic.setVisibility(View.VISIBLE);
        llVideoMusic.bringToFront();
    }

    private void showEffect() {
        if (listEffect.size() > 1) {
            tvCheckData.setVisibility(View.GONE);
            appBarEffect.setVisibility(View.VISIBLE);
            appBarEffect.bringToFront();
        } else {
            tvCheckData.setVisibility(View.VISIBLE);
            tvCheckData.bringToFront();
        }
    }

    /**
     * Request code for MusicActivity; onActivityResult only acts on results carrying this code.
     */
    public final static int REQUEST_CODE_AUDIO = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen song is read from the shared MediaController, not from the intent; data only
        // has to be non-null with RESULT_OK.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE_AUDIO) {
                    SongDetail mSongCurent = MediaController.getInstance().getPlayingSongDetail();
                    if (mSongCurent != null) {
                        loadSongsDetails(mSongCurent);
                        // The track length is compared with durationSlideVideo as the same unit.
                        // If the render has not finished yet, durationSlideVideo is 0 and the
                        // direct mux branch is taken.
                        long durationAudio = Long.parseLong(mSongCurent.getDurationLong());
                        if (durationAudio < durationSlideVideo) {
                            // Worked example: a 10000 ms video and a 3000 ms track give value 3.
                            // The loop runs i = 0..3 and adds 4 copies, 12000 ms in total, which
                            // is enough to cover the video.
                            int value = (int) (durationSlideVideo / durationAudio);

                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i <= value; i++) {
                                paths.add(mSongCurent.getPath());
                            }
                            // The merge runs first; its success callback starts the mux with the
                            // looped file.
                            onMerge(paths, mSongCurent.getDisplay_name());
                        } else {
                            // A track at least as long as the video is muxed directly, with no
                            // loop file.
                            createAudioVideo(outputSlideVideo, mSongCurent.getPath());
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createSlideVideo() {
        // Clears the slide directory first, which also removes any earlier audio mux and loop
        // list.
        FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
        File fileFrame = new File(FileUtil.getImageInput());
        int size = fileFrame.listFiles().length;
        Logger.e(TAG, "Size input frame: " + size);
        // Per-image duration sent by SortAndEditActivity; it defaults to 1.0 when the extra is
        // missing.
        float durationPosDefaut = getIntent().getFloatExtra(SortAndEditActivity.SENT_DURATION, 1.f);
        // The leading dot keeps the temp file hidden. Every later step reads this same fixed path.
        outputSlideVideo = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        String[] cmd = null;
        // A single image gets its own command. Otherwise .0.jpg, .1.jpg and so on are read through
        // the %d pattern as an image sequence.
        if (size == 1) {
            String path = FileUtil.getImageInput() + "/.0.jpg";
            cmd = FFmpegCmdUtil.cmdCreatVideoWith1Image(path, outputSlideVideo, durationPosDefaut, sizeVideo);
            execFFmpegBinary(cmd, KEY_CMD_CREATE_SLIDE_VIDEO);
        } else {
            String path = FileUtil.getImageInput() + "/.%d.jpg";
            cmd = FFmpegCmdUtil.cmdCreateVideo(durationPosDefaut, path, outputSlideVideo, sizeVideo);
            execFFmpegBinary(cmd, KEY_CMD_CREATE_SLIDE_VIDEO);
        }

    }

    public void createAudioVideo(String linkvideo, String linkAudio) {
        // Fixed temp path, deleted first so that the existence check in the success callback only
        // sees this run's output.
        outputAudioVideo = FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4";
        FileUtil.deleteFile(outputAudioVideo);
        String[] cmd = FFmpegCmdUtil.cmdAddAudiotoVideo(linkvideo, linkAudio, outputAudioVideo);
        execFFmpegBinary(cmd, KEY_CMD_ADD_AUDIO_VIDEO);
    }

    public void createFrameToVideo(String inputMain, String fileName) {
        // The border step writes straight into the video folder under the chosen name, so no copy
        // follows it.
        outputVideoMain = FileUtil.getMyVideo() + "/" + fileName + ".mp4";
        Logger.e(TAG, "frameCurrentPath create = " + frameCurrentPath);
        String[] cmd = FFmpegCmdUtil.cmdAddBorderToVideo(inputMain, frameCurrentPath, outputVideoMain);
        execFFmpegBinary(cmd, KEY_CMD_ADD_FRAME_VIDEO);
    }

    /**
     * Keys tell the shared callbacks which job produced them; each job has its own branch in every
     * handler.
     */
    private static final int KEY_CMD_CREATE_SLIDE_VIDEO = 111;
    private static final int KEY_CMD_ADD_AUDIO_VIDEO = 112;
    private static final int KEY_CMD_ADD_FRAME_VIDEO = 113;
    private static final int KEY_CMD_MERGE_FILE = 110;

    private void onMerge(ArrayList<String> filePath, String name) {
        // The old list is removed before it is rewritten.
        FileUtil.deleteFile(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);

        PrintWriter writer = null;
        try {
            // PrintWriter given a file name creates or truncates that file. If it cannot open the
            // file, the error is only printed and the merge command still runs.
            writer = new PrintWriter(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
            for (int i = 0; i < filePath.size(); i++) {
                // Each line takes the form file '<path>', one entry per copy of the track, in play
                // order. A ' inside the path is written as '\'' so the quoting holds.
                writer.write("file '" + filePath.get(i).replace("'", "'\\''") + "'");
                writer.println();
            }
            writer.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // Taking the extension from the track's display name keeps the merged file in the source
        // format. It goes to the video folder, not the slide folder.
        audioMergePath = FileUtil.getMyVideo() + "/.mergefile." + FileUtil.getExtension(name);
        String[] cmd = FFmpegCmdUtil.cmdCreateLoopAudio(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP, audioMergePath);
        execFFmpegBinary(cmd, KEY_CMD_MERGE_FILE);
    }

    private void initFFmpeg() {
        // Shared instance bound to the application context.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
    }

    private void loadFFMpegBinary() {
        try {
            // A load failure and an unsupported device both end in the same dialog, which closes
            // the activity.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Single entry point for every FFmpeg job. Jobs chain by starting the next one from onSuccess,
     * so only one command runs at a time.
     */
    private void execFFmpegBinary(final String[] command, final int key) {
        try {
            // If another command is still running, the library throws. The request is then only
            // logged: no callback fires and the dialog is not shown.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    switch (key) {
                        case KEY_CMD_MERGE_FILE:
                            showToast("Merge video fail");
                            // Merge is the only failure that dismisses the dialog here, because
                            // onFinish skips the dismiss for this key.
                            progressDialog.dismiss();
                            break;
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            showToastCenter("Create slide video failure");
                            Logger.e(TAG, "Loi: " + s);
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            showToast("Add audio to video failure");
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            showToast("Add Frame to video failure");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSuccess(String s) {
                    switch (key) {
                        case KEY_CMD_MERGE_FILE:
                            // Starts the mux with the looped audio over the silent render.
                            createAudioVideo(outputSlideVideo, audioMergePath);
                            break;
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            Logger.e(TAG, "onSuccess: " + s);
                            // The file is checked before it is played and its metadata read,
                            // because success here is the process result, not proof that the
                            // output exists.
                            File file = new File(outputSlideVideo);
                            if (file.exists()) {
                                setupPlayer(outputSlideVideo);
                                // The duration is needed later to decide whether a picked track
                                // must be looped.
                                durationSlideVideo = getDurationVideo(outputSlideVideo);
                            }
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            File mFile = new File(outputAudioVideo);
                            if (mFile.exists()) {
                                // The looped audio is removed once the mux has used it.
                                FileUtil.deleteFile(audioMergePath);
                                setupPlayer(outputAudioVideo);
                                // From here on, saving uses outputAudioVideo.
                                isAddAudioVideo = true;
                            }
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO: {
                            // Marks the work as saved before leaving for the preview.
                            isSave = true;
                            openPreviewActivity(outputVideoMain);
                        }
                        break;
                        default:
                            break;
                    }
                }

                @Override
                public void onProgress(String s) {
                    // The merge key has no message here, so the dialog keeps whatever text it
                    // already shows.
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_video));
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_audio));
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_video));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onStart() {
                    // The guard stops a second show while a chained job is still using the dialog.
                    if (!progressDialog.isShowing()) {
                        progressDialog.setTitle("Processing");
                        progressDialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    switch (key) {
                        // The dialog stays up after a merge because the add-audio command follows
                        // at once and reuses it; dismissing here would make it flicker between the
                        // two steps. A failed merge closes it in onFailure.
                        case KEY_CMD_MERGE_FILE:
                            break;
                        default:
                            progressDialog.dismiss();
                            break;
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Logger.e(TAG, "FFmpegCommandAlreadyRunningException: " + e.getMessage());
        }
    }

    /**
     * Replaces the current source and starts playback at once.
     */
    private void setupPlayer(String path) {
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, and its only button closes the activity.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.device_not_supported))
                .content(getString(R.string.device_not_supported_message))
                .cancelable(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        VideoMakerActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Adding and changing music both open the same picker.
            case R.id.rlAddMusic:
                gotoPickMusic();
                break;
            case R.id.btnMusicChange:
                gotoPickMusic();
                break;
            case R.id.btnDeleteMusic:
                // Returns the preview to the silent render without starting playback.
                // outputAudioVideo stays on disk but is ignored once the flag is false.
                btnDeleteMusic.setVisibility(View.GONE);
                btnMusicChange.setVisibility(View.VISIBLE);
                loadSongsDetails(null);
                mVideoView.setVideoPath(outputSlideVideo);
                isAddAudioVideo = false;

                break;
            case R.id.tvCheckData:
                // Retry reloads both lists. The frame list is rebuilt only if it now has more than
                // one entry.
                loadEffect();
                loadFrames();
                break;
        }
    }

    private void gotoPickMusic() {
        // The result comes back through onActivityResult under REQUEST_CODE_AUDIO.
        Intent mIntent = new Intent(this, MusicActivity.class);
        startActivityForResult(mIntent, REQUEST_CODE_AUDIO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores only a position saved by onPause; zero means the video was not playing then.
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
        // The position is saved only while playing, so a video that was already paused is not
        // started on resume.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    private void checkPathVideoMain(final String fileName) {
        // Source is the muxed file when isAddAudioVideo is true, else the silent render. With a
        // border chosen it goes through the FFmpeg overlay; otherwise it is copied on a background
        // thread.
        showAdmobFull();
        if (isFrameVideo) {
            if (isAddAudioVideo) {
                createFrameToVideo(outputAudioVideo, fileName);
            } else {
                createFrameToVideo(outputSlideVideo, fileName);
            }
        } else {
            showLoading(getString(R.string.str_create_complete));
            doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    // The source is chosen on the background thread. The copy goes to the exact
                    // name the rename dialog checked was free.
                    if (isAddAudioVideo) {
                        mainPath = outputAudioVideo;
                    } else {
                        mainPath = outputSlideVideo;
                    }
                    FileUtil.copyFile(mainPath, FileUtil.getMyVideo() + "/" + fileName + ".mp4");
                }

                @Override
                public void onCompleted() {
                    // Runs after the copy finishes; it marks the work saved and opens the preview
                    // on the new file.
                    dismissLoading();
                    isSave = true;
                    openPreviewActivity(FileUtil.getMyVideo() + "/" + fileName + ".mp4");
                }
            });
        }
    }

    private void openPreviewActivity(String pathVideo) {
        // The path is passed under Config.SENT_PATH. This activity stays on the back stack.
        Intent mIntent = new Intent(this, PreviewVideoActivity.class);
        mIntent.putExtra(Config.SENT_PATH, pathVideo);
        startActivity(mIntent);
    }

    /**
     * Reads METADATA_KEY_DURATION, which is in milliseconds, with the file given as a URI. Errors
     * from release are ignored.
     */
    public long getDurationVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.fromFile(new File(path)));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
        // The string was read before release, so parsing it afterwards is fine.
        return Long.parseLong(time);
    }

    /**
     * Limits input to 30 characters. Empty input becomes the app name plus the current time in ms;
     * otherwise spaces are stripped. If the name is taken, a toast shows and this dialog reopens,
     * so it repeats until a free name is given or the user cancels.
     */
    private void showDialogRenameFile() {
        new MaterialDialog.Builder(this)
                .content(R.string.type_name_video)
                .inputRangeRes(0, 30, R.color.colorAccent)
                .negativeText(R.string.cancel)
                .input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String nameNew = "";
                        if (input.length() == 0) {
                            nameNew = getString(R.string.app_name) + System.currentTimeMillis();
                        } else {
                            nameNew = input.toString().replace(" ", "");
                        }
                        File mFile = new File(FileUtil.getMyVideo() + "/" + nameNew + ".mp4");
                        if (mFile.exists()) {
                            VideoMakerActivity.this.showToastCenter(getString(R.string.type_name_exited));
                            showDialogRenameFile();
                        } else {
                            checkPathVideoMain(nameNew);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void onBackPressed() {
        // Done exits if the work was saved; otherwise it opens the save-name dialog. The other
        // action always closes the player and exits without saving.
        IConfirm iConfirm = new IConfirm() {
            @Override
            public void onDone() {
                if (isSave) {
                    if (mVideoView != null) {
                        mVideoView.closePlayer();
                    }
                    finish();
                } else {
                    showDialogRenameFile();
                }
            }

            @Override
            public void onFinish() {
                if (mVideoView != null) {
                    mVideoView.closePlayer();
                }
                finish();
            }
        };
        ConfirmDialogAds mConfirmDialogAds;
        // The dialog variant depends on whether a save has happened.
        if (isSave) {
            mConfirmDialogAds = new ConfirmDialogAds(this, true);
        } else {
            mConfirmDialogAds = new ConfirmDialogAds(this, false);
        }
        mConfirmDialogAds.setmIConfirm(iConfirm);
        mConfirmDialogAds.show();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        super.onDestroy();
    }

    /**
     * Values equal the tab positions added in initToolsView; changeFunctionStateMenu compares
     * currentState with them.
     */
    private enum StateMenu {
        FRAME(0), MUSIC(1), EFFECT(2);

        StateMenu(int value) {
            this.value = value;
        }

        public int value;

        public int getValue() {
            return value;
        }
    }
}
