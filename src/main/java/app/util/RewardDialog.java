/*
 * Bottom sheet for sending gifts to a book. It shows the cover, the name and the balance, a grid
 * of five gifts, and a count field with minus and plus buttons. On confirm, the chosen gift's
 * position and the count are posted as a RewardEvent on the EventBus; this class sends no request
 * itself. A recharge link opens a RechargeDialog, and the balance is redrawn on every show.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.event.RewardEvent;
import com.torrizo.ark.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 打赏
 */

public class RewardDialog extends Dialog {
    /**
     * giftIcons, giftPrices and giftNames are read by the same grid position, so the two resource
     * arrays need at least as many entries as the five icons, in the same order.
     */
    private List<Drawable> giftIcons = new ArrayList<>();
    private int[] giftPrices;
    private String[] giftNames;

    private ImageView bookCover;
    private TextView bookNameTv;
    private TextView balanceTv;
    private TextView rechargeTv;
    private GridView giftGrid;
    private Button sureBtn;

    private ImageView selectedGiftIv;
    private TextView selectedGiftDescTv;
    private TextView minusTv;
    private TextView plusTv;
    private EditText giftNumEt;

    private RewardGridAdapter giftAdapter;

    private String coverUrl;
    private String bookName;

    private RechargeDialog rechargeDialog;
    private Activity activity;

    /**
     * The cover URL and the name are kept until onCreate binds them.
     */
    public RewardDialog(Activity activity, String coverUrl, String bookName) {
        super(activity, R.style.ShareDialog);
        this.coverUrl = coverUrl;
        this.bookName = bookName;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        setupWindow();
        // Gifts are loaded before bindViews because the adapter is given giftIcons there.
        loadGifts();
        bindViews();
        bindListeners();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void loadGifts() {
        giftIcons.add(ContextCompat.getDrawable(BaseApp.appContext, R.drawable.icon_gift_rose));
        giftIcons.add(ContextCompat.getDrawable(BaseApp.appContext, R.drawable.icon_gift_package));
        giftIcons.add(ContextCompat.getDrawable(BaseApp.appContext, R.drawable.icon_gift_gold));
        giftIcons.add(ContextCompat.getDrawable(BaseApp.appContext, R.drawable.icon_gift_diamond));
        giftIcons.add(ContextCompat.getDrawable(BaseApp.appContext, R.drawable.icon_gift_crown));
        giftPrices = BaseApp.appContext.getResources().getIntArray(R.array.gift_price_list);
        giftNames = BaseApp.appContext.getResources().getStringArray(R.array.gift_name_list);
    }

    private void bindViews() {
        bookCover = (ImageView) findViewById(R.id.reward_book_iv);
        bookNameTv = (TextView) findViewById(R.id.reward_book_name_tv);
        balanceTv = (TextView) findViewById(R.id.reward_balance_tv);
        sureBtn = (Button) findViewById(R.id.reward_sure_btn);
        rechargeTv = (TextView) findViewById(R.id.reward_recharge_tv);
        giftAdapter = new RewardGridAdapter(getContext());
        giftAdapter.setItems(giftIcons);
        giftGrid = (GridView) findViewById(R.id.reward_book_gv);
        selectedGiftIv = (ImageView) findViewById(R.id.reward_gift_select_iv);
        selectedGiftDescTv = (TextView) findViewById(R.id.reward_gift_select_desc_tv);
        minusTv = (TextView) findViewById(R.id.surplus_one_tv);
        plusTv = (TextView) findViewById(R.id.add_one_tv);
        giftNumEt = (EditText) findViewById(R.id.gift_num_et);

        giftGrid.setAdapter(giftAdapter);
        // Checking position 0 before refreshSelectedGift gives it a valid position on first
        // display.
        giftGrid.setItemChecked(0, true);

        refreshSelectedGift();
        BookViewBinder.loadImage(coverUrl, bookCover, ImageOptions.DisplayOptions.bookCoverOptions);

        bookNameTv.setText(bookName);
        updateBalance();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so balanceTv is bound before updateBalance
        // runs. Later shows pick up a balance that changed while the dialog was hidden.
        super.show();
        updateBalance();
    }

    public void updateBalance() {
        // Guards calls made before the first show, when the views are not yet bound.
        if (balanceTv != null) {
            balanceTv.setText(String.format(BaseApp.appContext.getString(R.string.book_price_format_tips), NovelApplication.loginBean.getBalance()));
        }
    }

    private void bindListeners() {
        findViewById(R.id.reward_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a count above zero is posted. The event carries 2, the count and the
                // checked gift position, so three of the gift at index 1 posts (2, 3, 1). An empty
                // field or zero shows a toast instead.
                if (!TextUtils.isEmpty(giftNumEt.getText().toString()) && Integer.valueOf(giftNumEt.getText().toString()) > 0) {
                    EventBus.getInstance().post(new RewardEvent(2, Integer.valueOf(giftNumEt.getText().toString()), giftGrid.getCheckedItemPosition()));
                } else {
                    ToastUtils.show(R.string.reward_gift_num_null);
                }
            }
        });

        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has already moved its checked item when this runs, so the preview
                // follows the tapped gift.
                refreshSelectedGift();
            }
        });

        minusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button never takes the count below 1: a 1 stays 1, a 5 becomes 4, and an
                // empty field is reset to 1.
                if (!TextUtils.isEmpty(giftNumEt.getText().toString())) {
                    int num = Integer.valueOf(giftNumEt.getText().toString());
                    if (num > 1) {
                        giftNumEt.setText(String.valueOf(num - 1));
                    }
                } else {
                    giftNumEt.setText("1");
                }
            }
        });
        plusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(giftNumEt.getText().toString())) {
                    int num = Integer.valueOf(giftNumEt.getText().toString());
                    // This button caps the count at 999, so 998 becomes 999 and 999 stays. Typed
                    // values are not limited here.
                    if (num < 999) {
                        giftNumEt.setText(String.valueOf(num + 1));
                    }
                } else {
                    giftNumEt.setText("1");
                }
            }
        });
        rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One RechargeDialog is created lazily and reused for later clicks.
                if (rechargeDialog == null) {
                    rechargeDialog = new RechargeDialog(activity);
                }
                rechargeDialog.showFor("");
            }
        });
    }

    private void refreshSelectedGift() {
        int position = giftGrid.getCheckedItemPosition();
        // Shows the checked gift's icon and a line formatted from its name and price; for position
        // 2 that line uses giftNames[2] with giftPrices[2].
        selectedGiftIv.setImageDrawable(giftIcons.get(position));
        selectedGiftDescTv.setText(String.format(BaseApp.appContext.getString(R.string.reward_gift_select_desc), giftNames[position], giftPrices[position]));
    }
}
