/*
 * Lets the user pick images from the device gallery, first by album and then by image, and hands
 * copies of the picks to SortAndEditActivity. loadGalleryFolders reads MediaStore once into
 * albumList: one Album per bucket plus a final entry that holds the album overview tiles. The one
 * grid switches between the overview and one album's images by swapping adapter.items, with
 * isOnBucket tracking which is shown. Each pick adds a thumbnail to the footer strip and appends
 * to two parallel lists; deleting a thumbnail removes the same index from both. "Done" copies the
 * picked files to a temp folder in the background and then starts the next screen.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.asyntask.IDoBackGround;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.gallery.Album;
import com.belnotix.videoeffcts.slideshowmaker.gallery.GridViewItem;
import com.belnotix.videoeffcts.slideshowmaker.gallery.MyGridAdapter;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseAppCompat implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "GalleryActivity";
	public static final String ARRAY_IMAGE = "ARRAY_IMAGE";
	public static final int COLLAGE_IMAGE_LIMIT = 50;
	/**
	 * Shown on the Done button; it goes up with each pick and down only when a deleted pick is
	 * found again in an album's grid items.
	 */
	private int countImageSelects = 0;
	private boolean collageSingleMode = false;
	/**
	 * Kept in footer order and parallel to selectedImageOrientationList, so footer child i, id i
	 * and orientation i describe the same pick; the same image may appear more than once.
	 */
	private List<Integer> selectedImageIdList = new ArrayList<Integer>();
	private List<Integer> selectedImageOrientationList = new ArrayList<Integer>();
	private LinearLayout llListImageSelect;
	private MyGridAdapter adapter;
	/**
	 * One Album per MediaStore bucket, then one extra entry whose gridItems are the overview
	 * tiles, so loops over real albums stop at size() - 1.
	 */
	private List<Album> albumList;
	private GridView mGridView;
	private boolean isOnBucket = true;
	private Toolbar toolbar;
	/**
	 * An index into albumList, not a MediaStore bucket ID.
	 */
	private int selectedBucketId;
	private HorizontalScrollView hzFooter;
	private TextView txtCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView sizes the footer and the grid from ConfigLibs.SCREENWIDTH, which is read here
		// only after this init call.
		ConfigLibs.init(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_activity);
		sentEventAnalytics(TAG);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
		}
		toolbar.setTitle(getResources().getString(R.string.strAlbumSelect));
		initView();
	}
	private void initView() {
		LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
		// A square-ish strip a quarter of the screen wide, e.g. 1080 / 4 = 270 px.
		footer.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 4;
		llListImageSelect = (LinearLayout) findViewById(R.id.llListImageSelect);
		LinearLayout llBtnNext = (LinearLayout) findViewById(R.id.llBtnNext);
		llBtnNext.setOnClickListener(this);
		txtCount = (TextView) findViewById(R.id.txtCount);
		txtCount.setText("Done(" + countImageSelects + ")");
		
		hzFooter = (HorizontalScrollView) findViewById(R.id.hzFooter);
		final LinearLayout bottom_ads = (LinearLayout) findViewById(R.id.bottom_ads);
		addAdmobBaner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER, new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Logger.e(TAG, "onAdLoaded = ");
				bottom_ads.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Logger.e(TAG, "onAdLoaded = ");
				bottom_ads.setVisibility(View.GONE);
			}
		});
		// Must run before setGridAdapter, which reads the last albumList entry built here.
		loadGalleryFolders();
		setGridAdapter();
	}
	private void loadGalleryFolders() {
		
		albumList = new ArrayList<>();
		List<Integer> listID = new ArrayList<Integer>();
		// The selection string is passed unchanged into the provider query, and rows come newest
		// first by DATE_MODIFIED, so each album's first row becomes its thumbnail.
		Cursor cur = getContentResolver().query(	MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													new String[] { Media._ID, Media.BUCKET_DISPLAY_NAME,
																	Media.BUCKET_ID, Media._ID,
																	Media.ORIENTATION },
													"1) GROUP BY 1,(2",
													null, Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			int bucketColumn = cur.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			int idBucket = cur.getColumnIndex(Media.BUCKET_ID);
			int idImage = cur.getColumnIndex(Media._ID);
			int orientationColumnIndex = cur.getColumnIndex(Media.ORIENTATION);
			// Rows are grouped by bucket ID through listID, whose indexes match albumList's: a new
			// ID starts an Album, and a repeated ID appends its image and orientation to the
			// existing one.
			while (cur.moveToNext()) {
				Album album = new Album();
				int id = cur.getInt(idBucket);
				album.ID = id;
				if (!listID.contains(album.ID)) {
					String bucket = cur.getString(bucketColumn);
					listID.add(id);
					album.name = bucket;
					album.imageIdForThumb = cur.getInt(idImage);
					album.imageIdList.add(album.imageIdForThumb);
					albumList.add(album);
					album.orientationList.add(cur.getInt(orientationColumnIndex));
				} else {
					Album current = albumList.get(listID.indexOf(album.ID));
					current.imageIdList.add(cur.getInt(idImage));
					current.orientationList.add(cur.getInt(orientationColumnIndex));
				}
			}
			List<GridViewItem> items = new ArrayList<GridViewItem>();
			for (int i = 0; i < albumList.size(); i++) {
				// Every album here got at least one orientation when it was created, so
				// orientationList.get(0) always has a value.
				items.add(new GridViewItem(this, albumList.get(i).name, ""	+ albumList.get(i).imageIdList.size(), true,
						albumList.get(i).imageIdForThumb, albumList.get(i).orientationList.get(0)));
			}
			// The last entry holds the bucket overview items
			albumList.add(new Album());
			albumList.get(albumList.size() - 1).gridItems = items;
			// Per-album tiles are built in imageIdList order, so a grid position in an album view
			// is also an index into that album's imageIdList and orientationList.
			for (int i = 0; i < albumList.size() - 1; i++) {
				albumList.get(i).gridItems = createGridItemsOnClick(i);
			}
			cur.close();
		}
	}
	private List<GridViewItem> createGridItemsOnClick(int position) {
		List<GridViewItem> items = new ArrayList<GridViewItem>();
		Album album = albumList.get(position);
		List<Integer> imageIdList = album.imageIdList;
		List<Integer> orientList = album.orientationList;
		for (int j = 0; j < imageIdList.size(); j++) {
			items.add(new GridViewItem(this, "", "", false, imageIdList.get(j), orientList.get(j)));
		}
		return items;
	}
	private void setGridAdapter() {
		mGridView = (GridView) findViewById(R.id.gridView);
		int numColumns = 3;
		// Splits the screen width into 3 columns after four 1-dp gaps; with 1080 px and dp(1.0F) =
		// 3, that is (1080 - 12) / 3 = 356 px.
		int columnWidth = (ConfigLibs.SCREENWIDTH - dp(1.0F) * 4) / numColumns;
		mGridView.setNumColumns(numColumns);
		mGridView.setColumnWidth(columnWidth);
		adapter = new MyGridAdapter(this, albumList.get(albumList.size() - 1).gridItems,	columnWidth);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imgeDel:
			// The delete icon's grandparent is the footer item root, and its index in the strip is
			// the same index as in the parallel selection lists.
			View parent = (View) v.getParent().getParent();
			int index = ((ViewGroup) parent.getParent()).indexOfChild(parent);
			llListImageSelect.removeView(parent);
			// remove(int) removes by position, not by value, so index must stay an int here.
			int selectId = selectedImageIdList.remove(index);
			selectedImageOrientationList.remove(index);
			// Finds the first album tile with this image id so its selection badge can be lowered.
			Point location = findItemById(selectId);
			if (location != null) {
				GridViewItem griditem = albumList.get(location.x).gridItems.get(location.y);
				griditem.selectedItemCount--;
				countImageSelects --;
				txtCount.setText("Done(" + countImageSelects + ")");
				int value = albumList.get(location.x).gridItems.get(location.y).selectedItemCount;
				// The on-screen badge is updated only if that album is the one now shown and its
				// cell is within the visible rows; otherwise no child view exists for it.
				if (albumList.get(location.x).gridItems == adapter.items
						&& mGridView.getFirstVisiblePosition() <= location.y
						&& location.y <= mGridView.getLastVisiblePosition()
						&& mGridView.getChildAt(location.y - mGridView.getFirstVisiblePosition()) != null) {
					TextView text = (TextView) mGridView.getChildAt(location.y - mGridView.getFirstVisiblePosition()).findViewById(R.id.tvSelectedItemCount);
					text.setText(String.valueOf(value));
					if (value <= 0
							&& text.getVisibility() == View.VISIBLE) {
						text.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		case R.id.llBtnNext:
			photosSelectFinished();
			break;
		}
	}
	/**
	 * Returns true when it finished the activity; from an album view it goes back to the overview
	 * instead.
	 */
	private boolean backtrace() {
		boolean backpress = false;
		if (isOnBucket) {
			finish();
			backpress = true;
		} else {
			adapter.items = albumList.get(albumList.size() - 1).gridItems;
			adapter.notifyDataSetChanged();
			mGridView.smoothScrollToPosition(0);
			isOnBucket = true;
			toolbar.setTitle(getString(R.string.strAlbumSelect));
		}
		return backpress;
	}
	/**
	 * Skips the last albumList entry, which holds the overview tiles, and returns the first (album
	 * index, tile index) pair whose image id matches, or null.
	 */
	private Point findItemById(long imageIdForThumb) {
		for (int i = 0; i < albumList.size() - 1; i++) {
			List<GridViewItem> gridItems = albumList.get(i).gridItems;
			for (int j = 0; j < gridItems.size(); j++) {
				if (gridItems.get(j).imageIdForThumb == imageIdForThumb) return new Point(i, j);
			}
		}
		return null;
	}
	private void photosSelectFinished(){
		int size = selectedImageIdList.size();
		if (size == 0) {
			Toast.makeText(GalleryActivity.this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
		} else {
			// Widens the stored int ids to long for the copy step.
			long[] arr = new long[size];
			for (int i = 0; i < size; i++) {
				arr[i] = selectedImageIdList.get(i);
			}

			int[] orientationarr = new int[size];
			for (int i = 0; i < size; i++) {
				orientationarr[i] = selectedImageOrientationList.get(i);
			}
			copyFileImage(arr);
		}
	}
	private void copyFileImage(final long[] idImageGalleries) {
		showLoading(getString(R.string.str_create_images));
		final ArrayList<String> pathImageGallery = new ArrayList<>();
		doBackGround(new IDoBackGround() {
			@Override
			public void onDoBackGround(boolean isCancelled) {
				// Clears the temp folder first, so files from an earlier run never mix with this
				// batch.
				FileUtil.deleteFileInDir(FileUtil.getImageInputTMP());
				if (idImageGalleries != null && idImageGalleries.length > 0) {
					for (int i = 0; i < idImageGalleries.length; i++) {
						Uri uri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(idImageGalleries[i]));
						String path = FileUtil.getRealPathFromURI(GalleryActivity.this, uri);
						if (path != null) {
							// Names use the pick's index, so an image whose path can't be resolved
							// leaves a gap, e.g. .0.jpg then .2.jpg; the list keeps the pick
							// order.
							String filePathSave = FileUtil.getImageInputTMP() + "/." + i + ".jpg";
							FileUtil.copyFile(path, filePathSave);
							pathImageGallery.add(filePathSave);
						}
					}
				}
			}

			@Override
			public void onCompleted() {
				dismissLoading();
				nextDragGridActivity(pathImageGallery);
			}
		});
	}

	private void nextDragGridActivity(ArrayList<String> pathImageGallery) {
			Intent mIntent = new Intent(GalleryActivity.this, SortAndEditActivity.class);
			mIntent.putStringArrayListExtra(ARRAY_IMAGE, pathImageGallery);
			startActivity(mIntent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// In the overview, the clicked position is an album index, because the overview tiles were
		// built in albumList order.
		if (isOnBucket) {
			adapter.items = albumList.get(position).gridItems;
			adapter.notifyDataSetChanged();
			mGridView.smoothScrollToPosition(0);
			isOnBucket = false;
			selectedBucketId = position;
			toolbar.setTitle(albumList.get(position).name);
		} else {
			// The footer strip's child count is the number of picks, capped at COLLAGE_IMAGE_LIMIT
			// (50).
			if (llListImageSelect.getChildCount() >= COLLAGE_IMAGE_LIMIT) {
				showToastCenter(String.format(getString(R.string.strMaxPhotoCount), COLLAGE_IMAGE_LIMIT));
			} else {
				View viewSelect = View.inflate(GalleryActivity.this, R.layout.gallery_footer_item, null);
				ImageView imgDel = (ImageView) viewSelect.findViewById(R.id.imgeDel);
				imgDel.setOnClickListener(this);
				ImageView imageSelect = (ImageView) viewSelect.findViewById(R.id.imgSelect);

				// In an album view the position also indexes that album's imageIdList and
				// orientationList.
				int idImg = albumList.get(selectedBucketId).imageIdList.get(position);
				Uri uri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										Long.toString(idImg));
				String path = FileUtil.getRealPathFromURI(GalleryActivity.this, uri);
				if (path != null) {
					Glide.with(GalleryActivity.this)
							.load(path)
							.crossFade()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(imageSelect);

					selectedImageIdList.add(idImg);

					selectedImageOrientationList.add(albumList.get(selectedBucketId).orientationList.get(position));
					llListImageSelect.addView(viewSelect);
					// The 100 ms delay gives the strip time to lay out the new thumbnail before
					// scrolling to its right end.
					hzFooter.postDelayed(new Runnable() {
						@Override
						public void run() {
							hzFooter.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
						}
					}, 100);
					// Raises the tile's pick count and shows it on the clicked cell's badge.
					GridViewItem gridViewItem = adapter.items.get(position);
					gridViewItem.selectedItemCount ++;
					TextView text = (TextView) view.findViewById(R.id.tvSelectedItemCount);
					text.setText("" + adapter.items.get(position).selectedItemCount);
					if (text.getVisibility() == View.INVISIBLE) {
						text.setVisibility(View.VISIBLE);
					}
					if (collageSingleMode) {
						photosSelectFinished();
						collageSingleMode = false;
					}
					countImageSelects ++;
					txtCount.setText("Done(" + countImageSelects + ")");
				}else{
					showToast(getString(R.string.strImageNotAvailable));
				}
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// The toolbar's up arrow goes through the same path as the back key, so it also
			// returns from an album to the overview.
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		backtrace();
	}
}
