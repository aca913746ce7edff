package com.elritra.gaoqingsaomiaoceliangbao;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int black = 0x7f050021;
        public static int purple_200 = 0x7f050057;
        public static int purple_500 = 0x7f050058;
        public static int purple_700 = 0x7f050059;
        public static int teal_200 = 0x7f050066;
        public static int teal_700 = 0x7f050067;
        public static int white = 0x7f05006c;
    }
    public static final class drawable {
        private drawable() {}
        public static int app_brand_icon = 0x7f070052;
        public static int ic_action_apply = 0x7f070070;
        public static int ic_action_clear = 0x7f070071;
        public static int ic_action_collapse = 0x7f070072;
        public static int ic_action_copy = 0x7f070073;
        public static int ic_action_freeze = 0x7f070074;
        public static int ic_action_menu = 0x7f070075;
        public static int ic_action_refresh = 0x7f070076;
        public static int ic_action_retake = 0x7f070077;
        public static int ic_action_save = 0x7f070078;
        public static int ic_action_target = 0x7f070079;
        public static int ic_arrow_left_custom = 0x7f07007a;
        public static int ic_arrow_right_custom = 0x7f07007b;
        public static int ic_check = 0x7f070082;
        public static int ic_delete_page = 0x7f070083;
        public static int ic_feature_doc_ocr = 0x7f070084;
        public static int ic_feature_measure = 0x7f070085;
        public static int ic_feature_ocr = 0x7f070086;
        public static int ic_feature_pdf = 0x7f070087;
        public static int ic_file_image = 0x7f070088;
        public static int ic_file_txt = 0x7f070089;
        public static int ic_info_dot = 0x7f07008a;
        public static int ic_launcher_background = 0x7f07008b;
        public static int ic_launcher_foreground = 0x7f07008c;
        public static int ic_measure_ruler = 0x7f07008d;
        public static int ic_profile_about = 0x7f07008e;
        public static int ic_profile_agreement = 0x7f07008f;
        public static int ic_profile_camera = 0x7f070090;
        public static int ic_profile_export = 0x7f070091;
        public static int ic_profile_feature = 0x7f070092;
        public static int ic_profile_guide = 0x7f070093;
        public static int ic_profile_local = 0x7f070094;
        public static int ic_profile_permission = 0x7f070095;
        public static int ic_profile_privacy = 0x7f070096;
        public static int ic_tab_files = 0x7f070097;
        public static int ic_tab_hd_capture = 0x7f070098;
        public static int ic_tab_hd_profile = 0x7f070099;
        public static int ic_tab_hd_queue = 0x7f07009a;
        public static int ic_tab_hd_text = 0x7f07009b;
        public static int ic_tab_home = 0x7f07009c;
        public static int ic_tab_profile = 0x7f07009d;
        public static int ic_wait_page = 0x7f07009e;
        public static int illustration_benefits = 0x7f07009f;
        public static int scanmeasure_launcher_foreground = 0x7f0700ad;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;
        public static int scanmeasure_launcher = 0x7f0c0002;
        public static int scanmeasure_launcher_round = 0x7f0c0003;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0d001c;
    }
    public static final class style {
        private style() {}
        public static int Theme_ScanMeasurePro = 0x7f0e010e;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;
        public static int file_paths = 0x7f100002;
    }
}
