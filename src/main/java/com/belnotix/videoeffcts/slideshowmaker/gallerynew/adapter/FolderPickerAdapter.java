/*
 * Binds a list of Folder objects to fixed-height RecyclerView cells, with Glide loading the first
 * image of each folder. The click handler is attached once per holder in onCreateViewHolder. At
 * click time it resolves the folder from the holder's current adapter position, so the
 * OnFolderClickListener gets the folder the cell shows at that moment.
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
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.listeners.OnFolderClickListener;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.model.Folder;

import java.io.File;
import java.util.List;

/**
 * Grid cells of the picker's folder view: first image, folder name and image count.
 */
public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.Holder> {

    /**
     * Held by reference, not copied; every bind and click reads whatever the list holds then.
     */
    private final List<Folder> folders;
    private final int cellSize;
    private final OnFolderClickListener listener;

    public FolderPickerAdapter(List<Folder> folders, int cellSize, OnFolderClickListener listener) {
        this.folders = folders;
        this.cellSize = cellSize;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_folder, parent, false));
        // Only the height is forced; the width comes from the grid's column span.
        holder.itemView.getLayoutParams().height = cellSize;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, for example
                // mid-removal, and the tap is dropped.
                if (position != RecyclerView.NO_POSITION) listener.onFolderClick(folders.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Folder folder = folders.get(position);
        holder.name.setText(folder.getFolderName());
        // The count is the size of the folder's image list, shown as plain digits.
        holder.count.setText(String.valueOf(folder.getImages().size()));
        // Glide runs only for a non-empty folder; index 0 is the first image added, which is the
        // newest when ImageFileLoader filled the folder.
        if (!folder.getImages().isEmpty()) {
            // centerCrop fills the square cell, and the placeholder colour shows until the file is
            // decoded.
            Glide.with(holder.itemView.getContext()).load(new File(folder.getImages().get(0).getPath()))
                    .centerCrop().placeholder(R.color.gn_placeholder).dontAnimate().into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.gn_folder_image);
            name = (TextView) view.findViewById(R.id.gn_folder_name);
            count = (TextView) view.findViewById(R.id.gn_folder_count);
        }
    }
}
