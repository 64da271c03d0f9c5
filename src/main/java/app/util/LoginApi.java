/*
 * Sends login and balance requests through BookRepository and reports their outcome to a
 * LoginCallback. Each request is signed with SignUtils, runs on the RxJava io scheduler and is
 * observed on the Android main thread. A response counts as successful only when its code is 1.
 * refreshBalance writes into the global NovelApplication.loginBean, so a logged-in bean must
 * already exist.
 */
package app.util;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.packages.LoginPackage;
import com.torrizo.ark.base.BaseApp;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginApi {

    /**
     * Third-party login. Runs on the io scheduler and delivers on the main thread, so the callbacks
     * run there. callback may be null.
     */
    public static void login(String unionId, String nick, String avatar, String openId, String gender, int platformType, LoginCallback callback) {
        String deviceId = DeviceUtil.getDeviceId();
        // The signature is computed over the device id and each login field in this order, and the
        // same values go into the request.
        String sign = SignUtils.sign(deviceId, unionId, nick, avatar, openId, gender, platformType);
        BookRepository.getInstance()
                .loginThirdParty(deviceId, unionId, nick, avatar, openId, gender, platformType, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginPackage>(){
                    @Override
                    public void onSuccess(LoginPackage loginPackage) {
                        handleResult(loginPackage);
                    }

					@Override
					public void onSubscribe(Disposable d) {
                        if(callback != null){
                            callback.onSubscribe(d);
                        }
					}

					private void handleResult(LoginPackage lp) {
                        if (callback != null) {
                            // Code 1 is the only success. Any other code passes the server's msg
                            // to onError.
                            if (lp.code == 1) {
                                callback.onSuccess(lp.getData());
                            } else {
                                callback.onError(lp.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Transport and parse failures are replaced by the localized loginFail
                            // text, and the Throwable itself is dropped.
                            callback.onError(BaseApp.appContext.getString(R.string.loginFail));
                        }
                    }
                });
    }

    public static void refreshBalance(LoginCallback callback) {
        // loginBean is dereferenced without a null check, so this requires a logged-in user.
        String token = NovelApplication.loginBean.getToken();
        String sign = SignUtils.sign(token);
        BookRepository.getInstance()
                .getBalance(token, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginPackage>(){
                    @Override
                    public void onSuccess(LoginPackage loginPackage) {
                        handleResult(loginPackage);
                    }

                    private void handleResult(LoginPackage lp) {
                    	// On code 1, the balance, tuijian and ticket values are copied into the
                    	// shared loginBean before the callback fires, so onSuccess, which receives
                    	// an empty string, can read the new values.
                    	if(lp.code == 1){
                            NovelApplication.loginBean.setBalance(lp.getData().getBalance());
                            NovelApplication.loginBean.setTuijian(lp.getData().getTuijian());
                            NovelApplication.loginBean.setTicket(lp.getData().getTicket());
                            if(callback != null){
                                callback.onSuccess("");
                            }
                    	} 
                    }

                    // Neither failures nor non-1 codes reach the callback; only onSubscribe is
                    // forwarded.
                    @Override
                    public void onError(Throwable e) {

                    }

					@Override
					public void onSubscribe(Disposable d) {
                        if(callback != null){
                            callback.onSubscribe(d);
                        }
					}
                });
    }
}
