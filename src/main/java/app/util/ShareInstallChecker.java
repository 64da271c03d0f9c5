/*
 * Tells whether a share platform's app is installed, showing a toast that names the missing app in
 * the QQ, WeChat and Sina cases.
 */
package app.util;

import android.app.Activity;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torrizo.ark.base.BaseApp;

public class ShareInstallChecker {


    public static boolean checkInstalled(Activity activity, SHARE_MEDIA platform) {
        // A null platform, an installed app, or a missing app for any other platform all return
        // true; only the three listed app families return false, each with a toast.
        if (platform != null && !NovelApplication.shareApi.isInstall(activity, platform)) {

            if (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE)) {
                ToastUtils.show(BaseApp.appContext.getString(R.string.qq_uninstall_tips));
                return false;

            } else if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                ToastUtils.show(BaseApp.appContext.getString(R.string.wechat_uninstall_tips));
                return false;

            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                ToastUtils.show(BaseApp.appContext.getString(R.string.sina_uninstall_tips));
                return false;
            }
        }
        return true;
    }
}
