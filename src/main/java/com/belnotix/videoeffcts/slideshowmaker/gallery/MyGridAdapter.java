/*
 * Feeds a grid view one square cell per entry of items, filling the name and count texts from the
 * entry and loading its thumbnail in the background. getView reuses recycled cells and tags the
 * thumbnail view with the entry's image id. It then either shows a bitmap from the shared LRU
 * cache at once, or clears the view and starts a ThumbnailTask on the thread pool. The task
 * decodes through GalleryUtility, stores any non-null result in the same cache, and draws it only
 * if the view's tag still holds its id.
 */
package com.belnotix.videoeffcts.slideshowmaker.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.R;

import java.util.List;

/**
 * Grid adapter of the album gallery: square cells of columnWidth pixels with the item's thumbnail
 * (loaded off the UI thread through GalleryUtility), the album name and count, and for images the
 * number of times they were picked (R.id.tvSelectedItemCount, invisible at 0). GalleryActivity
 * swaps the shown list by assigning items.
 */
public class MyGridAdapter extends BaseAdapter {

    /**
     * Read afresh by every getCount, getItem and getView call, so a list assigned here is what the
     * adapter reports from its next call on.
     */
    public List<GridViewItem> items;
    private final Context context;
    private final int columnWidth;
    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so 120 is a number of bitmaps,
     * not bytes. getView reads it and ThumbnailTask.onPostExecute writes it, both on the UI
     * thread.
     */
    private final LruCache<Integer, Bitmap> cache = new LruCache<>(120);

    public MyGridAdapter(Context context, List<GridViewItem> items, int columnWidth) {
        this.context = context;
        this.items = items;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order and change when items is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
            // Only freshly inflated cells get the columnWidth square size; recycled cells already
            // carry it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        GridViewItem item = items.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.gv_thumb);
        View albumInfo = convertView.findViewById(R.id.gv_album_info);
        TextView tvSelected = (TextView) convertView.findViewById(R.id.tvSelectedItemCount);

        if (item.isDirectory) {
            albumInfo.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.gv_name)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.gv_count)).setText(item.count);
        } else {
            albumInfo.setVisibility(View.GONE);
        }
        if (!item.isDirectory && item.selectedItemCount > 0) {
            tvSelected.setText(String.valueOf(item.selectedItemCount));
            tvSelected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout whether or not a
            // count is shown.
            tvSelected.setVisibility(View.INVISIBLE);
        }

        // The tag tells a finished load whether the cell still shows the same image.
        imageView.setTag(item.imageIdForThumb);
        // Keyed by the thumbnail id, so two entries with the same id share one decoded bitmap.
        Bitmap cached = cache.get(item.imageIdForThumb);
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            // Clears the previous entry's picture on a recycled cell so it does not show while the
            // new one loads.
            imageView.setImageBitmap(null);
            new ThumbnailTask(imageView, item.imageIdForThumb, item.orientation)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return convertView;
    }

    /**
     * One decode per cache miss: the background step runs on the pool thread, and the result step
     * runs back on the UI thread, where views and the cache are touched.
     */
    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final int imageId;
        private final int orientation;

        ThumbnailTask(ImageView imageView, int imageId, int orientation) {
            this.imageView = imageView;
            this.imageId = imageId;
            this.orientation = orientation;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // May return null, which onPostExecute handles.
            return GalleryUtility.getThumbnailBitmap(context, imageId, orientation);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result is not cached, so the next getView for this id starts another load.
            if (bitmap != null) {
                cache.put(imageId, bitmap);
            }
            // Example: a cell bound to id 7 starts a task, then is scrolled and rebound to id 9.
            // When the task for 7 finishes, the tag is 9, so the bitmap is only cached and the
            // cell keeps waiting for its own task.
            if (Integer.valueOf(imageId).equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
