package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for libffmpeg's FFmpeg (FFmpegAndroid), whose bundled Android binaries can't run here:
 * it runs the machine's ffmpeg, named by the system property "ffmpeg.path" (default "ffmpeg",
 * looked up on the PATH), one command at a time off the UI thread, and reports on the main looper.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

    /** Checks that the binary runs ("-version"); throws when it can't be started at all. */
    public void loadBinary(LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        int code;
        try {
            Process process = new ProcessBuilder(binary(), "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.readLine() != null) {
                // the version text is not needed
            }
            code = process.waitFor();
        } catch (IOException e) {
            throw new FFmpegNotSupportedException(binary() + " can't be run: " + e.getMessage());
        } catch (InterruptedException e) {
            throw new FFmpegNotSupportedException("interrupted");
        }
        if (code != 0) {
            responseHandler.onFailure();
        }
    }

    /** Runs ffmpeg with the given arguments; the callbacks come on the main looper. */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, only one at a time");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add(binary());
        command.addAll(Arrays.asList(cmd));
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.onStart();
                    }
                });
                StringBuilder output = new StringBuilder();
                int code = -1;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // No input: an "Overwrite? [y/N]" question gets a no instead of waiting.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                responseHandler.onProgress(progress);
                            }
                        });
                    }
                    code = process.waitFor();
                } catch (IOException e) {
                    output.append(e.getMessage());
                } catch (InterruptedException e) {
                    output.append("interrupted");
                }
                // The process is over: a callback may start the next command.
                synchronized (FFmpeg.this) {
                    running = false;
                }
                final boolean success = code == 0;
                final String message = output.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            responseHandler.onSuccess(message);
                        } else {
                            responseHandler.onFailure(message);
                        }
                        responseHandler.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
    }
}
