package app.util;

import com.torteto.novel.model.bean.AdsBean;
import com.torteto.novel.model.bean.LoginBean;

/**
 * Start screen contract: first-run check, auto login, login report and the splash ad.
 */
public interface AdsContract extends BaseContract {
  interface AdsView extends BaseContract.View {
    void onLoginSuccess(LoginBean loginBean);

    void onLoginFailed(String msg);

    /**
     * hasAd is true when the server returned an ad.
     */
    void showAds(boolean hasAd, AdsBean ad);

    void onAppStartChecked(boolean firstStart);
  }

  interface AdsPresenter extends BaseContract.Presenter<AdsView> {
    void login(String uid, int type);

    void loadAds();

    void checkAppStart();

    void reportLogin();
  }
}
