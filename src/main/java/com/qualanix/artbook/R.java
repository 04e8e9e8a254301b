package com.qualanix.artbook;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alignment = 0x7f040058;
        public static final int allowFlingInOverscroll = 0x7f04005a;
        public static final int animationDuration = 0x7f040062;
        public static final int borderColor = 0x7f040094;
        public static final int borderWidth = 0x7f040097;
        public static final int flingEnabled = 0x7f0401ec;
        public static final int fullscreenBackgroundColor = 0x7f040219;
        public static final int fullscreenTextColor = 0x7f04021a;
        public static final int hasClickableChildren = 0x7f040222;
        public static final int horizontalPanEnabled = 0x7f040235;
        public static final int maxZoom = 0x7f040317;
        public static final int maxZoomType = 0x7f040318;
        public static final int minZoom = 0x7f040323;
        public static final int minZoomType = 0x7f040324;
        public static final int oneFingerScrollEnabled = 0x7f04035d;
        public static final int overPinchable = 0x7f04035f;
        public static final int overScrollHorizontal = 0x7f040360;
        public static final int overScrollVertical = 0x7f040361;
        public static final int radiusDPixels = 0x7f04039a;
        public static final int radiusPercent = 0x7f04039b;
        public static final int scrollEnabled = 0x7f0403b8;
        public static final int threeFingersScrollEnabled = 0x7f040477;
        public static final int transformation = 0x7f0404ad;
        public static final int transformationGravity = 0x7f0404ae;
        public static final int twoFingersScrollEnabled = 0x7f0404b8;
        public static final int verticalPanEnabled = 0x7f0404c1;
        public static final int zoomEnabled = 0x7f0404dd;

        private attr() {}
    }

    public static final class bool {
        public static final int isTablet = 0x7f050005;

        private bool() {}
    }

    public static final class color {
        public static final int TINT_COLOR_CODE = 0x7f060000;
        public static final int TINT_COLOR_CODE_SECONDARY = 0x7f060001;
        public static final int black = 0x7f06003b;
        public static final int black_overlay = 0x7f06003c;
        public static final int bottom_nav_color = 0x7f06003d;
        public static final int comments_nickname_color = 0x7f060060;
        public static final int comments_text_color = 0x7f060061;
        public static final int explore_category_subtitle = 0x7f060099;
        public static final int explore_category_title = 0x7f06009a;
        public static final int facebook_blue = 0x7f06009b;
        public static final int feedback_confirmation_background = 0x7f06009c;
        public static final int feedback_confirmation_text_color = 0x7f06009d;
        public static final int feedback_text_color = 0x7f06009e;
        public static final int feedback_text_place_holder_text_input_area = 0x7f06009f;
        public static final int feedback_text_text_input_area = 0x7f0600a0;
        public static final int gdrp_background = 0x7f0600a3;
        public static final int gdrp_root_view_color = 0x7f0600a4;
        public static final int gdrp_text = 0x7f0600a5;
        public static final int main_menu_background_color = 0x7f0601e6;
        public static final int main_menu_background_transparent_color = 0x7f0601e7;
        public static final int main_menu_nav_bar_background = 0x7f0601e8;
        public static final int main_menu_navigation_unselected_color = 0x7f0601e9;
        public static final int main_menu_settings_button_link_color = 0x7f0601ea;
        public static final int main_menu_settings_button_text_color = 0x7f0601eb;
        public static final int main_menu_settings_scroll_background_color = 0x7f0601ec;
        public static final int main_menu_text_color = 0x7f0601ed;
        public static final int main_menu_thumb_background_color = 0x7f0601ee;
        public static final int main_menu_thumb_text_color = 0x7f0601ef;
        public static final int my_work_top_banner_background_color = 0x7f06028b;
        public static final int or_combo_button = 0x7f06028f;
        public static final int profile_sync_status_text = 0x7f060298;
        public static final int purple_200 = 0x7f060299;
        public static final int purple_500 = 0x7f06029a;
        public static final int purple_700 = 0x7f06029b;
        public static final int settings_button_background = 0x7f0602a3;
        public static final int settings_premium_text = 0x7f0602a4;
        public static final int settings_separator_color = 0x7f0602a5;
        public static final int settings_title_color = 0x7f0602a6;
        public static final int shader_picker_text = 0x7f0602a7;
        public static final int store_product_text_color = 0x7f0602a8;
        public static final int teal_200 = 0x7f0602af;
        public static final int teal_700 = 0x7f0602b0;
        public static final int unlock_comments_background_color = 0x7f0602b6;
        public static final int unselected_switch_color = 0x7f0602b7;
        public static final int user_profile_background_color = 0x7f0602b8;
        public static final int user_profile_text_color = 0x7f0602b9;
        public static final int watch_a_video_combo_button = 0x7f0602ba;
        public static final int watch_a_video_combo_text = 0x7f0602bb;
        public static final int white = 0x7f0602bc;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;
        public static final int avatar_select_border_width = 0x7f070080;
        public static final int avatar_select_corner_radius = 0x7f070081;
        public static final int color_select_button_size = 0x7f070088;
        public static final int gdrp_logo_offset = 0x7f0700d9;
        public static final int horizontal_page_margin = 0x7f0700e1;
        public static final int main_menu_thumb_comments_font_size = 0x7f070184;
        public static final int main_menu_title_text_size = 0x7f070185;
        public static final int margin_huge = 0x7f070186;
        public static final int margin_large = 0x7f070187;
        public static final int margin_medium = 0x7f070188;
        public static final int margin_small = 0x7f070189;
        public static final int margin_tiny = 0x7f07018a;
        public static final int menu_thumb_corner_radius = 0x7f0701b3;
        public static final int my_work_topbar_height = 0x7f070276;
        public static final int premium_cancel_anytime_offset = 0x7f070286;
        public static final int sentiment_button_size = 0x7f070287;
        public static final int settings_font_size = 0x7f070288;
        public static final int settings_icon_size = 0x7f070289;
        public static final int settings_left_right_margin = 0x7f07028a;
        public static final int settings_row_height = 0x7f07028b;
        public static final int space_between_avatar_thumbs = 0x7f07028d;
        public static final int text_margin = 0x7f07029f;
        public static final int unlock_comments_corner_radius = 0x7f0702a8;
        public static final int unlock_comments_horizontal_padding = 0x7f0702a9;
        public static final int unlock_image_size = 0x7f0702aa;
        public static final int user_profile_window_width = 0x7f0702ab;
        public static final int vertical_page_margin = 0x7f0702ac;
        public static final int viewpager_current_item_horizontal_margin = 0x7f0702ad;
        public static final int viewpager_next_item_visible = 0x7f0702ae;

        private dimen() {}
    }

    public static final class drawable {
        public static final int artbook_progressbar = 0x7f0800de;
        public static final int back = 0x7f0800e1;
        public static final int back_black = 0x7f0800e2;
        public static final int bkg_product_normal = 0x7f0800e3;
        public static final int bkg_product_selected = 0x7f0800e4;
        public static final int bottom_event_fade = 0x7f0800e5;
        public static final int bottom_premium_fade = 0x7f0800e6;
        public static final int btn_feedback_sentiment_negative_normal = 0x7f0800eb;
        public static final int btn_feedback_sentiment_positive_normal = 0x7f0800ec;
        public static final int bubble_hint = 0x7f0800f1;
        public static final int checkmark = 0x7f0800f2;
        public static final int checkmark_with_background = 0x7f0800f3;
        public static final int circle = 0x7f0800f4;
        public static final int circle_big = 0x7f0800f5;
        public static final int close_premium = 0x7f0800f6;
        public static final int close_share = 0x7f0800f7;
        public static final int close_unlock = 0x7f0800f8;
        public static final int comment = 0x7f080110;
        public static final int cross_img1 = 0x7f080124;
        public static final int cross_img2 = 0x7f080125;
        public static final int custom_tab_indicator = 0x7f080126;
        public static final int demo_black_white = 0x7f080127;
        public static final int demo_pattern1 = 0x7f080128;
        public static final int demo_pattern2 = 0x7f080129;
        public static final int demo_pattern3 = 0x7f08012a;
        public static final int done_sync = 0x7f080130;
        public static final int explore_tab_icon = 0x7f080131;
        public static final int fb = 0x7f080132;
        public static final int feedback = 0x7f080133;
        public static final int fill_pattern_1 = 0x7f080134;
        public static final int fill_pattern_2 = 0x7f080135;
        public static final int fill_pattern_3 = 0x7f080136;
        public static final int fill_pattern_grey = 0x7f080137;
        public static final int gdpr_header = 0x7f080138;
        public static final int hidden_preview = 0x7f08013b;
        public static final int hint = 0x7f08013c;
        public static final int hint_black = 0x7f08013d;
        public static final int ic_block_user = 0x7f08013e;
        public static final int ic_flag = 0x7f080140;
        public static final int ic_launcher_background = 0x7f080142;
        public static final int ic_more_horiz = 0x7f080146;
        public static final int ic_more_vert = 0x7f080147;
        public static final int icn_feedback_sent = 0x7f08014c;
        public static final int lion_small = 0x7f08014d;
        public static final int logo = 0x7f08014e;
        public static final int logo2 = 0x7f08014f;
        public static final int menu_tab_icon = 0x7f080162;
        public static final int music_arrow = 0x7f080176;
        public static final int music_arrow_black = 0x7f080177;
        public static final int music_off = 0x7f080178;
        public static final int music_off_black = 0x7f080179;
        public static final int music_on = 0x7f08017a;
        public static final int music_on_black = 0x7f08017b;
        public static final int music_thumb_icon = 0x7f08017c;
        public static final int mystery = 0x7f08017d;
        public static final int mystery_bg = 0x7f08017e;
        public static final int no_network = 0x7f080180;
        public static final int oval = 0x7f08018d;
        public static final int premium = 0x7f08018e;
        public static final int premium_debug = 0x7f08018f;
        public static final int profile = 0x7f080190;
        public static final int progress = 0x7f080191;
        public static final int progress_black = 0x7f080192;
        public static final int restart = 0x7f080193;
        public static final int rewarded_ad = 0x7f080194;
        public static final int rewarded_button = 0x7f080195;
        public static final int rewarded_hint = 0x7f080196;
        public static final int rewarded_hint_black = 0x7f080197;
        public static final int rounded_corners_background = 0x7f080198;
        public static final int sample_black_white = 0x7f080199;
        public static final int sample_pattern1 = 0x7f08019a;
        public static final int sample_pattern2 = 0x7f08019b;
        public static final int sample_pattern3 = 0x7f08019c;
        public static final int save = 0x7f08019d;
        public static final int selected = 0x7f08019e;
        public static final int selected_black = 0x7f08019f;
        public static final int separator = 0x7f0801a0;
        public static final int settings_achievements = 0x7f0801a1;
        public static final int settings_autoselect_color = 0x7f0801a2;
        public static final int settings_clear_cache = 0x7f0801a3;
        public static final int settings_contact = 0x7f0801a4;
        public static final int settings_facebook = 0x7f0801a5;
        public static final int settings_games = 0x7f0801a6;
        public static final int settings_hide_comments_artbook = 0x7f0801a7;
        public static final int settings_hide_completed = 0x7f0801a8;
        public static final int settings_highlight = 0x7f0801a9;
        public static final int settings_logout = 0x7f0801aa;
        public static final int settings_privacy = 0x7f0801ab;
        public static final int settings_rate = 0x7f0801ac;
        public static final int settings_restore_purchases = 0x7f0801ad;
        public static final int settings_tab_icon = 0x7f0801ae;
        public static final int settings_terms = 0x7f0801af;
        public static final int settings_upgrade_to_premium = 0x7f0801b0;
        public static final int shader_preview = 0x7f0801b1;
        public static final int share = 0x7f0801b2;
        public static final int surprise = 0x7f0801b3;
        public static final int surprise_bg = 0x7f0801b4;
        public static final int thumb_down = 0x7f0801b7;
        public static final int thumb_up = 0x7f0801b8;
        public static final int top_iphone_x = 0x7f0801bb;
        public static final int top_iphone_x_title = 0x7f0801bc;
        public static final int tutorial_background = 0x7f0801bd;
        public static final int tutorial_background_black = 0x7f0801be;
        public static final int warning = 0x7f0801bf;
        public static final int watermark = 0x7f0801c0;
        public static final int work_tab_icon = 0x7f0801c1;

        private drawable() {}
    }

    public static final class font {
        public static final int artbook = 0x7f090000;
        public static final int artbook_bold = 0x7f090001;
        public static final int artbook_settings_title = 0x7f090002;
        public static final int roboto_bold = 0x7f090003;
        public static final int roboto_medium = 0x7f090004;
        public static final int roboto_regular = 0x7f090006;

        private font() {}
    }

    public static final class fraction {
        public static final int premium_width = 0x7f0a0000;

        private fraction() {}
    }

    public static final class id {
        public static final int adViewContainer = 0x7f0b0048;
        public static final int afterSyncView = 0x7f0b0050;
        public static final int alertTitle = 0x7f0b007b;
        public static final int appbar = 0x7f0b0089;
        public static final int autoSelectNextColor = 0x7f0b009f;
        public static final int autocompleteButton = 0x7f0b00a0;
        public static final int avatarButton = 0x7f0b00a2;
        public static final int avatarGridLayout = 0x7f0b00a3;
        public static final int avatarLoading = 0x7f0b00a4;
        public static final int avatarLoadingProgressBar = 0x7f0b00a5;
        public static final int avatarView = 0x7f0b00a6;
        public static final int backButton = 0x7f0b00a7;
        public static final int backSyncButton = 0x7f0b00a8;
        public static final int background = 0x7f0b00a9;
        public static final int backgroundImage = 0x7f0b00aa;
        public static final int bgImageView = 0x7f0b00b4;
        public static final int blockButton = 0x7f0b00b5;
        public static final int blockLinearLayout = 0x7f0b00b6;
        public static final int blockedImageView = 0x7f0b00b7;
        public static final int button1 = 0x7f0b00c5;
        public static final int button2 = 0x7f0b00c6;
        public static final int button3 = 0x7f0b00c7;
        public static final int buttonLayout = 0x7f0b00c8;
        public static final int buttonPanel = 0x7f0b00c9;
        public static final int cancelButton = 0x7f0b00cc;
        public static final int centerCrop = 0x7f0b00d1;
        public static final int centerInside = 0x7f0b00d2;
        public static final int clearCacheButton = 0x7f0b00e1;
        public static final int closeButton = 0x7f0b00e6;
        public static final int colorButton = 0x7f0b00e9;
        public static final int colorButtonWidget = 0x7f0b00ea;
        public static final int colorListLayout = 0x7f0b00eb;
        public static final int colorsBar = 0x7f0b00ec;
        public static final int comboButtonLayout = 0x7f0b00f7;
        public static final int commentList = 0x7f0b00f8;
        public static final int commentTextView = 0x7f0b00f9;
        public static final int commentsAreaView = 0x7f0b00fa;
        public static final int commentsButton = 0x7f0b00fb;
        public static final int commentsContainer = 0x7f0b00fc;
        public static final int commentsHighlightView = 0x7f0b00fd;
        public static final int commentsImageView = 0x7f0b00fe;
        public static final int commentsLabel = 0x7f0b00ff;
        public static final int commentsProgressBar = 0x7f0b0100;
        public static final int comments_header = 0x7f0b0101;
        public static final int confettiViewLeft = 0x7f0b0103;
        public static final int confettiViewRight = 0x7f0b0104;
        public static final int container = 0x7f0b0108;
        public static final int contentPanel = 0x7f0b010a;
        public static final int continueButton = 0x7f0b010c;
        public static final int continueButtonContainer = 0x7f0b010d;
        public static final int cross1Button = 0x7f0b0112;
        public static final int cross1Img = 0x7f0b0113;
        public static final int cross1Text = 0x7f0b0114;
        public static final int cross2Button = 0x7f0b0115;
        public static final int cross2Img = 0x7f0b0116;
        public static final int cross2Text = 0x7f0b0117;
        public static final int currentPriceTextView = 0x7f0b0118;
        public static final int debugTextView = 0x7f0b011f;
        public static final int demo_image = 0x7f0b0125;
        public static final int dislikeImageView = 0x7f0b0135;
        public static final int dislikesLabel = 0x7f0b0136;
        public static final int downloadProgressBar = 0x7f0b0138;
        public static final int editTextTextMultiLine = 0x7f0b0148;
        public static final int eventImageView = 0x7f0b0152;
        public static final int eventNameTextView = 0x7f0b0153;
        public static final int eventPager = 0x7f0b0154;
        public static final int facebookButton = 0x7f0b015f;
        public static final int fbImageView = 0x7f0b0161;
        public static final int feedbackButton = 0x7f0b0162;
        public static final int feedbackSentTextView = 0x7f0b0163;
        public static final int gdrpMessageTextView = 0x7f0b0177;
        public static final int getPremiumHeaderLayout = 0x7f0b0178;
        public static final int grav = 0x7f0b017e;
        public static final int guidelineHorizontal1 = 0x7f0b0183;
        public static final int guidelineHorizontal2 = 0x7f0b0184;
        public static final int guidelineVertical1 = 0x7f0b0185;
        public static final int guidelineVertical2 = 0x7f0b0186;
        public static final int headerTextView = 0x7f0b0187;
        public static final int hideWatermarkButton = 0x7f0b0189;
        public static final int highlightPreview = 0x7f0b018b;
        public static final int hintButton = 0x7f0b018c;
        public static final int hintView = 0x7f0b018d;
        public static final int hintsBubleImage = 0x7f0b018e;
        public static final int hintsLeftText = 0x7f0b018f;
        public static final int hintsLeftView = 0x7f0b0190;
        public static final int imageView = 0x7f0b019d;
        public static final int imageView3 = 0x7f0b019e;
        public static final int imageView5 = 0x7f0b019f;
        public static final int imageView6 = 0x7f0b01a0;
        public static final int imageView7 = 0x7f0b01a1;
        public static final int imageView8 = 0x7f0b01a2;
        public static final int infoTextLabel = 0x7f0b01a7;
        public static final int leftSpacer = 0x7f0b01b9;
        public static final int libraryLoadingProgressBar = 0x7f0b01bc;
        public static final int likeImageView = 0x7f0b01be;
        public static final int likesLabel = 0x7f0b01bf;
        public static final int linearLayout = 0x7f0b01c3;
        public static final int linearLayout2 = 0x7f0b01c4;
        public static final int list = 0x7f0b01c5;
        public static final int loadArtProgressBar = 0x7f0b01c9;
        public static final int loadInProgressView = 0x7f0b01ca;
        public static final int loadingArtTextView = 0x7f0b01cb;
        public static final int loadingProgressBar = 0x7f0b01cc;
        public static final int loggedInView = 0x7f0b01ce;
        public static final int loggedOutView = 0x7f0b01cf;
        public static final int logoImageView = 0x7f0b01d0;
        public static final int logoutButton = 0x7f0b01d1;
        public static final int logoutContainer = 0x7f0b01d2;
        public static final int mainLayout = 0x7f0b01d4;
        public static final int main_content = 0x7f0b01d5;
        public static final int megaRoot = 0x7f0b01ee;
        public static final int message = 0x7f0b01ef;
        public static final int mobile_navigation = 0x7f0b01f3;
        public static final int monthlyFragmentContainerView = 0x7f0b01fa;
        public static final int moreButton = 0x7f0b01fb;
        public static final int musicButton = 0x7f0b0218;
        public static final int musicIcon = 0x7f0b0219;
        public static final int music_arrow = 0x7f0b021a;
        public static final int myPostLayout = 0x7f0b021b;
        public static final int nav_host_fragment_activity_main_menu = 0x7f0b0220;
        public static final int nav_view = 0x7f0b0222;
        public static final int navigation_library = 0x7f0b022a;
        public static final int navigation_my_work = 0x7f0b022b;
        public static final int navigation_settings = 0x7f0b022c;
        public static final int negativeImageButton = 0x7f0b022d;
        public static final int newLabelContainer = 0x7f0b0232;
        public static final int newTextView = 0x7f0b0233;
        public static final int nicknameTextEdit = 0x7f0b0234;
        public static final int nicknameTextView = 0x7f0b0235;
        public static final int noNetworkImage = 0x7f0b0236;
        public static final int none = 0x7f0b0239;
        public static final int originalPriceTextView = 0x7f0b0246;
        public static final int parentPanel = 0x7f0b024e;
        public static final int positiveImageButton = 0x7f0b0258;
        public static final int postCommentMyAvatarView = 0x7f0b0259;
        public static final int postContainer = 0x7f0b025a;
        public static final int postMessageLinearLayout = 0x7f0b025c;
        public static final int premiumButton = 0x7f0b025d;
        public static final int premiumHeader = 0x7f0b025e;
        public static final int premiumImageView = 0x7f0b025f;
        public static final int priceUpdateInProgressView = 0x7f0b0260;
        public static final int privacyButton = 0x7f0b0261;
        public static final int productInfoTextView = 0x7f0b0262;
        public static final int productListLinearLayout = 0x7f0b0263;
        public static final int productTextView = 0x7f0b0264;
        public static final int profileView = 0x7f0b0265;
        public static final int progressBar = 0x7f0b0266;
        public static final int progressTextView = 0x7f0b0267;
        public static final int rateButton = 0x7f0b026c;
        public static final int rateButtonContainer = 0x7f0b026d;
        public static final int rateContentButton = 0x7f0b026e;
        public static final int rateTextView = 0x7f0b026f;
        public static final int realZoom = 0x7f0b0271;
        public static final int reasonRadioGroup = 0x7f0b0272;
        public static final int recyclerView = 0x7f0b0274;
        public static final int reportButton = 0x7f0b0275;
        public static final int reportLinearLayout = 0x7f0b0276;
        public static final int reportedImageView = 0x7f0b0277;
        public static final int restartButton = 0x7f0b0278;
        public static final int restartTextView = 0x7f0b0279;
        public static final int restoreSubscriptionButton = 0x7f0b027a;
        public static final int retryButton = 0x7f0b027b;
        public static final int rewardedAdButton = 0x7f0b027d;
        public static final int rewardedAdButtonLayout = 0x7f0b027e;
        public static final int rewardedHintsImageView = 0x7f0b027f;
        public static final int rewardedHintsTextView = 0x7f0b0280;
        public static final int rightSpacer = 0x7f0b0286;
        public static final int rootView = 0x7f0b028a;
        public static final int roundedCornerLayout = 0x7f0b028c;
        public static final int saveContentButton = 0x7f0b028f;
        public static final int saveProgressButton = 0x7f0b0290;
        public static final int saveTextView = 0x7f0b0291;
        public static final int scrollView = 0x7f0b029a;
        public static final int scrollView2 = 0x7f0b029b;
        public static final int seeAllButton = 0x7f0b02a7;
        public static final int seeAllEventButton = 0x7f0b02a8;
        public static final int seeAllEventContainer = 0x7f0b02a9;
        public static final int seeAllFragmentContainerView = 0x7f0b02aa;
        public static final int see_all_image_view = 0x7f0b02ab;
        public static final int selectImage = 0x7f0b02ac;
        public static final int sentimentButtonsLinearLayout = 0x7f0b02b0;
        public static final int shader1Button = 0x7f0b02b1;
        public static final int shader2Button = 0x7f0b02b2;
        public static final int shader3Button = 0x7f0b02b3;
        public static final int shader4Button = 0x7f0b02b4;
        public static final int shader_button = 0x7f0b02b5;
        public static final int shareButton = 0x7f0b02b6;
        public static final int shareButtonContainer = 0x7f0b02b7;
        public static final int shareContentButton = 0x7f0b02b8;
        public static final int shareTextView = 0x7f0b02b9;
        public static final int shareView = 0x7f0b02ba;
        public static final int showCommentsAndFeedback = 0x7f0b02be;
        public static final int showFinishedButton = 0x7f0b02c0;
        public static final int showProfileButton = 0x7f0b02c2;
        public static final int signInView = 0x7f0b02c6;
        public static final int signInWithFacebook = 0x7f0b02c7;
        public static final int slowConnectionTextView = 0x7f0b02ce;
        public static final int statisticsView = 0x7f0b02e8;
        public static final int submitButton = 0x7f0b02ee;
        public static final int subscriptionDurationTextView = 0x7f0b02f0;
        public static final int subscriptionFeaturesTextView = 0x7f0b02f1;
        public static final int subscriptionTitleTextView = 0x7f0b02f2;
        public static final int subtitleTextView = 0x7f0b02f3;
        public static final int syncDoneMessage = 0x7f0b02f6;
        public static final int syncFinishedImage = 0x7f0b02f7;
        public static final int syncInProgressMessage = 0x7f0b02f8;
        public static final int syncInProgressView = 0x7f0b02f9;
        public static final int syncStatusTextView = 0x7f0b02fa;
        public static final int tabs = 0x7f0b02fc;
        public static final int termsButton = 0x7f0b030a;
        public static final int termsTextView = 0x7f0b030b;
        public static final int textCounterTextView = 0x7f0b0312;
        public static final int textView = 0x7f0b0318;
        public static final int textView10 = 0x7f0b0319;
        public static final int textView11 = 0x7f0b031a;
        public static final int textView12 = 0x7f0b031b;
        public static final int textView13 = 0x7f0b031c;
        public static final int textView14 = 0x7f0b031d;
        public static final int textView2 = 0x7f0b031e;
        public static final int textView3 = 0x7f0b031f;
        public static final int textView4 = 0x7f0b0320;
        public static final int textView5 = 0x7f0b0321;
        public static final int textView6 = 0x7f0b0322;
        public static final int textView7 = 0x7f0b0323;
        public static final int textView8 = 0x7f0b0324;
        public static final int textView9 = 0x7f0b0325;
        public static final int thumbImageView = 0x7f0b0330;
        public static final int thumbnailImage = 0x7f0b0331;
        public static final int titleDivider = 0x7f0b0334;
        public static final int titleEventTextView = 0x7f0b0336;
        public static final int titleTextView = 0x7f0b0337;
        public static final int title_template = 0x7f0b0338;
        public static final int topPanel = 0x7f0b033b;
        public static final int tutorial_text = 0x7f0b0345;
        public static final int unlockButton = 0x7f0b034a;
        public static final int unlockButton2 = 0x7f0b034b;
        public static final int upgradeButton = 0x7f0b034d;
        public static final int versionTextView = 0x7f0b034f;
        public static final int view123 = 0x7f0b0353;
        public static final int viewTouch = 0x7f0b0354;
        public static final int viewpager = 0x7f0b035a;
        public static final int watermark = 0x7f0b035d;
        public static final int weeklyFragmentContainerView = 0x7f0b035e;
        public static final int whyShouldWeLoginLabel = 0x7f0b0361;
        public static final int workInProgressView = 0x7f0b0365;
        public static final int yearlyFragmentContainerView = 0x7f0b036b;
        public static final int zoom = 0x7f0b036d;

        private id() {}
    }

    public static final class layout {
        public static final int activity_game = 0x7f0e001c;
        public static final int activity_gdrp = 0x7f0e001d;
        public static final int activity_main_menu = 0x7f0e001e;
        public static final int activity_premium = 0x7f0e001f;
        public static final int activity_report_reason = 0x7f0e0020;
        public static final int activity_report_user = 0x7f0e0021;
        public static final int activity_see_all = 0x7f0e0022;
        public static final int activity_shader_picker = 0x7f0e0023;
        public static final int activity_unlock_drawing = 0x7f0e0024;
        public static final int activity_user_feedback = 0x7f0e0025;
        public static final int activity_user_profile = 0x7f0e0026;
        public static final int bottom_report_sheet = 0x7f0e0033;
        public static final int color_button = 0x7f0e0036;
        public static final int comments_list_header_view = 0x7f0e003c;
        public static final int feedback_confirmation_toast = 0x7f0e004d;
        public static final int fragment_comment_line = 0x7f0e004e;
        public static final int fragment_event_page = 0x7f0e004f;
        public static final int fragment_explore = 0x7f0e0050;
        public static final int fragment_explore_item_list = 0x7f0e0051;
        public static final int fragment_library = 0x7f0e0052;
        public static final int fragment_my_work = 0x7f0e0053;
        public static final int fragment_settings = 0x7f0e0054;
        public static final int fragment_store_product = 0x7f0e0055;
        public static final int fragment_thumb_item = 0x7f0e0056;
        public static final int fragment_thumb_item_list = 0x7f0e0057;
        public static final int library_app_banner_layout = 0x7f0e0058;
        public static final int library_load_in_progress_view = 0x7f0e0059;
        public static final int load_in_progress_view = 0x7f0e005a;
        public static final int my_work_load_in_progress_view = 0x7f0e00a4;
        public static final int pick_a_color_toast_view = 0x7f0e00b4;
        public static final int popup_dialog = 0x7f0e00b5;
        public static final int reward_hints_view = 0x7f0e00b6;
        public static final int success_hud = 0x7f0e00ba;
        public static final int well_done_hud = 0x7f0e00cc;
        public static final int work_in_progress_view = 0x7f0e00cd;

        private layout() {}
    }

    public static final class menu {
        public static final int bottom_nav_menu = 0x7f0f0000;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f100000;
        public static final int ic_launcher_foreground = 0x7f100001;
        public static final int ic_launcher_round = 0x7f100002;

        private mipmap() {}
    }

    public static final class navigation {
        public static final int mobile_navigation = 0x7f110000;

        private navigation() {}
    }

    public static final class string {
        public static final int ad = 0x7f14001b;
        public static final int add_a_comment = 0x7f14001c;
        public static final int admob_app_id = 0x7f14001d;
        public static final int admob_banner_id = 0x7f14001e;
        public static final int admob_interstitial_id = 0x7f14001f;
        public static final int admob_rewarded_id = 0x7f140020;
        public static final int all = 0x7f140057;
        public static final int already_a_subscriber_restore = 0x7f140058;
        public static final int and_unlock_this_pic = 0x7f140059;
        public static final int app_name = 0x7f14005b;
        public static final int are_you_sure = 0x7f14005e;
        public static final int auto_select_next_color = 0x7f14005f;
        public static final int avatar = 0x7f140060;
        public static final int best_artworks = 0x7f140061;
        public static final int best_mysteries = 0x7f140062;
        public static final int best_of_animals_and_wildlife = 0x7f140063;
        public static final int best_of_flowers = 0x7f140064;
        public static final int best_of_s = 0x7f140065;
        public static final int best_paintings = 0x7f140066;
        public static final int best_pop_art = 0x7f140067;
        public static final int best_surprises = 0x7f140068;
        public static final int block = 0x7f140069;
        public static final int cancel = 0x7f14006c;
        public static final int cancel_login = 0x7f14006d;
        public static final int choose_a_nickname = 0x7f140072;
        public static final int clear_cache = 0x7f140073;
        public static final int clear_cache_message = 0x7f140074;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f140076;
        public static final int comments = 0x7f14008e;
        public static final int continue_button = 0x7f1400a1;
        public static final int continue_coloring = 0x7f1400a2;
        public static final int could_not_connect_try_later = 0x7f1400a4;
        public static final int could_not_open_browse_activity = 0x7f1400a5;
        public static final int could_not_sync_saves_retry_later = 0x7f1400a6;
        public static final int cross_name1 = 0x7f1400a7;
        public static final int cross_name2 = 0x7f1400a8;
        public static final int cross_package1 = 0x7f1400a9;
        public static final int cross_package2 = 0x7f1400aa;
        public static final int d_comments = 0x7f1400ab;
        public static final int default_web_client_id = 0x7f1400ac;
        public static final int do_you_like_this_pic = 0x7f1400ad;
        public static final int downloading_levels = 0x7f1400ae;
        public static final int downloading_your_progress = 0x7f1400af;
        public static final int error = 0x7f1400b0;
        public static final int error_sending_your_report = 0x7f1400b2;
        public static final int exit_confirmation = 0x7f1400b3;
        public static final int explore = 0x7f1400b4;
        public static final int facebook_app_id = 0x7f1400b8;
        public static final int facebook_client_token = 0x7f1400b9;
        public static final int facebook_intertitial_placement_id = 0x7f1400ba;
        public static final int facebook_rewarded_ad = 0x7f1400bb;
        public static final int facebook_url = 0x7f1400bc;
        public static final int fail_download_saves_retry_later = 0x7f1400bd;
        public static final int fb_login_protocol_scheme = 0x7f1400c1;
        public static final int feedback_sent = 0x7f1400c2;
        public static final int feedback_subject = 0x7f1400c3;
        public static final int finish_coloring_and_be_the_first_to_comment = 0x7f1400c4;
        public static final int finished = 0x7f1400c5;
        public static final int follow_us_on_facebook = 0x7f1400c6;
        public static final int free = 0x7f1400c7;
        public static final int gcm_defaultSenderId = 0x7f1400c8;
        public static final int gdrp_accept = 0x7f1400c9;
        public static final int gdrp_alert_message = 0x7f1400ca;
        public static final int gdrp_alert_title = 0x7f1400cb;
        public static final int go_premium = 0x7f1400cc;
        public static final int google_api_key = 0x7f1400cd;
        public static final int google_app_id = 0x7f1400ce;
        public static final int google_crash_reporting_api_key = 0x7f1400cf;
        public static final int google_storage_bucket = 0x7f1400d0;
        public static final int hard_pic = 0x7f1400d1;
        public static final int hide_comments_amp_feedback = 0x7f1400d3;
        public static final int hide_finished_pics = 0x7f1400d4;
        public static final int highlight_area = 0x7f1400d5;
        public static final int in_progress = 0x7f1400d7;
        public static final int last_d_days = 0x7f1400da;
        public static final int last_sync = 0x7f1400db;
        public static final int leave_feedback = 0x7f1400dc;
        public static final int library = 0x7f1400dd;
        public static final int loading = 0x7f1400de;
        public static final int login_and_get_d_hints = 0x7f1400df;
        public static final int login_failed_try_later = 0x7f1400e0;
        public static final int login_with_facebook = 0x7f1400e1;
        public static final int logout = 0x7f1400e2;
        public static final int mail_error = 0x7f1400f2;
        public static final int monthly = 0x7f140108;
        public static final int most_commented = 0x7f140109;
        public static final int most_popular = 0x7f14010a;
        public static final int my_work = 0x7f14012f;
        public static final int new_pic = 0x7f140132;
        public static final int new_pictures_every_day = 0x7f140133;
        public static final int nickname_already_in_use = 0x7f140134;
        public static final int nickname_not_allowed = 0x7f140135;
        public static final int nickname_too_short = 0x7f140136;
        public static final int no = 0x7f140137;
        public static final int no_active_subscription = 0x7f140138;
        public static final int no_internet_connection = 0x7f140139;
        public static final int no_video = 0x7f14013a;
        public static final int no_video_ad_available = 0x7f14013b;
        public static final int not_available_short = 0x7f14013c;
        public static final int ok = 0x7f140144;
        public static final int or = 0x7f140145;
        public static final int our_games_on_play_store = 0x7f140146;
        public static final int per_month = 0x7f14014c;
        public static final int per_week = 0x7f14014d;
        public static final int per_year = 0x7f14014e;
        public static final int pick_a_color = 0x7f14014f;
        public static final int play_pause_music = 0x7f140150;
        public static final int please_do_not_delete_this_text = 0x7f140151;
        public static final int post = 0x7f140152;
        public static final int premium_trial_offer = 0x7f140153;
        public static final int privacy_policy = 0x7f140154;
        public static final int privacy_policy_url = 0x7f140155;
        public static final int project_id = 0x7f140156;
        public static final int rate = 0x7f140157;
        public static final int rate_us_on_play_store = 0x7f140158;
        public static final int remove_watermark = 0x7f140159;
        public static final int report = 0x7f14015a;
        public static final int report_comment = 0x7f14015b;
        public static final int report_s = 0x7f14015c;
        public static final int restart = 0x7f14015d;
        public static final int restart_drawing_confirmation = 0x7f14015e;
        public static final int restore_failed = 0x7f14015f;
        public static final int save = 0x7f140167;
        public static final int save_your_progress = 0x7f140168;
        public static final int savings = 0x7f140169;
        public static final int see_all = 0x7f14016b;
        public static final int settings = 0x7f14016c;
        public static final int settings_section_title_more_apps = 0x7f14016d;
        public static final int settings_section_title_settings = 0x7f14016e;
        public static final int settings_section_title_social_media = 0x7f14016f;
        public static final int settings_section_title_terms = 0x7f140170;
        public static final int share = 0x7f140171;
        public static final int share_link = 0x7f140172;
        public static final int single_comment = 0x7f140173;
        public static final int slow_network_connection = 0x7f140174;
        public static final int start_coloring = 0x7f140175;
        public static final int subscription_terms = 0x7f140177;
        public static final int sync_already_in_progress = 0x7f140178;
        public static final int sync_done = 0x7f140179;
        public static final int sync_in_progress = 0x7f14017a;
        public static final int synchronization_done = 0x7f14017b;
        public static final int synchronization_in_progress_are_you_sure_you_want_to_cancel = 0x7f14017c;
        public static final int terms_of_service = 0x7f14017d;
        public static final int terms_url = 0x7f14017e;
        public static final int then_price = 0x7f14017f;
        public static final int title_activity_main_menu = 0x7f140180;
        public static final int title_activity_user_profile = 0x7f140181;
        public static final int title_dashboard = 0x7f140182;
        public static final int title_home = 0x7f140183;
        public static final int title_notifications = 0x7f140184;
        public static final int trending = 0x7f140185;
        public static final int try_again = 0x7f140186;
        public static final int unity_game_id = 0x7f140187;
        public static final int unlock_all_pictures_n_infinite_hints_n_no_watermarks_n_remove_all_ads = 0x7f140188;
        public static final int upgrade = 0x7f140189;
        public static final int upload_failed_will_retry_later = 0x7f14018a;
        public static final int upload_saved_files = 0x7f14018b;
        public static final int upload_saves_to_server = 0x7f14018c;
        public static final int user_not_logged_in = 0x7f14018d;
        public static final int view_picture = 0x7f14018e;
        public static final int watch_a_video = 0x7f14018f;
        public static final int watch_a_video_and_unlock_this_pic = 0x7f140190;
        public static final int weekly = 0x7f140191;
        public static final int well_done = 0x7f140192;
        public static final int yearly = 0x7f140193;
        public static final int yes = 0x7f140194;
        public static final int you_can_cancel_any_time = 0x7f140195;
        public static final int you_will_not_be_able_to_sync = 0x7f140196;
        public static final int your_mail_client_is_not_configured = 0x7f140197;

        private string() {}
    }

    public static final class style {
        public static final int AppTabTextAppearance = 0x7f150029;
        public static final int Color1SwitchStyle = 0x7f150132;
        public static final int Divider = 0x7f150133;
        public static final int RadioButtonStyle = 0x7f150165;
        public static final int Theme_AppCompat_Light_NoActionBar_Artbook = 0x7f150247;
        public static final int Theme_Artbook = 0x7f150249;
        public static final int Theme_Artbook_Fullscreen = 0x7f15024a;
        public static final int Theme_Transparent = 0x7f15029c;
        public static final int TransparentDialog = 0x7f150301;
        public static final int Widget_Theme_Artbook_ActionBar_Fullscreen = 0x7f15045e;
        public static final int Widget_Theme_Artbook_ButtonBar_Fullscreen = 0x7f15045f;
        public static final int premiumContentWidth = 0x7f15047c;

        private style() {}
    }

    public static final class styleable {
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;
        public static final int RoundedCornerLayout_borderColor = 0;
        public static final int RoundedCornerLayout_borderWidth = 1;
        public static final int RoundedCornerLayout_radiusDPixels = 2;
        public static final int RoundedCornerLayout_radiusPercent = 3;
        public static final int ZoomEngine_alignment = 0;
        public static final int ZoomEngine_allowFlingInOverscroll = 1;
        public static final int ZoomEngine_animationDuration = 2;
        public static final int ZoomEngine_flingEnabled = 3;
        public static final int ZoomEngine_hasClickableChildren = 4;
        public static final int ZoomEngine_horizontalPanEnabled = 5;
        public static final int ZoomEngine_maxZoom = 6;
        public static final int ZoomEngine_maxZoomType = 7;
        public static final int ZoomEngine_minZoom = 8;
        public static final int ZoomEngine_minZoomType = 9;
        public static final int ZoomEngine_oneFingerScrollEnabled = 10;
        public static final int ZoomEngine_overPinchable = 11;
        public static final int ZoomEngine_overScrollHorizontal = 12;
        public static final int ZoomEngine_overScrollVertical = 13;
        public static final int ZoomEngine_scrollEnabled = 14;
        public static final int ZoomEngine_threeFingersScrollEnabled = 15;
        public static final int ZoomEngine_transformation = 16;
        public static final int ZoomEngine_transformationGravity = 17;
        public static final int ZoomEngine_twoFingersScrollEnabled = 18;
        public static final int ZoomEngine_verticalPanEnabled = 19;
        public static final int ZoomEngine_zoomEnabled = 20;
        public static final int[] FullscreenAttrs = {R.attr.fullscreenBackgroundColor, R.attr.fullscreenTextColor};
        public static final int[] RoundedCornerLayout = {R.attr.borderColor, R.attr.borderWidth, R.attr.radiusDPixels, R.attr.radiusPercent};
        public static final int[] ZoomEngine = {R.attr.alignment, R.attr.allowFlingInOverscroll, R.attr.animationDuration, R.attr.flingEnabled, R.attr.hasClickableChildren, R.attr.horizontalPanEnabled, R.attr.maxZoom, R.attr.maxZoomType, R.attr.minZoom, R.attr.minZoomType, R.attr.oneFingerScrollEnabled, R.attr.overPinchable, R.attr.overScrollHorizontal, R.attr.overScrollVertical, R.attr.scrollEnabled, R.attr.threeFingersScrollEnabled, R.attr.transformation, R.attr.transformationGravity, R.attr.twoFingersScrollEnabled, R.attr.verticalPanEnabled, R.attr.zoomEnabled};

        private styleable() {}
    }

    public static final class xml {
        public static final int file_paths = 0x7f170000;
        public static final int network_security_config = 0x7f170002;
        public static final int remote_config_defaults = 0x7f170003;

        private xml() {}
    }
}
