/*
 * A confirmation dialog built from string resources. Builder stores the resource ids and the
 * listener; the private constructor applies each id only when it is nonzero, so the layout's own
 * text stays for any part left unset. Either button first dismisses the dialog, then calls the
 * listener with DialogInterface.BUTTON_NEGATIVE for cancel or BUTTON_POSITIVE for sure.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * Title, message and two buttons; the listener gets BUTTON_POSITIVE (sure) or BUTTON_NEGATIVE
 * (cancel) and the dialog closes. Built by Builder.
 */
public class MessageDialog extends Dialog {

    private MessageDialog(final Builder builder) {
        super(builder.context, R.style.WarnDialog);
        setContentView(R.layout.app_alert);
        TextView title = (TextView) findViewById(R.id.dialog_title_tv);
        // With no title resource the title view is removed from the layout instead of shown empty.
        if (builder.titleRes != 0) {
            title.setText(builder.titleRes);
        } else {
            title.setVisibility(View.GONE);
        }
        // Without a message resource the message view keeps whatever text the layout defines.
        if (builder.messageRes != 0) ((TextView) findViewById(R.id.dialog_message_tv)).setText(builder.messageRes);
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel_tv);
        TextView sure = (TextView) findViewById(R.id.dialog_sure_tv);
        // Button labels fall back to the layout's own text when their ids are 0.
        if (builder.cancelRes != 0) cancel.setText(builder.cancelRes);
        if (builder.sureRes != 0) sure.setText(builder.sureRes);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder's listener is read when the button is clicked, not when the dialog
                // is built.
                click(builder.listener, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(builder.listener, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Dismissing before the callback means the listener sees a closed dialog and may open another
     * dialog right away. A null listener just closes the dialog.
     */
    private void click(DialogInterface.OnClickListener listener, int which) {
        dismiss();
        if (listener != null) listener.onClick(this, which);
    }

    public static class Builder {
        private final Context context;
        /**
         * A value of 0 means "not set" for each of these resource ids.
         */
        private int titleRes, messageRes, cancelRes, sureRes;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleRes(int resId) {
            titleRes = resId;
            return this;
        }

        public Builder setMessageRes(int resId) {
            messageRes = resId;
            return this;
        }

        public Builder setCancelRes(int resId) {
            cancelRes = resId;
            return this;
        }

        public Builder setSureRes(int resId) {
            sureRes = resId;
            return this;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MessageDialog build() {
            return new MessageDialog(this);
        }
    }
}
