package com.alnezo.vozvn;

public final class R {
  private R() {}

  public static final class drawable {

    public static int baseline_library_add_24 = 2131165325;

    public static int custom = 2131165348;

    public static int baseline_history_24 = 2131165322;
    public static int baseline_login_24 = 2131165326;


    public static int circle_background = 2131165347;

    public static int beat_brick_x2 = 2131165338;
    public static int sweet_kiss_x2 = 2131165453;


    public static int baseline_feedback_24 = 2131165309;

    public static int baseline_delete_24 = 2131165307;
    public static int baseline_content_copy_24 = 2131165306;

    public static int baseline_download_for_offline_24 = 2131165308;
    public static int rounded_button = 2131165451;
    public static int baseline_strikethrough_s_24 = 2131165335;
    public static int baseline_insert_link_24 = 2131165323;

    public static int baseline_format_bold_24 = 2131165313;
    public static int baseline_format_italic_24 = 2131165317;

    public static int baseline_format_underlined_24 = 2131165321;
    public static int baseline_format_align_center_24 = 2131165310;

    public static int baseline_format_align_left_24 = 2131165311;
    public static int voz_notifications_24 = 2131165458;
    public static int voz_email_24 = 2131165457;

    public static int baseline_navigate_next_24 = 2131165331;
    public static int baseline_navigate_before_24 = 2131165330;
    public static int logo = 2131165376;

    public static int baseline_redo_24 = 2131165332;
    public static int baseline_undo_24 = 2131165336;
    public static int baseline_format_align_right_24 = 2131165312;
    public static int baseline_format_quote_24 = 2131165320;
    public static int baseline_format_list_bulleted_24 = 2131165318;
    public static int baseline_format_indent_decrease_24 = 2131165315;
    public static int baseline_format_indent_increase_24 = 2131165316;

    public static int baseline_keyboard_arrow_up_24 = 2131165324;
    public static int baseline_format_list_numbered_24 = 2131165319;
    public static int baseline_star_outline_24 = 2131165334;
    public static int baseline_format_clear_24 = 2131165314;



    public static int voz_reply_14 = 2131165459;
    public static int baseline_mood_24 = 2131165328;
    public static int voz_search = 2131165460;

    public static int baseline_menu_24 = 2131165327;
    public static int ic_launcher_background = 2131165365;

    public static int ic_launcher_foreground = 2131165366;
    public static int baseline_video_yt_24 = 2131165337;

    public static int baseline_more_vert_24 = 2131165329;

    public static int baseline_settings_24 = 2131165333;
    public static int google_login = 2131165354;

    public static int arrow = 2131165303;
    public static int radio_button_selector = 2131165449;
    public static int refreshing = 2131165450;
    public static int scrollbar_thumb = 2131165452;
    public static int baseline_image_24 = 2131165339;
    public static int emoji = 2131165349;
    public static int outline_arrow_back_24 = 2131165440;
    public static int save = 2131165454;
    private drawable() {}
  }


  public static final class id {
    public static int library_button = 2131296501;

    public static int website_button = 2131296788;
    public static int progressBar = 2131296635;

    public static int btn_email = 2131296356;
    public static int btn_app = 2131296354;
    public static int btn_authy = 2131296355;
    public static int hint = 2131296471;
    public static int btn_ = 2131296353;
    public static int btnCancel = 2131296352;
    public static int swipeRefreshLayoutBottom = 2131296716;
    public static int button_row = 2131296358;
    public static int button_row1 = 2131296359;
    public static int loadingOverlay = 2131296507;
    public static int title = 2131296751;
    public static int email = 2131296432;
    public static int name = 2131296568;
    public static int comment = 2131296379;

    public static int scrollView = 2131296660;
    public static int input_row = 2131296483;
    public static int compose_toolbar = 2131296380;
    public static int compose_toolbar2 = 2131296381;
    public static int toolbar = 2131296757;
    public static int toolbar_layout = 2131296758;
    public static int editText = 2131296426;
    public static int editTextTop = 2131296427;
    public static int app_bar = 2131296331;
    public static int bottom_container = 2131296345;
    public static int editTextTopBottom = 2131296428;
    public static int errorText = 2131296438;
    public static int circle_text = 2131296372;
    public static int ok_button = 2131296587;
    public static int reset_button = 2131296644;
    public static int cancel_button = 2131296360;
    public static int keyboards_label = 2131296494;
    public static int item_icon = 2131296489;
    public static int item_name = 2131296490;
    public static int keywords_input = 2131296495;
    public static int searchForumsInput = 2131296664;
    public static int receivedByInput = 2131296640;
    public static int orderByMostReplies = 2131296608;
    public static int minimumNumberOfRepliesLabel = 2131296536;
    public static int postedOnProfileMemberLabel = 2131296631;
    public static int orderByLabel = 2131296607;
    public static int postedByInput = 2131296628;
    public static int postedOnProfileMemberInput = 2131296630;
    public static int prefixesInput = 2131296632;
    public static int orderByDate = 2131296605;
    public static int searchMinimumNumberOfRepliesInput = 2131296666;
    public static int newerThanInput = 2131296578;
    public static int prefixesLabel = 2131296633;
    public static int searchRootLayout = 2131296667;
    public static int olderThanInput = 2131296588;
    public static int postedByLabel = 2131296629;
    public static int titleTextView = 2131296754;
    public static int paddingBottom = 2131296613;
    public static int receivedByLabel = 2131296641;
    public static int searchForumsLabel = 2131296665;
    public static int orderByRelevance = 2131296609;
    public static int olderThanLabel = 2131296589;
    public static int searchSubForumsAsWell = 2131296668;
    public static int seekBar = 2131296680;
    public static int searchTitlesOnly = 2131296669;
    public static int searchDisplayResultsAsThreads = 2131296663;
    public static int orderByGroup = 2131296606;
    public static int newerThanLabel = 2131296579;
    public static int searchButton = 2131296662;
    public static int threadDetail = 2131296749;
    public static int titleLayout = 2131296753;
    public static int usernameDetail = 2131296778;
    public static int webView = 2131296787;


    private id() {}
  }


  public static final class color {
    public static int purple_500 = 2131034879;
    public static int purple_700 = 2131034880;

    public static int black = 2131034145;
    public static int purple_200 = 2131034878;
    public static int text_primary = 2131034896;
    public static int red = 2131034881;
    public static int white = 2131034902;
    public static int ios_button_background = 2131034212;


    public static int voz_color_container = 2131034901;
    public static int logoColor = 2131034213;
    public static int teal_200 = 2131034894;
    public static int teal_700 = 2131034895;
    private color() {}
  }

  public static final class dimen {
    public static int medium = 2131100416;
    private dimen() {}
  }


  public static final class string {
    public static int appbar_position = 2131755046;
    public static int position_bottom = 2131755336;
    public static int position_top = 2131755337;
    public static int hello = 2131755133;
    public static int image_gesture_instagram = 2131755140;
    public static int image_gesture_normal = 2131755141;
    public static int image_gesture = 2131755139;
    public static int confirm_code = 2131755072;

    public static int name_email_address = 2131755317;
    public static int all = 2131755042;
    public static int search_profile_posts = 2131755360;
    public static int find_all_threads = 2131755130;
    public static int threads = 2131755393;
    public static int search_threads = 2131755363;

    public static int last_seen = 2131755148;
    public static int joined = 2131755147;
    public static int search_in_forums = 2131755347;
    public static int search_order_by_date = 2131755354;
    public static int search_everything = 2131755346;
    public static int search_order_by_relevance = 2131755355;
    public static int search_newer_than = 2131755351;
    public static int search_posted_by = 2131755357;
    public static int search_posted_profile_member = 2131755358;
    public static int search_minimum_number_of_replies = 2131755350;
    public static int search_order_by = 2131755353;
    public static int search_prefixes = 2131755359;
    public static int search_older_than = 2131755352;
    public static int search_received_by = 2131755361;
    public static int search_sub_forum_as_well = 2131755362;
    public static int search_keyword = 2131755348;
    public static int search_order_most_replies = 2131755356;
    public static int search_titles_only = 2131755364;
    public static int search_display_results_as_threads = 2131755345;
    public static int search_display_results_as_dm = 2131755344;
    public static int search_direct_messgae = 2131755343;


    public static int error_400 = 2131755093;
    public static int error_count_not_find_clientID_or_state = 2131755097;
    public static int find_all_content = 2131755129;
    public static int confirm_yes = 2131755077;
    public static int confirm_no = 2131755075;
    public static int error_didnt_expect_header_location = 2131755098;

    public static int copy_link = 2131755078;
    public static int share_link = 2131755374;
    public static int confirm_delete_msg = 2131755074;
    public static int cancel = 2131755064;
    public static int save_file_to_folder = 2131755341;
    public static int share = 2131755373;
    public static int emoji_goto_add = 2131755087;

    public static int emoji_add = 2131755086;
    public static int error_parsing_thread_list = 2131755109;
    public static int days_ago = 2131755080;
    public static int yesterday = 2131755411;
    public static int today = 2131755394;
    public static int send_signature_app = 2131755371;

    public static int user_current_ver = 2131755404;
    public static int new_update = 2131755321;
    public static int theme_system = 2131755389;
    public static int theme_light = 2131755386;
    public static int theme_dark = 2131755385;
    public static int theme_pastel = 2131755388;

    public static int theme_neon = 2131755387;
    public static int select_language = 2131755368;
    public static int empty_history = 2131755090;
    public static int history = 2131755135;
    public static int clear_all_history = 2131755068;
    public static int bookmarks = 2131755050;
    public static int something_went_wrong = 2131755377;
    public static int hold_to_execute = 2131755136;
    public static int emoji_open_website = 2131755089;

    public static int try_again = 2131755397;
    public static int error_failed_to_connect_server = 2131755100;
    public static int goto_page = 2131755132;
    public static int error_status_code = 2131755111;
    public static int search = 2131755342;
    public static int error_xf_csrf_null = 2131755112;

    public static int emoji_link = 2131755088;
    public static int navigate_enable_support_link = 2131755318;
    public static int navigate_enable_support_link_hint = 2131755319;
    public static int error_xf_token_null = 2131755115;

    public static int write_your_reply = 2131755410;
    public static int app_version_ahead = 2131755045;
    public static int error_in_content_screen_url = 2131755103;

    public static int error_parsing_reaction_list = 2131755108;

    public static int error_header_location_link = 2131755101;
    public static int confirm_delete_emoji_title = 2131755073;

    public static int user_up_to_date = 2131755405;
    public static int account_your_account = 2131755041;
    public static int error_no_internet = 2131755104;
    public static int load_more = 2131755149;
    public static int notificaiton_empty = 2131755323;
    public static int reset = 2131755340;

    public static int empty_parse = 2131755091;
    public static int settings = 2131755372;
    public static int appearance = 2131755048;
    public static int notification_allread = 2131755325;
    public static int account_details = 2131755035;
    public static int account_watched = 2131755040;
    public static int account_signature = 2131755039;
    public static int account_ignoring = 2131755037;
    public static int account_following = 2131755036;
    public static int account_reactions_received = 2131755038;

    public static int error_parsing_content_list = 2131755105;
    public static int auto_hire_appbar = 2131755049;
    public static int ok = 2131755328;
    public static int two_step_verify_hint = 2131755399;
    public static int two_step_verify_title = 2131755400;
    public static int two_step_verify_fail = 2131755398;
    public static int unread = 2131755403;
    public static int inbox = 2131755143;
    public static int messages = 2131755254;
    public static int sendDM = 2131755370;
    public static int loading = 2131755150;
    public static int error_failed_fetch_detail = 2131755099;

    public static int device_name = 2131755084;
    public static int device_input_empty = 2131755083;
    public static int notification = 2131755324;
    public static int error_xf_session_null = 2131755113;
    public static int error_xf_user_null = 2131755116;
    public static int off = 2131755327;
    public static int error_parsing_inbox_list = 2131755107;

    public static int error_parsing_homepage_list = 2131755106;
    public static int invalid_token = 2131755145;
    public static int error_xf_token_invalid = 2131755114;
    public static int notification_markread = 2131755326;
    public static int ignore = 2131755138;
    public static int unignore = 2131755402;

    public static int follow = 2131755131;
    public static int unfollow = 2131755401;
    public static int password = 2131755330;
    public static int on = 2131755329;
    public static int confirm_switch_page = 2131755076;
    public static int via_email = 2131755408;
    public static int via_app = 2131755406;
    public static int via_authy = 2131755407;
    public static int login_reopen_google = 2131755156;

    public static int feedback_email = 2131755125;
    public static int weeks_ago = 2131755409;
    public static int feedback_comment = 2131755123;
    public static int feedback_description = 2131755124;
    public static int feedback_username = 2131755128;
    public static int feedback_title = 2131755127;
    public static int feedback_send = 2131755126;

    public static int error_something_wrong_with_this_req = 2131755110;

    public static int login_waiting_google_deeplink = 2131755157;
    public static int login_with_google = 2131755158;
    public static int login = 2131755151;

    public static int error_code_did_not_expect = 2131755096;
    public static int login_google_retrieving_cookies = 2131755154;
    public static int error_body_return_nothing = 2131755095;
    public static int login_google_received_deeplink = 2131755153;
    public static int login_google_get_user_data = 2131755152;
    public static int login_google_validate_code = 2131755155;

    public static int app_name = 2131755044;
    public static int error = 2131755092;
    public static int thread_replies = 2131755390;
    public static int thread_replies_views = 2131755391;
    public static int thread_user_info = 2131755392;

    private string() {}
  }


  public static final class style {
    public static int MainActivity_vozvn = 2131820839;
    public static int Theme_vozvn = 2131821178;
    private style() {}
  }


  public static final class layout {

    public static int search_everything = 2131492980;

    public static int thread_item = 2131492985;
    public static int dialog_feedback = 2131492914;

    public static int dialog_add_emoji = 2131492911;
    public static int dialog_confirm = 2131492912;
    public static int dialog_device_name = 2131492913;
    public static int display_user_suggestion_item = 2131492918;
    public static int input_text = 2131492921;
    public static int list_item_multiple_choice = 2131492922;
    public static int content_ui = 2131492894;
    public static int dialog_goto_page = 2131492915;
    public static int dialog_input = 2131492916;
    public static int dialog_updates = 2131492917;
    private layout() {}
  }


  public static final class font {

    public static int bevietnampro = 2131230720;

    public static int bevietnampro_black = 2131230721;

    public static int bevietnampro_blackitalic = 2131230722;

    public static int bevietnampro_bold = 2131230723;

    public static int bevietnampro_bolditalic = 2131230724;

    public static int bevietnampro_extrabold = 2131230725;

    public static int bevietnampro_extrabolditalic = 2131230726;

    public static int bevietnampro_extralight = 2131230727;

    public static int bevietnampro_extralightitalic = 2131230728;

    public static int bevietnampro_italic = 2131230729;

    public static int bevietnampro_light = 2131230730;

    public static int bevietnampro_lightitalic = 2131230731;

    public static int bevietnampro_medium = 2131230732;

    public static int bevietnampro_mediumitalic = 2131230733;

    public static int bevietnampro_regular = 2131230734;

    public static int bevietnampro_semibold = 2131230735;

    public static int bevietnampro_semibolditalic = 2131230736;

    public static int bevietnampro_thin = 2131230737;

    public static int bevietnampro_thinitalic = 2131230738;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;
    private mipmap() {}
  }

  public static final class xml {

    public static int data_extraction_rules = 2131951617;
    public static int backup_rules = 2131951616;
    private xml() {}
  }
}
