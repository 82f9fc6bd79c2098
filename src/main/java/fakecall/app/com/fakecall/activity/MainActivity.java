/*
 * Runs the app's start screen. onCreate asks for storage and contact permissions, prepares an exit
 * ad and an interstitial ad, and starts preloading data on a background thread behind a progress
 * dialog. Once loading finishes, it places HomeFragment into main_container_call. If permissions
 * are refused, a dialog whose button finishes the activity appears. Coming back from that dialog's
 * flow with REQUEST_CODE checks the permissions again. Back presses first close the home drawer,
 * then go through the exit ad, while other fragments get the default back handling.
 */
package fakecall.app.com.fakecall.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.bsoft.core.ExitAd;
import com.bsoft.core.InterstitialAd;
import com.bsoft.core.PermissionDeniedDialog;
import com.bsoft.core.i;
import com.bsoft.core.j;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.util.DataPreloader;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.CallNames;
import fakecall.app.com.fakecall.util.ShareConstants;

import java.util.List;

public class MainActivity extends AppCompatActivity    {


    /**
     * Passed to PermissionDeniedDialog and matched in onActivityResult, so returning from that
     * flow triggers a fresh permission check.
     */
    private static final int REQUEST_CODE = 234;

    private ExitAd exitAd;

    private InterstitialAd interstitialAd;

    private j ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        requestPermissions();
        // The callback given to the builder finishes this activity. onBackPressed uses this object
        // when the drawer is closed.
        exitAd = new ExitAd.Builder(this, getString(R.string.native_express_ad_id), () -> finish()).a(false).build();

       i.a(this);

        // The interstitial is loaded now so that a later showAd call has something ready to
        // display.
        interstitialAd = new InterstitialAd(this).setAdUnitId(getString(R.string.ad_full_id)).b(false);
        interstitialAd.load();

        loadHomeFragment();

        // This runs on the main thread right after the preload task is submitted, so it may
        // overlap with DataPreloader.preload running on a pool thread.
        CallNames.init(getSharedPreferences("my_share_preferences", MODE_PRIVATE),false);


    }


    // When isForceShow is true, the interstitial is shown only about one time in three.
    public void showAd(boolean isForceShow) {
        if (isForceShow) {
            // The current millisecond count modulo 3 acts as a cheap random pick. For example,
            // 1002 % 3 == 0 shows the ad, while 1003 and 1004 do not.
            if (System.currentTimeMillis() % 3 == 0) {
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        } else {
            // Without isForceShow the ad is shown on every call, as long as the interstitial
            // object exists.
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        }
    }


    /**
     * Requests three permissions together. Only a result where some permission is missing leads
     * anywhere (the denied dialog); full grant does nothing further.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!report.areAllPermissionsGranted()) {
                            // a permission is missing, point the user to the app settings
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        // The request goes straight on to the system prompt, with no custom
                        // rationale shown first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE re-runs the permission check; any other request code is ignored here.
        switch (requestCode) {
            case REQUEST_CODE:
                //check permission again
                requestPermissions();
                break;
        }
    }

    private void showPermissionDeniedDialog() {
        // The dialog's button closes the activity, so the app does not go on without the
        // permissions.
        PermissionDeniedDialog.show(MainActivity.this, REQUEST_CODE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
    }

    /**
     * Returns null when the container is empty, for example while the preload is still running, or
     * when it holds a fragment other than HomeFragment.
     */
    public  HomeFragment getHomeFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container_call);
        Logger.log("onSelectVoiceListener sdd  "+ fragment+" "+(fragment instanceof HomeFragment));
        if(fragment == null ||! (fragment instanceof HomeFragment))
            return null;
        return (HomeFragment)fragment;
    }


    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container_call);
        // While the preload is running the container is still empty, so back does nothing at that
        // point.
        if(fragment == null)
            return;
        if(fragment instanceof HomeFragment){
            HomeFragment homeFragment = (HomeFragment)fragment;

            DrawerLayout drawerLayout = homeFragment.getDrawerLayout();
            // An open drawer takes the first back press. Only a back press with the drawer closed
            // reaches the exit ad.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                if (exitAd != null) {
                    exitAd.show();
                } else {
                    // Without an exit ad the activity simply closes.
                    finish();
                }
            }
        }else{
            Logger.log("HOMEMMEMEME 121233 ");
            // The default handling pops the fragment back stack if it has entries, otherwise it
            // finishes the activity.
            super.onBackPressed();
        }

    }


    /**
     * Preloads the data in the background, then shows the home fragment.
     */
    private void loadHomeFragment() {

        ShareConstants.init(MainActivity.this);
        // Created on the main thread here and shown in onPreExecute, before the background work
        // starts.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a pool thread, so it must not touch views. The result is picked up in
                // onPostExecute on the main thread.
                DataPreloader.preload();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A rotation destroyed this activity and its new instance runs its own preload.
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                // The user may have left the app, so the state can already be saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container_call, HomeFragment.newInstance()).commitAllowingStateLoss();
            }
        };
        // THREAD_POOL_EXECUTOR lets the preload run without waiting behind other AsyncTasks that
        // use the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }



    @Override
    protected void onDestroy() {
        // DataPreloader.callback is a static field. Clearing it before teardown keeps it from
        // pointing at this activity after it is gone.
        DataPreloader.callback = null;
        super.onDestroy();
    }


    /**
     * Exit confirmation with an embedded native ad. The ad view is made visible only when the
     * listener's onAdLoaded() runs. OK finishes the activity and Cancel just closes the dialog.
     */
    private void showExitDialog() {

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        NativeExpressAdView adView = view.findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The ad request goes out before the dialog is shown. The ad view keeps its layout
        // visibility until onAdLoaded switches it to VISIBLE.
        adView.loadAd(new AdRequest.Builder().build());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.dialog_title_exit_app);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


}
