package com.belnotix.videoeffcts.slideshowmaker.pagerview;

import android.support.v4.view.ViewPager;

/**
 * Indicator that follows a ViewPager and forwards its page events to an optional listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**
	 * Bind the indicator to a ViewPager.
	 */
	 void setViewPager(ViewPager view, int initialPosition);
	/**
	 * Bind the indicator to a ViewPager.
	 */
	 void setViewPager(ViewPager view);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 */
	 void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	 void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the data set has changed.
	 */
	 void notifyDataSetChanged();

}
