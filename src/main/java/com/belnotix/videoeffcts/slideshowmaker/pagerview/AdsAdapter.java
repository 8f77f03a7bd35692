/*
 * Displays a list of AdsObject items in a RecyclerView, one row per item, inflated from
 * item_recommend. Each row shows the item's icon, loaded through Glide, and its name. Every row's
 * root layout is given the fixed width pH passed to the constructor. MyViewHolder looks up the
 * three child views once, so binding only fills them in.
 */
package com.belnotix.videoeffcts.slideshowmaker.pagerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.moviemaker.mylibs.json.AdsObject;
import com.belnotix.videoeffcts.slideshowmaker.R;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.MyViewHolder> {

    private List<AdsObject> objects;
    private Context context;
    /**
     * Width in pixels written into each row's root LinearLayout on bind. The 0 default is always
     * replaced by the constructor argument.
     */
    private int pH = 0;

    public AdsAdapter(Context context, List<AdsObject> list, int pH) {
        this.context = context;
        this.objects = list;
        this.pH = pH;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // would add it twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        AdsObject item = objects.get(position);
        // The width is set on every bind, not in onCreateViewHolder, so it is applied on each bind
        // of a reused row.
        holder.llMainAds.getLayoutParams().width = pH;

        // The icon value is loaded exactly as stored, with no base URL prefix.
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(context).load(item.getIcon()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgThumbAds);
        holder.tvNameAds.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        // The size is read from the list held by reference, so an empty list shows no rows.
        return objects.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llMainAds;
        private ImageView imgThumbAds;
        private TextView tvNameAds;

        MyViewHolder(View view) {
            super(view);
            llMainAds = (LinearLayout) view.findViewById(R.id.llMainAds);
            imgThumbAds = (ImageView) view.findViewById(R.id.imgThumbAds);
            tvNameAds = (TextView) view.findViewById(R.id.tvNameAds);
        }
    }
}
