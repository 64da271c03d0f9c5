/*
 * Sends three account requests through BookRepository with the platform string "android": request
 * an SMS code, register, and bind an account. Each one runs on the io scheduler and reports on the
 * main thread. Each subscription is handed to addDisposable. Server code 1 means success, any
 * other code is a failure carrying the server's msg plus a flag that is true only for code 4, and
 * a thrown error is a failure with an empty message.
 */
package app.util;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.packages.LoginPackage;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PhoneAccountPresenter extends BasePresenter<AccountContract.AccountView>
    implements AccountContract.AccountPresenterBase {
  /**
   * Sends phone and type through getVerifyCode. Success reports true with an empty message.
   */
  @Override public void requestVerifyCode(String phone, String type) {
    BookRepository.getInstance()
        .getVerifyCode(phone, type, "android")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BaseBean>() {
          @Override public void onSuccess(BaseBean result) {
            handleResult(result);
          }

          @Override public void onSubscribe(Disposable disposable) {
            // Handed to the base presenter so that the request can be disposed together with the
            // presenter's other subscriptions.
            addDisposable(disposable);
          }

          // A network failure gives an empty message and no code-4 flag.
          @Override public void onError(Throwable e) {
            view.showVerifyCodeResult(false, "", false);
          }

          public void handleResult(BaseBean baseBean) {
            if (baseBean.code == 1) {
              view.showVerifyCodeResult(true, "", false);
            } else {
              // Server code 4 sets numberRefused. Any other code except 1 only shows the server
              // message.
              view.showVerifyCodeResult(false, baseBean.msg, baseBean.code == 4);
            }
          }
        });
  }

  /**
   * The third argument is sent as the SMS code.
   */
  @Override public void register(String phone, String password, String code) {
    //注册用户
    BookRepository.getInstance()
        .registerAccount(phone, password, code, "android")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<BaseBean>() {
          @Override public void onSuccess(BaseBean result) {
            handleResult(result);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable e) {
            // As with the verify-code request, a thrown error gives an empty message and no code-4
            // flag.
            view.showRegisterResult(false, "", false);
          }

          public void handleResult(BaseBean baseBean) {
            if (baseBean.code == 1) {
              view.showRegisterResult(true, "", false);
            } else {
              // The third argument is true only when the code is 4. For example, code 4 gives
              // (false, msg, true), and code 2 gives (false, msg, false).
              view.showRegisterResult(false, baseBean.msg,
                  baseBean.code == 4);
            }
          }
        });
  }

  /**
   * The bind result is reported through the login callbacks onLoginSuccess and onLoginError, not
   * through a separate bind callback.
   */
  @Override public void bindAccount(String phone, String password, String code) {
    BookRepository.getInstance()
        .bindAccount(phone, password, code, "android")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<LoginPackage>() {
          @Override public void onSuccess(LoginPackage result) {
            handleResult(result);
          }

          @Override public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
          }

          @Override public void onError(Throwable e) {
            // A thrown error sends an empty message and false, so it can be told apart from a
            // server code-4 refusal only by the flag.
            view.onLoginError("", false);
          }

          // Success goes to onLoginSuccess with the returned data. Only failures use
          // onLoginError, flagged when the code is 4.
          public void handleResult(LoginPackage loginPackage) {
            if (loginPackage.code == 1) {
              // getData() is passed on unchecked, so a code-1 response is expected to carry login
              // data.
              view.onLoginSuccess(loginPackage.getData());
            } else {
              view.onLoginError(loginPackage.msg,
                  loginPackage.code == 4);
            }
          }
        });
  }
}
