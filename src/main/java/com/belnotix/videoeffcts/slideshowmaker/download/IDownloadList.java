/*
 * Receives the effect entry list once it has loaded from network or storage.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

import java.util.List;

public interface IDownloadList {
    void onDownLoadDone(List<EffectModel> models);
}
