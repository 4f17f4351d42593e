package com.belrinix.legend.uc;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int demo_base_info=0x7f040000;
        public static final int demo_btn_text=0x7f040001;
    }
    public static final class drawable {
        public static final int dotline=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int start=0x7f020002;
        public static final int uc=0x7f020003;
    }
    public static final class id {
        public static final int back=0x7f070014;
        public static final int backgame=0x7f070002;
        public static final int btnAbout=0x7f07000a;
        public static final int btnEnterPay=0x7f070005;
        public static final int btnEnterUserCenter=0x7f070007;
        public static final int btnExitSDK=0x7f070009;
        public static final int btnLogout=0x7f070008;
        public static final int btnwaEnterPay=0x7f070006;
        public static final int gameLoginBtn=0x7f07000b;
        public static final int imageView1=0x7f070003;
        public static final int layoutGameContainer=0x7f070004;
        public static final int pwa=0x7f070013;
        public static final int radio10=0x7f07000e;
        public static final int radio100=0x7f070012;
        public static final int radio20=0x7f07000f;
        public static final int radio30=0x7f070010;
        public static final int radio50=0x7f070011;
        public static final int radio6=0x7f07000d;
        public static final int radioGroup1=0x7f07000c;
        public static final int textView1=0x7f070000;
        public static final int textView2=0x7f070001;
    }
    public static final class layout {
        public static final int aboutdemo=0x7f030000;
        public static final int appsplashscreen=0x7f030001;
        public static final int game=0x7f030002;
        public static final int login=0x7f030003;
        public static final int paywithamount=0x7f030004;
        public static final int splashscreen=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int exit_cancel=0x7f050007;
        public static final int exit_exit=0x7f050006;
        public static final int exit_msg=0x7f050005;
        public static final int exit_title=0x7f050004;
        public static final int update_cancel=0x7f050003;
        public static final int update_notice=0x7f050001;
        public static final int update_update=0x7f050002;
    }
    public static final class style {
        public static final int demo_btn=0x7f060000;
    }
}
