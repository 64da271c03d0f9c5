/*
 * A horizontal tab bar that builds one equal-width tab per TabItem and tracks which tab is
 * selected. Text size and colour come from the layout's textSize and textColor attributes,
 * defaulting to 12sp grey. A tab click and selectItem both mark exactly one child as selected and
 * clear the others. They then report the change to the listener as onTabChanged, which carries the
 * previous index, or as onTabReselected. Set the listener before setTabs, because hasTip is only
 * asked while the tabs are built.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteto.novel.R;

import java.util.List;

public class CustomBar extends LinearLayout {

    /**
     * The order is fixed: index 0 is read as the text size and index 1 as the colour in initAttrs.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor};

    /**
     * Holds sp until initAttrs converts it; from then on it holds pixels.
     */
    private int textSize = 12;
    private ColorStateList textColor = ColorStateList.valueOf(0xFF999999);

    /**
     * Positions are child indices of this bar.
     */
    public interface OnTabChangeListener {
        void onTabChanged(View v, int position, int lastPosition);

        boolean hasTip(int position);

        void onTabReselected(int position);

    }

    private OnTabChangeListener tabChangeListener;

    public CustomBar(Context context) {
        // With null attrs the styled attributes give no values, so the defaults are kept.
        this(context, null);
    }

    public CustomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CustomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At density 2 and font scale 1, the default 12sp becomes 24px.
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize,
                metrics);

        TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
        // A size set in the layout replaces the default, already in pixels.
        textSize = a.getDimensionPixelSize(0, textSize);
        // Keep the default color when the layout sets none
        ColorStateList color = a.getColorStateList(1);
        if (color != null) {
            textColor = color;
        }
        a.recycle();
    }

    public void setTabs(List<TabItem> tabs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Tabs are appended to any existing children, so calling this twice shifts the indices of
        // the later tabs.
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            TabItem item = tabs.get(i);

            View v = inflater.inflate(R.layout.tip_text_tab, null);
            TextView text = (TextView) v.findViewById(R.id.title);
            // Pixels are used because textSize was converted in initAttrs.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setTextColor(textColor);
            text.setText(item.title);
            // Title and icon are resource ids, and the icon is drawn above the text.
            text.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            if (tabChangeListener != null) {
                // The tip dot is decided once here. INVISIBLE keeps its space, so tabs with and
                // without a tip line up.
                v.findViewById(R.id.tip).setVisibility(tabChangeListener.hasTip(i) ? View.VISIBLE : View.INVISIBLE);
            } else {
                v.findViewById(R.id.tip).setVisibility(View.INVISIBLE);
            }

            // Zero width with weight 1 splits the bar's width equally, for example 3 tabs in 300px
            // give 100px each.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            v.setLayoutParams(lp);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup root = (ViewGroup) v.getParent();
                    int childCount = root.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View child = root.getChildAt(j);
                        if (v != child) {
                            child.setSelected(false);
                        } else {
                            child.setSelected(true);
                            if (tabChangeListener != null) {
                                // A click on the current tab only reselects; otherwise the old
                                // index is passed before currentItem moves on.
                                if (j == currentItem) {
                                    tabChangeListener.onTabReselected(j);
                                } else {
                                    tabChangeListener.onTabChanged(child, j, currentItem);
                                    currentItem = j;
                                }
                            }
                        }
                    }
                }
            });

            addView(v);
        }
    }

    /**
     * -1 means no tab is selected yet, so a first selection of tab 0 counts as a change with
     * lastPosition -1.
     */
    private int currentItem = -1;

    public void selectItem(int position) {
        // A negative position matches no child, so every tab is deselected and no callback fires.
        if (position < getChildCount()) {
            // Reselection returns early, leaving the selection flags as they are.
            if (position == currentItem && tabChangeListener != null) {
                tabChangeListener.onTabReselected(position);
                return;
            }

            int childCount = getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = getChildAt(j);
                if (j != position) {
                    child.setSelected(false);
                } else {
                    child.setSelected(true);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabChanged(child, j, currentItem);
                        currentItem = position;
                    }
                }
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * title is a string resource id and icon a drawable id, where 0 means no icon.
     */
    public static class TabItem {
        public int title;
        public int icon;

        public TabItem(int title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }
}
