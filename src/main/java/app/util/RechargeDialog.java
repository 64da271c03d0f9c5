/*
 * Dialog that fetches recharge packages for a source and starts payment for the package the user
 * picks. showFor opens the dialog and loads the packages. The view switches between loading,
 * failure and content states, and the grid's checked position later decides which package is paid
 * for. Network calls run on an io scheduler and deliver results on the main thread, and each
 * subscription is held in a shared CompositeDisposable that dismiss disposes.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.PayBean;
import com.torteto.novel.model.bean.RechargeBean;
import com.torteto.novel.model.packages.RechargePackage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @description: 充值弹框
 */

public class RechargeDialog extends Dialog implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingTips;
    private ImageView refreshIv;

    private ImageView closeIv;
    private Button sureBtn;
    private GridView rechargeGrid;
    private RechargeGridAdapter adapter;

    /**
     * Starts empty so the grid has an adapter before data arrives. A successful load replaces the
     * whole list, and payPackage indexes it by the grid's checked position.
     */
    private List<RechargeBean> packages = new ArrayList<>();
    /**
     * Created on the first confirm that needs it and reused after that.
     */
    private MessageDialog tipsDialog;

    private Activity activity;
    /**
     * Kept from showFor so that refresh and payment use the same source.
     */
    private String sourceId;
    protected CompositeDisposable disposables;

    public RechargeDialog(Activity activity) {
        super(activity, R.style.RechargeDialog);
        this.activity = activity;
    }

    /**
     * The composite is created lazily because dismiss sets it to null. A load after a dismiss
     * therefore gets a fresh composite instead of being added to a disposed one, which would
     * dispose the new subscription at once.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge);
        setupWindow();
        bindViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A fixed size of 338 by 428 dp, converted to pixels for the current screen.
        lp.width = DensityUtils.dp2px(338.0F);
        lp.height = DensityUtils.dp2px(428.0F);
        window.setAttributes(lp);
    }

    /**
     * Also sets the listeners. The adapter starts on the empty packages list.
     */
    private void bindViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.props_loading);
        loadingProgress = (ProgressBar) findViewById(R.id.props_loading_progress);
        loadingTips = (TextView) findViewById(R.id.props_loading_tips);
        refreshIv = (ImageView) findViewById(R.id.props_refresh);
        closeIv = (ImageView) findViewById(R.id.recharge_close_iv);
        sureBtn = (Button) findViewById(R.id.recharge_sure_btn);
        rechargeGrid = (GridView) findViewById(R.id.recharge_view);
        adapter = new RechargeGridAdapter(getContext());
        adapter.setItems(packages);
        rechargeGrid.setAdapter(adapter);
        closeIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        refreshIv.setOnClickListener(this);
    }

    /**
     * Each of the three state methods sets the same group of views. Loading shows the spinner and
     * tips, failure swaps the spinner for the refresh icon, and content hides the loading block
     * and shows the grid and confirm button.
     */
    protected void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTips.setText(R.string.prop_loading);
        refreshIv.setVisibility(View.GONE);
        loadingTips.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        sureBtn.setVisibility(View.GONE);
        rechargeGrid.setVisibility(View.GONE);
    }

    public void showLoadFail() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTips.setText(R.string.prop_load_fail);
        loadingTips.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        refreshIv.setVisibility(View.VISIBLE);
        sureBtn.setVisibility(View.GONE);
        rechargeGrid.setVisibility(View.GONE);
    }

    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        sureBtn.setVisibility(View.VISIBLE);
        rechargeGrid.setVisibility(View.VISIBLE);
    }

    /**
     * show() comes first so onCreate has bound the views before showLoading touches them. sourceId
     * is kept so the refresh button reloads the same source.
     */
    public void showFor(String sourceId) {
        show();
        this.sourceId = sourceId;
        loadPackages(sourceId);
    }

    private void loadPackages(String sourceId) {
        showLoading();
        // Reads the logged-in user's token and signs it together with the source; loginBean must
        // be set before this runs.
        String token = NovelApplication.loginBean.getToken();
        String sign = SignUtils.sign(token, sourceId);
        BookRepository.getInstance().getGoods(token, sourceId, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RechargePackage>() {
            @Override
            public void onSuccess(RechargePackage rechargePackage) {
                handlePackages(rechargePackage);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void handlePackages(RechargePackage rp) {
                // Content is shown only for code 1 with a non-empty list. Any other code or an
                // empty list leads to the failure state with the refresh icon, as an error does.
                if (rp.code == 1 && !CollectionUtils.isEmpty(rp.getData())) {
                    showContent();
                    packages = rp.getData();
                    adapter.setItems(packages);
                    adapter.notifyDataSetChanged();
                    boolean hasSelect = false;
                    // Pre-checks the first package whose status is 1, or index 0 if there is none.
                    // For statuses 0, 1, 1 the grid checks index 1.
                    for (int i = 0; i < packages.size(); i++) {
                        if (packages.get(i).getStatus() == 1) {
                            hasSelect = true;
                            rechargeGrid.setItemChecked(i, true);
                            break;
                        }
                    }

                    if (!hasSelect) {
                        rechargeGrid.setItemChecked(0, true);
                    }
                } else {
                    showLoadFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                showLoadFail();
            }
        });
    }

    @Override
    public void dismiss() {
        // Dismissing disposes pending requests so no callback touches the views of a closed
        // dialog; nulling the field lets addDisposable start over next time.
        super.dismiss();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_close_iv:
                dismiss();
                break;
            case R.id.recharge_sure_btn:
                confirmRecharge();
                break;
            case R.id.props_refresh:
                loadPackages(sourceId);
                break;
        }
    }

    private void confirmRecharge() {
        // Users whose reg type is 8 first see a confirmation dialog; all others pay directly.
        if (NovelApplication.loginBean.getReg_type() == 8) {
            if (tipsDialog == null) {
                tipsDialog = new MessageDialog.Builder(activity)
                        .setMessageRes(R.string.visitor_recharge_tips)
                        .setSureRes(R.string.visitor_recharge_continue)
                        .setCancelRes(R.string.cancel_tip)
                        .setListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The checked position is read when the user confirms, not
                                    // when the tips dialog was built, so a selection changed in
                                    // between is honoured.
                                    payPackage(rechargeGrid.getCheckedItemPosition());
                                }
                            }
                        })
                        .build();
            }
            tipsDialog.show();

        } else {
            payPackage(rechargeGrid.getCheckedItemPosition());
        }
    }

    private void payPackage(final int position) {
        // The position must lie within packages; it is the grid's checked item, set on a
        // successful load.
        int packageId = packages.get(position).getId();
        String token = NovelApplication.loginBean.getToken();
        // The payment call is signed over the token, the package id and the source.
        String paySign = SignUtils.signPay(token, packageId, sourceId);
        BookRepository.getInstance().payOrder(token, packageId, sourceId, paySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<PayBean>() {
            @Override
            public void onSuccess(PayBean payBean) {
                handlePay(payBean);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void handlePay(PayBean bean) {
                // On code 1 the returned url is handed to WebPayLauncher with the application's
                // wxApi. Otherwise the server message is toasted, falling back to a generic
                // failure text when the message is empty.
                if (bean.code == 1) {
                    new WebPayLauncher().launch(NovelApplication.wxApi, bean.url);
                } else {
                    if (TextUtils.isEmpty(bean.msg)) {
                        ToastUtils.show(R.string.recharge_fail);
                    } else {
                        ToastUtils.show(bean.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error shows only the generic failure toast, and the dialog stays open.
                ToastUtils.show(R.string.recharge_fail);
            }
        });
    }
}
