package com.obvalix.chartble;

public final class R {
  private R() { }
    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int blue_500 = 2131034146;
        public static int blue_700 = 2131034147;
        public static int color_accent = 2131034162;
        public static int color_primary = 2131034163;
        public static int color_primary_dark = 2131034164;
        public static int dark_blue = 2131034176;
        public static int dark_grey = 2131034177;
        public static int error = 2131034220;
        public static int green_500 = 2131034225;
        public static int green_700 = 2131034226;
        public static int grey = 2131034227;
        public static int grey_100 = 2131034228;
        public static int grey_200 = 2131034229;
        public static int grey_300 = 2131034230;
        public static int grey_400 = 2131034231;
        public static int grey_50 = 2131034232;
        public static int grey_500 = 2131034233;
        public static int grey_600 = 2131034234;
        public static int grey_700 = 2131034235;
        public static int grey_800 = 2131034236;
        public static int grey_900 = 2131034237;
        public static int ic_launcher_background = 2131034240;
        public static int indigo_500 = 2131034241;
        public static int indigo_700 = 2131034242;
        public static int info = 2131034243;
        public static int light_grey = 2131034244;
        public static int orange_500 = 2131035072;
        public static int orange_700 = 2131035073;
        public static int pink_500 = 2131035074;
        public static int pink_700 = 2131035075;
        public static int purple_500 = 2131035084;
        public static int purple_700 = 2131035085;
        public static int red_500 = 2131035086;
        public static int red_700 = 2131035087;
        public static int success = 2131035094;
        public static int teal_500 = 2131035101;
        public static int teal_700 = 2131035102;
        public static int text_primary = 2131035103;
        public static int text_secondary = 2131035104;
        public static int transparent = 2131035107;
        public static int warning = 2131035108;
        public static int white = 2131035109;
        public static int yellow_500 = 2131035110;
        public static int yellow_700 = 2131035111;
    }

    public static final class drawable {
        private drawable() {}

        public static int bluetooth_strip = 2131165306;
        public static int ic_launcher_background = 2131165353;
        public static int ic_launcher_foreground = 2131165354;
    }

    public static final class id {
        private id() {}

        public static int bluetooth_button = 2131230822;
        public static int dynamicChart = 2131230897;
        public static int message_text = 2131231005;
        public static int status_text = 2131231168;
        public static int top_linear_layout = 2131231212;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int cancel = 2131689514;
        public static int connected = 2131689537;
        public static int connecting = 2131689538;
        public static int connection_error = 2131689539;
        public static int grant_location = 2131689545;
        public static int not_connected = 2131689656;
        public static int not_enabled = 2131689657;
        public static int ok = 2131689658;
        public static int scan_completed = 2131689664;
        public static int scan_failed = 2131689665;
        public static int scanning = 2131689666;
        public static int select_device = 2131689671;
        public static int warning = 2131689675;
        public static int website = 2131689676;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_ChartBLE = 2131755096;
        public static int Theme_ChartBLE = 2131755622;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
