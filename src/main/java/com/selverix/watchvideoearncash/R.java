package com.selverix.watchvideoearncash;

public final class R {
    private R() {}

    public static final class color {

        public static int black = 2131034145;
        public static int purple_200 = 2131034207;
        public static int purple_500 = 2131034208;
        public static int purple_700 = 2131034209;
        public static int teal_200 = 2131034222;
        public static int teal_700 = 2131034223;
        public static int white = 2131034241;

        private color() {}
    }

    public static final class drawable {

        public static int ic_launcher_background = 2131165303;
        public static int ic_launcher_foreground = 2131165304;
        public static int splash_banner = 2131165334;
        public static int microseconds_png = 2131165335;

        private drawable() {}
    }

    public static final class mipmap {

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;

        private mipmap() {}
    }

    public static final class string {

        public static int achievements = 2131623964;
        public static int app_name = 2131623968;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131623978;
        public static int continue_text = 2131623997;
        public static int default_web_client_id = 2131624001;
        public static int gcm_defaultSenderId = 2131624007;
        public static int google_api_key = 2131624008;
        public static int google_app_id = 2131624009;
        public static int google_client_id = 2131624010;
        public static int google_crash_reporting_api_key = 2131624011;
        public static int google_storage_bucket = 2131624012;
        public static int haptic_feedback = 2131624013;
        public static int home = 2131624014;
        public static int language = 2131624017;
        public static int profile = 2131624100;
        public static int project_id = 2131624101;
        public static int rewards = 2131624104;
        public static int search_language = 2131624112;
        public static int settings = 2131624115;
        public static int sound_effects = 2131624116;

        private string() {}
    }

    public static final class style {
        public static int Theme_WatchVideoEarnCash = 2131689751;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;

        private xml() {}
    }
}
