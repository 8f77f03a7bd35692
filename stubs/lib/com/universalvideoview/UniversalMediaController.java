/*
 * This stub builds its bar in code and keeps it on screen at all times, so it has no fullscreen
 * button, no title, no loading or error views, and it does not hide after a timeout as the
 * library's controller does.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stands in for UniversalMediaController (com.universalvideoview): a bar placed in the layout with
 * play/pause, a seek bar and the time, driving the video view it is given.
 */
public class UniversalMediaController extends FrameLayout {
    private MediaController.MediaPlayerControl player;
    private final ImageButton playPause;
    private final SeekBar seekBar;
    private final TextView time;
    private boolean dragging;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playPause = new ImageButton(context);
        playPause.setBackgroundColor(0);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                update();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                update();
            }
        });
        time = new TextView(context);
        time.setTextColor(0xFFFFFFFF);
        time.setPadding(0, 0, 16, 0);
        bar.addView(playPause);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(time);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        update();
    }

    /** Shows the player's state; while it plays this repeats every half second. */
    void update() {
        removeCallbacks(tick);
        if (player == null) {
            return;
        }
        boolean playing = player.isPlaying();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int duration = Math.max(player.getDuration(), 0);
        int position = Math.max(player.getCurrentPosition(), 0);
        if (!dragging) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        time.setText(format(position) + " / " + format(duration));
        if (playing) {
            postDelayed(tick, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private static String format(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
