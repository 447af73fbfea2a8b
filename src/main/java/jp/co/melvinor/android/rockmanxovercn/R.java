package jp.co.melvinor.android.rockmanxovercn;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int jalnedor=0x7f020000;
        public static final int melvinor=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int loading_style=0x7f020004;
        public static final int logo_25th=0x7f020005;
    }
    public static final class id {
        public static final int loading=0x7f060003;
        public static final int loading_text=0x7f060004;
        public static final int video_view=0x7f060002;
        public static final int web_view=0x7f060001;
        public static final int web_view_layout=0x7f060000;
    }
    public static final class layout {
        public static final int activity_web_view=0x7f030000;
    }
    public static final class raw {
        public static final int areacomplete=0x7f040000;
        public static final int blast_enhance=0x7f040001;
        public static final int card=0x7f040002;
        public static final int card_enhance=0x7f040003;
        public static final int card_gacha=0x7f040004;
        public static final int gear_enhance=0x7f040005;
        public static final int levelup=0x7f040006;
        public static final int opening=0x7f040007;
        public static final int questbattlewin=0x7f040008;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int loading=0x7f050003;
        public static final int logo_content_description=0x7f050001;
        public static final int purchase_succeed=0x7f050004;
        public static final int show_native=0x7f050002;
    }
}
