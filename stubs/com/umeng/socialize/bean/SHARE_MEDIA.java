// Stand-in for the umeng share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which no
// registry serves. Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
