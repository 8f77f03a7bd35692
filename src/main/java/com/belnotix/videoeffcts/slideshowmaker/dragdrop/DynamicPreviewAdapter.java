/*
 * Fills a draggable grid of square photo cells, each showing an image loaded from a file path, its
 * 1-based position and either an edit or a delete icon. Images come from pathList, a copy of the
 * items handed to the base adapter at construction, so pathList must be kept in the same order as
 * the grid's positions. The isDelete flag switches every bound cell between edit and delete mode,
 * and a delete tap hands the cell's position back to SortAndEditActivity.deleteItemImage.
 */
package com.belnotix.videoeffcts.slideshowmaker.dragdrop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.SortAndEditActivity;
import com.belnotix.videoeffcts.slideshowmaker.gallerynew.ui.ShapedImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicPreviewAdapter extends BaseDynamicGridAdapter {

    private SortAndEditActivity context;
    /**
     * Side length in pixels of each square cell.
     */
    private int pW;
    private boolean isDelete = false;
    /**
     * Read by getView at the bound position; setPathList replaces this reference outright, so
     * later changes to the passed list show through.
     */
    private ArrayList<String> pathList = new ArrayList<>();

    public DynamicPreviewAdapter(SortAndEditActivity context, List<String> items, int columnCount, int pW) {
        super(context, items, columnCount);
        this.pathList.addAll(items);
        this.context = context;
        this.pW = pW;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_drag, null);
            holder = new CheeseViewHolder(convertView);
            // Size is set only when a view is inflated; a recycled view keeps the layout params it
            // already has.
            holder.rlMain.getLayoutParams().width = pW;
            holder.rlMain.getLayoutParams().height = pW;


            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        // holder is assigned in two branches, so it isn't effectively final; this copy lets the
        // anonymous target below reach it.
        final CheeseViewHolder boundHolder = holder;
        // A recycled view's earlier load is cleared, so a late result can't land on this item.
        if (boundHolder.target != null) {
            Glide.clear(boundHolder.target);
        }
        // Disk and memory caching are off, so every bind decodes the file again (an edited photo
        // keeps its path), and the bitmap is requested at 200 by 200 however large pW is.
        boundHolder.target = Glide.with(context).load(pathList.get(position)).asBitmap().dontAnimate()
                .placeholder(R.color.colorTranparent)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // Blanks the image while loading so a recycled cell doesn't show its
                        // previous photo.
                        boundHolder.image.setImageResource(android.R.color.transparent);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        boundHolder.image.setImageBitmap(resource);
                    }
                });
        // Label is 1-based: position 0 shows 1.
        holder.posImage.setText(String.valueOf(position + 1));

        if (isDelete) {
            holder.imgDel.setVisibility(View.VISIBLE);
            holder.imageEdit.setVisibility(View.GONE);
        } else {
            holder.imgDel.setVisibility(View.GONE);
            holder.imageEdit.setVisibility(View.VISIBLE);
        }
        // The listener captures the position from this bind; a tap turns delete mode off before
        // the activity removes that item, so cells drawn afterwards show the edit icon again.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDelete = false;

                context.deleteItemImage(position);
            }
        });
        return convertView;
    }

    private class CheeseViewHolder {
        private ShapedImageView image;
        private TextView posImage;
        private RelativeLayout rlMain;
        private ImageView imgDel, imageEdit;
        /**
         * Current Glide load for this cell, kept so the next bind can clear it.
         */
        private SimpleTarget<Bitmap> target;

        private CheeseViewHolder(View view) {

            imageEdit = (ImageView) view.findViewById(R.id.imageEdit);
            image = (ShapedImageView) view.findViewById(R.id.item_img);
            imgDel = (ImageView) view.findViewById(R.id.imgeDelDrop);
            posImage = (TextView) view.findViewById(R.id.posImage);
            rlMain = (RelativeLayout) view.findViewById(R.id.rMainPhoto);
        }
    }

    public DynamicPreviewAdapter setPathList(ArrayList<String> pathList) {
        this.pathList = pathList;
        return this;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    public DynamicPreviewAdapter setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }

    public boolean isDelete() {
        return isDelete;
    }
}
