/*
 * Binds an array of drawable resource ids into a RecyclerView, one thumbnail per square cell whose
 * side is pH pixels, loading each with a cross-fade and no disk cache.
 */
package com.belnotix.videoeffcts.slideshowmaker.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnotix.videoeffcts.slideshowmaker.R;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {
    private Context context;
    private int[] objects;
    private int pH=0;
    public ResourceAdapter(Context context, int[] objects, int pH) {
        this.context = context;
        this.objects = objects;
        this.pH=pH;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        int item = objects[position];
        // Size is reapplied on every bind because RecyclerView reuses holders; a pH of 0 makes the
        // cells zero-sized.
        holder.llForm.getLayoutParams().height = pH;
        holder.llForm.getLayoutParams().width = pH;
        // Glide treats the int as a resource id rather than a path.
        Glide.with(context).load(item).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumb);
    }



    @Override
    public int getItemCount() {
        // Count follows the current array's length, so the array must not be null.
        return objects.length;
    }

    /**
     * Swaps the array without notifying the RecyclerView; the list redraws with the new items only
     * after the caller signals a change.
     */
    public ResourceAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private LinearLayout llForm;

        MyViewHolder(View view) {
            super(view);
            llForm = (LinearLayout) view.findViewById(R.id.llForm);
            imgThumb = (ImageView) view.findViewById(R.id.view_resource);

        }
    }

}
