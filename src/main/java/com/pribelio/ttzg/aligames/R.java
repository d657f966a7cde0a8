package com.pribelio.ttzg.aligames;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config =2131099648;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dw_gamesdk_goback_arrow =2130771970;
        public static final int dw_privacy_or_stroke_btn_full_shape =2130771973;
        public static final int dw_privacy_orange_btn_bg_full_shape =2130771974;
        public static final int dw_sdk_shape_main_bg =2130771975;
        public static final int icon =2130771977;
    }

    public static final class id {
        private id() {
        }

        public static final int ShowLogo =2130837506;
        public static final int background =2130837507;
        public static final int bbs =2130837508;
        public static final int createRole =2130837509;
        public static final int enterGame =2130837512;
        public static final int gameInfo =2130837514;
        public static final int goback =2130837516;
        public static final int initBtn =2130837518;
        public static final int levelUpdate =2130837521;
        public static final int ll_read_priavate =2130837523;
        public static final int login =2130837524;
        public static final int logout =2130837525;
        public static final int pay =2130837526;
        public static final int tv_sava_dialog_cancel =2130837530;
        public static final int tv_sava_dialog_confirg =2130837531;
        public static final int tv_sava_dialog_message =2130837532;
        public static final int tv_sava_dialog_title =2130837533;
        public static final int webview_content =2130837536;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_privates_agreement =2130903040;
        public static final int activity_privates_dialog =2130903041;
        public static final int activity_splash =2130903042;
        public static final int activity_user_agreement =2130903043;
        public static final int demo_main =2130903044;
    }
}
