/*
 * Lists saved videos in a RecyclerView, and each row shows the name without ".mp4", a formatted
 * duration and a cover loaded by Glide. Tapping a row's overflow icon stores that row's position
 * in pos and opens a popup menu. The menu listener reads pos either to share the file or, after a
 * confirmation dialog, to delete it. A delete removes the file, drops the entry from the caller's
 * list, rebinds every row, and tells the hosting StudioVideoActivity to show its empty state once
 * no videos remain. The context must be both a StudioVideoActivity and a BaseAppCompat, because
 * the share and delete code cast it to each.
 */
package com.belnotix.videoeffcts.slideshowmaker.mystudio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.moviemaker.mylibs.ConfigLibs;
import com.belnotix.videoeffcts.slideshowmaker.BaseAppCompat;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.StudioVideoActivity;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.belnotix.videoeffcts.slideshowmaker.ultil.UtilLibs;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyViewHolder> {

    /**
     * Used for Glide, the popup menu and the dialog, and cast to the hosting activity types for
     * sharing and the empty state.
     */
    private Context context;
    /**
     * Holds the caller's list by reference, so a delete here also removes the entry from the
     * caller's list.
     */
    private List<VideoEntity> objects;

    public MyVideoAdapter(Context context, List<VideoEntity> objects) {
        super();
        this.context = context;
        this.objects = objects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_video_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        VideoEntity item = objects.get(position);

        String name = item.getFileName();
        // String.replace removes every ".mp4" in the name, so "trip.mp4" is shown as "trip".
        holder.mNameText.setText(name.replace(".mp4", ""));
        //format duration
        holder.mTimeText.setText(UtilLibs.convertDuration(item.getDuration()));
        //show image
        Glide.with(context).load(item.getFilePath()).into(holder.mCoverImage);

        // Each bind sets a new listener, which replaces the one left by the holder's previous row,
        // so the captured position always matches the row now shown.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // pos is adapter-wide state that the menu and dialog callbacks read later, so it
               // must be set before the menu opens.
               pos = position;
               showPopupMenu(holder.overflow);
            }
        });
    }
    /**
     * -1 until the first overflow click chooses a row.
     */
    private int pos = -1;
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_myvideo, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    private void showDialogDelete() {

        // The file is deleted only when the user confirms with the positive button.
        new MaterialDialog.Builder(context)
                .title(R.string.delete)
                .content(R.string.delete_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The file is deleted and the list entry removed at the same index pos,
                        // and that index must still point at the chosen row.
                        FileUtil.deleteFile(objects.get(pos).getFilePath());
                        objects.remove(pos);
                        // Removing an entry shifts the rows after it, so every row is rebound and
                        // its click listener gets its new position.
                        notifyDataSetChanged();
                        // Once the last video is gone, the host activity switches to its no-video
                        // state.
                        if (objects.size() == 0) {
                            ((StudioVideoActivity) context).showNoVideo();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel only closes the dialog and leaves the file and the list
                        // unchanged.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Click listener for popup menu items
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Passes the file path, the app name, and ConfigLibs.linkPlay joined with the
                // package name to the host's share helper.
                case R.id.share_menu:

                    ((BaseAppCompat)context).shareImageAndText(objects.get(pos).getFilePath(),
                            context.getString(R.string.app_name),
                            ConfigLibs.linkPlay + context.getPackageName());
                    // Returning true marks the click as handled, and any other item falls through
                    // to return false.
                    return true;

                case R.id.delete_menu:
                    showDialogDelete();
                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the row count drops after each delete.
        return objects.size();
    }

    /**
     * Caches the row's views so each bind skips the lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameText, mTimeText;
        private ImageView overflow;
        private ImageView mCoverImage;

        public MyViewHolder(View view) {
            super(view);
            mNameText = (TextView) view.findViewById(R.id.title);
            mTimeText = (TextView) view.findViewById(R.id.count);
            mCoverImage = (ImageView) view.findViewById(R.id.thumbnail);
            overflow =(ImageView) view.findViewById(R.id.overflow);
        }
    }
}
