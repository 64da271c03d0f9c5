package app.util;

import com.torteto.novel.model.bean.AdsBean;
import com.torteto.novel.model.bean.LoginBean;

/**
 * Ad screen contract, which also covers auto login, link opening and light mode.
 */
public interface AdsContract extends BaseContract {
  interface AdsView extends BaseContract.View {
    /**
     * isCurrentDay is delivered alongside the ad.
     */
    void showAds(boolean isCurrentDay, AdsBean ad);

    void showLoginInfo(LoginBean bean);

    void openUrl(String url);

    void setLightMode(boolean lightMode);
  }

  interface AdsPresenter extends BaseContract.Presenter<AdsView> {
    void loadAds(String url, int loadParam);

    void autoLogin();

    void loadLink();

    void loadLightMode();
  }
}
