package com.torrizo.ark;

public final class R {
    public static final class anim {
        public static final int in_bottom = 2130968579;
        public static final int in_left = 2130968580;
        public static final int in_right = 2130968581;
        public static final int in_top = 2130968582;
        public static final int out_bottom = 2130968583;
        public static final int out_left = 2130968584;
        public static final int out_right = 2130968585;
        public static final int out_top = 2130968586;
        public static final int slide_in_from_bottom = 2130968590;
        public static final int slide_in_from_top = 2130968591;
        public static final int slide_out_to_bottom = 2130968594;
        public static final int slide_out_to_top = 2130968595;
    }

    public static final class attr {
        public static final int dividerWidth = 2130772040;
        public static final int enableFootDivider = 2130772041;
        public static final int frame_animation = 2130771982;
        public static final int frame_scale = 2130771983;
        public static final int ignore_recommend_height = 2130771984;
        public static final int isStickNav = 2130771974;
        public static final int layoutManager = 2130772023;
        public static final int marqueeAnimDuration = 2130771985;
        public static final int needCalNavHeight = 2130771976;
        public static final int progressBackgroundColor = 2130772038;
        public static final int progressColor = 2130772039;
        public static final int ptrAdapterViewBackground = 2130772020;
        public static final int ptrAnimationStyle = 2130772014;
        public static final int ptrCustomExtrasFooterLoadingLayout = 2130772016;
        public static final int ptrCustomExtrasHeaderLoadingLayout = 2130772015;
        public static final int ptrDrawable = 2130772008;
        public static final int ptrDrawableBottom = 2130772022;
        public static final int ptrDrawableEnd = 2130772010;
        public static final int ptrDrawableStart = 2130772009;
        public static final int ptrDrawableTop = 2130772021;
        public static final int ptrHeaderBackground = 2130772003;
        public static final int ptrHeaderSubTextColor = 2130772005;
        public static final int ptrHeaderTextAppearance = 2130772012;
        public static final int ptrHeaderTextColor = 2130772004;
        public static final int ptrListViewExtrasEnabled = 2130772018;
        public static final int ptrMode = 2130772006;
        public static final int ptrOverScroll = 2130772011;
        public static final int ptrRefreshableViewBackground = 2130772002;
        public static final int ptrRotateDrawableWhilePulling = 2130772019;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772017;
        public static final int ptrShowIndicator = 2130772007;
        public static final int ptrSubHeaderTextAppearance = 2130772013;
        public static final int reverseLayout = 2130772025;
        public static final int smvTextColor = 2130772035;
        public static final int smvTextGravity = 2130772037;
        public static final int smvTextSize = 2130772036;
        public static final int spanCount = 2130772024;
        public static final int sriv_border_color = 2130772033;
        public static final int sriv_border_width = 2130772032;
        public static final int sriv_left_bottom_corner_radius = 2130772030;
        public static final int sriv_left_top_corner_radius = 2130772028;
        public static final int sriv_oval = 2130772034;
        public static final int sriv_right_bottom_corner_radius = 2130772031;
        public static final int sriv_right_top_corner_radius = 2130772029;
        public static final int stackFromEnd = 2130772026;
        public static final int stickOffset = 2130771975;
    }

    public static final class color {
        public static final int transparent = 2131296299;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131100383;
        public static final int header_footer_top_bottom_padding = 2131100384;
        public static final int indicator_corner_radius = 2131100385;
        public static final int indicator_internal_padding = 2131100386;
        public static final int indicator_right_padding = 2131100387;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100388;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131100389;
        public static final int item_touch_helper_swipe_escape_velocity = 2131100390;
        public static final int max_panel_height = 2131100391;
        public static final int min_keyboard_height = 2131100392;
        public static final int min_panel_height = 2131100393;
        public static final int sticky_nav_title = 2131100394;
    }

    public static final class drawable {
        public static final int animation_pull_refresh_hold_loading = 2130837505;
        public static final int default_ptr_flip = 2130837518;
        public static final int default_ptr_rotate = 2130837519;
        public static final int drawable_transparent = 2130837524;
        public static final int icon_refresh_loading = 2130837565;
        public static final int indicator_arrow = 2130837583;
        public static final int indicator_bg_bottom = 2130837584;
        public static final int indicator_bg_top = 2130837585;
        public static final int pulltorefresh_arrow = 2130837607;
        public static final int refresh_load = 2130837618;
        public static final int x_icon_list_empty = 2130837671;
        public static final int icon_no_network = 2130837557;
        public static final int bg_icon_round_white = 2130837509;
        public static final int loading_0 = 2130837588;
        public static final int loading_1 = 2130837589;
        public static final int loading_2 = 2130837590;
        public static final int loading_3 = 2130837591;
        public static final int loading_4 = 2130837592;
        public static final int loading_5 = 2130837593;
        public static final int loading_6 = 2130837594;
        public static final int loading_7 = 2130837595;
        public static final int loading_8 = 2130837596;
        public static final int loading_9 = 2130837597;
    }

    public static final class id {
        public static final int FIT_XY = 2131361803;
        public static final int WRAP_CONTENT = 2131361804;
        public static final int both = 2131361805;
        public static final int bottom = 2131361816;
        public static final int center = 2131361817;
        public static final int center_horizontal = 2131361818;
        public static final int center_vertical = 2131361819;
        public static final int clip_horizontal = 2131361820;
        public static final int clip_vertical = 2131361821;
        public static final int disabled = 2131361806;
        public static final int empty = 2131361960;
        public static final int empty_fl = 2131361959;
        public static final int end = 2131361822;
        public static final int fill = 2131361823;
        public static final int fill_horizontal = 2131361824;
        public static final int fill_vertical = 2131361825;
        public static final int fl_inner = 2131362106;
        public static final int flip = 2131361812;
        public static final int frameView = 2131362101;
        public static final int gridview = 2131361794;
        public static final int id_stickynavlayout_indicator = 2131361795;
        public static final int id_stickynavlayout_innerscrollview = 2131361796;
        public static final int id_stickynavlayout_topview = 2131361797;
        public static final int id_stickynavlayout_viewpager = 2131361798;
        public static final int inner_layout = 2131362111;
        public static final int item_touch_helper_previous_elevation = 2131361799;
        public static final int label = 2131362113;
        public static final int left = 2131361814;
        public static final int loading = 2131362097;
        public static final int loading_pb = 2131362114;
        public static final int loading_tip_tv = 2131362115;
        public static final int manualOnly = 2131361807;
        public static final int new_num_tv = 2131362100;
        public static final int no_network = 2131362098;
        public static final int progress = 2131362112;
        public static final int pullDownFromTop = 2131361808;
        public static final int pullFromEnd = 2131361809;
        public static final int pullFromStart = 2131361810;
        public static final int pullUpFromBottom = 2131361811;
        public static final int pull_to_refresh_image = 2131362107;
        public static final int pull_to_refresh_progress = 2131362108;
        public static final int pull_to_refresh_sub_text = 2131362110;
        public static final int pull_to_refresh_text = 2131362109;
        public static final int pull_view = 2131362096;
        public static final int pull_view_fl = 2131362099;
        public static final int recycle_empty = 2131362105;
        public static final int recycle_error = 2131362104;
        public static final int recycle_loading = 2131362103;
        public static final int recycle_view_fl = 2131362102;
        public static final int refresh_progress = 2131362127;
        public static final int right = 2131361815;
        public static final int rotate = 2131361813;
        public static final int scrollview = 2131361800;
        public static final int start = 2131361826;
        public static final int top = 2131361827;
        public static final int webview = 2131361802;
    }

    public static final class layout {
        public static final int empty = 2130903065;
        public static final int pull_grid_fragment = 2130903101;
        public static final int pull_grid_im_fragment = 2130903102;
        public static final int pull_grid_padding_fragment = 2130903103;
        public static final int pull_list_fragment = 2130903104;
        public static final int pull_list_padding_fragment = 2130903105;
        public static final int pull_recycle_fragment = 2130903106;
        public static final int pull_to_refresh_header_horizontal = 2130903107;
        public static final int pull_to_refresh_header_vertical = 2130903108;
        public static final int pull_web_fragment = 2130903109;
        public static final int pulltorefresh_base_loading_layout = 2130903110;
        public static final int pulltorefresh_header_loading_layout = 2130903111;
        public static final int pulltorefresh_loading = 2130903112;
        public static final int pulltorefresh_white_header_loading_layout = 2130903113;
        public static final int recycle_loading_more_view = 2130903118;
    }

    public static final class string {
        public static final int app_name = 2131165194;
        public static final int empty_list = 2131165228;
        public static final int no_data = 2131165275;
        public static final int no_data_can_click = 2131165276;
        public static final int no_network = 2131165277;
        public static final int no_network_can_click = 2131165278;
        public static final int none = 2131165279;
        public static final int pull_refresh_loading_bottom_pull_label = 2131165292;
        public static final int pull_refresh_loading_label = 2131165293;
        public static final int pull_refresh_loading_refreshing_label = 2131165294;
        public static final int pull_refresh_loading_release_label = 2131165295;
        public static final int pull_refresh_loading_tips = 2131165296;
        public static final int pull_refresh_loading_title = 2131165297;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165298;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165299;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165300;
        public static final int pull_to_refresh_pull_label = 2131165184;
        public static final int pull_to_refresh_refreshing_label = 2131165185;
        public static final int pull_to_refresh_release_label = 2131165186;
        public static final int web_error = 2131165415;
        public static final int wrong_list = 2131165418;
    }

    public static final class style {
        public static final int Pull = 2131427331;
        public static final int PullCustomLoadingAnimation = 2131427335;
        public static final int PullHeaderTextAppearance = 2131427336;
        public static final int PullRefreshHeadProgressing = 2131427337;
        public static final int PullRefreshProgressing = 2131427338;
        public static final int Pull_PullCustomLoading = 2131427332;
        public static final int Pull_PullCustomLoading_White = 2131427333;
        public static final int Pull_WebView = 2131427334;
        public static final int grade_1_110 = 2131427348;
        public static final int item_follow_username = 2131427349;
        public static final int my_boxcoffice_address = 2131427350;
        public static final int wode_diamand_top_surplus = 2131427354;
        public static final int wrap_wrap = 2131427355;
    }

    public static final class styleable {
        public static final int[] EStickNavLayout;
        public static final int EStickNavLayout_isStickNav = 0;
        public static final int EStickNavLayout_needCalNavHeight = 2;
        public static final int EStickNavLayout_stickOffset = 1;
        public static final int[] FrameAnimationView;
        public static final int FrameAnimationView_frame_animation = 0;
        public static final int FrameAnimationView_frame_scale = 1;
        public static final int[] KPSwitchPanelLayout;
        public static final int KPSwitchPanelLayout_ignore_recommend_height = 0;
        public static final int[] MarqueeView;
        public static final int MarqueeView_marqueeAnimDuration = 0;
        public static final int[] PullToRefresh;
        public static final int PullToRefresh_ptrAdapterViewBackground = 18;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrCustomExtrasFooterLoadingLayout = 14;
        public static final int PullToRefresh_ptrCustomExtrasHeaderLoadingLayout = 13;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 20;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 19;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 16;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 17;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 15;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RoundedImageView;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_sriv_border_color = 6;
        public static final int RoundedImageView_sriv_border_width = 5;
        public static final int RoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int RoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int RoundedImageView_sriv_oval = 7;
        public static final int RoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int RoundedImageView_sriv_right_top_corner_radius = 2;
        public static final int[] SimpleMarqueeView;
        public static final int SimpleMarqueeView_smvTextColor = 0;
        public static final int SimpleMarqueeView_smvTextGravity = 2;
        public static final int SimpleMarqueeView_smvTextSize = 1;
        public static final int[] VSwipeRefreshLayout;
        public static final int VSwipeRefreshLayout_progressBackgroundColor = 0;
        public static final int VSwipeRefreshLayout_progressColor = 1;
        public static final int[] WKHorizontalListView;
        public static final int WKHorizontalListView_android_divider = 1;
        public static final int WKHorizontalListView_android_fadingEdgeLength = 0;
        public static final int WKHorizontalListView_android_requiresFadingEdge = 2;
        public static final int WKHorizontalListView_dividerWidth = 3;
        public static final int WKHorizontalListView_enableFootDivider = 4;

        static {
            EStickNavLayout = new int[]{R.attr.isStickNav, R.attr.stickOffset, R.attr.needCalNavHeight};
            FrameAnimationView = new int[]{R.attr.frame_animation, R.attr.frame_scale};
            KPSwitchPanelLayout = new int[]{R.attr.ignore_recommend_height};
            MarqueeView = new int[]{R.attr.marqueeAnimDuration};
            PullToRefresh = new int[]{R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrCustomExtrasHeaderLoadingLayout, R.attr.ptrCustomExtrasFooterLoadingLayout, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom};
            RecyclerView = new int[]{16842948, 16842993, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
            RoundedImageView = new int[]{16843037, R.attr.sriv_left_top_corner_radius, R.attr.sriv_right_top_corner_radius, R.attr.sriv_left_bottom_corner_radius, R.attr.sriv_right_bottom_corner_radius, R.attr.sriv_border_width, R.attr.sriv_border_color, R.attr.sriv_oval};
            SimpleMarqueeView = new int[]{R.attr.smvTextColor, R.attr.smvTextSize, R.attr.smvTextGravity};
            VSwipeRefreshLayout = new int[]{R.attr.progressBackgroundColor, R.attr.progressColor};
            WKHorizontalListView = new int[]{16842976, 16843049, 16843685, R.attr.dividerWidth, R.attr.enableFootDivider};
        }
    }
}
