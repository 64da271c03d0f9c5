package com.torteto.novel.webFragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.ChangeLoginEvent;
import com.torteto.novel.event.ReloadMyEvent;
import com.torteto.novel.fragment.BaseMVPWebFragment;
import com.torteto.novel.helper.TabHelper;
import com.torteto.novel.model.bean.LoginBean;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torrizo.ark.ui.PullFragment;

import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.util.AccountPresenter;
import app.util.AppInfoUtils;
import app.util.AppPrefs;
import app.util.BookRepository;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.ListenerRegistry;
import app.util.LoadingDialog;
import app.util.LoginContract;
import app.util.NetworkUtils;
import app.util.StateListener;
import app.util.ToastUtils;
import app.util.UrlParser;
import app.util.UrlRouter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的
 */
public class H5MyFragment extends BaseMVPWebFragment<LoginContract.LoginPresenter> implements StateListener, LoginContract.LoginView {

    public static final String TAG = H5MyFragment.class.getSimpleName();

    /**
     * Created lazily by addDisposable. After onDetach disposes it, CompositeDisposable disposes at
     * once anything added later.
     */
    protected CompositeDisposable disposables;

    /**
     * Built on the first OAuth login and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    private ListenerRegistry fragmentHost;

    // 刷新
    private boolean pendingRefresh = false;

    protected void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ListenerRegistry) {
            this.fragmentHost = (ListenerRegistry) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentHost != null) {
            fragmentHost.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentHost != null) {
            fragmentHost.removeListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (disposables != null) {
            disposables.dispose();
        }
    }
    /**
     * loginThirdParty is called on this presenter; results arrive through onLoginSuccess and
     * showLoginError, the LoginContract.LoginView methods below.
     */
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在别处登录（登录、注册页，H5 页面）后，用新的 token 重新加载
        addDisposable(EventBus.getInstance().observe(ReloadMyEvent.class).subscribe(new Consumer<ReloadMyEvent>() {
            @Override
            public void accept(ReloadMyEvent event) throws Exception {
                reload();
            }
        }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onNovelUrl(String url) {
        String host = UrlParser.getHost(url);
        // A link with no host is ignored; hosts not listed below are ignored too.
        if (!TextUtils.isEmpty(host)) {
            if (host.equals("login")) {
                // novel://login:{type}
                handleLogin(url);
            } else if (host.equals("phoneLogin")) {
                // novel://phoneLogin:userInfo={}
                handlePhoneLogin(url);
            } else if (host.equals("phoneRegister")) {
                // novel://phoneRegister:userInfo=
                handlePhoneRegister(url);
            } else if (host.equals("sign")) {
                // 签到，增加阅读币
                // novel://sign:balance={}&tuijian={}&ticket={}
                handleBalanceUpdate(url);
            } else if (host.equals("skip")) {
                // novel://skip:url={}&title={}
                handleSkip(url);
            } else if (host.equals("logout")) {
                // 退出登录
                // novel://logout
                IntentNavigator.openLogin(getActivity(), true);
            } else if (host.equals("bookdesc")) {
                // 进入书籍详情页
                UrlRouter.openBookDetailFromUrl(getActivity(), url);
            }
        }
    }

    private void handleLogin(String url) {
        String param = UrlParser.getHostParam(url, "login");
        switch (param) {
            case "weixin": // 微信登录
                // The login type (0 WeChat, 1 QQ, 2 Sina) is passed unchanged through to
                // presenter.loginThirdParty.
                startOAuth(SHARE_MEDIA.WEIXIN, 0);
                break;
            case "qq": // QQ登录
                startOAuth(SHARE_MEDIA.QQ, 1);
                break;
            case "sina": // 新浪微博登录
                startOAuth(SHARE_MEDIA.SINA, 2);
                break;
        }

    }

    private void handlePhoneLogin(String url) {
        // The JSON after the prefix becomes a LoginBean. Any exception, including one thrown
        // inside onLoginSuccess, is only printed, so a bad payload leaves the login state as it
        // was.
        String infoStr = UrlParser.substringAfter(url, "phoneLogin:userInfo=");
        try {
            // 手机登录
            onLoginSuccess(new Gson().fromJson(infoStr, LoginBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePhoneRegister(String url) {
        // Same flow as handlePhoneLogin, with a different prefix.
        String infoStr = UrlParser.substringAfter(url, "phoneRegister:userInfo=");
        try {
            // 手机注册
            onLoginSuccess(new Gson().fromJson(infoStr, LoginBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * novel://skip:url={url}&title={encode(title)}
     */
    private void handleSkip(String url) {
        // With no network, only a toast appears and nothing opens.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_broken_tips);
        } else {
            // 要跳转去 h5页面
            String pageUrl = UrlParser.substringAfter(url, "skip:url=");
            if (pageUrl.contains("&title=")) {
                pageUrl = pageUrl.substring(0, pageUrl.indexOf("&title="));
            }
            String title = "";

            try {
                title = URLDecoder.decode(UrlParser.substringAfter(url, "&title="), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(pageUrl)) {
                IntentNavigator.openH5Web(getActivity(), title, pageUrl, false, true);
            }
        }

    }

    private void handleBalanceUpdate(String url) {
        Map<String, String> params = UrlParser.parseQueryParams(url);
        String balance = params.get("balance");
        String tuijian = params.get("tuijian");
        String ticket = params.get("ticket");
        if (!TextUtils.isEmpty(balance)) {
            NovelApplication.loginBean.setBalance(Integer.valueOf(balance));
        }

        if (!TextUtils.isEmpty(tuijian)) {
            NovelApplication.loginBean.setTuijian(Integer.valueOf(tuijian));
        }

        if (!TextUtils.isEmpty(ticket)) {
            NovelApplication.loginBean.setTicket(Integer.valueOf(ticket));
        }
    }

    @Override
    public String getDefaultUrl() {
        // The token is read from NovelApplication.loginBean at call time, so the URL has to be
        // built again after loginBean changes to carry the new token.
        return "https://api.reader.example/index.php/cms/user/index.html?platform=android&version=" + AppInfoUtils.getVersionName()
                + "&token=" + NovelApplication.loginBean.getToken();
    }

    /**
     * 开始 oauth 登录
     */
    private void startOAuth(SHARE_MEDIA shareMedia, final int loginType) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity())
                    .setTitleRes(R.string.login_ing_tips).build();
        }

        // The loading dialog stays up through the whole login. It is dismissed on OAuth error,
        // cancel, a null result, showLoginError or onPageLoaded.
        loadingDialog.setLoadingVisible(true);

        UMAuthListener listener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> result) {
                if (result == null) {
                    dismissLoading();
                    ToastUtils.show(R.string.loginFail);
                } else {
                    // Each platform fills different fields: WeChat gives unionid and openid, QQ
                    // gives openid only, and Sina's id is used as unionId. Keys missing from the
                    // result come back as null from Map.get.
                    String unionId = "";
                    String nickName = result.get("screen_name");
                    String headImg = result.get("profile_image_url");
                    String openid = "";
                    String gender = result.get("gender");

                    if (shareMedia == SHARE_MEDIA.WEIXIN) {
                        unionId = result.get("unionid");
                        openid = result.get("openid");
                    } else if (shareMedia == SHARE_MEDIA.QQ) {
                        openid = result.get("openid");
                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                        unionId = result.get("id");
                    }
                    // QQ 需要先另外获取 unionId
                    if (shareMedia == SHARE_MEDIA.QQ) {
                        // QQ's access_token is used to look up the unionid before the presenter is
                        // called.
                        String accessToken = result.get("access_token");
                        loginWithQqUnion(accessToken, nickName, headImg, openid, gender, loginType);
                    } else {
                        presenter.loginThirdParty(unionId, nickName, headImg, openid, gender, loginType);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                dismissLoading();
                ToastUtils.show(R.string.loginFail);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {
                dismissLoading();
            }
        };

        // getPlatformInfo starts the platform's auth flow; the outcome comes back only through the
        // listener above.
        NovelApplication.shareApi.getPlatformInfo(getActivity(), shareMedia, listener);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // The order matters: uid and the global loginBean are replaced first, so that initUrl and
        // loadData then build the page with the new token, and only after that is ChangeLoginEvent
        // posted.
        AppPrefs.putString("user_id", loginBean.getUid());
        NovelApplication.loginBean = loginBean;
        NovelApplication.getInstance().addWeiboAlias(loginBean.getUid());

        initUrl();
        loadData(PullFragment.RefreshType.ReplaceAll);
        // 通知登录变了
        EventBus.getInstance().post(new ChangeLoginEvent());
    }

    @Override
    public void showLoginError(String msg, boolean unregistered) {
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else {
            ToastUtils.show(R.string.loginFail);
        }
    }

    @Override
    public void onPageLoaded() {
        // A finished page load marks a refresh as due and ends the loading dialog, including one
        // left open by a login that ended in this reload.
        pendingRefresh = true;
        dismissLoading();
    }

    /**
     * 获取QQ的 unionId 进行登录
     */
    private void loginWithQqUnion(String accessToken, final String nickName, final String headImg,
                                  final String openid, final String gender, final int loginType) {
        // The network call runs on the io scheduler, and the result is observed on the main thread
        // because the presenter and toasts touch the UI.
        BookRepository.getInstance().getQqUnionId(accessToken)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {
                        String unionId = "";
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String responseStr = body.string();
                                // 需要解析字符串啦
                                responseStr = responseStr.replace("callback(", "").replace(");", "");
                                JSONObject jb = new JSONObject(responseStr);
                                unionId = jb.getString("unionid");
                                if (TextUtils.isEmpty(unionId)) {
                                    unionId = "";
                                }
                            }
                        }
                        return unionId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String unionId) {
                        if (!TextUtils.isEmpty(unionId)) {
                            presenter.loginThirdParty(unionId, nickName, headImg, openid, gender, loginType);
                        } else {
                            showLoginError(getString(R.string.qq_union_error), false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        addDisposable(subscription);
                    }

                    @Override
                    public void onError(Throwable t) {
                        showLoginError(getString(R.string.qq_union_error), false);
                    }
                });
    }

    @Override
    public void onStateChanged(int position, boolean reselected) {
        // 改变的时候，刷新
        if (!reselected && pendingRefresh && position == TabHelper.TabEnum.MyTab.indexInTab()) {
            if (NovelApplication.loginBean != null && !TextUtils.isEmpty(NovelApplication.loginBean.getUid())) {
                // 已经登录了，刷新一下
                pendingRefresh = false;
                requestRefresh(PullFragment.RefreshType.ReplaceAll);
            }
        }
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.tab_my);
    }
}
