package app.util;

import com.torteto.novel.model.bean.LoginBean;

/**
 * Login screen contract. showLoginError can ask for phone verification.
 */
public interface LoginContract extends BaseContract {
  interface LoginView extends BaseContract.View {
    void onLoginSuccess(LoginBean bean);

    void showLoginError(String result, boolean needVerifyPhone);
  }

  interface LoginPresenter extends BaseContract.Presenter<LoginView> {
    void checkLogin(String phone, String passwd, String fileName);

    void loadLoginResult(String phone, int index);

    void reportUser();

    /**
     * Six values are submitted in this order.
     */
    void submitRegister(String result,String id, String name, String phone, String verification, int appId);
  }
}
