package app.util;

import com.torteto.novel.model.bean.LoginBean;

public interface AccountContract extends BaseContract {
  interface AccountView extends BaseContract.View {
    /**
     * numberRefused is true when the server answered code 4: for type "0" the number is already
     * registered, for type "1" it is not registered.
     */
    void showVerifyCodeResult(boolean result, String message, boolean numberRefused);

    void showRegisterResult(boolean result, String message, boolean unregistered);

    /**
     * message comes first, then the code-4 flag.
     */
    void onLoginError(String message, boolean phoneNumberRegistered);
    /**
     * Called after a successful bind with the server's login data.
     */
    void onLoginSuccess(LoginBean loginBean);
  }

  interface AccountPresenterBase extends BaseContract.Presenter<AccountView> {
    void requestVerifyCode(String phone, String type);

    void register(String phone, String password, String code);

    void bindAccount(String phone, String password, String code);
  }

}
