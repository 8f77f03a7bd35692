/*
 * Adapter for a list or grid widget that shows videos as square cells pW pixels on a side, each
 * with a thumbnail, the name without ".mp4" and a formatted duration. The constructor copies the
 * given videos into its own list, so later changes to the caller's list do not show up here. Cells
 * are recycled by keeping a ViewHolder in the view's tag.
 */
package com.belnotix.videoeffcts.slideshowmaker.mystudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.ultil.UtilLibs;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private ArrayList<VideoEntity> mList = new ArrayList<>();
    /**
     * Used as both the width and the height of each cell, so the cells stay square.
     */
    private int pW;

    public SelectVideoAdapter(Context context, List<VideoEntity> objects, int pW) {
        super();
        this.mList.addAll(objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pW = pW;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VideoEntity item = mList.get(i);
        ViewHolder viewHolder;
        // A new cell is inflated and made square only once; a recycled cell keeps the size it was
        // given and gets its holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.select_video_item, null);
            viewHolder = new ViewHolder(view);
            viewHolder.rlMain.getLayoutParams().width = pW;
            viewHolder.rlMain.getLayoutParams().height = pW;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every call reloads the cover, so a recycled cell does not keep the image of its previous
        // item.
        Glide.with(context).load(item.getFilePath())
                .into(viewHolder.mCoverImage);
        // replace drops every ".mp4", so "clip.mp4" shows as "clip".
        viewHolder.mNameText.setText(item.getFileName().replace(".mp4", ""));
        //format duration
        viewHolder.mTimeText.setText(UtilLibs.convertDuration(item.getDuration()));
        return view;
    }

    class ViewHolder {
        RelativeLayout rlMain;
        TextView mNameText, mTimeText;
        ImageView mCoverImage;

        public ViewHolder(View v) {
            rlMain = (RelativeLayout) v.findViewById(R.id.rlMainVideoView);
            mCoverImage = (ImageView) v.findViewById(R.id.thumbnail);
            mNameText = (TextView) v.findViewById(R.id.tv_video_name);
            mTimeText = (TextView) v.findViewById(R.id.tv_video_duration);
        }
    }
}
