package com.example.dwsdk.web.act;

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

        public static final int dialog_corner_bg =2130771969;
        public static final int dw_gamesdk_goback_arrow =2130771970;
        public static final int dw_h5_bg =2130771971;
        public static final int dw_h5_bg_new =2130771972;
        public static final int dw_privacy_or_stroke_btn_full_shape =2130771973;
        public static final int dw_privacy_orange_btn_bg_full_shape =2130771974;
        public static final int dw_sdk_shape_main_bg =2130771975;
        public static final int dw_wifi =2130771976;
        public static final int icon =2130771977;
    }

    public static final class id {
        private id() {
        }

        public static final int CloseFloat =2130837504;
        public static final int ShowFloat =2130837505;
        public static final int ShowLogo =2130837506;
        public static final int background =2130837507;
        public static final int bbs =2130837508;
        public static final int createRole =2130837509;
        public static final int dw_online_error_retry =2130837510;
        public static final int dwweb_act =2130837511;
        public static final int enterGame =2130837512;
        public static final int full_web_webview =2130837513;
        public static final int gameInfo =2130837514;
        public static final int getPkg =2130837515;
        public static final int goback =2130837516;
        public static final int imageView2 =2130837517;
        public static final int initBtn =2130837518;
        public static final int intiBtn =2130837519;
        public static final int levelUpdate =2130837521;
        public static final int ll_read_priavate =2130837523;
        public static final int login =2130837524;
        public static final int logout =2130837525;
        public static final int pay =2130837526;
        public static final int text1 =2130837527;
        public static final int text2 =2130837528;
        public static final int text3 =2130837529;
        public static final int tv_sava_dialog_cancel =2130837530;
        public static final int tv_sava_dialog_confirg =2130837531;
        public static final int tv_sava_dialog_message =2130837532;
        public static final int tv_sava_dialog_title =2130837533;
        public static final int webTips =2130837535;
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
        public static final int bravoto_demo_main =2130903045;
        public static final int dwweb_fullscreen =2130903046;
        public static final int dwweb_neterror =2130903047;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme =2131034112;
        public static final int AppTheme =2131034113;
        public static final int myCorDialog =2131034114;
        public static final int webAlertDialogCustom =2131034115;
        public static final int webdialog =2131034116;
    }}
