/*
 * Declares the login screen's contract: password login, uid login, third-party login and a login
 * report, with the view told of success or of an error message.
 */
package app.util;

import com.torteto.novel.model.bean.LoginBean;

/**
 * Login screen contract. showLoginError can flag an unregistered account.
 */
public interface LoginContract extends BaseContract {
  interface LoginView extends BaseContract.View {
    void onLoginSuccess(LoginBean bean);

    /**
     * unregistered is passed beside the message, so the view can react to that case differently
     * from other errors.
     */
    void showLoginError(String message, boolean unregistered);
  }

  interface LoginPresenter extends BaseContract.Presenter<LoginView> {
    void checkLogin(String phone, String password, String platform);

    void loginByUid(String uid, int type);

    void reportLogin();

    void loginThirdParty(String unionId, String nickName, String avatar, String openId, String gender, int loginType);
  }
}
