/*
 * Callback told which folder was clicked, given as the Folder itself.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.listeners;

import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Folder;

public interface OnFolderClickListener {
    void onFolderClick(Folder bucket);
}
