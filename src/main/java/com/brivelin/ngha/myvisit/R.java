package com.brivelin.ngha.myvisit;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int icons_fade_in = 2130837539;
        public static int icons_fade_out = 2130837540;
        public static int welcome_animation_enter = 2130837556;
        public static int welcome_animation_exit = 2130837557;

        private anim() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131034159;
        public static int colorActive = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int colorPrimaryDark = 2131034162;
        public static int colorRowSecondary = 2131034163;
        public static int colorWhite = 2131034164;
        public static int ic_launcher_background = 2131034213;
        public static int lightColor = 2131034214;
        public static int red = 2131034879;
        public static int silver = 2131034886;
        public static int transparent = 2131034895;

        private color() {
        }
    }

    public static final class drawable {
        public static int bainhom_logo = 2131165306;
        public static int bg_login = 2131165307;
        public static int bg_login_views = 2131165308;
        public static int border = 2131165309;
        public static int border2 = 2131165310;
        public static int btn = 2131165311;
        public static int circle_progress_bar = 2131165320;
        public static int fab_about = 2131165326;
        public static int fab_main = 2131165328;
        public static int fab_support = 2131165329;
        public static int ic_about_letter_ic = 2131165330;
        public static int ic_back = 2131165332;
        public static int ic_launcher_background = 2131165342;
        public static int ic_launcher_foreground = 2131165343;
        public static int ic_orange = 2131165351;
        public static int loading = 2131165354;
        public static int ngha_ar = 2131165414;
        public static int ngha_en = 2131165415;
        public static int ngha_logo = 2131165416;
        public static int shape_blue = 2131165430;
        public static int shape_btn = 2131165431;
        public static int shape_dialog = 2131165432;
        public static int shape_transparent = 2131165433;

        private drawable() {
        }
    }

    public static final class id {
        public static int BrivelinArImageView = 2131230726;
        public static int BrivelinEnImageView = 2131230727;
        public static int address_looking_up = 2131230790;
        public static int app_bar = 2131230797;
        public static int btn_close = 2131230812;
        public static int btn_confirm = 2131230813;
        public static int btn_submit = 2131230814;
        public static int camera = 2131230816;
        public static int camera_layout = 2131230817;
        public static int chronometer = 2131230828;
        public static int closeTextView = 2131230834;
        public static int connect_btn = 2131230838;
        public static int connecting_msg = 2131230839;
        public static int emailmnghaImageView = 2131230884;
        public static int end_call = 2131230888;
        public static int end_call_layout = 2131230889;
        public static int etRelation = 2131230893;
        public static int et_comment = 2131230894;
        public static int fab_about = 2131230898;
        public static int fab_help = 2131230899;
        public static int fab_menu = 2131230901;
        public static int guideline = 2131230926;
        public static int icons_layout = 2131230935;
        public static int ivSignature = 2131230946;
        public static int iv_back = 2131230947;
        public static int lang_ar = 2131230951;
        public static int lang_en = 2131230952;
        public static int lay_dialog = 2131230953;
        public static int line = 2131230958;
        public static int line1 = 2131230959;
        public static int line2 = 2131230960;
        public static int logo = 2131230965;
        public static int main_frame_layout = 2131230967;
        public static int mrn = 2131231002;
        public static int mute_call = 2131231027;
        public static int mute_layout = 2131231028;
        public static int ngha_logo = 2131231037;
        public static int no_camera = 2131231039;
        public static int no_volume = 2131231040;
        public static int parent_view = 2131231070;
        public static int pop_up_layout = 2131231077;
        public static int progress_bar = 2131231081;
        public static int ptInfo = 2131231084;
        public static int publisher_container = 2131231085;
        public static int rv_questions = 2131231097;
        public static int session_id = 2131231121;
        public static int subscriber_container = 2131231154;
        public static int swap_camera = 2131231155;
        public static int swap_camera_layout = 2131231156;
        public static int toolbar = 2131231192;
        public static int tvAnswer = 2131231207;
        public static int tvTitle = 2131231208;
        public static int tv_patient = 2131231209;
        public static int tv_title = 2131231210;
        public static int tv_visitor = 2131231211;
        public static int unmute_call = 2131231215;
        public static int versionAppTextView = 2131231218;
        public static int viewsContainer = 2131231224;
        public static int volume = 2131231227;
        public static int volume_layout = 2131231228;
        public static int webView = 2131231229;

        private id() {
        }
    }

    public static final class layout {
        public static int about_dialog = 2131427356;
        public static int activity_fifth_survy = 2131427357;
        public static int activity_first_syrvy = 2131427358;
        public static int activity_fourth_survy = 2131427359;
        public static int activity_login = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_second_survy = 2131427362;
        public static int activity_seveth_survy = 2131427363;
        public static int activity_sixth_survy = 2131427364;
        public static int activity_third_survy = 2131427365;
        public static int activity_web_view = 2131427366;
        public static int activity_welcome = 2131427367;
        public static int app_bar_layout = 2131427368;
        public static int dailog_enter_relation = 2131427370;
        public static int dialog_choose_user = 2131427386;
        public static int item_question = 2131427389;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int bgg = 2131558400;
        public static int btn2 = 2131558401;
        public static int camera = 2131558402;
        public static int end_call = 2131558403;
        public static int ic_launcher = 2131558404;
        public static int ic_launcher_foreground = 2131558405;
        public static int ic_launcher_round = 2131558406;
        public static int lang_btn = 2131558407;
        public static int lang_btn_dark = 2131558408;
        public static int lang_btn_dark_eng = 2131558409;
        public static int login_btn = 2131558410;
        public static int login_et_bg = 2131558411;
        public static int mute_call = 2131558412;
        public static int no_camera = 2131558413;
        public static int no_volume = 2131558414;
        public static int pop_up = 2131558415;
        public static int pop_up2 = 2131558416;
        public static int swap = 2131558417;
        public static int unmute_call = 2131558418;
        public static int upper_shadow = 2131558419;
        public static int upper_shadow2 = 2131558420;
        public static int volume = 2131558421;

        private mipmap() {
        }
    }

    public static final class string {
        public static int I_dont_know = 2131689472;
        public static int about = 2131689500;
        public static int alasmari_ali_mohammed_62 = 2131689501;
        public static int app_name = 2131689503;
        public static int brother = 2131689511;
        public static int camera_off = 2131689519;
        public static int cancel = 2131689520;
        public static int choose_user_title = 2131689524;
        public static int clarify_rlationship = 2131689525;
        public static int close = 2131689527;
        public static int confrim_relation = 2131689528;
        public static int connect = 2131689529;
        public static int connected = 2131689530;
        public static int disconnect = 2131689531;
        public static int disconnectaddcomment = 2131689532;
        public static int disconnected = 2131689533;
        public static int disconnectsyrvy = 2131689534;
        public static int email_talkback = 2131689535;
        public static int emailus = 2131689536;
        public static int end_call = 2131689537;
        public static int enter_msg = 2131689538;
        public static int enter_relation = 2131689539;
        public static int error_pup = 2131689542;
        public static int error_room = 2131689725;
        public static int error_send = 2131689726;
        public static int father = 2131689546;
        public static int fifth_question = 2131689547;
        public static int first_question = 2131689548;
        public static int fourth_question = 2131689549;
        public static int health_care = 2131689550;
        public static int help = 2131689551;
        public static int hint = 2131689553;
        public static int husband = 2131689554;
        public static int keep_camera_off = 2131689557;
        public static int login_fail = 2131689558;
        public static int login_success = 2131689559;
        public static int medical_record_number = 2131689598;
        public static int menstry = 2131689599;
        public static int mother = 2131689600;
        public static int mrn_required = 2131689601;
        public static int mute = 2131689664;
        public static int natural = 2131689665;
        public static int need_camera_mic = 2131689666;
        public static int no = 2131689667;
        public static int no_internet = 2131689668;
        public static int no_internet_connection = 2131689669;
        public static int no_internet_msg = 2131689670;
        public static int not_satisfied = 2131689671;
        public static int ok = 2131689672;
        public static int open_cam = 2131689673;
        public static int other = 2131689674;
        public static int patient = 2131689680;
        public static int patients_services = 2131689681;
        public static int please_wait = 2131689682;
        public static int question1 = 2131689683;
        public static int question2 = 2131689684;
        public static int question3 = 2131689685;
        public static int question4 = 2131689686;
        public static int question5 = 2131689687;
        public static int question6 = 2131689688;
        public static int question7 = 2131689689;
        public static int relation_patient = 2131689692;
        public static int relatively_satisfied = 2131689693;
        public static int second_question = 2131689698;
        public static int session_id = 2131689699;
        public static int session_id_required = 2131689700;
        public static int settings = 2131689701;
        public static int silent = 2131689704;
        public static int sister = 2131689705;
        public static int sixth_question = 2131689706;
        public static int submit = 2131689708;
        public static int sumitsyrvy = 2131689709;
        public static int switch_cam = 2131689710;
        public static int thanks = 2131689711;
        public static int third_question = 2131689712;
        public static int turn_camera_on_off = 2131689714;
        public static int turn_on = 2131689715;
        public static int ver = 2131689716;
        public static int version = 2131689717;
        public static int very_satisfied = 2131689718;
        public static int visitor = 2131689719;
        public static int waiting = 2131689720;
        public static int wife = 2131689721;
        public static int wrong_mrn_or_code = 2131689722;
        public static int wrong_timing = 2131689723;
        public static int yes = 2131689724;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755019;
        public static int AppTheme2 = 2131755020;
        public static int FullScreenWindow = 2131755302;

        private style() {
        }
    }
}
