package com.cs.unitysdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int qk_game_load01 = 0x7f020001;
        public static final int qk_game_load02 = 0x7f020002;
        public static final int qk_game_load03 = 0x7f020003;
        public static final int qk_game_load04 = 0x7f020004;
        public static final int qk_game_load05 = 0x7f020005;
        public static final int qk_game_load06 = 0x7f020006;
        public static final int qk_game_load07 = 0x7f020007;
        public static final int qk_game_load08 = 0x7f020008;
        public static final int qk_game_loadbg = 0x7f020009;
        public static final int qk_game_loading = 0x7f02000a;
        public static final int yy_release_sdk_h = 0x7f02000b;
        public static final int yy_release_sdk_s = 0x7f02000c;

        private drawable() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 0x7f070003;

        private style() {
        }
    }

    public static final class id {
        public static final int qk_img_loading = 0x7f030004;
        public static final int dialog_agree = 0x7f030000;
        public static final int dialog_disagree = 0x7f030001;
        public static final int dialog_title = 0x7f030002;
        public static final int dialog_webview = 0x7f030003;

        private id() {
        }
    }

    public static final class layout {
        public static final int qk_game_view_loading = 0x7f040001;
        public static final int custom_dialog_layout = 0x7f040000;

        private layout() {
        }
    }
}
