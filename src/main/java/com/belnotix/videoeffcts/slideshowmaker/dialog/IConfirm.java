/*
 * Two no-argument callbacks; this interface fixes no call order.
 */
package com.belnotix.videoeffcts.slideshowmaker.dialog;

public interface IConfirm {
    void onDone();
    void onFinish();
}
