/*
 * Shows the images of one list, set through setData, as fixed-height grid cells. It also keeps a
 * separate, ordered selection list that setData never touches, so picks made in one folder stay
 * when another folder is shown. Each selection change redraws every cell, and onBindViewHolder
 * looks each image up in the selection to show its 1-based place. Clicks go to
 * OnImageClickListener as an adapter position, which the owner turns back into an Image with
 * getItem.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallerynew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.listeners.OnImageClickListener;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the picker's image view; keeps the selection (in pick order) across folders and
 * marks each selected cell with its number.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.Holder> {

    /**
     * A private copy, so later changes to the caller's list do not reach the grid until setData is
     * called again.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    /**
     * List order is pick order. contains, indexOf and remove all go through Image.equals (same id
     * and path), so an Image from a fresh load still matches an earlier pick.
     */
    private final ArrayList<Image> selectedImages = new ArrayList<>();
    private final OnImageClickListener listener;
    /**
     * Read only in onCreateViewHolder, so a new value sizes holders created afterwards.
     */
    private int cellSize;

    public ImagePickerAdapter(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Image> data, int cellSize) {
        images.clear();
        images.addAll(data);
        this.cellSize = cellSize;
        notifyDataSetChanged();
    }

    public Image getItem(int position) {
        return images.get(position);
    }

    public List<Image> getSelectedImages() {
        // Returns the live list, not a copy; changes made through it alter the selection without a
        // redraw.
        return selectedImages;
    }

    public boolean isSelected(Image image) {
        return selectedImages.contains(image);
    }

    public void addSelected(Image image) {
        // Appends without a duplicate check, so the new pick gets the next number;
        // GalleryPickerFragment tests isSelected first.
        selectedImages.add(image);
        notifyDataSetChanged();
    }

    public void removeSelectedImage(Image image) {
        selectedImages.remove(image);
        // Removal shifts later picks down by one. With picks A, B and C numbered 1, 2 and 3,
        // removing A leaves B as 1 and C as 2, which is why every cell is rebound.
        notifyDataSetChanged();
    }

    public void removeAllSelectedSingleClick() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false));
        holder.itemView.getLayoutParams().height = cellSize;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The owner gets the clicked view and the current position, never a stale one.
                if (position != RecyclerView.NO_POSITION) listener.onClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Image image = images.get(position);
        Glide.with(holder.itemView.getContext()).load(new File(image.getPath())).centerCrop()
                .placeholder(R.color.gn_placeholder).dontAnimate().into(holder.image);
        // -1 when the image is not picked, which hides the badge.
        int index = selectedImages.indexOf(image);
        if (index >= 0) {
            holder.selected.setVisibility(View.VISIBLE);
            // Adds 1 so the first pick shows 1, not 0.
            holder.selected.setText(String.valueOf(index + 1));
        } else {
            holder.selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView selected;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.gn_image);
            selected = (TextView) view.findViewById(R.id.gn_image_selected);
        }
    }
}
