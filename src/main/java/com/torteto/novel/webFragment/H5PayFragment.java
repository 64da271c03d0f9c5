package com.torteto.novel.webFragment;

import android.os.Bundle;

import com.torteto.novel.fragment.BaseWebFragment;

import java.util.HashMap;
import java.util.Map;

public class H5PayFragment extends BaseWebFragment {

    private String pageUrl = "";

    @Override
    public void onNovelUrl(String url) {
    }

    @Override
    public void loadUrl(String url) {
        Map<String, String> heads = new HashMap<>();
        heads.put("Referer", "http://api.reader.example/");
        refreshView.getRefreshableView().loadUrl(url, heads);
    }

    @Override
    public String getDefaultUrl() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing, so this can return null. With
            // no arguments at all, it returns "".
            pageUrl = bundle.getString("ads_page_url");
        }
        return pageUrl;
    }
}
