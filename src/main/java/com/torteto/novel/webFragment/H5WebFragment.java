/*
 * Turns custom links raised by the web page into app actions, chosen by the link's host: payment,
 * opening a book or chapter, closing the page, logging in, opening another web page, or switching
 * the collect-tips flag. Phone login, phone registration and platform login all end in
 * onLoginResult. That method saves the user id, replaces the shared login bean, posts refresh
 * events and finishes the activity. Platform login shows a loading dialog, reads the profile from
 * the share API and then calls the login API. QQ first needs an extra network request to get its
 * union id. Rx subscriptions from these calls go into one CompositeDisposable, which is disposed
 * when the fragment detaches.
 */
package com.torteto.novel.webFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.ChangeLoginEvent;
import com.torteto.novel.event.ReloadMyEvent;
import com.torteto.novel.fragment.BaseWebFragment;
import com.torteto.novel.model.bean.LoginBean;
import com.torteto.novel.webActivity.H5WebActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.util.AppPrefs;
import app.util.BookRepository;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.LoginApi;
import app.util.LoginCallback;
import app.util.MessageDialog;
import app.util.ToastUtils;
import app.util.UrlParser;
import app.util.UrlRouter;
import app.util.WebPayLauncher;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class H5WebFragment extends BaseWebFragment {

    /**
     * Created lazily by addDisposable, so it stays null until the first QQ union-id request or
     * login API call subscribes.
     */
    protected CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing stops pending login callbacks, which call getActivity() and would find no
        // activity once the fragment has detached.
        if (disposables != null)
            disposables.dispose();
    }
    @Override
    public void onNovelUrl(final String url) {
        // The host acts as the command name. An empty host, or a host matching none of the
        // branches below, is ignored.
        final String host = UrlParser.getHost(url);
        if (!TextUtils.isEmpty(host)) {
            if (host.equals("callpay")) {
                // 如果是游客充值，就弹出gui对话框，点击确定才能进入充值
                if (NovelApplication.loginBean.getReg_type() == 8) {
                    // 如果是是游客充值
                    rechargeUrl = url;
                    if (rechargeDialog == null) {
                        rechargeDialog = new MessageDialog.Builder(getActivity())
                                .setMessageRes(R.string.visitor_recharge_tips)
                                .setSureRes(R.string.visitor_recharge_continue)
                                .setCancelRes(R.string.cancel_tip)
                                .setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button starts payment; any other
                                        // button does nothing here.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            launchPay(rechargeUrl);
                                        }
                                    }
                                }).build();
                    }
                    rechargeDialog.show();
                } else {
                    launchPay(url);
                }
            } else if (host.equals("bookdesc")) {
                UrlRouter.openBookDetailFromUrl(getActivity(), url);
            } else if (host.equals("back")) {
                getActivity().finish();
            } else if (host.equals("login")) {
                handleLogin(url);
            } else if (host.equals("phoneLogin")) {
                handlePhoneLogin(url);
            } else if (host.equals("phoneRegister")) {
                handlePhoneRegister(url);
            } else if (host.equals("skip")) {
                openSkipUrl(url);
            } else if (host.equals("change")) {
                // "1".equals also copes with a null parameter, so any value other than "1",
                // including a missing one, turns the flag off.
                if ("1".equals(UrlParser.getHostParam(url, "change"))) {
                    NovelApplication.loginBean.setCollect_tips_set(1);
                } else {
                    NovelApplication.loginBean.setCollect_tips_set(0);
                }
            }else if(host.equals("chapter")){
                UrlRouter.openReaderFromUrl(getActivity(),url);
            }
        }
    }

    private void openSkipUrl(String url) {
        // The text after "skip:url=" is cut at "&title=", so the title part is not opened as part
        // of the page address.
        String pageUrl = UrlParser.substringAfter(url, "skip:url=");
        if (pageUrl.contains("&title=")) {
            pageUrl = pageUrl.substring(0, pageUrl.indexOf("&title="));
        }
        String title = "";
        // If decoding fails, the title stays empty and the page still opens.
        try {
            title = URLDecoder.decode(UrlParser.substringAfter(url, "&title="), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing opens when no page URL follows the prefix.
        if (!TextUtils.isEmpty(pageUrl)) {
            IntentNavigator.openH5Web(getActivity(), title, pageUrl, false, true);
        }
    }

    /**
     * 处理普通登录的入口函数
     */
    private void handleLogin(final String url) {
        // The second argument is the login type sent to the server: 0 for WeChat, 1 for QQ, 2 for
        // Sina. Any other value is ignored.
        switch (UrlParser.getHostParam(url, "login")) {
            case "weixin":
                startPlatformLogin(SHARE_MEDIA.WEIXIN, 0);
                break;
            case "qq":
                startPlatformLogin(SHARE_MEDIA.QQ, 1);
                break;
            case "sina":
                startPlatformLogin(SHARE_MEDIA.SINA, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 处理手机登录的入口函数
     */
    private void handlePhoneLogin(final String url) {
        // The JSON user info follows the prefix. If parsing throws, the error is only logged and
        // the page stays open.
        String json = UrlParser.substringAfter(url, "phoneLogin:userInfo=");
        try {
            LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
            onLoginResult(loginBean, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理手机注册的入口函数
     */
    private void handlePhoneRegister(final String url) {
        String json = UrlParser.substringAfter(url, "phoneRegister:userInfo=");
        try {
            LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
            onLoginResult(loginBean, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录或者注册的成功返回的结果
     *
     * @param isRegister 是否手机注册成功
     */
    private void onLoginResult(LoginBean loginBean, boolean isRegister) {
        // The uid is saved first, and then the global bean is swapped. The events let other
        // screens reload for the new user.
        AppPrefs.putString("user_id", loginBean.getUid());
        NovelApplication.loginBean = loginBean;
        EventBus.getInstance().post(new ChangeLoginEvent());
        EventBus.getInstance().post(new ReloadMyEvent());
        // Only registration sets result code 141 before finishing, so the caller can tell a new
        // account from a login.
        if (isRegister) {
            getActivity().setResult(141);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 显示登录的错误。
     */
    private void showLoginError(String tips) {
        dismissLoginDialog();
        // An empty server message falls back to the generic login-failure text.
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.show(tips);
        } else {
            ToastUtils.show(R.string.loginFail);
        }
    }

    /**
     * 去支付
     */
    private void launchPay(String url) {
        // Everything after "callpay:data=" is passed unchanged as the payment payload, along with
        // the WeChat API instance.
        String data = UrlParser.substringAfter(url, "callpay:data=");
        new WebPayLauncher().launch(NovelApplication.wxApi, data);
    }

    /**
     * 启动第三方登录的入口函数
     */
    private void startPlatformLogin(SHARE_MEDIA platform, final int loginType) {
        // The loading dialog is built once and reused. It is dismissed on error, cancel or failed
        // login, but not on success, because the activity finishes then.
        if (loginDialog == null) {
            loginDialog = new LoadingDialog.Builder(getActivity())
                    .setTitleRes(R.string.login_ing_tips)
                    .build();
        }
        loginDialog.setLoadingVisible(true);
        NovelApplication.shareApi.getPlatformInfo(getActivity(), platform,
                new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> userInfo) {
                        // A null profile map counts as a failed login.
                        if (userInfo == null) {
                            dismissLoginDialog();
                            ToastUtils.show(R.string.loginFail);
                            return;
                        }
                        // unionId: 用户单独资源的id（每个用户在同一个开发公司的app里保持唯一）
                        // openId: 每个用户给不同app的id都不一样，但是在同一个app里保持唯一
                        String unionId = "";
                        String userName = userInfo.get("screen_name");
                        String iconUrl = userInfo.get("profile_image_url");
                        String openId = "";
                        String gender = userInfo.get("gender");
                        // The id keys differ by platform: WeChat gives both unionid and openid, QQ
                        // gives only openid, and Sina's "id" is used as the union id. Any other
                        // platform sends both ids empty.
                        if (shareMedia == SHARE_MEDIA.WEIXIN) {
                            unionId = userInfo.get("unionid");
                            openId = userInfo.get("openid");
                        } else if (shareMedia == SHARE_MEDIA.QQ) {
                            openId = userInfo.get("openid");
                        } else if (shareMedia == SHARE_MEDIA.SINA) {
                            unionId = userInfo.get("id");
                        }
                        // QQ's profile carries no union id, so it is fetched with the access token
                        // before logging in.
                        if (shareMedia == SHARE_MEDIA.QQ) {
                            fetchQqUnionIdAndLogin(userInfo.get("access_token"), userName, iconUrl, openId, gender, loginType);
                        } else {
                            loginWithThirdParty(unionId, userName, iconUrl, openId, gender, loginType);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        dismissLoginDialog();
                        ToastUtils.show(R.string.loginFail);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        dismissLoginDialog();
                    }
                });
    }

    /**
     * Requests the QQ union id on the io scheduler and strips the JSONP wrapper from the response.
     * It then logs in on the main thread, or shows the QQ union-id error when the id is empty or
     * the request fails.
     */
    private void fetchQqUnionIdAndLogin(final String accessToken, final String userName, final String iconUrl, final String openId, final String gender, final int loginType) {
        // qq的unionId不是从友盟获取的，是要通过下面的方式获取
        BookRepository.getInstance().getQqUnionId(accessToken)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {
                        return parseUnionId(response);
                    }

                    public String parseUnionId(Response response) throws Exception {
                        String unionId = "";
                        // An unsuccessful response or a missing body returns "", which onUnionId
                        // treats as an error.
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The reply is wrapped as callback(...); and these replacements
                                // remove that wrapper to leave plain JSON. If "unionid" is
                                // missing, getString throws, and the error path runs.
                                String json = body.string().replace("callback(", "").replace(");", "");
                                JSONObject jsonObject = new JSONObject(json);
                                unionId = jsonObject.getString("unionid");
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
                        onUnionId(unionId);
                    }

                    public void onUnionId(String unionId) {
                        if (!TextUtils.isEmpty(unionId)) {
                            loginWithThirdParty(unionId, userName, iconUrl, openId, gender, loginType);
                        } else {
                            showLoginError(getString(R.string.qq_union_error));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showLoginError(getString(R.string.qq_union_error));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is registered so that onDetach can cancel it.
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Sends the collected profile to the login API. Success goes to the same onLoginResult as
     * phone login, as a login and not a registration.
     */
    private void loginWithThirdParty(String unionId, String userName, String iconUrl, String openId, String gender, int loginType) {
        LoginApi.login(unionId, userName, iconUrl, openId, gender, loginType, new LoginCallback<LoginBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(LoginBean bean) {
                onLoginResult(bean, false);
            }

            @Override
            public void onError(String msg) {
                showLoginError(msg);
            }
        });
    }

    private void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * This stays null until the first platform login. dismissLoginDialog checks for null so that
     * it can run before then.
     */
    private LoadingDialog loginDialog;

    /**
     * This holds the URL read by getDefaultUrl. Without arguments it stays "", and if the
     * arguments lack "ads_page_url", Bundle.getString makes it null.
     */
    private String pageUrl = "";

    private MessageDialog rechargeDialog;

    // 对话框确定时充值的链接：最近一次的 callpay
    private String rechargeUrl;

    @Override
    public String getDefaultUrl() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageUrl = arguments.getString("ads_page_url");
        }
        return pageUrl;
    }


    /**
     * The file picker is shown only when the host is an H5WebActivity. Otherwise filePathCallback
     * is never invoked here.
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        Activity activity = getActivity();
        if (activity instanceof H5WebActivity) {
            ((H5WebActivity) activity).showFileChooser(filePathCallback);
        }
    }
}
