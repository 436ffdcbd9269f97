package com.privovik.anton;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2130968608;
        public static final int ic_launcher_background = 2130968640;
        public static final int purple_200 = 2130968664;
        public static final int purple_500 = 2130968665;
        public static final int purple_700 = 2130968666;
        public static final int teal_200 = 2130968679;
        public static final int teal_700 = 2130968680;
        public static final int white = 2130968683;
    }
    public static final class drawable {
        private drawable() {
        }

        public static final int about_img_0 = 2131099732;
        public static final int about_img_1 = 2131099733;
        public static final int about_img_2 = 2131099734;
        public static final int about_img_3 = 2131099735;
        public static final int about_img_4 = 2131099736;
        public static final int about_img_5 = 2131099737;
        public static final int button = 2131099738;
        public static final int button_enabled = 2131099739;
        public static final int button_pressed = 2131099740;
        public static final int ic_action_next_item = 2131099762;
        public static final int ic_action_previous_item = 2131099763;
        public static final int ic_action_remove = 2131099764;
        public static final int notification = 2131099771;
        public static final int pager_dot = 2131099785;
        public static final int pager_dot_selected = 2131099786;
    }
    public static final class font {
        private font() {
        }

        public static final int source_sans_pro = 2131165184;
        public static final int source_sans_pro_italic = 2131165185;
        public static final int source_sans_pro_regular = 2131165186;
    }
    public static final class id {
        private id() {
        }

        public static final int about_container = 2131230726;
        public static final int about_image = 2131230727;
        public static final int about_start_button = 2131230728;
        public static final int about_text = 2131230729;
        public static final int about_title = 2131230730;
        public static final int lottieview = 2131230852;
        public static final int pager = 2131230864;
        public static final int pager_dots = 2131230865;
    }
    public static final class layout {
        private layout() {
        }

        public static final int about_fragment = 2131361820;
        public static final int activity_main = 2131361821;
    }
    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131427328;
        public static final int ic_launcher_foreground = 2131427329;
    }
    public static final class raw {
        private raw() {
        }

        public static final int notification = 2131492867;
    }
    public static final class string {
        private string() {
        }

        public static final int about_continue_button = 2131558439;
        public static final int about_text_0 = 2131558440;
        public static final int about_text_1 = 2131558441;
        public static final int about_text_2 = 2131558442;
        public static final int about_text_3 = 2131558443;
        public static final int about_text_4 = 2131558444;
        public static final int about_text_5 = 2131558445;
        public static final int about_text_6 = 2131558446;
        public static final int about_title_0 = 2131558447;
        public static final int about_title_1 = 2131558448;
        public static final int about_title_2 = 2131558449;
        public static final int about_title_3 = 2131558450;
        public static final int about_title_4 = 2131558451;
        public static final int about_title_5 = 2131558452;
        public static final int about_title_6 = 2131558453;
        public static final int activity_name = 2131558454;
        public static final int app_name = 2131558456;
        public static final int billing_key_param = 2131558457;
        public static final int google_app_id = 2131558485;
        public static final int launcher_name = 2131558486;
        public static final int restrictions_languageVersion_desc = 2131558487;
        public static final int restrictions_languageVersion_title = 2131558488;
        public static final int restrictions_rememberUsers_desc = 2131558489;
        public static final int restrictions_rememberUsers_title = 2131558490;
    }
    public static final class style {
        private style() {
        }

        public static final int AntonButton = 2131623941;
        public static final int Theme_Test = 2131624207;
        public static final int WindowTransition = 2131624290;
    }
    public static final class xml {
        private xml() {
        }

        public static final int app_restrictions = 2131755008;
        public static final int camera_provider_paths = 2131755009;
        public static final int config = 2131755011;
        public static final int sharing_paths = 2131755012;
    }
}
