/*
 * Keeps the grid's items in a list beside a parallel list of ids. addAll fills both lists
 * together, so entry i of one always matches entry i of the other. Ids come from a counter that is
 * never reset, so an item keeps its id through moves and no id is reused after set(); this is why
 * hasStableIds can report true. reorderItems moves an entry in both lists the same way and then
 * redraws.
 */
package com.belnotix.videoeffcts.slideshowmaker.dragdrop;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of a DynamicGridView: holds the items with stable ids and moves an item when the
 * grid reorders it.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private final Context mContext;
    private final int mColumnCount;
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final ArrayList<Long> mIds = new ArrayList<>();
    /**
     * Next id to hand out; it only grows, so ids stay unique for the adapter's lifetime.
     */
    private long mNextId;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        addAll(items);
    }

    private void addAll(List<?> items) {
        for (Object item : items) {
            mItems.add(item);
            mIds.add(mNextId++);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void set(List<?> items) {
        mItems.clear();
        mIds.clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mIds.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Any position outside the list leaves the order unchanged and sends no redraw.
        if (newPosition < 0 || newPosition >= mItems.size() || originalPosition < 0 || originalPosition >= mItems.size()) {
            return;
        }
        // Remove, then insert at newPosition. The items in between shift by one: for [A,B,C],
        // moving 0 to 2 gives [B,C,A], because after the removal index 2 is the end of the list.
        mItems.add(newPosition, mItems.remove(originalPosition));
        mIds.add(newPosition, mIds.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
