package com.belnotix.videoeffcts.slideshowmaker.joinandcut.rangebar;

import android.view.View;

/**
 * Enum to store values for MeasureSpec modes. Simplify the code a bit and
 * make it easier to switch on modes.
 */
public enum MeasureSpecMode {

    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        this.mModeValue = modeValue;
    }

    public int getModeValue() {
        return this.mModeValue;
    }

    /**
     * Returns null when the mode bits match none of the three constants, so callers must handle
     * null.
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        final int modeValue = View.MeasureSpec.getMode(measureSpec);
        final MeasureSpecMode[] modes = MeasureSpecMode.values();
        for (final MeasureSpecMode mode : modes) {
            if(mode.getModeValue() == modeValue) {
                return mode;
            }
        }
        return null;
    }
}
