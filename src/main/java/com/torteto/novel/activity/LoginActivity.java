/*
 * Runs the sign-in screen, which offers three ways in: phone number and password, third-party
 * sign-in through the Umeng share API, and visitor sign-in keyed on the device id. Each way ends
 * in a presenter call (checkLogin, loginThirdParty or loginByUid), usually after the loading
 * dialog is shown. The presenter answers through onLoginSuccess or showLoginError, and both of
 * them dismiss that dialog. On the QQ path, a union id is first fetched from BookRepository on an
 * io thread, and the presenter is called on the main thread only once that id is non-empty.
 * onActivityResult sends most results on to UMShareAPI so the third-party callbacks can arrive.
 */
package com.torteto.novel.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.ChangeLoginEvent;
import com.torteto.novel.event.ReloadMyEvent;
import com.torteto.novel.model.bean.LoginBean;
import com.torteto.novel.reader.base.BaseMVPActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torrizo.ark.base.BaseApp;

import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.util.AccountPresenter;
import app.util.AppPrefs;
import app.util.BookRepository;
import app.util.DeviceUtil;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.LoginContract;
import app.util.MessageDialog;
import app.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LoginActivity extends BaseMVPActivity<LoginContract.LoginPresenter> implements LoginContract.LoginView
{
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView forgetPasswordText;
    private TextView registerText;
    private Button loginButton;
    private TextView weChatText;
    private TextView qqText;
    private TextView sinaText;
    private TextView visitorText;
    private TextView agreeText;
    /**
     * Created lazily by showLoadingDialog and then reused for every later sign-in attempt.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built once in initViews; it confirms visitor sign-in before visitorLogin runs.
     */
    private MessageDialog visitorDialog;
    private ImageView backButton;
    /**
     * Built once in initViews and shown by showLoginError when the presenter reports the number as
     * unregistered.
     */
    private MessageDialog unregisteredDialog;

    /**
     * initViews must run before bindListeners, because the listeners are attached to the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_login;
    }

    @Override
    protected void initLayout()
    {

    }

    /**
     * Looks up the views, styles the underline and the agreement text, builds both dialogs once,
     * and sets the back button's visibility from the launching intent.
     */
    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.back_button);
        phoneEdit = (EditText) findViewById(R.id.login_phone_num_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        forgetPasswordText = (TextView) findViewById(R.id.login_forget_password_tv);
        registerText = (TextView) findViewById(R.id.login_register_tv);
        loginButton = (Button) findViewById(R.id.login_login_btn);
        weChatText = (TextView) findViewById(R.id.login_we_chat_tv);
        qqText = (TextView) findViewById(R.id.login_qq_tv);
        sinaText = (TextView) findViewById(R.id.login_si_na_tv);
        visitorText = (TextView) findViewById(R.id.login_visitor_tv);
        agreeText = (TextView) findViewById(R.id.login_agree_tv);
        visitorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The span covers index 11 up to, but not including, the last character. The tips string
        // must be at least 12 characters long, or setSpan throws because the end would fall before
        // the start.
        SpannableString ss = new SpannableString(getString(R.string.login_agree_tips));
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApp.appContext, R.color.protocol_color)), 11, ss.length()  - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeText.setText(ss);
        // Only the positive button goes on to visitorLogin; any other button does nothing in this
        // listener.
        visitorDialog = new MessageDialog.Builder(this)
                .setMessageRes(R.string.visitor_login_warn)
                .setCancelRes(R.string.cancel_tip)
                .setSureRes(R.string.continue_visitor_login)
                .setListener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            visitorLogin();
                        }
                    }
                })
                .build();
        // The positive button opens the register screen, and this activity stays underneath it.
        unregisteredDialog = new MessageDialog.Builder(this)
                .setMessageRes(R.string.phone_num_unregister)
                .setTitleRes(R.string.app_dialog_title)
                .setCancelRes(R.string.cancel_tip)
                .setSureRes(R.string.go_to_register_tips)
                .setListener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            IntentNavigator.openRegister(LoginActivity.this);
                        }
                    }
                }).build();
        Intent intent = getIntent();
        if(intent != null)
        {
            // The flag defaults to true, so the back button stays visible unless the caller passes
            // false explicitly.
            boolean needBack = intent.getBooleanExtra("login_need_back", true);
            backButton.setVisibility(needBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The device id is the visitor's identity, so READ_PHONE_STATE must be granted first. Request
     * code 12 is matched in onRequestPermissionsResult, which repeats the same loginByUid
     * call; keep the two in sync.
     */
    private void visitorLogin()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(R.string.read_phone_state_error);
            // WRITE_EXTERNAL_STORAGE is asked for in the same request, which is why the result
            // handler expects two grant results.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }else{
            showLoadingDialog();
            presenter.loginByUid(DeviceUtil.getDeviceId(), 1);
        }
    }

    /**
     * Only the visitor entry goes through a confirmation dialog; every other entry acts at once.
     */
    private void bindListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IntentNavigator.openForgetPwd(LoginActivity.this);
            }
        });
        registerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IntentNavigator.openRegister(LoginActivity.this);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                login();
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the agreement page in the in-app web screen, with the page title taken
                // from a string resource.
                IntentNavigator.openH5Web(LoginActivity.this, getString(R.string.user_service_protocol_tips),
                        "http://app.novel.example/index.php/cms/index/protocol.html?platform=android", false, true);
            }
        });
        weChatText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The second argument is the loginType that is forwarded unchanged to the
                // presenter: 0, 1 and 2 for the three platform buttons.
                loginWithPlatform(SHARE_MEDIA.WEIXIN, 0);
            }
        });
        qqText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loginWithPlatform(SHARE_MEDIA.QQ, 1);
            }
        });
        sinaText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loginWithPlatform(SHARE_MEDIA.SINA, 2);
            }
        });
        visitorText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The isShowing check keeps a second tap from calling show again while the dialog
                // is already up.
                if(visitorDialog != null && !visitorDialog.isShowing())
                {
                    visitorDialog.show();
                }
            }
        });
    }

    /**
     * Repeated calls share one dialog instance; after the first build they only make it visible
     * again.
     */
    private void showLoadingDialog()
    {
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTitleRes(R.string.login_ing_tips)
                    .build();
        }
        loadingDialog.setLoadingVisible(true);
    }

    /**
     * Guarded so every result path can call it, even when the dialog was never built or is already
     * closed.
     */
    private void dismissLoadingDialog()
    {
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Asks the share API for the user's profile on the chosen platform. The listener picks the ids
     * each platform supplies and forwards them with loginType.
     */
    private void loginWithPlatform(final SHARE_MEDIA platform, final int loginType)
    {
        NovelApplication.shareApi.getPlatformInfo(this, platform, new UMAuthListener()
        {
            @Override
            public void onComplete(SHARE_MEDIA resultPlatform, int action, Map<String, String> profile)
            {
                // The loading dialog is not shown yet at this point, so a null profile only needs
                // a toast.
                if(profile == null)
                {
                    ToastUtils.show(R.string.loginFail);
                }else
                {
                    showLoadingDialog();
                    // Both ids start empty and are filled only where a platform supplies them:
                    // WEIXIN gives unionid and openid, QQ gives only openid, and SINA's id goes
                    // into unionId.
                    String unionId = "";
                    String nickName = profile.get("screen_name");
                    String image = profile.get("profile_image_url");
                    String openid = "";
                    String gender = profile.get("gender");
                    if(resultPlatform == SHARE_MEDIA.WEIXIN)
                    {
                        unionId = profile.get("unionid");
                        openid = profile.get("openid");
                    }else if(resultPlatform == SHARE_MEDIA.QQ)
                    {
                        openid = profile.get("openid");
                    }else if(resultPlatform == SHARE_MEDIA.SINA)
                    {
                        unionId = profile.get("id");
                    }
                    // QQ's profile map gives no union id here, so it is fetched with the access
                    // token before logging in.
                    if(resultPlatform == SHARE_MEDIA.QQ)
                    {
                        String accessToken = profile.get("access_token");
                        loginWithQqUnionId(accessToken, nickName, image, openid, gender, loginType);
                    }else
                    {
                        presenter.loginThirdParty(unionId, nickName, image, openid, gender, loginType);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable)
            {
                // An error arrives before the loading dialog has been shown, so a toast is all
                // that is needed.
                ToastUtils.show(R.string.loginFail);
            }

            // Left empty, because nothing was shown or started before the user cancelled.
            @Override
            public void onCancel(SHARE_MEDIA platform, int action)
            {
            }
        });
    }

    /**
     * Fetches the union id on an io thread, extracts it in map, and delivers it on the main
     * thread, where the presenter call and the UI work happen.
     */
    private void loginWithQqUnionId(final String accessToken, final String nickName, final String image, final String openid,
                                  final String gender, final int loginType)
    {
        BookRepository.getInstance()
                .getQqUnionId(accessToken)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response, String>()
                {
                    @Override
                    public String apply(Response response) throws Exception
                    {
                        String unionId = "";
                        // A failed HTTP status or a missing body leaves the id empty, and
                        // onUnionIdReceived treats that as a failure.
                        if(response.isSuccessful())
                        {
                            ResponseBody body = response.body();
                            if(body != null)
                            {
                                // string() reads the whole body once, so it cannot be read again
                                // further down the chain.
                                String responseString = body.string();
                                // 去掉 JSONP 包装，只保留 JSON 内容
                                responseString = responseString.replace("callback(", "").replace(");", "");
                                // For example, callback( {"unionid":"u1"} ); becomes
                                // {"unionid":"u1"} with surrounding spaces, which JSONObject
                                // accepts.
                                JSONObject object = new JSONObject(responseString);
                                // getString throws when the key is absent, and that ends the chain
                                // in onError rather than onSuccess.
                                unionId = object.getString("unionid");
                                if(TextUtils.isEmpty(unionId))
                                {
                                    unionId = "";
                                }
                            }
                        }
                        return unionId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>()
                {
                    @Override
                    public void onSuccess(String unionId)
                    {
                        onUnionIdReceived(unionId);
                    }

                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        addDisposable(d);
                    }

                    public void onUnionIdReceived(String unionId)
                    {
                        // An empty union id is treated as failure, so loginThirdParty is never
                        // called with "" for QQ.
                        if(!TextUtils.isEmpty(unionId))
                        {
                            presenter.loginThirdParty(unionId, nickName, image, openid, gender, loginType);
                        }else
                        {
                            showLoginError(getString(R.string.qq_union_error), false);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Network and parse failures end the same way as an empty id;
                        // showLoginError also dismisses the loading dialog.
                        showLoginError(getString(R.string.qq_union_error), false);
                    }
                });
    }

    @Override
    protected LoginContract.LoginPresenter createPresenter()
    {
        // Every presenter call in this screen goes to this AccountPresenter.
        return new AccountPresenter();
    }

    /**
     * Order matters here. The previous uid has to be read from the global loginBean before that
     * bean is replaced, so the old alias is removed first. reportLogin and the new alias then run
     * against the new bean, and both events are posted only after the stored id and the bean are
     * set.
     */
    @Override
    public void onLoginSuccess(LoginBean loginBean)
    {
        if(!TextUtils.isEmpty(NovelApplication.loginBean.getUid()))
        {
            //移除上一个用户的别名
            NovelApplication.getInstance().removeWeiboAlias(NovelApplication.loginBean.getUid());
        }
        // The id comes from the parameter, not the global, because the global still holds the
        // previous user at this point.
        AppPrefs.putString("user_id", loginBean.getUid());
        NovelApplication.loginBean = loginBean;
        presenter.reportLogin();
        NovelApplication.getInstance().addWeiboAlias(loginBean.getUid());
        EventBus.getInstance().post(new ChangeLoginEvent());
        EventBus.getInstance().post(new ReloadMyEvent());
        dismissLoadingDialog();
        // Home is opened before this screen finishes, so the user is not returned to whatever sits
        // below the sign-in screen.
        IntentNavigator.openHome(this);
        finish();
    }

    /**
     * unregistered takes priority over message: the register dialog is shown and the message is
     * ignored. Otherwise an empty message falls back to the generic failure text.
     */
    @Override
    public void showLoginError(String message, boolean unregistered)
    {
        dismissLoadingDialog();
        if(unregistered)
        {
            if(unregisteredDialog != null)
            {
                unregisteredDialog.show();
            }
        }else
        {
            if(!TextUtils.isEmpty(message))
            {
                ToastUtils.show(message);
            }else
            {
                ToastUtils.show(R.string.loginFail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 146 is the result RegisterActivity sets after its own sign-in, so a registration that
        // succeeds also lands on home. Any other result for request 145 is ignored.
        if(requestCode == 145)
        {
            if(resultCode == 146)
            {
                IntentNavigator.openHome(this);
                finish();
            }
        }else
        {
            // Every other request code goes to UMShareAPI, which needs it to deliver the
            // third-party sign-in callback.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == 12)
        {
            // Login goes ahead when both results came back and the first one, READ_PHONE_STATE,
            // was granted. The second result is not checked.
            if(grantResults != null && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                showLoadingDialog();
                presenter.loginByUid(DeviceUtil.getDeviceId(), 1);
            }else
            {
                ToastUtils.show(R.string.read_phone_state_error);
            }
        }
    }

    /**
     * Only emptiness is checked here: unlike the register screen, the phone number's length is not
     * checked. The literal "android" is passed as the third argument.
     */
    private void login()
    {
        String phoneNum = phoneEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        if(TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password))
        {
            ToastUtils.show(R.string.login_null_error);
        }else
        {
            showLoadingDialog();
            presenter.checkLogin(phoneNum, password, "android");
        }
    }
}
