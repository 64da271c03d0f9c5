/*
 * Turns login-screen actions into requests and passes each result to the presenter's view.
 * loginThirdParty goes through LoginApi. The other three methods go through BookRepository, run on
 * Schedulers.io() and are observed on the Android main thread. Every request except checkLogin is
 * signed with SignUtils over its own arguments. A login counts as successful only on code 1, and
 * the second flag of showLoginError is set only for code 4 in password login. reportLogin reads
 * the uid from the shared NovelApplication.loginBean and sends nothing back to the view.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.LoginBean;
import com.torteto.novel.model.packages.LoginPackage;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for third-party login, uid login, password login and the post-login report.
 */
public class AccountPresenter extends BasePresenter<LoginContract.LoginView>
        implements LoginContract.LoginPresenter {

    @Override
    public void loginThirdParty(String unionId, String nickName, String avatar,
            String openId, String gender, int loginType) {
        // All six values, including gender and loginType, are passed to LoginApi.login
        // unchanged. Success hands the LoginBean straight to the view.
        LoginApi.login(unionId, nickName, avatar, openId, gender,
                loginType, new LoginCallback<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Passing the Disposable to the inherited addDisposable lets the presenter
                        // cancel the request later. Every observer in this class does the same.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        view.onLoginSuccess(loginBean);
                    }

                    @Override
                    public void onError(String message) {
                        // Third-party login errors always pass false as the second flag.
                        view.showLoginError(message, false);
                    }
                });
    }

    @Override
    public void loginByUid(String uid, int type) {
        // The sign covers uid and type in that order, the same pair that is sent to loginByUid.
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
                        // Only code 1 counts as success, and getData() goes to the view as
                        // returned.
                        if (lp.code == 1) {
                            view.onLoginSuccess(lp.getData());
                        } else {
                            // For a uid login, a refusal never sets the second flag.
                            view.showLoginError(lp.msg, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request has no server message, so an empty string is shown with
                        // the flag false.
                        view.showLoginError("", false);

                    }
                });
    }

    @Override
    public void checkLogin(String phone, String password, String platform) {

        // Unlike the other repository calls here, the password login sends no sign. Phone,
        // password and platform go to the repository as given.
        BookRepository.getInstance()
                .login(phone, password, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginPackage>() {
                    @Override
                    public void onSuccess(LoginPackage loginPackage) {
                        handleLogin(loginPackage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleLogin(LoginPackage lp) {
                        if (lp.code == 1) {
                            view.onLoginSuccess(lp.getData());
                        } else {
                            // The flag is true only for code 4. Code 4 gives showLoginError(msg,
                            // true), while code 2 or 0 gives showLoginError(msg, false).
                            view.showLoginError(lp.msg, lp.code == 4);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoginError("", false);
                    }
                });
    }

    @Override
    public void reportLogin() {
        // The platform is fixed at 1 and is signed with the uid and device id, in the order uid,
        // deviceId, platform.
        final int platform = 1;
        final String deviceId = DeviceUtil.getDeviceId();
        // getUid() is called on the shared loginBean, so that bean must be set. If it is null,
        // this line throws before any request is made.
        final String uid = NovelApplication.loginBean.getUid();
        String sign = SignUtils.sign(uid, deviceId, platform);

        BookRepository.getInstance()
                .logLogin(uid, deviceId, platform, sign)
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

                    // The report is fire-and-forget: the result and any error are both ignored,
                    // and nothing reaches the view.
                    public void handleReportResult(BaseBean baseBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
