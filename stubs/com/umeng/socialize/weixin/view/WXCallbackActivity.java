// Stand-in for the umeng WeChat callback screen (com.umeng.socialize.weixin.view.WXCallbackActivity),
// which no registry serves: a plain Activity that closes, as no WeChat SDK answer comes here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
