/*
 * Drives the launch screen: it logs in by uid, fetches the advert, reports that the app opened,
 * and reports a login. Each is one signed repository request, run on Schedulers.io() and observed
 * on the Android main thread. Each result becomes one view callback: login success or failure, ads
 * with a shown flag, or a boolean for the app-open check. The login report sends nothing back.
 * Every Disposable goes to the inherited addDisposable, and reportLogin needs
 * NovelApplication.loginBean to be set because it reads the uid from it.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.model.bean.AdsBean;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.packages.AdsPackage;
import com.torteto.novel.model.packages.LoginPackage;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter used at launch. It covers login by uid, fetching the advert, and reporting
 * app-open and user events.
 */
public class AppLaunchPresenter extends BasePresenter<AdsContract.AdsView>
        implements AdsContract.AdsPresenter {

    @Override
    public void login(String uid, int type) {
        // loginByUid is called and its LoginPackage data goes to onLoginSuccess. The sign covers
        // uid and type.
        String sign = SignUtils.sign(uid, type);
        BookRepository.getInstance().
                loginByUid(uid, type, sign).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<LoginPackage>() {
                    @Override
                    public void onSuccess(LoginPackage loginPackage) {
                        handleLoginResult(loginPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleLoginResult(LoginPackage lp) {
                        // Code 1 passes the package data to onLoginSuccess. Any other code passes
                        // the server's msg to onLoginFailed.
                        if (lp.code == 1) {
                            view.onLoginSuccess(lp.getData());
                        } else {
                            view.onLoginFailed(lp.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request carries no server message, so onLoginFailed gets an
                        // empty string.
                        view.onLoginFailed("");
                    }
                });
    }

    @Override
    public void loadAds() {
        BookRepository.getInstance()
                .getAdvert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AdsPackage>() {

                    @Override
                    public void onSuccess(AdsPackage adsPackage) {
                        handleAds(adsPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleAds(AdsPackage adsResponse) {
                        // showAds always gets a bean object. On code 1 it gets the server data
                        // with true; otherwise it gets a new AdsBean with false.
                        if (adsResponse.code == 1) {
                            view.showAds(true, adsResponse.getData());
                        } else {
                            view.showAds(false, new AdsBean());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showAds(false, new AdsBean());
                    }
                });
    }

    @Override
    public void checkAppStart() {
        // The event type is fixed at 1. The time is sent as whole seconds, as text: 1234567890123
        // ms becomes "1234567890".
        final int type = 1;
        String channel = ChannelConfig.channel;
        String deviceId = DeviceUtil.getDeviceId();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String versionName = AppInfoUtils.getVersionName();
        // The signed values are the five sent to logAppOpen, in the same order.
        String sign = SignUtils.sign(type,

                channel, deviceId, time, versionName);

        BookRepository.getInstance().
                logAppOpen(type, channel, deviceId, time, versionName, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        handleLaunchResult(baseBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleLaunchResult(BaseBean baseBean) {
                        // The check passes only on code 1, and a failed request also reports
                        // false.
                        view.onAppStartChecked(baseBean.code == 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onAppStartChecked(false);
                    }
                });
    }


    @Override
    public void reportLogin() {
        final int platform = 1;
        final String deviceId = DeviceUtil.getDeviceId();
        // getUid() is called on the shared loginBean, so a null bean throws here before any
        // request is made.
        final String uid = NovelApplication.loginBean.getUid();
        String sign = SignUtils.sign(uid, deviceId, platform);

        BookRepository.getInstance().
                logLogin(uid, deviceId, platform, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        handleReportResult(baseBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // The report's result is ignored and errors are swallowed, so the view hears
                    // nothing from it.
                    public void handleReportResult(BaseBean baseBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
