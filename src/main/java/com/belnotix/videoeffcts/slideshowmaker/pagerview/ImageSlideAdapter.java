/*
 * Supplies the pages of a ViewPager banner, one page per AdsObject. Each page is inflated from
 * adapter_pager_item, and its image is loaded from ConfigLibs.urlImage followed by the item's
 * image path. instantiateItem adds the page to the container and returns the view itself as the
 * page key. destroyItem removes that same view, and isViewFromObject matches it by identity. A tap
 * on the image passes the item's package name to showDetailApp on the hosting activity.
 */
package com.belnotix.videoeffcts.slideshowmaker.pagerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.json.AdsObject;
import com.belnotix.videoeffcts.slideshowmaker.BaseAppCompat;
import com.belnotix.videoeffcts.slideshowmaker.R;

import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {

    private Context mContext;
    private List<AdsObject> listAds;

    public ImageSlideAdapter(Context mContext, List<AdsObject> listAds) {
        this.mContext = mContext;
        this.listAds = listAds;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching because PagerAdapter requires instantiateItem to add the
        // page, which happens a few lines below.
        View view = inflater.inflate(R.layout.adapter_pager_item, container, false);

        ImageView mImageView = (ImageView) view.findViewById(R.id.image_display);
        final  AdsObject itemData = listAds.get(position);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseAppCompat)mContext).showDetailApp(itemData.getPackagename());
            }
        });
        container.addView(view);
        // thumbnail(0.5f) shows a half-resolution version first, and centerCrop fills the
        // ImageView by cropping the overflow.
        Glide.with(mContext).load(ConfigLibs.urlImage+itemData.getUrlImage()).thumbnail(0.5f).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);
        return view;
    }

    @Override
    public int getCount() {
        return listAds.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returned the page view as its key.
        return view == object;
    }
}
