/*
 * Feeds a GridView with square thumbnails of drawable resource ids, reusing recycled cells through
 * a ViewHolder kept in each view's tag. Each cell's side is pW pixels, and its image is reloaded
 * through Glide with a cross-fade and no disk cache on every getView call.
 */
package com.belnotix.videoeffcts.slideshowmaker.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnotix.videoeffcts.slideshowmaker.R;

public class StickerGridAdapter extends BaseAdapter {
    private int pW = 0;
    private Context context;
    private int[] objects;
    private LayoutInflater inflater;

    public StickerGridAdapter(Context context, int[] objects, int pW) {
        this.context = context;
        this.objects = objects;
        this.pW = pW;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer.
        return objects[position];
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids aren't tied to the items after setObjects.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        int item = objects[position];
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.resource_item, null);
            holder = new ViewHolder(convertView);
            // Size is set only on inflation, since recycled views keep their layout params.
            holder.llForm.getLayoutParams().height = pW;
            holder.llForm.getLayoutParams().width = pW;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Runs on both new and recycled views so the cell shows the item at this position, not the
        // one it last held.
        Glide.with(context).load(item).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumb);

        return convertView;
    }

    /**
     * Replaces the array without notifying the grid; callers must trigger a refresh to see it.
     */
    public StickerGridAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }

    class ViewHolder {
        private ImageView imgThumb;
        private LinearLayout llForm;

        public ViewHolder(View view) {
            llForm = (LinearLayout) view.findViewById(R.id.llForm);
            imgThumb = (ImageView) view.findViewById(R.id.view_resource);
        }
    }
}
