/*
 * A single builder chain sets the text, both buttons and their callbacks from isExit, so the same
 * dialog serves both modes. The callback object is read when a button is pressed, not when the
 * dialog is built, so setmIConfirm may come before or after show. With no callback set, the
 * buttons call nothing.
 */
package com.belnotix.videoeffcts.slideshowmaker.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.R;

/**
 * The confirm dialog shown on leaving a screen. With isExit it asks to leave (yes: onDone, no:
 * stays). Without it the video is unsaved: save (onDone) or leave without saving (onFinish).
 */
public class ConfirmDialogAds {

    private final Activity activity;
    private final boolean isExit;
    /**
     * Optional; it may stay null, and each button checks it before calling.
     */
    private IConfirm mIConfirm;

    public ConfirmDialogAds(Activity activity, boolean isExit) {
        this.activity = activity;
        this.isExit = isExit;
    }

    public void setmIConfirm(IConfirm mIConfirm) {
        this.mIConfirm = mIConfirm;
    }

    public void show() {
        new MaterialDialog.Builder(activity)
                .content(isExit ? R.string.core_confirm_exit : R.string.core_confirm_unsaved)
                .positiveText(isExit ? R.string.core_yes : R.string.core_save)
                .negativeText(isExit ? R.string.core_no : R.string.core_leave_unsaved)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mIConfirm != null) {
                            mIConfirm.onDone();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // In exit mode the negative button is "no" and calls nothing, so the
                        // caller stays; onFinish is only for leaving an unsaved video.
                        if (!isExit && mIConfirm != null) {
                            mIConfirm.onFinish();
                        }
                    }
                })
                .show();
    }
}
