/*
 * Home screen that shows recommended resources in a two-column grid, preloads several ad units,
 * and puts a promotion or ad in front of the first Back press. onCreate registers a local
 * broadcast receiver for the ad-loaded and recommend-data-ready actions, and onDestroy unregisters
 * it. An intent with openType "SmartCross" renders a pushed list over the content view and sets
 * isShowAlert, which skips the splash interstitial on the next onStart. backTime counts Back
 * presses: the first one tries the locker, hilocker or native back ad, and any later one finishes
 * the activity.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.crazy_shark.R;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AppUtils;
import com.bralerix.plugin.utils.SilentPushUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.smartcross.app.SmartCross;
import com.smartcross.app.Tracker;
import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.util.HashMap;

import net.afpro.lockerbase.LockConfig;

public class MainActivity extends BaseActivity {

    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
    RecommendAdapter mRecommendAdapter;
    private View mContentView;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager lbm;
    private State imeState = new EmptyState(null);
    public static boolean isShowAd;
    private MaterialDialog mAdDialog;
    public int backTime;
    private boolean isShowAlert = false;

    private void registerReceiver() {
        // The null check registers the receiver at most once, and lbm is always set together with
        // it, which onDestroy relies on.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new AdLoadReceiver(this);
            lbm = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter(AD_LOAD_SUCCESS_ACTION);
            filter.addAction(RD_LOAD_SUCCESS_ACTION);
            lbm.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void setupRecyclerView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_recommend);
        mRecommendAdapter = new RecommendAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setHasFixedSize(true);
        rv.setAdapter(mRecommendAdapter);
        ResultData<ResourceList> resultData = DataCenter.getInstance().getRecommendData();
        gridLayoutManager.setSpanSizeLookup(new RecommendSpanSizeLookup(this));

        NativeAd nativeAd = AdManager.getInstance().getFbAd(AdUnit.Native_recommend.ordinal());
        // This covers a native ad that finished loading before the adapter existed, since the
        // receiver is only registered later in onCreate.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            mRecommendAdapter.onAdLoaded();
        }
        // A null result, a null list or an empty list leaves the adapter without data here.
        if (resultData != null
                && resultData.data.resourceList != null
                && resultData.data.resourceList.size() > 0) {
            mRecommendAdapter.setData(resultData.data.resourceList);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(mContentView);

        setupRecyclerView();

        mAdDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.facebook_native_ad, false)
                .build();
        isShowAd = false;
        registerReceiver();
        // Routing the launch intent through onNewIntent makes SmartCross extras work on first
        // launch just as they do on later intents.
        onNewIntent(getIntent());
        ActiveNotificationService.trySchedule();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowAd = false;
        if (mBroadcastReceiver != null) {
            lbm.unregisterReceiver(mBroadcastReceiver);
        }
        SilentPushUtils.setLastUsedTime(this);
        DataCenter.getInstance().releaseAll();
        if (mRecommendAdapter != null) {
            mRecommendAdapter.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns true for every key, consuming it whatever super decided.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, with a locker drawable, the locker off and isForIkey false, the first
            // Back opens LockerAdActivity and sets backTime to 1, so the next Back finishes. A
            // shown back ad raises it to 2, which is still nonzero. If no branch applies, backTime
            // stays 1 and the second press exits.
            if (backTime == 0) {
                Tracker.onEvent(this, "back_pressed");
                backTime++;
                // A result of 0 means the drawable is missing from this package, which disables
                // that promotion branch.
                int lockerId = getResources().getIdentifier("locker", "drawable", getPackageName());
                int wallpaperId = getResources().getIdentifier("wallpaper", "drawable", getPackageName());
                if (lockerId != 0 && !LockConfig.isLockerEnabled() && !AppUtils.isForIkey()) {
                    startActivity(new Intent(this, LockerAdActivity.class));
                } else if (wallpaperId != 0 && !AppUtils.isPackageInstalled(this, "com.hilocker")) {
                    startActivity(new Intent(this, HilockerAdActivity.class));
                } else if (AdManager.getInstance().showFbNativeDialogAd(AdUnit.Native_back.ordinal(), mAdDialog, new BackAdShownListener(this), new BackAdDismissListener(this))) {
                    backTime++;
                }
            } else {
                backTime = 0;
                this.finish();
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        track("user_open_homepage");
        if (null != intent) {
            String openType = intent.getStringExtra("openType");
            if (TextUtils.isEmpty(openType)) {
                return;
            }
            if ("SmartCross".equals(openType)) {
                track("smart_cross_open_homepage");
                // showAlert defaults to true when the extra is absent, so a SmartCross open
                // normally suppresses the next splash ad.
                isShowAlert = intent.getBooleanExtra("showAlert", true);
                String data = intent.getStringExtra("data");
                SmartCross.show(MainActivity.this, DataCenter.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class), mContentView);
                return;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The back-ad dialog is closed whenever the activity pauses, so it is no longer open when
        // the user returns.
        if (mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The four units start loading once onCreate has finished, after the receiver that reports
        // their completion is registered.
        AdManager.getInstance().loadAd(AdUnit.Ins_active.ordinal());
        AdManager.getInstance().loadAd(AdUnit.Native_recommend.ordinal());
        AdManager.getInstance().loadAd(AdUnit.Ins_more.ordinal());
        AdManager.getInstance().loadAd(AdUnit.Native_back.ordinal());

    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onEvent(this, "plugin_apk", "homepage_show");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isShowAlert is consumed once: one skipped splash ad resets it, so later starts show the
        // splash unit again.
        if (!isShowAlert) {
            AdManager.getInstance().showAd(AdUnit.Ins_splash.ordinal(), null);
        } else {
            isShowAlert = false;
        }
        // The state is fetched again on each start, and the adapter is handed the current one.
        imeState = ImeStateManager.getInstance().getState(MainActivity.this);
        mRecommendAdapter.setState(imeState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isShowAlert) {
            isShowAlert = false;
        }
    }

    public void track(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        // Every tracked action goes out under the SmartCross event with a homepage_show label and
        // the action as its only parameter.
        Tracker.onEvent(this, "SmartCross", "homepage_show", params);
    }
}
