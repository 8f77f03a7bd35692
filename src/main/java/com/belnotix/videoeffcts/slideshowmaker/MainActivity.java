/*
 * Home screen of the app: on creation it splits the application's ad list into two lists and sets
 * up a view that routes taps to the gallery, studio, video cutter, video merger, rating and
 * more-apps screens. The first list is every ad for another package, shown shuffled in a
 * horizontal row. The second is the app-flagged subset, shown in a top pager. The pager advances
 * on its own through a Handler runnable that posts itself again. Read-storage permission is
 * checked at start, and video folders are created on a background thread once it is granted. A
 * local broadcast receiver is built in onCreate, registered in onResume and unregistered in
 * onPause.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.json.AdsObject;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.dialog.ConfirmDialogAds;
import com.belnotix.videoeffcts.slideshowmaker.dialog.IConfirm;
import com.belnotix.videoeffcts.slideshowmaker.mystudio.ItemClickSupport;
import com.belnotix.videoeffcts.slideshowmaker.notify.NotificationUtils;
import com.belnotix.videoeffcts.slideshowmaker.pagerview.AdsAdapter;
import com.belnotix.videoeffcts.slideshowmaker.pagerview.ImageSlideAdapter;
import com.belnotix.videoeffcts.slideshowmaker.pagerview.LinePageIndicator;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseAppCompat implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions, so onRequestPermissionsResult can tell this
     * request from ones it hands to super.
     */
    private final static int REQUEST_READ_EXTERNAL_STORAGE = 222;
    private Handler handler;
    private ViewPager mViewPager;
    /**
     * Checked by the slide runnable on every run; once true, that run neither changes the page nor
     * posts itself again, so the loop ends.
     */
    boolean stopSliding = false;
    /**
     * Built by runnable(size), so it stays null when no banner ads exist and initPagerTop never
     * calls runnable.
     */
    private Runnable animateViewPager;
    /**
     * Milliseconds before the first page change and between later ones.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Every ad whose package differs from this app's package; shuffled and shown in the bottom
     * row.
     */
    private List<AdsObject> adsList = new ArrayList<>();
    /**
     * Only the app-flagged ads from adsList, shown as pages in the top pager.
     */
    private List<AdsObject> adsListBanner = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and well before initView, which sizes views from
        // ConfigLibs.SCREENWIDTH.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Only builds the receiver; it starts getting broadcasts when onResume registers it.
        initNotify();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar));
        }

        // The cast assumes the manifest names MyApplication as the application class.
        MyApplication application = (MyApplication) getApplicationContext();
        List<AdsObject> mAdsObjects = application.getAdsList();
        // The own-package entry goes into neither list, and an app-flagged entry goes into both.
        // For example, 4 ads, one of them this app's and two of the others app-flagged, give
        // adsList 3 entries and adsListBanner 2.
        if (mAdsObjects.size() > 0) {
            for (AdsObject ads : mAdsObjects) {
                if (!ads.getPackagename().equals(getPackageName())) {
                    if (ads.isapp()) {
                        adsListBanner.add(ads);
                    }
                    adsList.add(ads);
                }
            }
        }
        // Runs before initView, but folder creation itself happens on a separate thread, so it is
        // not ordered against view setup.
        checkStoragePermision();
        initView();

    }

    private void initView() {
        RelativeLayout llTop = (RelativeLayout) findViewById(R.id.llTop);
        // The top and bottom areas share a 500:1024 height-to-width ratio. For example,
        // SCREENWIDTH 1080 gives 1080*500/1024 = 527 after integer division.
        int heightViewPager = (ConfigLibs.SCREENWIDTH * 500) / 1024;
        llTop.getLayoutParams().height = heightViewPager;

        LinearLayout btnPhotoVideo = (LinearLayout) findViewById(R.id.btnPhotoVideo);
        // These optional buttons are null-checked. btnMore and btnRate below are not, so the
        // layout must contain them.
        if (btnPhotoVideo != null) {
            btnPhotoVideo.setOnClickListener(this);
        }
        LinearLayout btnMyStudio = (LinearLayout) findViewById(R.id.btnMyStudio);
        if (btnMyStudio != null) {
            btnMyStudio.setOnClickListener(this);
        }

        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llBottom.getLayoutParams().height = heightViewPager;
        RelativeLayout btnMore = (RelativeLayout) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);

        LinearLayout btnRate = (LinearLayout) findViewById(R.id.btnRate);
        btnRate.setOnClickListener(this);

        LinearLayout btnVideoMerge = (LinearLayout) findViewById(R.id.btnVideoMerge);
        if (btnVideoMerge != null) {
            btnVideoMerge.setOnClickListener(this);
        }
        RelativeLayout btnVideoCutter = (RelativeLayout) findViewById(R.id.btnVideoCutter);
        if (btnVideoCutter != null) {
            btnVideoCutter.setOnClickListener(this);
        }
        // Both sections read the lists filled in onCreate before initView was called.
        initPagerTop();
        initTabsBottom();
    }

    private void initPagerTop() {
        mViewPager = (ViewPager) findViewById(R.id.viewpagerImage);
        LinePageIndicator mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        mIndicator.setVisibility(View.VISIBLE);
        // With 0 banners the pager, its indicator and the includeMain view are hidden. With 1 the
        // pager shows but the indicator is hidden. With 2 or more both show.
        if (adsListBanner.size() > 0) {
            if (adsListBanner.size() == 1) {
                mIndicator.setVisibility(View.GONE);
            }
            mViewPager.setAdapter(new ImageSlideAdapter(this, adsListBanner));
            mIndicator.setViewPager(mViewPager);
            // runnable must run first: it creates the handler and animateViewPager that the next
            // line posts.
            runnable(adsListBanner.size());
            // Start auto sliding of the banner pager
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        } else {
            mIndicator.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            findViewById(R.id.includeMain).setVisibility(View.GONE);
        }

    }

    private void initTabsBottom() {
        RelativeLayout llBanerApp = (RelativeLayout) findViewById(R.id.llBanerApp);
        // Row height is a fifth of the screen width plus the small-text size converted by
        // SpToPixels, so it takes the same SCREENWIDTH/5 item size that AdsAdapter receives plus
        // room for text. For example, 1080 gives 216 plus the text height.
        llBanerApp.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 5 + SpToPixels(getResources().getDimension(R.dimen.txtMallSize), this);
        RecyclerView recyclerAds = (RecyclerView) findViewById(R.id.recycler_ads);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Shuffles in place before the adapter is built. The adapter and the click handler below
        // then both index this same reordered list.
        Collections.shuffle(adsList);
        AdsAdapter mAdsAdapter = new AdsAdapter(this, adsList, ConfigLibs.SCREENWIDTH / 5);
        recyclerAds.setLayoutManager(linearLayoutManager);
        recyclerAds.setItemAnimator(new DefaultItemAnimator());
        recyclerAds.setAdapter(mAdsAdapter);
        ItemClickSupport.addTo(recyclerAds).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes the shuffled adsList, which is the list the adapter displays,
                // so the tapped item and the opened package match.
                showDetailApp(adsList.get(position).getPackagename());
            }
        });
    }

    /**
     * Builds a new Handler on the calling thread, here the main thread, and a runnable that
     * captures the page count. With size 3 the pages go 0, 1, 2, 0, and so on.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    // On the last page it wraps to the first instead of moving past the end.
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                    // Posting itself again keeps the loop going from a single initial post until
                    // stopSliding is set or onDestroy removes it.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }


    @Override
    public void onClick(View view) {
        // The cutter and merge buttons open the same video picker and differ only in the merge
        // flag they pass.
        switch (view.getId()) {
            case R.id.btnRate:
                showDetailApp(getPackageName());
                break;
            case R.id.btnPhotoVideo:
                openGalleryActivity();
                break;
            case R.id.btnMyStudio:
                openStudioActivity();
                break;
            case R.id.btnVideoCutter:
                openSelectVideoActivity(false);
                break;
            case R.id.btnVideoMerge:
                openSelectVideoActivity(true);
                break;
            case R.id.btnMore:
                showMoreApps();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share, rate and more are handled here. The super result is returned for every item,
        // handled ones included.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareApp(getString(R.string.app_name), getPackageName());
        } else if (id == R.id.action_rate) {
            showDetailApp(getPackageName());
        } else if (id == R.id.action_more) {
            showMoreApps();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Below Android M, storage permission is granted at install, so folders are created straight
     * away.
     */
    public void checkStoragePermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStorePermission();
            } else {
                createFolderLoadData();
            }
        } else { // do the thing for lower version.
            createFolderLoadData();
        }
    }

    public void requestStorePermission() {
        // True after an earlier denial. A dialog then explains the need first and requests only on
        // the positive button. The negative button just dismisses it, so no folders are created
        // then.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Held in a final local so the anonymous dialog callback can pass the activity to
            // requestPermissions.
            final MainActivity activity = this;
            new MaterialStyledDialog.Builder(this).setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .withDarkerOverlay(true).withIconAnimation(true)
                    .setIcon(R.drawable.image)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, given when the request is interrupted, fails the length
            // check and is treated as a denial, which shows the warning.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFolderLoadData();
            } else {
                showDialogWarn(R.string.request_permission_storage);
            }
        } else {
            // Results for other request codes go to the base class untouched.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void createFolderLoadData() {
        // Folder creation runs off the main thread; the thread is neither joined nor reports back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.createVideoFolders();
            }
        }).start();
    }

    private void openGalleryActivity() {
        Intent mIntent = new Intent(this, GalleryActivity.class);
        startActivity(mIntent);
    }

    private void openSelectVideoActivity(boolean isMerge) {
        Intent mIntent = new Intent(this, SelectMyVideoActivity.class);
        // Config.ISMERGE carries true from the merge button and false from the cutter button.
        mIntent.putExtra(Config.ISMERGE, isMerge);
        startActivity(mIntent);
    }

    private void openStudioActivity() {
        Intent mIntent = new Intent(this, StudioVideoActivity.class);
        startActivity(mIntent);
    }


    @Override
    public void onBackPressed() {
        // Back does not finish directly. It shows a confirm dialog, and only its onDone callback
        // finishes the activity; onFinish does nothing.
        IConfirm iConfirm = new IConfirm() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onDone() {
                MainActivity.this.finish();
            }
        };
        ConfirmDialogAds mConfirmDialogAds = new ConfirmDialogAds(this, true);
        mConfirmDialogAds.setmIConfirm(iConfirm);
        mConfirmDialogAds.show();
    }


    private void initNotify() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every received action is logged, but only the two registered actions are acted
                // on.
                Logger.e(TAG, "=))" + "intent.getAction() = " + intent.getAction());
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    Logger.e(TAG, "" + "intent.getAction() = " + intent.getAction());
                    showToastCenter("intent.getAction() =" + intent.getAction());
                    // registration completed, subscribe to the app wide notification topic
                    FirebaseMessaging.getInstance().subscribeToTopic("make_video");

                } else if (intent.getAction().equals("pushNotification")) {
                    Logger.e(TAG, "" + "intent.getAction() = " + intent.getAction());
                    showToastCenter("intent.getAction() =" + intent.getAction());
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    // The "message" extra is shown in a long toast. Concatenating with "" turns a
                    // missing extra into the text "null".
                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered under two filters. The single unregisterReceiver in
        // onPause removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, pairing each onResume registration with one removal.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner loop posts itself again each time, so it is removed with the screen.
        if (handler != null) {
            // Skipped when no banners exist, because the handler is only created when the pager
            // has ads.
            handler.removeCallbacks(animateViewPager);
        }
        super.onDestroy();
    }
}
