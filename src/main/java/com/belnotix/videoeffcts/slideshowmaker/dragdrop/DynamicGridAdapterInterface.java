/*
 * Declares what a drag-reorderable grid adapter supplies: item moves, per-position move permission
 * and column count.
 */
package com.belnotix.videoeffcts.slideshowmaker.dragdrop;

public interface DynamicGridAdapterInterface {

    void reorderItems(int originalPosition, int newPosition);

    boolean canReorder(int position);

    int getColumnCount();

}
