package com.ralvito.ygcert;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int app = 0x7f070056;

        public static final int ic_launcher_background = 0x7f07006a;

        public static final int ic_launcher_foreground = 0x7f07006b;

        public static final int launcher = 0x7f070072;

        private drawable() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f120000;

        public static final int data_extraction_rules = 0x7f120001;

        public static final int file_paths = 0x7f120002;

        private xml() {}
    }

    public static final class style {
        public static final int Theme_Ygcert = 0x7f1001d3;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f001b;

        public static final int page_url = 0x7f0f001c;

        private string() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c0000;

        public static final int ic_launcher_round = 0x7f0c0001;

        public static final int ic_launcher_round1 = 0x7f0c0002;

        private mipmap() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001d;

        public static final int activity_main2 = 0x7f0b001e;

        public static final int activity_photo = 0x7f0b001f;

        public static final int activity_scan = 0x7f0b0020;

        private layout() {}
    }

    public static final class id {
        public static final int button1 = 0x7f08005e;

        public static final int framelayout = 0x7f0800b8;

        public static final int web_view = 0x7f0801ce;

        private id() {}
    }

    public static final class color {
        public static final int black = 0x7f050021;

        public static final int purple_200 = 0x7f0500c2;

        public static final int purple_500 = 0x7f0500c3;

        public static final int purple_700 = 0x7f0500c4;

        public static final int teal_200 = 0x7f0500e1;

        public static final int teal_700 = 0x7f0500e2;

        public static final int white = 0x7f0500e8;

        private color() {}
    }
}
