/*
 * Builds and launches a share action through the Umeng social SDK for one platform, adding text,
 * an image, a target URL and a title when given, with a listener whose callbacks do nothing.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.torrizo.ark.base.BaseApp;

public class ShareHelper {

	
	private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        	
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}
    };
    
	public static void share(Activity activity,SHARE_MEDIA platform,String shareTxt ,String imgUrl,String url,String title){

		// Nothing is shared until the application has set its share API.
		if(NovelApplication.shareApi == null){
			return;
		}
		ShareAction action = new ShareAction(activity);
		//分享文字
		if(!CollectionUtils.isEmpty(shareTxt)){
			action.withText(shareTxt);
		}
		//分享图片
		UMImage mUMImage = null;
		// Without an image URL, the launcher icon is attached instead.
		if(!TextUtils.isEmpty(imgUrl)){
			mUMImage = new UMImage(BaseApp.appContext, imgUrl);
		}else{
			mUMImage =  new UMImage(BaseApp.appContext, R.drawable.ic_launcher);
		}

		if(mUMImage!=null){
			action.withMedia(mUMImage);
		}

		if(!CollectionUtils.isEmpty(url)){
			action.withTargetUrl(url);
		}

		if(!CollectionUtils.isEmpty(title)){
			action.withTitle(title);
		}
		//设置分享平台、回调、开始分享
		action.setPlatform(platform).setCallback(shareListener).share();
	}

}
