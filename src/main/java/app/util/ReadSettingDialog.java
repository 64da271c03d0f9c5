/*
 * Bottom sheet for reading options: background, brightness, font size and page mode. onCreate
 * loads the stored values from ReadSettings, binds views seeded with them, attaches listeners, and
 * then computes font bounds from screen density. Background, font size and page-mode choices are
 * passed to the PageLoader, and the dialog keeps only its displayed state. The font size lives in
 * fontTv's text and the page mode in pageModeTv's tag, and each click reads them back from there.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torrizo.ark.base.BaseApp;

import java.util.Arrays;

/**
 * @description:设置配置
 */

public class ReadSettingDialog extends Dialog {
    /**
     * Reads its starting values from ReadSettings. Font size, background and page mode are
     * reported to the page loader, while brightness is applied and saved here directly.
     */
    private ReadSettings config;

    private RecyclerView bgList;
    private SeekBar brightnessBar;
    private TextView fontMinusTv;
    private TextView fontTv;
    private TextView fontPlusTv;
    private ImageView lastModeIv;
    private ImageView nextModeIv;
    private TextView pageModeTv;

    private int brightness;
    private int fontSize;
    private int bgIndex;//背景索引

    /**
     * These defaults hold unless loadFontSizeBounds gets a positive density.
     */
    private int minFontSize = 30;
    private int maxFontSize = 80;

    private ReadBgAdapter bgAdapter;
    private PageLoader pageLoader;
    /**
     * Labels indexed by page mode; the stored read mode and the pageModeTv tag are both indexes
     * into this array.
     */
    private String[] pageModes;

    private Activity activity;

    /**
     * Nothing is read or bound here; settings and views are set up in onCreate on the first show.
     */
    public ReadSettingDialog(Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        this.activity = activity;
        this.pageLoader = pageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        setupWindow();
        // loadSettings must come before bindViews, which reads pageModes, brightness and fontSize.
        // bindViews must come before bindListeners, which needs the adapter built in initBgList.
        loadSettings();
        bindViews();
        bindListeners();
        // Runs after the listeners are attached but before the dialog can take clicks, so the font
        // buttons compare against the computed bounds.
        loadFontSizeBounds();
    }

    /**
     * Scales the bounds with density and caps the maximum at 80 from density 3 up. For example,
     * density 2.0 gives min 20 and max 50. Density 2.75 gives min 27 and max 68 after truncation,
     * and density 3.5 gives min 35 and max 80.
     */
    private void loadFontSizeBounds() {
        float density = BrightnessUtils.getDensity();
        if (density > 0) {
            minFontSize = (int) (10 * density);
            if (density >= 3.0f) {
                maxFontSize = 80;
            } else {
                maxFontSize = (int) (25 * density);
            }
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void loadSettings() {
        config = ReadSettings.getInstance();
        brightness = config.getReadBrightness();
        fontSize = config.getReadTextSize();
        bgIndex = config.getReadBg();
        pageModes = BaseApp.appContext.getResources().getStringArray(R.array.page_mode_list);
    }

    private void bindViews() {
        bgList = (RecyclerView) findViewById(R.id.read_setting_rv_bg);
        brightnessBar = (SeekBar) findViewById(R.id.read_setting_sb_brightness);
        fontMinusTv = (TextView) findViewById(R.id.read_setting_tv_font_minus);
        fontTv = (TextView) findViewById(R.id.read_setting_tv_font);
        fontPlusTv = (TextView) findViewById(R.id.read_setting_tv_font_plus);
        lastModeIv = (ImageView) findViewById(R.id.read_setting_last_mode_iv);
        nextModeIv = (ImageView) findViewById(R.id.read_setting_next_mode_iv);
        pageModeTv = (TextView) findViewById(R.id.read_setting_page_mode_tv);

        brightnessBar.setProgress(brightness);
        fontTv.setText(String.valueOf(fontSize));
        // The stored mode indexes pageModes directly and is also kept as the tag that
        // switchPageMode steps up or down.
        pageModeTv.setText(pageModes[config.getReadMode()]);
        pageModeTv.setTag(config.getReadMode());

        initBgList();
    }

    private void bindListeners() {
        bgAdapter.setItemClickListener(new ReadBgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only forwards the position to the page loader.
                pageLoader.onBgSelected(position);
            }
        });

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is applied only when the drag ends, so intermediate positions are
                // neither shown nor saved.
                int progress = seekBar.getProgress();
                BrightnessUtils.setWindowBrightness(activity, progress);
                ReadSettings.getInstance().setReadBrightness(progress);
            }
        });

        fontMinusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by 2 from the number currently shown, not from the fontSize field. With
                // min 20, a shown 22 becomes 20 and is sent to the page loader; a shown 20 would
                // give 18, so the click is ignored.
                int fontSize = Integer.valueOf(fontTv.getText().toString()) - 2;
                if (fontSize >= minFontSize) {
                    fontTv.setText(String.valueOf(fontSize));
                    pageLoader.onTextSizeChanged(fontSize);
                }
            }
        });

        fontPlusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fontSize = Integer.valueOf(fontTv.getText().toString()) + 2;
                // Same step upward, bounded by maxFontSize; with max 50, a shown 48 goes to 50 and
                // a shown 50 stays.
                if (fontSize <= maxFontSize) {
                    fontTv.setText(String.valueOf(fontSize));
                    pageLoader.onTextSizeChanged(fontSize);
                }
            }
        });

        lastModeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPageMode(false);
            }
        });

        nextModeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPageMode(true);
            }
        });
    }

    /**
     * @param next 是否切换到下一种翻页模式
     */
    private void switchPageMode(boolean next) {
        // No wrap-around. A click past either end of pageModes does nothing and does not call the
        // page loader.
        int mode = (Integer) pageModeTv.getTag();
        if (next) {
            mode++;
            if (mode >= pageModes.length) {
                return;
            }
        } else {
            mode--;
            if (mode < 0) {
                return;
            }
        }

        // The tag is updated before the label and the loader call, so the next click steps from
        // the new mode.
        pageModeTv.setTag(mode);
        pageModeTv.setText(pageModes[mode]);
        pageLoader.onPageModeChanged(mode);
    }

    private void initBgList() {
        Drawable[] bgDrawables = new Drawable[]{
                getBgDrawable(R.drawable.read_set_bg_1),
                getBgDrawable(R.drawable.read_set_bg_2),
                getBgDrawable(R.drawable.read_set_bg_3),
                getBgDrawable(R.drawable.read_set_bg_4),
                getBgDrawable(R.drawable.read_set_bg_5)
        };

        // The adapter is created here, so bindListeners must run after bindViews to set its click
        // listener; the selected index comes from the stored background.
        bgAdapter = new ReadBgAdapter(getContext(), Arrays.asList(bgDrawables), R.layout.item_read_bg);
        bgAdapter.setSelectedIndex(bgIndex);
        // Five columns put all five backgrounds in one row.
        bgList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        bgList.setAdapter(bgAdapter);
    }

    private Drawable getBgDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }
}
