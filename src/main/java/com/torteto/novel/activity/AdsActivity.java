package com.torteto.novel.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.activity.base.BaseActivity;
import com.torteto.novel.model.bean.AdsBean;

import app.util.BookViewBinder;
import app.util.ImageOptions;
import app.util.IntentNavigator;

/**
 * Splash advert (extra "ads_bean"). After a few seconds, or on skip, it goes on to home; a tap on
 * the advert goes to home with the advert's link, which home then opens.
 */
public class AdsActivity extends BaseActivity {

    private CountDownTimer timer;
    private AdsBean adsBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsBean = (AdsBean) getIntent().getSerializableExtra("ads_bean");
        ImageView adImage = (ImageView) findViewById(R.id.ad_iv);
        final TextView secondText = (TextView) findViewById(R.id.second_tv);
        if (adsBean != null) {
            adImage.setContentDescription(adsBean.getTitle());
            if (!TextUtils.isEmpty(adsBean.getImage())) {
                BookViewBinder.loadImage(adsBean.getImage(), adImage, ImageOptions.DisplayOptions.splashOptions);
            }
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link the tap does nothing; the countdown still goes on to home.
                if (adsBean != null && !TextUtils.isEmpty(adsBean.getUrl())) {
                    leave(adsBean.getTitle(), adsBean.getUrl());
                }
            }
        });
        findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave(null, null);
            }
        });
        timer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondText.setText(getString(R.string.second_tips, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                leave(null, null);
            }
        };
        timer.start();
    }

    /**
     * Home, with the advert's title and link when the advert was tapped.
     */
    private void leave(String title, String url) {
        timer.cancel();
        if (url == null) {
            IntentNavigator.openHome(this);
        } else {
            IntentNavigator.openHomepage(this, title, url);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
