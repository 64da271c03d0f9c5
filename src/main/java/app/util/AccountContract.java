package app.util;

import com.torteto.novel.model.bean.LoginBean;

public interface AccountContract extends BaseContract {
  interface AccountView extends BaseContract.View {
    /**
     * needVerifyPhone is true when the server answered code 4.
     */
    void showLoginResult(boolean result, String message, boolean needVerifyPhone);

    void showRegisterResult(boolean result, String message, boolean needVerifyPhone);

    /**
     * message comes first, then the code-4 flag.
     */
    void onLoginError(String message, boolean result);
    /**
     * Called after a successful bind with the server's login data.
     */
    void onLoginSuccess(LoginBean loginBean);
  }

  interface AccountPresenterBase extends BaseContract.Presenter<AccountView> {
    void loginAccount(String account, String password);

    void register(String phone, String code, String password);

    void bindAccount(String phone, String code, String password);
  }

}
