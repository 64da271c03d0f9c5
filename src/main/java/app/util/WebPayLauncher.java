package app.util;

import android.content.Intent;
import android.text.TextUtils;

import com.torrizo.ark.base.BaseApp;
import com.torteto.novel.webActivity.H5PayActivity;

/**
 * WeChat H5 pay: opens the order's pay page in H5PayActivity, which loads it with the Referer the
 * pay page wants; the page then hands over to WeChat through a weixin://wap/pay link.
 */
public class WebPayLauncher {

    /**
     * @param wxApi   the app's WeChat api (NovelApplication.wxApi); the page does the hand-over itself
     * @param payUrl  the pay page's url; an empty one opens nothing
     */
    public void launch(Object wxApi, String payUrl) {
        if (TextUtils.isEmpty(payUrl)) {
            return;
        }
        Intent intent = new Intent(BaseApp.appContext, H5PayActivity.class);
        intent.putExtra("ads_page_url", payUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.appContext.startActivity(intent);
    }
}
