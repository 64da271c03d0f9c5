/*
 * Collects a phone number, the password twice and a verification code. The register button is
 * enabled only while all four fields are filled and the phone number has exactly 11 characters.
 * The get-code button calls the presenter, and showVerifyCodeResult then either locks the button
 * into a countdown driven by countDownTimer and countDownCallback, or leaves it enabled with a
 * message. A number already registered brings up exitDialog in both the code path and the register
 * path.
 */
package com.torteto.novel.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.torrizo.ark.base.BaseApp;

import app.util.AccountContract;
import app.util.AppPrefs;
import app.util.CountdownTimer;
import app.util.EventBus;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.MessageDialog;
import app.util.RegisterPresenter;
import app.util.ToastUtils;

/**
 * Registration form. Requesting a code goes through requestVerifyCode with "0"; on success it logs the
 * user in and returns result 146 to the caller.
 */
public class RegisterActivity extends BaseMVPActivity<AccountContract.AccountPresenterBase> implements TextWatcher, AccountContract.AccountView
{
    protected ImageView backButton;
    protected TextView titleText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button registerButton;
    private ImageView passwordToggle;
    private ImageView confirmPasswordToggle;
    private TextView agreeText;
    private LoadingDialog loadingDialog;
    private MessageDialog exitDialog;
    /**
     * One timer serves the activity's whole lifetime: its listener is set in onCreate and it is
     * stopped in onDestroy.
     */
    private CountdownTimer countDownTimer = new CountdownTimer();
    /**
     * onTick shows whole seconds, truncated; for example 4999 ms left shows 4. onFinish puts the
     * button back through resetGetCodeButton.
     */
    private CountdownTimer.Listener countDownCallback = new CountdownTimer.Listener()
    {
        @Override
        public void onFinish()
        {
            resetGetCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            String duration = getString(R.string.send_verify_code_duration, (int)(millisUntilFinished / 1000));
            getCodeButton.setText(duration);
        }
    };

    /**
     * Undoes what updateGetCodeButton does when it disables the button: it re-enables the button
     * and restores the label and the enabled text colour.
     */
    private void resetGetCodeButton()
    {
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.register_get_tips);
        getCodeButton.setTextColor(Color.parseColor("#E5B880"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listener is attached here, before any code request can start the timer.
        countDownTimer.setListener(countDownCallback);
        initViews();
        bindListeners();
        // The positive button only finishes this screen, without setting a result, so the caller
        // does not receive 146.
        exitDialog = new MessageDialog.Builder(this)
                .setTitleRes(R.string.app_dialog_title)
                .setMessageRes(R.string.phone_num_register)
                .setCancelRes(R.string.cancel_tip)
                .setSureRes(R.string.got_to_login_tips)
                .setListener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            finish();
                        }
                    }
                })
                .build();
    }

    @Override
    protected void initLayout()
    {

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_register;
    }

    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.register_title_tips);
        agreeText = (TextView) findViewById(R.id.register_agree_tv);
        SpannableString ss = new SpannableString(getString(R.string.login_agree_tips));
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApp.appContext, R.color.protocol_color)), 11,
                ss.length()  - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeText.setText(ss);
        phoneEdit = (EditText) findViewById(R.id.register_num_et);
        passwordEdit = (EditText) findViewById(R.id.register_password_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.register_confirm_password_et);
        codeEdit = (EditText) findViewById(R.id.register_code_et);
        getCodeButton = (Button) findViewById(R.id.register_get_code_btn);
        registerButton = (Button) findViewById(R.id.register_btn);
        passwordToggle = (ImageView) findViewById(R.id.register_pwd_change_iv);
        confirmPasswordToggle = (ImageView) findViewById(R.id.register_confirm_pwd_change_iv);
        // Both toggles start unselected, and the click handlers read unselected as meaning the
        // password is hidden.
        passwordToggle.setSelected(false);
        confirmPasswordToggle.setSelected(false);
    }

    private void bindListeners()
    {
        // The selected state tracks visibility: a click while unselected shows the text, and a
        // click while selected hides it again.
        passwordToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                boolean selected = passwordToggle.isSelected();
                passwordToggle.setSelected(!selected);
                int type = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                if(selected)
                {
                    type = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                }
                passwordEdit.setInputType(type);
            }
        });
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                boolean selected = confirmPasswordToggle.isSelected();
                confirmPasswordToggle.setSelected(!selected);
                int type = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                if(selected)
                {
                    type = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                }
                confirmPasswordEdit.setInputType(type);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IntentNavigator.openH5Web(RegisterActivity.this, getString(R.string.user_service_protocol_tips),
                        "http://app.novel.example/index.php/cms/index/protocol.html?platform=android", false, true);
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String phoneNum = phoneEdit.getEditableText().toString();
                // Exactly 11 characters are required; whether they are digits is not checked.
                if(TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11)
                {
                    ToastUtils.show(R.string.phone_num_error);
                }else
                {
                    showLoadingDialog();
                    // The loading dialog shown here is dismissed in showVerifyCodeResult.
                    presenter.requestVerifyCode(phoneNum, "0");
                }
            }
        });
        // This activity is the one watcher for all four fields, so any edit re-checks the register
        // button.
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String password = passwordEdit.getEditableText().toString();
                String confirmPassword = confirmPasswordEdit.getEditableText().toString();
                // Field completeness is already enforced by the button's enabled state, so this
                // click only checks that the two passwords match. onLoginSuccess or onLoginError
                // later dismisses the loading dialog.
                if(password.equals(confirmPassword))
                {
                    showLoadingDialog();
                    submitRegister();
                }else
                {
                    ToastUtils.show(R.string.pwd_not_same_tips);
                }
            }
        });
    }

    /**
     * Same lazy, reused dialog as on the sign-in screen, but with a different title.
     */
    private void showLoadingDialog()
    {
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTitleRes(R.string.loading_tips)
                    .build();
        }
        loadingDialog.setLoadingVisible(true);
    }

    private void dismissLoadingDialog()
    {
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the fields again rather than reusing the values checked in the click handler. The
     * confirmation field is not sent.
     */
    private void submitRegister()
    {
        String phoneNum = phoneEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        String verifyCode = codeEdit.getEditableText().toString();
        presenter.register(phoneNum, password, verifyCode);
    }

    /**
     * isEnable false disables the button, greys it and starts the countdown with 1. The toast
     * appears only when the button stays enabled and the number is not registered, because a
     * registered number gets exitDialog instead.
     */
    private void updateGetCodeButton(boolean isEnable, String registerErrorTips, boolean phoneNumberRegistered)
    {
        getCodeButton.setEnabled(isEnable);
        if(!isEnable)
        {
            getCodeButton.setTextColor(Color.parseColor("#C7C3C7"));
            countDownTimer.start(1);
        }
        if(isEnable && !phoneNumberRegistered)
        {
            ToastUtils.show(registerErrorTips);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the countdown that updateGetCodeButton may have started.
        countDownTimer.stop();
    }

    @Override
    protected AccountContract.AccountPresenterBase createPresenter()
    {
        return new RegisterPresenter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        updateRegisterButtonState();
    }

    /**
     * For example, a 10-character phone number keeps the button disabled whatever is typed in the
     * other three fields.
     */
    private void updateRegisterButtonState()
    {
        String phoneNum = phoneEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        String confirmPassword = confirmPasswordEdit.getEditableText().toString();
        String verifyCode = codeEdit.getEditableText().toString();
        if(TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(verifyCode))
        {
            registerButton.setEnabled(false);
        }else
        {
            registerButton.setEnabled(true);
        }
    }

    /**
     * With phoneNumberRegistered true the toast is skipped and exitDialog shows instead; for
     * example, (false, "x", true) leaves the button enabled and shows only the dialog.
     */
    @Override
    public void showVerifyCodeResult(boolean success, String message, boolean phoneNumberRegistered)
    {
        dismissLoadingDialog();
        // A granted request (success true) locks the button into the countdown. A denied one
        // leaves it enabled and reports the message.
        updateGetCodeButton(!success, message, phoneNumberRegistered);
        if(phoneNumberRegistered && exitDialog != null)
        {
            exitDialog.show();
        }
    }

    @Override
    public void showRegisterResult(boolean success, String errorMsg, boolean unregistered)
    {

    }

    /**
     * Unlike LoginActivity, this does not remove a previous alias or call reportLogin. Result 146
     * tells the caller to open home.
     */
    @Override
    public void onLoginSuccess(LoginBean loginBean)
    {
        AppPrefs.putString("user_id", loginBean.getUid());
        NovelApplication.loginBean = loginBean;
        NovelApplication.getInstance().addWeiboAlias(loginBean.getUid());
        EventBus.getInstance().post(new ChangeLoginEvent());
        EventBus.getInstance().post(new ReloadMyEvent());
        dismissLoadingDialog();
        // setResult has to come before finish for the caller to receive 146 in onActivityResult.
        setResult(146);
        finish();
    }

    /**
     * Counterpart to onLoginSuccess for the register call; it dismisses the loading dialog that
     * the register click showed.
     */
    @Override
    public void onLoginError(String message, boolean phoneNumberRegistered)
    {
        dismissLoadingDialog();
        // A registered number shows the same dialog as in showVerifyCodeResult, whose positive
        // button closes this screen.
        if (phoneNumberRegistered) {
            if (exitDialog!=null) {
                exitDialog.show();
            }
        }else{
            if(TextUtils.isEmpty(message))
            {
                ToastUtils.show(R.string.register_fail_tips);
            }else
            {
                ToastUtils.show(message);
            }
        }
    }
}
