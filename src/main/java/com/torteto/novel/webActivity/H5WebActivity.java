/*
 * Hosts an H5WebFragment for the URL in the intent extras, and hides the title bar when
 * "ads_need_title" is false. While it lives, it listens on the EventBus for BalanceEvent
 * (H5PayActivity posts one when it is destroyed), asks the server for the balance again and
 * reloads the page. It also serves the web page's file chooser. showFileChooser stores the WebView
 * callback and shows a camera/album/cancel dialog. onActivityResult and onRequestPermissionsResult
 * then drive PhotoHelper, and either send the output file back through the callback or answer it
 * with null. Results for any other request code go to UMShareAPI. onDestroy disposes the bus
 * subscription and all requests collected by addDisposable.
 */
package com.torteto.novel.webActivity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseSingleFragmentActivity;
import com.torteto.novel.event.BalanceEvent;
import com.torteto.novel.webFragment.H5WebFragment;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import app.util.EventBus;
import app.util.LoginApi;
import app.util.LoginCallback;
import app.util.PhotoChoiceDialog;
import app.util.PhotoHelper;
import app.util.ToastUtils;
import app.util.UriPathResolver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * WebView 页面
 */
public class H5WebActivity extends BaseSingleFragmentActivity {
    private String pageTitle = "";
    private String pageUrl = "";
    /**
     * Defaults to true, so the title bar shows unless the caller passes ads_need_title=false.
     */
    private boolean needTitle = true;
    /**
     * Kept apart from disposables because it must live for the whole activity, not just one
     * request.
     */
    private Disposable balanceSubscription;
    /**
     * Created lazily by addDisposable; onDestroy disposes it and sets it to null, so a later
     * addDisposable would start a fresh set.
     */
    protected CompositeDisposable disposables;

    @Override
    protected Fragment createFragment(Intent intent) {
        return createWebFragment(intent);
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every BalanceEvent the balance is requested again and the page reloads. The cast to
        // H5WebFragment holds because createFragment always returns what createWebFragment builds.
        balanceSubscription = EventBus.getInstance().observe(BalanceEvent.class)
                .subscribe(new Consumer<BalanceEvent>() {
                    @Override
                    public void accept(BalanceEvent event) throws Exception {
                        refreshBalance();
                        ((H5WebFragment)fragment).reload();
                    }
                });
        // showFileChooser, onActivityResult and onRequestPermissionsResult all use photoHelper, so
        // they rely on onCreate having run.
        this.photoHelper = new PhotoHelper(this);
    }

    /**
     * The request's Disposable goes into disposables so onDestroy can cancel it. A successful
     * result goes to the empty onBalanceRefreshed hook, and errors are ignored.
     */
    private void refreshBalance() {
        LoginApi.refreshBalance(new LoginCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onBalanceRefreshed(result);
            }

            public void onBalanceRefreshed(String result) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a BalanceEvent posted after destruction from reloading a fragment
        // that no longer exists.
        if (balanceSubscription != null) {
            balanceSubscription.dispose();
        }

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

    }

    @Override
    protected void onInit() {
        Intent intent = getIntent();
        if (intent != null) {
            pageTitle = intent.getStringExtra("ads_page_title");
            pageUrl = intent.getStringExtra("ads_page_url");

            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = "";
            }
            needTitle = intent.getBooleanExtra("ads_need_title", true);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.h5_web_container;
    }

    /**
     * 子类可以继承这个方法，返回自己的 fragment
     * @param intent 传递过来的参数
     * @return H5WebFragment
     */
    protected H5WebFragment createWebFragment(Intent intent) {
        H5WebFragment fragment = new H5WebFragment();
        Bundle bundle = new Bundle();
        // Only the URL is passed on; the title is shown by this activity through getTitleText.
        bundle.putString("ads_page_url", pageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        return "";
    }

    @Override
    public String getTitleText() {
        // trim cannot hit null: pageTitle starts as "", and onInit replaces a null or empty extra
        // with "".
        return pageTitle.trim();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_web;
    }

    /**
     * Holds the WebView's pending chooser callback from showFileChooser until it is answered with
     * a file or with null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        // The dialog is built once and reused; its listener reads the dialog field, so later calls
        // keep the same buttons.
        if (dialog == null) {
            dialog = new PhotoChoiceDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.camera_tv: {
                            requestCameraCapture();
                            break;
                        }
                        case R.id.album_tv: {
                            photoHelper.pickFromAlbum();
                            dialog.dismiss();
                            break;
                        }
                        case R.id.cancel_tv: {
                            // Answering null lets the WebView's chooser finish with no file
                            // chosen.
                            cancelFileChooser(true);
                            break;
                        }
                    }
                }
            });
        }
        dialog.show();
    }


    private void requestCameraCapture() {
        // Without camera permission the dialog stays open and permission is requested with code
        // 13; onRequestPermissionsResult then takes the photo.
        if (ActivityCompat.checkSelfPermission(H5WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(R.string.camera_error);
            ActivityCompat.requestPermissions(H5WebActivity.this, new String[]{Manifest.permission.CAMERA}, 13);
        } else {
            photoHelper.takePhoto();
            dialog.dismiss();
        }
    }

    /**
     * dismiss is true from the dialog's cancel button. It is false from onActivityResult, because
     * the dialog was already dismissed when the camera or album opened.
     */
    private void cancelFileChooser(boolean dismiss) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (dismiss) {
            dialog.dismiss();
        }
    }

    private PhotoChoiceDialog dialog;
    private PhotoHelper photoHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 拍照，274 相册选图
        if (requestCode == 272 || requestCode == 274) {
            if (resultCode == RESULT_OK) {
                File file;
                if (requestCode == 274) {
                    // The album result carries a content Uri, which is turned into a file path.
                    String path = UriPathResolver.getPathFromUri(H5WebActivity.this, data.getData());
                    file = new File(path);
                } else {
                    // The camera result carries no Uri here; the photo is read from the fixed
                    // PhotoHelper.CAMERA_PATH.
                    file = new File(PhotoHelper.CAMERA_PATH);
                }
                photoHelper.onPhotoPicked(file);
            } else {
                cancelFileChooser(false);
            }

        } else if (requestCode == 275) {
            // A successful result returns the file at PhotoHelper.OUTPUT_PATH; any other result
            // answers the callback with null.
            if (resultCode == RESULT_OK) {
                deliverCroppedPhoto();
            } else {
                cancelFileChooser(false);
            }
        } else if (requestCode == 141) {
            // Only a result code of 141 for request 141 closes this page; other results are
            // ignored.
            if (resultCode == 141) {
                finish();
            }
        } else {
            // Every other request code goes to the UMShareAPI SDK so its share and login flows
            // receive their results.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void deliverCroppedPhoto() {
        if (filePathCallback != null) {
            File photo = new File(PhotoHelper.OUTPUT_PATH);
            // The WebView expects an array, so the one file is wrapped as a one-element Uri array.
            filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(photo)});
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 13) {
            // Counts as granted only with exactly one result and that result granted; then the
            // photo is taken and the dialog closed.
            if (grantResults != null && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoHelper.takePhoto();
                dialog.dismiss();
            } else {
                // 用户拒绝
                ToastUtils.show(R.string.camera_error);
            }
        }
    }

    @Override
    public boolean isTitleBarVisible() {
        return needTitle;
    }
}
