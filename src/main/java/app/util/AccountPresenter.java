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
 * Presenter for registration, token login, password login and the post-login user report.
 */
public class AccountPresenter extends BasePresenter<LoginContract.LoginView>
        implements LoginContract.LoginPresenter {

    @Override
    public void submitRegister(String username, String password, String passwordAgain,
            String nickname, String invitation_code, int isbind) {
        // All form fields, including passwordAgain and isbind, are passed to LoginApi.login
        // unchanged. Success hands the LoginBean straight to the view.
        LoginApi.login(username, password, passwordAgain, nickname, invitation_code,
                isbind, new LoginCallback<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(LoginBean baseBean) {
                        view.onLoginSuccess(baseBean);
                    }

                    @Override
                    public void onError(String message) {
                        // Registration errors always pass false as the second flag.
                        view.showLoginError(message, false);
                    }
                });
    }

    @Override
    public void loadLoginResult(String access_token, int type) {
        String sign = SignUtils.sign(access_token, type);

        BookRepository.getInstance().
                loginByUid(access_token, type, sign).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver() {

                    @Override
                    public void onSuccess(Object o) {
                        handleLoginResult((LoginPackage) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleLoginResult(LoginPackage lp) {
                        if (lp.code == 1) {
                            view.onLoginSuccess(lp.getData());
                        } else {
                            // For a token login, a refusal never sets the second flag.
                            view.showLoginError(lp.msg, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure has no server message to show.
                        view.showLoginError("", false);

                    }
                });
    }

    @Override
    public void checkLogin(String username, String password, String code) {

        BookRepository.getInstance()
                .login(username, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleLogin((LoginPackage) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    public void handleLogin(LoginPackage lp) {
                        if (lp.code == 1) {
                            view.onLoginSuccess(lp.getData());
                        } else {
                            // Only code 4 on password login passes true as the second flag. Every
                            // other refusal passes false.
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
    public void reportUser() {
        final int platform = 1;
        final String deviceId = DeviceUtil.getDeviceId();
        // uid comes from the global loginBean, so this must run after login has stored it.
        final String uid = NovelApplication.loginBean.getUid();
        String sign = SignUtils.sign(uid, deviceId, platform);

        BookRepository.getInstance()
                .logLogin(uid, deviceId, platform, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleReportResult((BaseBean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // The result and any error are ignored, so the report never changes the view.
                    public void handleReportResult(BaseBean baseBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
