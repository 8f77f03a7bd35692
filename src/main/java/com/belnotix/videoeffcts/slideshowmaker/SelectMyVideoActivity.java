/*
 * onCreate reads the mode flag, wires the views and starts loading the ffmpeg binary, then
 * loadVideos scans the video folder off the UI thread. Grid taps fill listSelected: in merge mode
 * they toggle videos in pick order, and in cut mode they keep one and size the RangeBar, whose
 * listener records startSecond and endSecond. The action button goes through actionSelected to
 * cutVideo or mergeVideos, which build an ffmpeg command and hand it to runFFmpeg. The preview
 * opens only when the output file then exists.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.joinandcut.OnSelectedVideoListener;
import com.belnotix.videoeffcts.slideshowmaker.joinandcut.rangebar.RangeBar;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.SelectVideoAdapter;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.VideoEntity;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.VideoUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FFmpegCmdUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.UtilLibs;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Video cutter (Config.ISMERGE false): pick one saved video, choose a range on the RangeBar, cut it.
 * Video merger (Config.ISMERGE true): pick several saved videos in order and join them.
 * The result is a new file in FileUtil.getMyVideo(), opened in PreviewVideoActivity.
 */
public class SelectMyVideoActivity extends BaseAppCompat implements OnSelectedVideoListener,
        AdapterView.OnItemClickListener, RangeBar.OnRangeBarChangeListener, View.OnClickListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();
    /**
     * Action codes passed to actionSelected; the button picks one from isMerge.
     */
    public static final int ACTION_CUT = 1;
    public static final int ACTION_MERGE = 2;

    private boolean isMerge;
    /**
     * Filled only on the UI thread in onCompleted and shown by the grid, so a grid position
     * indexes it directly.
     */
    private final ArrayList<VideoEntity> listVideos = new ArrayList<>();
    /**
     * In merge mode these are the picked videos in pick order, joined in that order; in cut mode
     * it holds at most one video, the one being cut.
     */
    private final ArrayList<VideoEntity> listSelected = new ArrayList<>();
    private GridView gridView;
    private View llCut;
    private RangeBar rangeBar;
    private TextView tvRange, tvSelected;
    /**
     * Thumb indices from the RangeBar, which are whole seconds since there is one tick per second;
     * both stay 0 until the listener first fires.
     */
    private int startSecond, endSecond;
    private FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_my_video);
        // Defaults to cut mode when the extra is missing.
        isMerge = getIntent().getBooleanExtra(Config.ISMERGE, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.cut_toolbar);
        toolbar.setTitle(getString(isMerge ? R.string.merge_title : R.string.cut_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridView = (GridView) findViewById(R.id.cut_grid_video);
        gridView.setOnItemClickListener(this);
        llCut = findViewById(R.id.cut_ll_range);
        rangeBar = (RangeBar) findViewById(R.id.cut_range_bar);
        rangeBar.setOnRangeBarChangeListener(this);
        tvRange = (TextView) findViewById(R.id.cut_tv_range);
        tvSelected = (TextView) findViewById(R.id.cut_tv_selected);
        Button btnAction = (Button) findViewById(R.id.cut_btn_action);
        btnAction.setText(isMerge ? R.string.merge_button : R.string.cut_button);
        btnAction.setOnClickListener(this);
        // The range panel stays hidden until a video is picked in cut mode, and the picked-names
        // line shows only in merge mode.
        llCut.setVisibility(View.GONE);
        tvSelected.setVisibility(isMerge ? View.VISIBLE : View.GONE);
        updateSelectedText();

        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            // A device the library cannot run on gets a toast, either through onFailure or through
            // the thrown exception, and the screen still opens.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showToast(getString(R.string.device_not_supported));
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showToast(getString(R.string.device_not_supported));
        }
        loadVideos();
    }

    private void loadVideos() {
        // The dialog stays up until onCompleted, which runs on the UI thread after the scan.
        showLoading(getString(R.string.cut_loading));
        // Filled on the background thread only and copied into listVideos once the work has
        // finished, so the grid's list is never changed off the UI thread.
        final ArrayList<VideoEntity> found = new ArrayList<>();
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                File[] files = new File(FileUtil.getMyVideo()).listFiles();
                // listFiles gives null when the folder is missing or unreadable, and the grid then
                // shows the no-video text.
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    // Files whose length cannot be read (not a video) are left out.
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(SelectMyVideoActivity.this, Uri.fromFile(files[i]));
                        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        retriever.release();
                        VideoEntity entity = new VideoEntity();
                        // The id is the index in the file array, so ids have gaps where files were
                        // left out.
                        entity.setId(i);
                        entity.setCreateTime(files[i].lastModified());
                        entity.setFilePath(files[i].getAbsolutePath());
                        entity.setFileName(files[i].getName());
                        entity.setDuration(duration);
                        found.add(entity);
                    } catch (Exception e) {
                        Logger.e(TAG, "skip " + files[i] + ": " + e.getMessage());
                    }
                }
                VideoUtil.sort(found);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
                listVideos.clear();
                listVideos.addAll(found);
                // Three columns, each a third of ConfigLibs.SCREENWIDTH wide; on a 1080 px screen
                // that is 360 px.
                int columns = 3;
                gridView.setNumColumns(columns);
                gridView.setAdapter(new SelectVideoAdapter(SelectMyVideoActivity.this, listVideos,
                        ConfigLibs.SCREENWIDTH / columns));
                findViewById(R.id.cut_tv_no_video).setVisibility(listVideos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoEntity entity = listVideos.get(position);
        if (isMerge) {
            // A second tap on a picked video takes it out again; the merge follows the pick order.
            if (!listSelected.remove(entity)) {
                listSelected.add(entity);
            }
            updateSelectedText();
        } else {
            // Cut mode keeps only the last tapped video, so the cut works on listSelected.get(0).
            listSelected.clear();
            listSelected.add(entity);
            llCut.setVisibility(View.VISIBLE);
            // One tick per whole second, the last one at the (rounded up) end of the video.
            int seconds = (int) Math.max(1, (entity.getDuration() + 999) / 1000);
            // For a 4200 ms video, seconds is (4200 + 999) / 1000 = 5, which gives 6 ticks for
            // seconds 0 to 5; a length of 0 still gives 2 ticks.
            rangeBar.setTickCount(seconds + 1);
        }
    }

    private void updateSelectedText() {
        StringBuilder names = new StringBuilder();
        for (VideoEntity entity : listSelected) {
            // The separator goes before every name but the first, as in "a.mp4, b.mp4".
            names.append(names.length() == 0 ? "" : ", ").append(entity.getFileName());
        }
        tvSelected.setText(getString(R.string.merge_selected, listSelected.size(), names.toString()));
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        startSecond = leftThumbIndex;
        endSecond = rightThumbIndex;
        // Guards against a range event that arrives before any video is picked.
        String name = listSelected.isEmpty() ? "" : listSelected.get(0).getFileName();
        // Thumbs at ticks 2 and 5 show the times for 2000 and 5000 ms after the file name.
        tvRange.setText(name + "  " + UtilLibs.convertDuration(startSecond * 1000L)
                + " - " + UtilLibs.convertDuration(endSecond * 1000L));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cut_btn_action) {
            // actionSelected is also the OnSelectedVideoListener entry point, so other callers can
            // start a cut or merge with the same codes.
            actionSelected(isMerge ? ACTION_MERGE : ACTION_CUT);
        }
    }

    @Override
    public void actionSelected(int action) {
        // Any other code is ignored.
        if (action == ACTION_MERGE) {
            mergeVideos();
        } else if (action == ACTION_CUT) {
            cutVideo();
        }
    }

    private String newOutputPath(String prefix) {
        // The current time in ms gives each output a new name, such as cut_ followed by the ms and
        // .mp4, so earlier results are not overwritten.
        return FileUtil.getMyVideo() + "/" + prefix + System.currentTimeMillis() + ".mp4";
    }

    private void cutVideo() {
        // Cutting needs a picked video; startSecond and endSecond are used as the bar last
        // reported them.
        if (listSelected.isEmpty()) {
            showToast(getString(R.string.cut_pick_video));
            return;
        }
        // With thumbs at 2 and 5, the command gets start "2" and length "3".
        String output = newOutputPath("cut_");
        // cmdTrimVideo's third value is the length of the cut, not its end.
        String[] cmd = FFmpegCmdUtil.cmdTrimVideo(String.valueOf(startSecond), listSelected.get(0).getFilePath(),
                String.valueOf(endSecond - startSecond), output);
        runFFmpeg(cmd, output, R.string.cut_failed);
    }

    private void mergeVideos() {
        // A merge needs two or more videos; with fewer, only a toast is shown.
        if (listSelected.size() < 2) {
            showToast(getString(R.string.merge_pick_two));
            return;
        }
        // The list file in the cache folder is rewritten on every merge, one line per video in
        // pick order.
        File listFile = new File(getCacheDir(), "merge_list.txt");
        try {
            FileWriter writer = new FileWriter(listFile);
            for (VideoEntity entity : listSelected) {
                // The concat demuxer quotes paths with ', so a ' inside a path is written as '\''.
                writer.write("file '" + entity.getFilePath().replace("'", "'\\''") + "'\n");
            }
            writer.close();
        } catch (Exception e) {
            Logger.e(TAG, "merge list: " + e.getMessage());
            showToast(getString(R.string.merge_failed));
            return;
        }
        String output = newOutputPath("merge_");
        runFFmpeg(FFmpegCmdUtil.cmdMergeVideo(listFile.getAbsolutePath(), output), output, R.string.merge_failed);
    }

    /**
     * Shared by cut and merge: failMessage is the string shown on any failure, and output is the
     * file the command is expected to write.
     */
    private void runFFmpeg(String[] cmd, final String output, final int failMessage) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    showLoading(getString(R.string.cut_processing));
                }

                @Override
                public void onSuccess(String s) {
                    // A success report from ffmpeg is not enough on its own; the preview opens
                    // only when the output file is there.
                    if (new File(output).exists()) {
                        openPreview(output);
                    } else {
                        showToast(getString(failMessage));
                    }
                }

                @Override
                public void onFailure(String s) {
                    Logger.e(TAG, "ffmpeg: " + s);
                    // A failed run may leave a partial file, which is removed so loadVideos will
                    // not list it the next time it scans the folder.
                    FileUtil.deleteFile(output);
                    showToast(getString(failMessage));
                }

                @Override
                public void onFinish() {
                    // Runs after success and failure alike, and closes the dialog opened in
                    // onStart.
                    dismissLoading();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A command is already running, so this one does not start; only the failure toast
            // shows, and no loading dialog was opened.
            showToast(getString(failMessage));
        }
    }

    private void openPreview(String path) {
        // This screen is not finished, so going back from the preview returns here with the picks
        // kept.
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(Config.SENT_PATH, path);
        startActivity(intent);
    }
}
