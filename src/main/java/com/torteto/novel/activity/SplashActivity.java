/*
 * Decides where the app goes at launch. An offline start opens the login screen at once. A first
 * start needs the phone-state permission and a presenter.checkAppStart call before login; later
 * starts log in directly. Presenter callbacks form a chain: checkAppStart leads to
 * onAppStartChecked, then autoLogin, then onLoginSuccess, fetchAds and showAds. Every branch ends
 * by opening another screen and finishing this one, except a refused permission, which only
 * finishes.
 */
package com.torteto.novel.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.AdsBean;
import com.torteto.novel.model.bean.LoginBean;
import com.torteto.novel.reader.base.BaseMVPActivity;
import com.torrizo.ark.base.BaseApp;

import app.util.AdsContract;
import app.util.AppLaunchPresenter;
import app.util.AppPrefs;
import app.util.DeviceUtil;
import app.util.IntentNavigator;
import app.util.NetworkUtils;
import app.util.ToastUtils;

public class SplashActivity extends BaseMVPActivity<AdsContract.AdsPresenter> implements AdsContract.AdsView {

    /**
     * Deferred checkAppStart call, set in onCreate and removed from BaseApp.handler in onDestroy.
     */
    private Runnable proceedRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is not the root of its task, it closes at once and none of the launch chain
        // runs.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        proceedRunnable = new Runnable() {
            @Override
            public void run() {
                presenter.checkAppStart();
            }
        };
        // 网络未联网，直接跳转到登录页面
        if (!NetworkUtils.isNetworkAvailable()) {
            // 直接切换到登录页
            IntentNavigator.openLogin(this, false);
            // 关闭页面
            finish();
            return;
        }
        // The first-start flag defaults to true when missing, so a fresh install takes this branch
        // until onAppStartChecked stores false.
        if (AppPrefs.getBoolean("first_app_start", true)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(R.string.read_phone_state_error);
                // Request code 12 is matched in onRequestPermissionsResult, which continues the
                // launch; returning here waits for that answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                return;
            }
            BaseApp.postDelayed(proceedRunnable, 500L);
        } else {
            autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued proceedRunnable so checkAppStart is not called after the screen is gone.
        BaseApp.handler.removeCallbacks(proceedRunnable);
    }

    /**
     * A stored user id logs in with flag 0; with none stored, the device id is used with flag 1.
     */
    private void autoLogin() { // 获取登录信息
        String uid = AppPrefs.getString("user_id", "");
        if (TextUtils.isEmpty(uid)) {
            presenter.login(DeviceUtil.getDeviceId(), 1);
        } else {
            presenter.login(uid, 0);
        }
    }

    private void fetchAds() { // 获取广告数据
        presenter.loadAds();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected AdsContract.AdsPresenter createPresenter() {
        return new AppLaunchPresenter();
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        AppPrefs.putString("user_id", loginBean.getUid());
        NovelApplication.loginBean = loginBean;
        NovelApplication.getInstance().addWeiboAlias(loginBean.getUid());
        presenter.reportLogin();
        fetchAds();
    }

    @Override
    public void onLoginFailed(String msg) {
        NovelApplication.loginBean = new LoginBean();
        IntentNavigator.openLogin(this, false);
        finish();
    }

    @Override
    public void showAds(boolean hasAd, AdsBean adsBean) {
        // An ad is shown only when one is present and its status is 1; otherwise the stored token
        // picks the login or home screen.
        if (hasAd && adsBean.getStatus() == 1) { // 显示广告
            IntentNavigator.openAds(this, adsBean);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            if (TextUtils.isEmpty(NovelApplication.loginBean.getToken())) {
                IntentNavigator.openLogin(this, false);
            } else {
                IntentNavigator.openHome(this);
            }
            finish();
        }
    }

    @Override
    public void onAppStartChecked(boolean firstStart) {
        if (firstStart) { // 若第一次启动应用，则设置非第一次启动的标志
            AppPrefs.putBoolean("first_app_start", false);
        }
        autoLogin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 12) {
            // Both requested results must be present and the phone-state one granted; any other
            // answer shows the error toast and closes without logging in.
            if (grantResults == null || grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(R.string.read_phone_state_error);
                finish();
                return;
            }
            presenter.checkAppStart();
        }
    }
}
