/*
 * Shows an app upgrade prompt with patch notes and, when the update is forced, no cancel button.
 * On confirm it downloads the APK, saves it to external storage while reporting percentage
 * progress, checks that its signing certificates match the installed app, and hands it to the
 * installer. show reuses an instance already added under TAG and only rebinds its data, otherwise
 * it adds a new one. The download runs on an IO thread through RxJava; its subscription is
 * collected so dismissing the dialog disposes it.
 */
package com.torteto.novel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.view.UpgradeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.ResponseBody;

import app.util.BookRepository;
import app.util.CollectionUtils;
import app.util.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UpgradeDialog extends DialogFragment {

	public static final String TAG= UpgradeDialog.class.getSimpleName();

	protected CompositeDisposable disposables;
	private String version="";
	private String patchNote="";
	private String apkUrl="";
	/**
	 * 0 means optional: bindData shows the cancel button only then.
	 */
	private int forceUpdate=0;
	private UpgradeView upgradeView=null;
	/**
	 * Written by the download thread and read by posted runnables, which show whatever value is
	 * current when they run.
	 */
	private int progress=0;
	/**
	 * 收集订阅，对话框关闭时统一取消
	 */
	protected void addDisposable(Disposable disposable) {
		if (disposables == null) {
			disposables=new CompositeDisposable();
		}
		disposables.add(disposable);
	}

	public static void show(Activity activity,String patchNote,String apkUrl, int forceUpdate) {
		if (activity == null) {
			Logger.error(TAG, "show upgrade dialog but activity null");
			return;
		}
		FragmentManager fm = activity.getFragmentManager();
		UpgradeDialog dialog = (UpgradeDialog) fm.findFragmentByTag(TAG);
		// An existing instance gets the new values rebound into its view, so a second call does
		// not add a second dialog.
		if(dialog != null) {
			dialog.apkUrl=apkUrl;
			dialog.patchNote=patchNote;
			dialog.forceUpdate=forceUpdate;
			dialog.bindData();
		}else{
			FragmentTransaction ft = fm.beginTransaction();
			dialog=new UpgradeDialog();
			dialog.patchNote=patchNote;
			dialog.apkUrl=apkUrl;
			dialog.forceUpdate=forceUpdate;
			dialog.setCancelable(false);
			dialog.show(ft, TAG);
			// Running the transaction now makes the fragment findable by tag at once, so an
			// immediate second show call takes the rebinding branch.
			fm.executePendingTransactions();
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		initView(this.getActivity());
		return upgradeView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getDialog() != null && getDialog().getWindow() != null) {
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(disposables != null){
			disposables.dispose();
			disposables=null;
		}
	}

	private void initView(Context context){
		upgradeView=new UpgradeView(context);
		bindData();
		upgradeView.setUpdateNowListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The downloading state is shown before the request starts; every outcome of
				// downloadApk hides it again.
				upgradeView.showDownloading();
				downloadApk(apkUrl);
			}
		});

		upgradeView.setUpdateCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void bindData(){
		upgradeView.setUpdatePatchNote(patchNote);
		upgradeView.setCancelVisible(forceUpdate == 0);
	}

	private void downloadApk(String apkUrl){
		// The response is read and written to disk on an IO thread inside map; only the resulting
		// file or an error comes back on the main thread.
		BookRepository.getInstance()
				.downloadFile(apkUrl)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Function<ResponseBody, File>() {
					@Override
					public File apply(ResponseBody responseBody) throws Exception {
						return saveApk(responseBody);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<File>() {
					@Override
					public void onSubscribe(Disposable d) {
						addDisposable(d);
					}

					// Installation starts only for a non-null file; either way the downloading
					// indicator is hidden.
					public void handleFile(File apkFile) {
						if(apkFile != null){
							upgradeView.hideDownloading();
							CollectionUtils.installApk(apkFile,UpgradeDialog.this.getActivity());
						}else{
							upgradeView.hideDownloading();
						}
					}

					@Override
					public void onError(Throwable e) {
						upgradeView.hideDownloading();
					}

					@Override
					public void onSuccess(File apkFile) {
						handleFile(apkFile);
					}
				});
	}

	private File saveApk(ResponseBody responseBody){
		if(responseBody == null){
			return null;
		}

		// A fixed file name is used, so any earlier download is removed before the new bytes are
		// written.
		File apkFile = new File(Environment.getExternalStorageDirectory() + File.separator + "novel.apk");
		if(apkFile.exists()){
			apkFile.delete();
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[1024 * 4];
			long totalSize = 0;
			long downloadedSize = 0;
			int bytesRead = 0;

			totalSize = responseBody.contentLength();
			// With an unknown (-1) or zero length no percentage can be computed, so the save stops
			// before any stream is opened, and the response is closed.
			if(totalSize <= 0){
				responseBody.close();
				return null;
			}
			inputStream = responseBody.byteStream();
			outputStream = new FileOutputStream(apkFile);
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
				downloadedSize += bytesRead;
				// Percentage from bytes so far: 2,048 of 8,192 bytes gives 25.
				progress = (int) (downloadedSize * 100.0 / totalSize);
				// One runnable is posted per buffer read through NovelApplication.handler; each
				// reads the shared progress field when it runs, so it may show a later value than
				// the one just computed.
				NovelApplication.handler.post(new Runnable() {
					@Override
					public void run() {
						upgradeView.setProgress(progress);
					}
				});
			}
			outputStream.flush();
		} catch (IOException e) {
			// A failed read or write makes the result null, which also skips the signature check.
			apkFile = null;
		} finally{
			try{
				if(inputStream != null){
					inputStream.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				if(outputStream != null){
					outputStream.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// Only a file whose signing certificates match the installed app's is returned; any other
		// is deleted.
		if(apkFile != null && !hasMatchingSignature(apkFile)){
			apkFile.delete();
			apkFile = null;
		}
		return apkFile;
	}

	/**
	 * Both the archive and the installed package must report at least one signature; an unreadable
	 * archive or an unknown package name gives false.
	 */
	private boolean hasMatchingSignature(File apkFile){
		Context context = upgradeView.getContext();
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0){
			return false;
		}
		try{
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if(installedInfo.signatures == null || installedInfo.signatures.length == 0){
				return false;
			}
			// Set equality ignores order and duplicates, so the same certificates listed in
			// another order still match.
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		}catch (PackageManager.NameNotFoundException e){
			return false;
		}
	}

}
