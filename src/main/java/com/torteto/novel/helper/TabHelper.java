/*
 * Maps each bottom-bar tab of the home screen to its title string, icon selector and fragment
 * class. The constant's name doubles as the fragment tag, and its ordinal doubles as the tab
 * position.
 */
package com.torteto.novel.helper;

import com.torteto.novel.R;
import com.torteto.novel.fragment.HomeFragment;
import com.torteto.novel.fragment.RecommendHomeFragment;
import com.torteto.novel.webFragment.H5BookLibraryFragment;
import com.torteto.novel.webFragment.H5MyFragment;

/**
 * 首页底部的标签
 */
public class TabHelper {

    /**
     * The declaration order is the order of the bottom bar.
     */
    public enum TabEnum {
        BookShelves(R.string.tab_book_shelves, R.drawable.state_tab_book, HomeFragment.class),
        RecommendTab(R.string.tab_book_recommend, R.drawable.state_tab_recommend, RecommendHomeFragment.class),
        BookLibrary(R.string.tab_book_library, R.drawable.state_tab_library, H5BookLibraryFragment.class),
        MyTab(R.string.tab_my, R.drawable.state_tab_my, H5MyFragment.class);

        private final int titleResId;
        private final int iconResId;
        private final Class fragmentClass;

        TabEnum(int titleResId, int iconResId, Class fragmentClass) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.fragmentClass = fragmentClass;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        /**
         * Fragment tag of this tab in HomepageActivity.
         */
        public String getTag() {
            // name() returns the constant's identifier, so BookShelves yields the tag
            // "BookShelves". Renaming a constant changes the tag string.
            return name();
        }

        public int indexInTab() {
            // ordinal() follows declaration order, so BookShelves is 0 and MyTab is 3. Reordering
            // the constants moves the tabs and shifts these indexes.
            return ordinal();
        }
    }
}
