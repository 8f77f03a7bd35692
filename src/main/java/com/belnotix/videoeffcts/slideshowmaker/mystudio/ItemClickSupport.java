package com.belnotix.videoeffcts.slideshowmaker.mystudio;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnotix.videoeffcts.slideshowmaker.R;

/**
 * Item clicks for a RecyclerView: every child view that gets attached is given a click listener
 * that reports its adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnClickListener(mOnClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    /** Returns the support already attached to this RecyclerView, or attaches a new one. */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
