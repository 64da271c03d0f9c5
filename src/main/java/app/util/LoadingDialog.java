/*
 * A modal loading spinner with a tip line. Builder collects a string resource or plain text, and
 * each build() creates a new dialog. setLoadingVisible maps true to show and false to dismiss.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * A spinner with an optional tip text. Built by Builder.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Builder builder) {
        super(builder.context, R.style.CommonDialog);
        setContentView(R.layout.app_dialog);
        // A tap outside the spinner does not close it.
        setCanceledOnTouchOutside(false);
        TextView tip = (TextView) findViewById(R.id.loading_tip_tv);
        // A nonzero resource id wins over titleText.
        String text = builder.titleRes != 0 ? builder.context.getString(builder.titleRes) : builder.titleText;
        tip.setText(text);
        // With no text the tip view is hidden entirely, so only the spinner shows.
        tip.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * true shows the dialog, false closes it.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            dismiss();
        }
    }

    /**
     * A titleRes of 0 means no resource id was set.
     */
    public static class Builder {
        private final Context context;
        private int titleRes;
        private String titleText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleRes(int resId) {
            titleRes = resId;
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}
