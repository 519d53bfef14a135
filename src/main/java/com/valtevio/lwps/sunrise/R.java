package com.valtevio.lwps.sunrise;

public final class R {
    public static final class array {
        public static final int action_items=0x7f080005;
        public static final int bubbles=0x7f080004;
        public static final int bubbles_speed=0x7f080013;
        public static final int butterflyNames=0x7f08000f;
        public static final int butterflyValues=0x7f080010;
        public static final int counterNames=0x7f080016;
        public static final int counterValues=0x7f080017;
        public static final int directionImageValues=0x7f08000e;
        public static final int directionNames=0x7f08000c;
        public static final int directionValues=0x7f08000d;
        public static final int direction_entries=0x7f080014;
        public static final int direction_values=0x7f080015;
        public static final int fish_speed=0x7f080012;
        public static final int flowers=0x7f080002;
        public static final int imageValues=0x7f080008;
        public static final int listNames=0x7f080006;
        public static final int listValues=0x7f080007;
        public static final int movingItemsImageValues=0x7f08000b;
        public static final int movingItemsNames=0x7f080009;
        public static final int movingItemsValues=0x7f08000a;
        public static final int petals=0x7f080003;
        public static final int pop_text=0x7f080000;
        public static final int right_fishes=0x7f080001;
        public static final int speedNames=0x7f080011;
    }
    public static final class attr {
        public static final int entryImages=0x7f010000;
    }
    public static final class color {
        public static final int banner_background=0x7f090001;
        public static final int black_font_color_pop=0x7f090003;
        public static final int font_color_pop=0x7f090002;
        public static final int font_color_streak=0x7f090000;
        public static final int font_color_streakPop=0x7f090004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int bble1=0x7f020000;
        public static final int bble2=0x7f020001;
        public static final int bble3=0x7f020002;
        public static final int bble4=0x7f020003;
        public static final int bble5=0x7f020004;
        public static final int bble6=0x7f020005;
        public static final int bble7=0x7f020006;
        public static final int bble8=0x7f020007;
        public static final int bfs_all=0x7f020008;
        public static final int birds2=0x7f020009;
        public static final int calllogsbuble=0x7f02000a;
        public static final int flower1=0x7f02000b;
        public static final int flower2=0x7f02000c;
        public static final int flower3=0x7f02000d;
        public static final int flower4=0x7f02000e;
        public static final int flower5=0x7f02000f;
        public static final int ic_action_search=0x7f020010;
        public static final int ic_bg1=0x7f020011;
        public static final int ic_bg2=0x7f020012;
        public static final int ic_bg3=0x7f020013;
        public static final int ic_bg4=0x7f020014;
        public static final int ic_bg5=0x7f020015;
        public static final int ic_bg6=0x7f020016;
        public static final int ic_bg7=0x7f020017;
        public static final int ic_bubbles=0x7f020018;
        public static final int ic_down=0x7f020019;
        public static final int ic_flowers=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int ic_up=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int main_bg1=0x7f02001e;
        public static final int main_bg2=0x7f02001f;
        public static final int main_bg3=0x7f020020;
        public static final int main_bg4=0x7f020021;
        public static final int main_bg5=0x7f020022;
        public static final int main_bg6=0x7f020023;
        public static final int myappsbubble=0x7f020024;
        public static final int settingsbubble=0x7f020025;
    }
    public static final class id {
        public static final int action_settings=0x7f0c0011;
        public static final int button1=0x7f0c0003;
        public static final int button2=0x7f0c0004;
        public static final int button3=0x7f0c0005;
        public static final int button4=0x7f0c0006;
        public static final int button5=0x7f0c0007;
        public static final int check=0x7f0c000a;
        public static final int image=0x7f0c0009;
        public static final int tapcontext_application_icon_image_view=0x7f0c0010;
        public static final int tapcontext_background_view=0x7f0c000b;
        public static final int tapcontext_icon_image_view=0x7f0c000c;
        public static final int tapcontext_title_text_view=0x7f0c000d;
        public static final int tapcontext_extra_content_text_view=0x7f0c000e;
        public static final int tapcontext_content_text_view=0x7f0c000f;
        public static final int textView1=0x7f0c0002;
        public static final int textView2=0x7f0c0000;
        public static final int webView1=0x7f0c0001;
        public static final int webView2=0x7f0c0008;
    }
    public static final class integer {
        public static final int font_size_pop=0x7f070002;
        public static final int font_size_streak=0x7f070001;
        public static final int font_size_streakPop=0x7f070003;
        public static final int num_of_items=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int listitem=0x7f030001;
        public static final int tapcontext_notification_layout=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings=0x7f060017;
        public static final int app_name=0x7f06000e;
        public static final int button_my_app_lwp1=0x7f060003;
        public static final int button_my_app_lwp2=0x7f060004;
        public static final int button_my_apps=0x7f060002;
        public static final int button_rate_me=0x7f060001;
        public static final int button_set_as_wallpaper=0x7f060000;
        public static final int direction=0x7f060012;
        public static final int disableInteraction=0x7f060011;
        public static final int font_name_pop=0x7f060014;
        public static final int font_name_streak=0x7f060013;
        public static final int font_name_streakPop=0x7f060015;
        public static final int free_lwp_intro=0x7f060006;
        public static final int hello_world=0x7f060018;
        public static final int isDemo=0x7f06000d;
        public static final int pop_style=0x7f060010;
        public static final int service_name=0x7f06000f;
        public static final int set_as_wallpaper_hint=0x7f060005;
        public static final int valtevio_lwp_ad1_summary=0x7f06000a;
        public static final int valtevio_lwp_ad1_title=0x7f060009;
        public static final int valtevio_lwp_ad2_summary=0x7f06000c;
        public static final int valtevio_lwp_ad2_title=0x7f06000b;
        public static final int valtevio_lwp_ads_summary=0x7f060008;
        public static final int valtevio_lwp_ads_title=0x7f060007;
        public static final int title_activity_main=0x7f060016;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int WallpaperSettingsLight=0x7f0a0001;
    }
    public static final class styleable {
        public static final int[] ImageListPreference={
            0x7f010000
        };
        public static final int ImageListPreference_entryImages=0;
    }
    public static final class xml {
        public static final int lwp_resource=0x7f040000;
        public static final int lwp_settings=0x7f040001;
    }
}
