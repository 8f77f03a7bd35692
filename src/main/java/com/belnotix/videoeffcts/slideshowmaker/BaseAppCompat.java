package com.belnotix.videoeffcts.slideshowmaker;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnotix.videoeffcts.slideshowmaker.ultil.FileUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.moviemaker.mylibs.ConfigLibs;
import com.moviemaker.mylibs.asyntask.IDoBackGround;

import java.io.File;

/**
 * Base of every screen: toasts, a loading dialog, background work, dp conversions, store links,
 * sharing, the ad slots (stand-ins: no ad loads) and the media scanner notice.
 */
public class BaseAppCompat extends AppCompatActivity {

    private static final String TAG = "BaseAppCompat";
    private static final String DEVELOPER = "Belnotix";
    private ProgressDialog loadingDialog;
    private InterstitialAd interstitialAd;

    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (makeTranslucent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Runs onDoBackGround off the UI thread, then onCompleted on it. */
    public void doBackGround(IDoBackGround work) {
        new BackGroundTask(work).execute();
    }

    private static class BackGroundTask extends AsyncTask<Void, Void, Void> {
        private final IDoBackGround work;

        BackGroundTask(IDoBackGround work) {
            this.work = work;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            work.onDoBackGround(isCancelled());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            work.onCompleted();
        }
    }

    public int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int SpToPixels(float sp, Context context) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Opens the store page of the package: the store app, else the web page. */
    public void showDetailApp(String packageName) {
        openStore("market://details?id=" + packageName, ConfigLibs.linkPlay + packageName);
    }

    /** Opens the store's list of the developer's apps. */
    public void showMoreApps() {
        openStore("market://search?q=pub:" + DEVELOPER, "https://play.google.com/store/search?q=pub:" + DEVELOPER);
    }

    private void openStore(String marketUri, String webUri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    /** Shares the app's name and store link as text. */
    public void shareApp(String appName, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\n" + ConfigLibs.linkPlay + packageName);
        startActivity(Intent.createChooser(intent, appName));
    }

    /** Shares the file (an image or a video) with a title and link, through a chooser. */
    public void shareImageAndText(String path, String title, String link) {
        Intent intent = streamIntent(path, mimeType(path), title, link);
        startActivity(Intent.createChooser(intent, title));
    }

    /** Shares the video to the given app when it is installed, else through a chooser. */
    public void sentVideoShare(String path, String title, String link, String packageName) {
        Intent intent = streamIntent(path, "video/*", title, link);
        if (isInstalled(packageName)) {
            intent.setPackage(packageName);
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                intent.setPackage(null);
            }
        }
        startActivity(Intent.createChooser(intent, title));
    }

    private Intent streamIntent(String path, String type, String title, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** A content:// Uri from the app's FileProvider; a file:// Uri when none is declared. */
    private Uri fileUri(File file) {
        try {
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static String mimeType(String path) {
        String ext = FileUtil.getExtension(path).toLowerCase();
        if (ext.matches("mp4|3gp|mkv|webm|mov|avi")) {
            return "video/*";
        }
        if (ext.matches("jpg|jpeg|png|gif|webp|bmp")) {
            return "image/*";
        }
        return "*/*";
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when storage may be read (always below Android M, where it is granted at install). */
    protected boolean isStoragePermision() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void showDialogWarn(int stringId) {
        new MaterialDialog.Builder(this)
                .content(stringId)
                .positiveText(android.R.string.ok)
                .show();
    }

    /** There is no analytics service: the event is only logged. */
    public void sentEventAnalytics(String event) {
        Log.d(TAG, "event: " + event);
    }

    /** Puts a banner into the container with the given id; the listener hears how loading went. */
    public void addAdmobBaner(int viewId, String adUnitId, AdSize adSize, AdListener listener) {
        View container = findViewById(viewId);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        ((ViewGroup) container).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadAdmobFull(String adUnitId) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the full-screen ad when one has loaded. */
    public void showAdmobFull() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /** Asks the user to rate the app, about once in (chance + 1) calls. */
    public void showDialogRateRadom(int chance) {
        if (ConfigLibs.getRandomIndex(0, chance) != 0) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.core_rate_title)
                .content(R.string.core_rate_message)
                .positiveText(R.string.core_rate_now)
                .negativeText(R.string.core_rate_later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showDetailApp(getPackageName());
                    }
                })
                .show();
    }

    /** Tells the media scanner about a new or changed file. */
    public void updateMedia(String path) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
