/*
 * Shows a full-screen popup, centred on the anchor's window, that describes one award. The
 * constructor inflates the layout and wires both the dismiss listener and the acknowledge button.
 * A caller then calls setData to fill the texts and store the handler, and calls show to display
 * it. Because every dismissal reports MSG_CLOSED to the stored handler, a caller can chain several
 * dialogs by showing the next one when that message arrives.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * Popup over the anchor's window showing one mission award (gold and/or VIP days). Closing it
 * sends message 272 to the handler given with the data, so the next award can follow.
 */
public class AwardDialog {
    public static final int MSG_CLOSED = 272;

    private final Activity activity;
    private final View anchor;
    private final PopupWindow popup;
    private final View contentView;
    /**
     * Set by setData. It stays null until then, and in that case a dismissal sends nothing.
     */
    private Handler handler;

    public AwardDialog(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        // Inflating with a null parent means the layout's own root LayoutParams are ignored, and
        // the popup's MATCH_PARENT size applies instead.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_task_reward, null);
        // The last argument makes the popup focusable, so the back key and outside touches can
        // dismiss it.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable to handle outside touches and the back key. A
        // transparent one keeps the layout's own dimming visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (handler != null) {
                    // This runs on every kind of dismissal, whether by the button, the back key or
                    // an outside touch, so the chain moves on whichever way the user closes the
                    // dialog.
                    handler.sendEmptyMessage(MSG_CLOSED);
                }
            }
        });
        contentView.findViewById(R.id.task_reward_know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * count is the gold awarded and vipTime the VIP days; a part that is 0 is hidden.
     */
    public void setData(int count, int vipTime, String name, String desc, Handler handler) {
        this.handler = handler;
        ((TextView) contentView.findViewById(R.id.task_reward_title_tv)).setText(name);
        ((TextView) contentView.findViewById(R.id.task_reward_desc_tv)).setText(desc);
        ((TextView) contentView.findViewById(R.id.task_reward_num_tv)).setText(activity.getString(R.string.task_reward_num_format, count));
        ((TextView) contentView.findViewById(R.id.task_vip_num_tv)).setText(activity.getString(R.string.task_reward_vip_format, vipTime));
        // For example, count 50 with vipTime 0 shows only the gold row. The VIP text is still set
        // but stays hidden.
        contentView.findViewById(R.id.reward_gold_rl).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.reward_vip_rl).setVisibility(vipTime > 0 ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // This guard stops a second showAtLocation on an open popup and a window add on a
        // finishing activity. When it skips, no dismissal follows, so no MSG_CLOSED is sent.
        if (!popup.isShowing() && !activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
