/*
 * RecyclerView adapter over drawable resource ids shown as square tiles in a VideoMakerActivity.
 * Position 0 is a "none" tile: it shows icon_none, and tapping it passes null to
 * updateSourceFilter. Other positions show their drawable over the thumbnail at
 * FileUtil.getImageInput()/.0.jpg when that file exists. Tapping one copies the asset theme/<entry
 * name>.png, on a job run through context.doBackGround, to one fixed temp file in the effect or
 * border folder, then passes that temp path to updateSourceFilter. All non-zero tiles share that
 * temp path, so each selection overwrites the previous copy.
 */
package com.belnotix.videoeffcts.slideshowmaker.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.belnotix.videoeffcts.slideshowmaker.Config;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.VideoMakerActivity;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.io.File;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder> {
    private List<Integer> objects;
    private VideoMakerActivity context;
    private String TAG = EffectAdapter.class.getSimpleName();
    /**
     * Side length in pixels applied to both width and height of every tile.
     */
    private int pH = 0;
    private boolean isEffect = true;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout llMainFilter;
        private ImageView imgThumbImage;
        private ImageView imgThumbFilter;

        public MyViewHolder(View view) {
            super(view);
            llMainFilter = (RelativeLayout) view.findViewById(R.id.llMainFilter);
            imgThumbImage = (ImageView) view.findViewById(R.id.imgThumbImage);
            imgThumbFilter = (ImageView) view.findViewById(R.id.imgThumbFilter);

        }
    }

    public EffectAdapter(VideoMakerActivity c, List<Integer> objects, int pH, boolean isEffect) {
        context = c;
        this.objects = objects;
        this.pH = pH;
        this.isEffect = isEffect;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The id at position 0 is read but not displayed, because that tile always shows
        // icon_none.
        final int item = objects.get(position);
        holder.llMainFilter.getLayoutParams().height = pH;
        holder.llMainFilter.getLayoutParams().width = pH;
        if (position == 0) {
            // Holders are recycled, so the base image is cleared here; otherwise a thumbnail bound
            // at another position could stay visible on the "none" tile.
            Glide.clear(holder.imgThumbImage);
            Glide.with(context).load(R.drawable.icon_none).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumbFilter);
        } else {
            Glide.with(context).load(item).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumbFilter);
            // The same file is checked on every bind and loaded only if it exists at that moment.
            String pathThumbnail = FileUtil.getImageInput() + "/.0.jpg";
            File mFile = new File(pathThumbnail);
            if (mFile.exists()) {
                Glide.with(context).load(pathThumbnail).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumbImage);
            }
        }

        // Chosen by isEffect, like DownloadEffect's folders, with Config.NAME_FILE_TMP as a fixed
        // dot-prefixed file name.
        final String pathTmp;
        if (isEffect) {
            pathTmp = FileUtil.getEffectFolder() + "/." + Config.NAME_FILE_TMP;
        } else {
            pathTmp = FileUtil.getImageBorder() + "/." + Config.NAME_FILE_TMP;
        }
        holder.llMainFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (position == 0) {
                    context.updateSourceFilter(null);
                } else {
                    // Built from the resource entry name of the id, e.g. an id whose entry name is
                    // "abc" gives "theme/abc.png", so a matching asset must exist for each
                    // drawable.
                    final String pathAsset = "theme/" + context.getResources().getResourceEntryName(item) + ".png";
                    // The copy runs in onDoBackGround, and updateSourceFilter is called only from
                    // onCompleted, after the copy step.
                    context.doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isCancelled) {
                            FileUtil.copyFileAssets(context, pathAsset, pathTmp);
                        }

                        @Override
                        public void onCompleted() {
                            context.updateSourceFilter(pathTmp);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
