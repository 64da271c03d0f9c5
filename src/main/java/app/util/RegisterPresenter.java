package app.util;

/**
 * Presenter of the registration form. The code request is PhoneAccountPresenter's requestVerifyCode (type
 * "0"); registering goes through bindAccount, whose LoginPackage logs the new user in
 * (onLoginSuccess), or reports the server message, code 4 meaning the phone is already registered
 * (onLoginError).
 */
public class RegisterPresenter extends PhoneAccountPresenter {
  @Override public void register(String phone, String password, String code) {
    bindAccount(phone, password, code);
  }
}
