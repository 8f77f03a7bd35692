/*
 * Shows a private copy of the picked images as a RecyclerView strip, each cell loading its file
 * through Glide under a delete icon. updateItems swaps in a new copy and redraws. A delete tap
 * only hands the image at the holder's current position to PickImageActivity.removeImage; the
 * strip itself changes only when updateItems runs again.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.activities.PickImageActivity;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bottom strip of picked images; each cell's delete icon hands its image to
 * PickImageActivity.removeImage.
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.Holder> {

    private final PickImageActivity activity;
    private final int deleteIcon;
    /**
     * Filled only by updateItems, so the strip shows the list as it was at the last call.
     */
    private final ArrayList<Image> items = new ArrayList<>();

    public SelectPhotoAdapter(PickImageActivity activity, int deleteIcon) {
        this.activity = activity;
        this.deleteIcon = deleteIcon;
    }

    public void updateItems(List<Image> images) {
        items.clear();
        // A null list leaves the strip empty instead of failing.
        if (images != null) items.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photo, parent, false));
        // The icon is set once per holder, since every cell uses the same resource.
        holder.delete.setImageResource(deleteIcon);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The size check guards against a position from an older layout that is past the
                // end of the current copy.
                if (position != RecyclerView.NO_POSITION && position < items.size()) {
                    activity.removeImage(items.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide.with(activity) ties the loads to the activity's lifecycle rather than to each
        // view.
        Glide.with(activity).load(new File(items.get(position).getPath())).centerCrop()
                .placeholder(R.color.gn_placeholder).dontAnimate().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.gn_select_image);
            delete = (ImageView) view.findViewById(R.id.gn_select_delete);
        }
    }
}
