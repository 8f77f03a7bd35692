/*
 * Runs the app's home screen. On creation it styles the toolbar, asks for read-storage permission
 * and creates the video folders once access is available. It wires four menu buttons and shows a
 * promo banner taken from the application's ad list. Gallery and studio open only while permission
 * is held; otherwise the request flow runs again. A local broadcast receiver is built in onCreate
 * and listens only between onResume and onPause. Back goes through a confirm dialog, which decides
 * whether the screen finishes.
 */
package com.belnotix.videoeffcts.slideshowmaker.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.json.AdsObject;
import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.BaseAppCompat;
import com.belnotix.videoeffcts.slideshowmaker.MyApplication;
import com.belnotix.videoeffcts.slideshowmaker.R;
import com.belnotix.videoeffcts.slideshowmaker.StudioVideoActivity;
import com.belnotix.videoeffcts.slideshowmaker.dialog.ConfirmDialogAds;
import com.belnotix.videoeffcts.slideshowmaker.dialog.IConfirm;
import com.belnotix.videoeffcts.slideshowmaker.notify.NotificationUtils;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;

import java.util.List;

public class MenuActivity extends BaseAppCompat implements View.OnClickListener {

    private static final String TAG = MenuActivity.class.getSimpleName();
    /* -------------- Khởi tạo quảng cáo ----------------------------*/
    private AdsObject adsBanner = null;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on it and hands
     * any other code to super.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 222;
    /**
     * Created in initNotify, registered in onResume and unregistered in onPause, so it only
     * receives broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Must run in onCreate, because onResume registers mRegistrationBroadcastReceiver and
        // would otherwise pass null.
        initNotify();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The custom TextView takes the toolbar's title, and the built-in title is turned off
        // below, so the text appears once in the custom font.
        mTitle.setText(toolbar.getTitle());
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/menu.ttf");
        mTitle.setTypeface(tf);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setStatusBarTranslucent(true);
        // Asking at startup means that, on pre-M devices or when access is already granted, the
        // folders are created straight away rather than on first use.
        checkStoragePermision();
        initView();
    }

    private void initView() {

        LinearLayout btnPhotoVideo = findViewById(R.id.btnPhotoVideo);
        btnPhotoVideo.setOnClickListener(this);
        LinearLayout btnMoreApp = findViewById(R.id.btnMoreApp);
        btnMoreApp.setOnClickListener(this);

        LinearLayout btnMyVideo = findViewById(R.id.btnMyVideo);
        btnMyVideo.setOnClickListener(this);

        LinearLayout btnAbout = findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(this);

        ImageView imgAds = findViewById(R.id.imgAds);
        MyApplication application = ((MyApplication) getApplicationContext());
        List<AdsObject> mAdsObjects = application.getAdsList();
        // Keeps the first ad in list order that is an app and is not this app itself, e.g. for
        // [this package, app B, app C] the banner becomes B; an empty list leaves adsBanner null.
        if (mAdsObjects.size() > 0) {
            for (int i = 0; i < mAdsObjects.size(); i++) {
                AdsObject ads = mAdsObjects.get(i);
                if (!ads.getPackagename().equals(getPackageName()) && ads.isapp()) {
                    adsBanner = ads;
                    break;
                }
            }
        }
        View includeMain = findViewById(R.id.includeMain);
        if (adsBanner != null) {
            // The image URL is the ConfigLibs.urlImage prefix joined to the ad's image path; a
            // half-size thumbnail shows first, and every cached form is kept on disk.
            Glide.with(this).load(ConfigLibs.urlImage + adsBanner.getUrlImage()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAds);
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailApp(adsBanner.getPackagename());

                }
            });
        } else {
            // With no qualifying ad the whole includeMain view is hidden, not just left with an
            // empty image.
            includeMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnPhotoVideo:
                openGalleryActivity();
                break;
            case R.id.btnMyVideo:
                openStudioActivity();
                break;
            case R.id.btnMoreApp:
                showMoreApps();
                break;
            case R.id.btnAbout:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void openGalleryActivity() {
        // If permission is missing, this only re-runs the request flow; a grant afterwards creates
        // folders but does not open the screen, so the user must tap again.
        if (isStoragePermision()) {
            Intent mIntent = new Intent(this, PickImageActivity.class);
            startActivity(mIntent);
        } else {
            checkStoragePermision();
        }
    }

    private void openStudioActivity() {
        if (isStoragePermision()) {
            Intent mIntent = new Intent(this, StudioVideoActivity.class);
            startActivity(mIntent);
        } else {
            checkStoragePermision();
        }
    }

    /*========================================Request permission===========================================*/
    public void checkStoragePermision() {
        // Before API 23 storage permission is granted at install time, so the folders can be made
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStorePermission();
            } else {
                createFolderLoadData();
            }
        } else {
            createFolderLoadData();
        }
    }

    public void requestStorePermission() {
        // True when the user has denied before without choosing not to be asked again. The dialog
        // explains the need before re-requesting, and Cancel just closes it with nothing granted.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final Activity activity = this;
            new MaterialStyledDialog.Builder(this).setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .withDarkerOverlay(true)
                    .withIconAnimation(true)
                    .setIcon(R.drawable.image)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // First request, or the user chose not to be asked again; in the latter case the
            // system answers with a denial at once, which leads to the warning dialog.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // Exactly one permission was requested, so one result is expected; an empty array, as
            // when the request is interrupted, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFolderLoadData();
            } else {
                showDialogWarn(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void createFolderLoadData() {
        // Folder creation runs on a plain background thread so file I/O stays off the main thread;
        // nothing waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.createVideoFolders();
            }
        }).start();
    }

    private void initNotify() {
        // Khởi tạo notification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.e(TAG, "=))intent.getAction() = " + intent.getAction());
                // Khi đăng ký thành công, gửi notification bằng topic //
                if (intent.getAction().equals("registrationComplete")) {
                    Logger.e(TAG, "intent.getAction() = " + intent.getAction());
                    showToastCenter("intent.getAction() =" + intent.getAction());
                    // Đăng ký thông báo đến topic //
                    FirebaseMessaging.getInstance().subscribeToTopic("make_video");
                } else if (intent.getAction().equals("pushNotification")) {
                    Logger.e(TAG, "intent.getAction() = " + intent.getAction());
                    showToastCenter("intent.getAction() =" + intent.getAction());
                    // New push message //
                    String message = intent.getStringExtra("message");
                    // Concatenating with an empty string turns a missing "message" extra into the
                    // text "null" rather than passing null to the toast.
                    Toast.makeText(getApplicationContext(), message + "", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Đăng ký notification //
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        // The same receiver object is registered a second time for the other action; the single
        // unregister in onPause drops both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        // Xóa các notification đang hiển thị //
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering before super mirrors the registration after super in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the activity finishes only when the dialog
        // calls onDone, and onFinish deliberately does nothing.
        IConfirm iConfirm = new IConfirm() {
            @Override
            public void onDone() {
                finish();
            }

            @Override
            public void onFinish() {

            }
        };
        ConfirmDialogAds mConfirmDialogAds = new ConfirmDialogAds(this, true);
        mConfirmDialogAds.setmIConfirm(iConfirm);
        mConfirmDialogAds.show();
    }
}
