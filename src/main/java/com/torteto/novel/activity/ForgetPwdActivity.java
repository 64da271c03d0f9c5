/*
 * Runs the forgot-password screen: the user enters a phone number, the new password twice and a
 * verification code, and the screen drives a presenter whose answers come back through
 * showVerifyCodeResult and showRegisterResult. Every text change recomputes whether the submit
 * button is enabled. Tapping the code button validates the number, shows a loading dialog and asks
 * the presenter for a code. A successful send disables that button while a countdown rewrites its
 * label until onFinish restores it. An unregistered number brings up a dialog offering
 * registration instead of a toast, and the loading dialog shown before each presenter call is
 * hidden when either result arrives.
 */
package com.torteto.novel.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.model.bean.LoginBean;
import com.torteto.novel.reader.base.BaseMVPActivity;

import app.util.AccountContract;
import app.util.CountdownTimer;
import app.util.IntentNavigator;
import app.util.LoadingDialog;
import app.util.MessageDialog;
import app.util.PhoneAccountPresenter;
import app.util.ToastUtils;

/**
 * Password-reset screen. The code is requested through the presenter's requestVerifyCode call, and the
 * reset is submitted through its register call with the phone, the new password and the code.
 */
public class ForgetPwdActivity extends BaseMVPActivity<AccountContract.AccountPresenterBase> implements TextWatcher, AccountContract.AccountView {
    protected ImageView backButton;
    protected TextView titleText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText codeEdit;
    private ImageView passwordToggle;
    private ImageView confirmPasswordToggle;
    private Button getCodeButton;
    private Button submitButton;
    private MessageDialog unregisteredDialog;
    private LoadingDialog loadingDialog;
    /**
     * Countdown for the resend delay; it is started only after a code is sent successfully and is
     * stopped in onDestroy. Its listener is attached in onCreate, before any code result can start
     * it.
     */
    private CountdownTimer codeTimer = new CountdownTimer();
    /**
     * Rewrites the code button's label on each tick and restores the button when the countdown
     * ends.
     */
    private CountdownTimer.Listener codeTimerListener = new CountdownTimer.Listener() {
        @Override
        public void onFinish() {
            resetGetCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,999 ms left shows as 59 seconds and the last
            // partial second shows as 0.
            int second = (int) (millisUntilFinished / 1000);
            getCodeButton.setText(getString(R.string.send_verify_code_duration, second));
        }
    };

    @Override
    protected AccountContract.AccountPresenterBase createPresenter() {
        return new PhoneAccountPresenter();
    }

    /**
     * Puts the code button back in its tappable state with the default label; called from the
     * countdown's onFinish.
     */
    private void resetGetCodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.register_get_tips);
        getCodeButton.setTextColor(Color.parseColor("#E5B880"));
    }

    /**
     * 展示获取验证码结果
     * @param failed 是否获取失败
     * @param errorMessage：获取失败后的错误提示信息
     * @param isNumberUnregistered：是否手机号未注册
     */
    private void showCodeResult(boolean failed, String errorMessage, boolean isNumberUnregistered) {
        //获取失败时恢复获取验证码按钮
        getCodeButton.setEnabled(failed);
        // Success greys the button and starts the countdown; the button stays disabled until
        // onFinish re-enables it through resetGetCodeButton.
        if (!failed) {
            getCodeButton.setTextColor(Color.parseColor("#C7C3C7"));
            //发送验证码成功,开始重新获取倒计时
            codeTimer.start(1);
        }
        if (!failed) {
            //成功发送验证码,不弹toast
            return;
        }
        if (isNumberUnregistered) {
            //手机号码没有注册的情况下不弹toast
            return;
        }
        // Only a failure for a registered number reaches here; the server message is preferred,
        // and the generic resource is used when it is null or empty.
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.show(R.string.get_code_error_tips);
        } else {
            ToastUtils.show(errorMessage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its listener no longer writes to the button after the screen is
        // destroyed.
        codeTimer.stop();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be set before a code result can start the timer, and the views must be
        // looked up before listeners are bound to them.
        codeTimer.setListener(codeTimerListener);
        initViews();
        bindListeners();
        // Built once and reused by both result callbacks; only the positive button acts, opening
        // registration and closing this screen so Back does not return to it.
        unregisteredDialog = new MessageDialog.Builder(this)
                .setTitleRes(R.string.app_dialog_title)
                .setMessageRes(R.string.phone_num_unregister)
                .setCancelRes(R.string.cancel_tip)
                .setSureRes(R.string.go_to_register_tips)
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //去注册
                            IntentNavigator.openRegister(ForgetPwdActivity.this);
                            ForgetPwdActivity.this.finish();
                        }
                    }
                }).build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.forget_pwd_tips);

        phoneEdit = (EditText) findViewById(R.id.forget_num_et);
        passwordEdit = (EditText) findViewById(R.id.forget_password_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.forget_confirm_password_et);
        codeEdit = (EditText) findViewById(R.id.forget_code_et);
        getCodeButton = (Button) findViewById(R.id.forget_get_code_btn);
        submitButton = (Button) findViewById(R.id.forget_btn);
        passwordToggle = (ImageView) findViewById(R.id.forget_pwd_change_iv);
        confirmPasswordToggle = (ImageView) findViewById(R.id.forget_confirm_pwd_change_iv);
        // Both toggles start unselected, which matches the masked input type; each click flips the
        // selection and the input type together.
        passwordToggle.setSelected(false);
        confirmPasswordToggle.setSelected(false);
    }

    private void bindListeners() {
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection state decides visibility: selected shows the password as plain
                // text, unselected masks it.
                boolean toIsSelected = !passwordToggle.isSelected();
                passwordToggle.setSelected(toIsSelected);
                int inputType = toIsSelected ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                passwordEdit.setInputType(inputType);
            }
        });
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toIsSelected = !confirmPasswordToggle.isSelected();
                confirmPasswordToggle.setSelected(toIsSelected);
                int inputType = toIsSelected ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                confirmPasswordEdit.setInputType(inputType);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = phoneEdit.getEditableText().toString();
                // Same 11-character rule as updateSubmitState; any other length, including empty,
                // is rejected with a toast before the loading dialog appears.
                if (TextUtils.isEmpty(num) || num.length() != 11) {
                    ToastUtils.show(R.string.phone_num_error);
                    return;
                }
                // The loading dialog stays up until showVerifyCodeResult hides it.
                showLoading();
                presenter.requestVerifyCode(num, "1");
            }
        });
        // All four fields share this activity as their TextWatcher, so an edit in any of them
        // reruns updateSubmitState.
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = passwordEdit.getEditableText().toString();
                String confirmPwd = confirmPasswordEdit.getEditableText().toString();
                // The mismatch is caught here because updateSubmitState only checks that both
                // fields are non-empty; for example "abc1" against "abc2" enables the button but
                // stops at this toast.
                if (!pwd.equals(confirmPwd)) {
                    ToastUtils.show(R.string.pwd_not_same_tips);
                    return;
                }
                // Loading is shown first; showRegisterResult hides it whatever the outcome.
                showLoading();
                submitReset();
            }
        });
    }

    /**
     * Reads the fields at submit time, so later edits are what gets sent; the confirm field is
     * used only for the equality check in the click handler.
     */
    private void submitReset() {
        String phone = phoneEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        String authCode = codeEdit.getEditableText().toString();
        presenter.register(phone, password, authCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //更新提交按钮外观
        updateSubmitState();
    }

    private void updateSubmitState() {
        String phone = phoneEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        String confirmPassword = confirmPasswordEdit.getEditableText().toString();
        String code = codeEdit.getEditableText().toString();
        // The phone must be exactly 11 characters and the other three fields non-empty; a 10-digit
        // number keeps the button disabled even with every other field filled.
        boolean canSubmit = !TextUtils.isEmpty(phone) && phone.length() == 11
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(confirmPassword)
                && !TextUtils.isEmpty(code);
        submitButton.setEnabled(canSubmit);
    }

    private void showLoading() {
        // Created lazily on first use and then reused for every later request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTitleRes(R.string.loading_tips).build();
        }
        loadingDialog.setLoadingVisible(true);
    }

    private void hideLoading() {
        // Does nothing when no request was ever started or when the dialog is already gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showVerifyCodeResult(boolean success, String errorMessage, boolean isNumberUnregistered) {
        hideLoading();
        // Inverts success into showCodeResult's failed flag, so a failure re-enables the code
        // button.
        showCodeResult(!success, errorMessage, isNumberUnregistered);
        // An unregistered number gets the registration dialog; showCodeResult has already
        // suppressed its toast for this case.
        if (isNumberUnregistered && unregisteredDialog != null) {
            unregisteredDialog.show();
        }
    }

    @Override
    public void showRegisterResult(boolean success, String errorMessage, boolean isNumberUnregistered) {
        hideLoading();
        // Success shows a toast and closes the screen; a failure shows the registration dialog for
        // an unregistered number, and otherwise the server message or a fallback string.
        if (success) {
            //修改成功
            ToastUtils.show(R.string.update_pwd_success_tips);
            finish();
        } else {
            if (isNumberUnregistered) {
                if (unregisteredDialog != null) {
                    unregisteredDialog.show();
                }
            } else {
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(R.string.update_pwd_fail_tips);
                } else {
                    ToastUtils.show(errorMessage);
                }
            }
        }
    }

    /**
     * Empty; this screen reacts only to showVerifyCodeResult and showRegisterResult.
     */
    @Override
    public void onLoginSuccess(LoginBean loginBean) {

    }

    @Override
    public void onLoginError(String errorMessage, boolean phoneNumberRegistered) {

    }
}
