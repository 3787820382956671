package com.pelrofen.sdk;

public final class R {
	public static final class xml {
		public static final int camera_preferences = 0x7f050000;
	}

	public static final class styleable {
		public static final int CameraPreference[] = { 0x7f010095 };
		public static final int CameraPreference_title1 = 0x00000000;
		public static final int IconIndicator[] = { 0x7f0100a0, 0x7f0100a1 };
		public static final int IconIndicator_icons = 0x00000000;
		public static final int IconIndicator_modes = 0x00000001;
		public static final int IconListPreference[] = { 0x7f0100a0, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4 };
		public static final int IconListPreference_icons = 0x00000000;
		public static final int IconListPreference_images = 0x00000003;
		public static final int IconListPreference_largeIcons = 0x00000002;
		public static final int IconListPreference_singleIcon = 0x00000001;
		public static final int ListPreference[] = { 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab };
		public static final int ListPreference_defaultValue = 0x00000001;
		public static final int ListPreference_entries = 0x00000003;
		public static final int ListPreference_entryValues = 0x00000002;
		public static final int ListPreference_key = 0x00000000;
		public static final int Switcher[] = { 0x7f0100d7, 0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df, 0x7f0100e0 };
		public static final int Switcher_StextColor = 0x00000004;
		public static final int Switcher_forground = 0x00000003;
		public static final int Switcher_offsetHeight = 0x00000009;
		public static final int Switcher_offsetWidth = 0x00000008;
		public static final int Switcher_promptIcons = 0x00000000;
		public static final int Switcher_promptText = 0x00000001;
		public static final int Switcher_textBackgroundColor = 0x00000007;
		public static final int Switcher_textHeight = 0x00000006;
		public static final int Switcher_textSize = 0x00000002;
		public static final int Switcher_textWidth = 0x00000005;
	};

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a008b;

		public static final int AppTheme = 0x7f0a008c;

		public static final int Animation_OnScreenHint = 0x7f0a008a;

		public static final int OnScreenHintTextAppearance = 0x7f0a00bc;

		public static final int OnScreenHintTextAppearance_Small = 0x7f0a00bd;

		public static final int PopupTitleSeperator = 0x7f0a00be;

		public static final int PopupTitleText = 0x7f0a00bf;

		public static final int ReviewControlIcon = 0x7f0a00c0;

		public static final int SettingItemList = 0x7f0a00c1;

		public static final int SettingItemText = 0x7f0a00c2;

		public static final int SettingItemTitle = 0x7f0a00c3;

		public static final int SettingKnob = 0x7f0a00c4;

		public static final int SettingPopupWindow = 0x7f0a00c5;

		public static final int SettingRow = 0x7f0a00c6;

		public static final int VideoSecondText = 0x7f0a0109;

		public static final int BtachNumText = 0x7f0a00b9;

		public static final int operation_textview = 0x7f0a0152;

	}

	public static final class string {
		public static final int CC61_jpeg_error = 0x7f080014;

		public static final int CC61_pic_error = 0x7f080015;

		public static final int access_sd_fail = 0x7f080017;

		public static final int accessibility_back_to_first_level = 0x7f080018;

		public static final int accessibility_decrement = 0x7f080019;

		public static final int accessibility_increment = 0x7f08001a;

		public static final int accessibility_second_level_indicators = 0x7f08001b;

		public static final int accessibility_shutter_button = 0x7f08001c;

		public static final int accessibility_switch = 0x7f08001d;

		public static final int accessibility_zoom_control = 0x7f08001e;

		public static final int app_name = 0x7f080021;

		public static final int bcr_web_sdk_version_number = 0x7f080023;

		public static final int c_btn_capture_done = 0x7f080025;

		public static final int c_btn_capture_cancel = 0x7f080024;

		public static final int c_msg_capture_pick_back = 0x7f080026;

		public static final int c_msg_capture_pick_next = 0x7f080027;

		public static final int c_msg_capture_recapture = 0x7f080028;

		public static final int c_msg_capture_recapture_back = 0x7f080029;

		public static final int c_title_in_recog = 0x7f08002a;

		public static final int camera_disabled = 0x7f08002b;

		public static final int camera_error_title = 0x7f08002c;

		public static final int cannot_connect_camera = 0x7f08002d;

		public static final int confirm_restore_message = 0x7f080032;

		public static final int confirm_restore_title = 0x7f080033;

		public static final int empty = 0x7f08003e;

		public static final int image_file_name_format = 0x7f080044;

		public static final int no_storage = 0x7f080057;

		public static final int not_enough_space = 0x7f080059;

		public static final int pref_camcorder_settings_category = 0x7f08005a;

		public static final int pref_camera_flashmode_default = 0x7f08005b;

		public static final int pref_camera_flashmode_entry_auto = 0x7f08005c;

		public static final int pref_camera_flashmode_entry_off = 0x7f08005d;

		public static final int pref_camera_flashmode_entry_on = 0x7f08005e;

		public static final int pref_camera_flashmode_entry_torch = 0x7f08005f;

		public static final int pref_camera_flashmode_no_flash = 0x7f080060;

		public static final int pref_camera_focusmode_default = 0x7f080063;

		public static final int pref_camera_gridlines_default = 0x7f08006a;

		public static final int pref_camera_scenemode_default = 0x7f080080;

		public static final int pref_camera_settings_category = 0x7f080087;

		public static final int pref_camera_whitebalance_default = 0x7f08008e;

		public static final int pref_restore_detail = 0x7f080097;

		public static final int preparing_sd = 0x7f080099;

		public static final int support_by_camcard_pelrofen = 0x7f0800b1;

		public static final int tap_to_focus = 0x7f0800b3;

		public static final int setting_decrement = 0x7f08009a;

		public static final int setting_increment = 0x7f08009b;

		public static final int pref_camera_flashmode_title = 0x7f080061;

		public static final int pref_camera_focusmode_auto = 0x7f080062;

		public static final int pref_camera_focusmode_entry_auto = 0x7f080064;

		public static final int pref_camera_focusmode_entry_infinity = 0x7f080065;

		public static final int pref_camera_focusmode_entry_macro = 0x7f080066;

		public static final int pref_camera_focusmode_infinity = 0x7f080067;

		public static final int pref_camera_focusmode_macro = 0x7f080068;

		public static final int pref_camera_focusmode_title = 0x7f080069;

		public static final int pref_camera_gridlines_entry_mode0 = 0x7f08006b;

		public static final int pref_camera_gridlines_entry_mode1 = 0x7f08006c;

		public static final int pref_camera_gridlines_entry_mode2 = 0x7f08006d;

		public static final int pref_camera_gridlines_mode0 = 0x7f08006e;

		public static final int pref_camera_gridlines_mode1 = 0x7f08006f;

		public static final int pref_camera_gridlines_mode2 = 0x7f080070;

		public static final int pref_camera_gridlines_title = 0x7f080071;

		public static final int pref_camera_id_back = 0x7f080072;

		public static final int pref_camera_id_default = 0x7f080073;

		public static final int pref_camera_id_entry_back = 0x7f080074;

		public static final int pref_camera_id_entry_front = 0x7f080075;

		public static final int pref_camera_id_front = 0x7f080076;

		public static final int pref_camera_id_title = 0x7f080077;

		public static final int pref_camera_picturesize_entry_1024x768 = 0x7f080078;

		public static final int pref_camera_picturesize_entry_1280x960 = 0x7f080079;

		public static final int pref_camera_picturesize_entry_1600x1200 = 0x7f08007a;

		public static final int pref_camera_picturesize_entry_2048x1536 = 0x7f08007b;

		public static final int pref_camera_picturesize_entry_2592x1936 = 0x7f08007c;

		public static final int pref_camera_picturesize_entry_320x240 = 0x7f08007d;

		public static final int pref_camera_picturesize_entry_640x480 = 0x7f08007e;

		public static final int pref_camera_picturesize_title = 0x7f08007f;

		public static final int pref_camera_scenemode_entry_action = 0x7f080081;

		public static final int pref_camera_scenemode_entry_auto = 0x7f080082;

		public static final int pref_camera_scenemode_entry_night = 0x7f080083;

		public static final int pref_camera_scenemode_entry_party = 0x7f080084;

		public static final int pref_camera_scenemode_entry_sunset = 0x7f080085;

		public static final int pref_camera_scenemode_title = 0x7f080086;

		public static final int pref_camera_sound_default = 0x7f080088;

		public static final int pref_camera_sound_entry_off = 0x7f080089;

		public static final int pref_camera_sound_entry_on = 0x7f08008a;

		public static final int pref_camera_sound_off = 0x7f08008b;

		public static final int pref_camera_sound_on = 0x7f08008c;

		public static final int pref_camera_sound_title = 0x7f08008d;

		public static final int pref_camera_whitebalance_entry_auto = 0x7f08008f;

		public static final int pref_camera_whitebalance_entry_cloudy = 0x7f080090;

		public static final int pref_camera_whitebalance_entry_daylight = 0x7f080091;

		public static final int pref_camera_whitebalance_entry_fluorescent = 0x7f080092;

		public static final int pref_camera_whitebalance_entry_incandescent = 0x7f080093;

		public static final int pref_camera_whitebalance_title = 0x7f080094;

		public static final int pref_exposure_default = 0x7f080095;

		public static final int pref_exposure_title = 0x7f080096;

		public static final int pref_restore_title = 0x7f080098;

	}

	public static final class raw {
		public static final int camera_focus = 0x7f060000;
	}

	public static final class layout {
		public static final int basic_setting_popup = 0x7f030020;
		public static final int batch_control = 0x7f030021;
		public static final int video = 0x7f03003f;
		public static final int camera_control = 0x7f030023;
		public static final int camera = 0x7f030022;
		public static final int on_screen_hint = 0x7f030036;
		public static final int other_setting_popup = 0x7f030037;
		public static final int in_line_setting_knob = 0x7f030027;
		public static final int video_control = 0x7f030040;
		public static final int in_line_setting_switch = 0x7f030029;
		public static final int in_line_setting_restore = 0x7f030028;
		public static final int indicator_bar = 0x7f03002a;
		public static final int focus_indicator = 0x7f030026;
		public static final int setting_item = 0x7f03003c;
		public static final int mode_picker = 0x7f03002d;
		public static final int preview_frame = 0x7f030038;

	}

	public static final class id {
		public static final int control_bars = 0x7f0e00ad;
		public static final int zoom_index_bar = 0x7f0e00ae;

		public static final int frame = 0x7f0e00ce;

		public static final int frame_layout = 0x7f0e00cd;

		public static final int app_root = 0x7f0e009c;

		public static final int control_panel = 0x7f0e009d;

		public static final int image = 0x7f0e0029;

		public static final int indicator_control = 0x7f0e00ac;

		public static final int review_control = 0x7f0e0091;

		public static final int riv_pick_image = 0x7f0e009b;

		public static final int setting_item = 0x7f0e00a7;

		public static final int divider = 0x7f0e00b3;

		public static final int indicator_highlight = 0x7f0e00b4;

		public static final int label_batch_num = 0x7f0e0096;

		public static final int label_cancel = 0x7f0e009a;

		public static final int label_capture_back = 0x7f0e00d3;

		public static final int label_done = 0x7f0e0095;

		public static final int label_next = 0x7f0e0097;

		public static final int label_recapture = 0x7f0e0099;

		public static final int layout_done = 0x7f0e0094;

		public static final int layout_patch_operation = 0x7f0e0093;

		public static final int layout_recapture = 0x7f0e0098;

		public static final int mode_switcher = 0x7f0e0092;
		public static final int record_button = 0x7f0e00d5;

		public static final int second_level_indicator_bar_icon = 0x7f0e00b1;
		public static final int videoLengthText = 0x7f0e00d4;

		public static final int second_level_indicator_bar = 0x7f0e00b2;

		public static final int settingList = 0x7f0e0090;

		public static final int setting_switch = 0x7f0e00ab;

		public static final int shutter_button = 0x7f0e009e;

		public static final int text = 0x7f0e00c9;

		public static final int title = 0x7f0e002d;

		public static final int back_to_first_level = 0x7f0e00b5;

		public static final int camera_preview = 0x7f0e00cf;

		public static final int current_setting = 0x7f0e00a9;

		public static final int decrement = 0x7f0e00a8;

		public static final int focus_indicator = 0x7f0e00a6;

		public static final int focus_indicator_rotate_layout = 0x7f0e00a5;

		public static final int increment = 0x7f0e00aa;

		public static final int indicator_bar = 0x7f0e00af;

		public static final int gridline_view = 0x7f0e00d1;

		public static final int message = 0x7f0e00cc;

		public static final int show_image_view = 0x7f0e00d2;

		public static final int tap_to_focus_prompt = 0x7f0e00d0;

		public static final int zoom_control = 0x7f0e00b0;

	}

	public static final class drawable {
		public static final int bg_camera_pattern = 0x7f02004b;
		public static final int bg_pressed = 0x7f02004c;
		public static final int bg_pressed_take_back = 0x7f02004d;
		public static final int btn_camera_shutter_disable = 0x7f02004f;
		public static final int btn_camera_shutter_holo = 0x7f020050;
		public static final int btn_camera_shutter_pressed_holo = 0x7f020051;
		public static final int btn_cancel = 0x7f020052;
		public static final int btn_close_settings = 0x7f020053;
		public static final int btn_done = 0x7f020056;
		public static final int btn_next = 0x7f020057;
		public static final int btn_retake = 0x7f020058;
		public static final int btn_setting_picker = 0x7f020059;
		public static final int btn_shutter = 0x7f02005a;
		public static final int btn_switcher = 0x7f02005b;
		public static final int btn_switcher_knob = 0x7f02005c;
		public static final int btn_video_record = 0x7f02005d;
		public static final int btn_video_record_start = 0x7f02005e;
		public static final int btn_video_record_stop = 0x7f02005f;
		public static final int btn_wheel_close_settings = 0x7f020060;
		public static final int camera_background = 0x7f020061;
		public static final int card_line = 0x7f020062;
		public static final int cc_icon = 0x7f020063;

		public static final int grid_line = 0x7f02007a;

		public static final int ic_camera_roll = 0x7f02007e;

		public static final int ic_capture_mode_fg = 0x7f02007f;

		public static final int ic_exposure_holo_light = 0x7f020080;

		public static final int ic_flash_auto_holo_light = 0x7f020081;

		public static final int ic_flash_off_holo_light = 0x7f020082;

		public static final int ic_flash_on_holo_light = 0x7f020083;

		public static final int ic_flash_torch = 0x7f020084;

		public static final int ic_focus_failed = 0x7f020085;

		public static final int ic_focus_focused = 0x7f020086;

		public static final int ic_focus_focusing = 0x7f020087;

		public static final int ic_focusmode_auto = 0x7f020088;

		public static final int ic_focusmode_infinity = 0x7f020089;

		public static final int ic_focusmode_macro = 0x7f02008a;

		public static final int ic_grid_line_mode_off = 0x7f02008d;

		public static final int ic_grid_line_mode1 = 0x7f02008b;

		public static final int ic_grid_line_mode2 = 0x7f02008c;
		public static final int ic_launcher = 0x7f02008e;

		public static final int ic_lock_ringer_on = 0x7f020090;

		public static final int ic_lock_silent_mode = 0x7f020091;
		public static final int ic_menu_done_holo_light = 0x7f020092;
		public static final int ic_menu_overflow = 0x7f020093;
		public static final int ic_menuselect_camera_facing_back = 0x7f020094;
		public static final int ic_menuselect_camera_facing_front = 0x7f020095;
		public static final int ic_num_label_bg = 0x7f020096;
		public static final int ic_settings_holo_light = 0x7f020097;
		public static final int ic_tips_capture = 0x7f020098;
		public static final int ic_viewfinder_scene_mode = 0x7f020099;
		public static final int ic_white_balance_auto_holo_light = 0x7f02009a;
		public static final int ic_white_balance_cloudy_holo_light = 0x7f02009b;
		public static final int ic_white_balance_fluorescent_holo_light = 0x7f02009c;
		public static final int ic_white_balance_incandescent_holo_light = 0x7f02009d;
		public static final int ic_white_balance_sunlight_holo_light = 0x7f02009e;
		public static final int ic_zoom_big_dark = 0x7f02009f;
		public static final int ic_zoom_holo_light = 0x7f0200a0;

		public static final int ic_zoom_in = 0x7f0200a1;

		public static final int ic_zoom_in_holo_dark = 0x7f0200a2;

		public static final int ic_zoom_out = 0x7f0200a3;

		public static final int ic_zoom_out_holo_dark = 0x7f0200a4;

		public static final int ic_zoom_slider = 0x7f0200a5;

		public static final int line_divide = 0x7f0200af;

		public static final int list_pressed_holo_light = 0x7f0200b0;

		public static final int on_screen_hint_frame = 0x7f0200b1;

		public static final int setting_picker = 0x7f0200b4;

		public static final int zoom_slider_bar = 0x7f0200bb;

	}

	public static final class dimen {
		public static final int batch_num_text_size = 0x7f07087e;

		public static final int big_setting_popup_window_width = 0x7f07087f;

		public static final int camera_control_panel_layout_min_width = 0x7f070880;

		public static final int hint_y_offset = 0x7f070887;

		public static final int indicator_bar_width = 0x7f070888;

		public static final int operation_textview_height = 0x7f07088c;

		public static final int operation_textview_width = 0x7f07088d;

		public static final int popup_title_frame_min_height = 0x7f07088e;

		public static final int popup_title_text_size = 0x7f07088f;

		public static final int setting_item_icon_width = 0x7f070891;

		public static final int setting_item_list_margin = 0x7f070892;

		public static final int setting_item_text_size = 0x7f070893;

		public static final int setting_item_text_width = 0x7f070894;

		public static final int setting_knob_text_size = 0x7f070895;

		public static final int setting_knob_width = 0x7f070896;

		public static final int setting_popup_right_margin = 0x7f070897;

		public static final int setting_popup_window_width = 0x7f070898;

		public static final int setting_row_height = 0x7f070899;

		public static final int switcher_prompt_text_size = 0x7f07089a;

		public static final int video_second_text_size = 0x7f07089b;
	}

	public static final class color {
		public static final int bg_take_back = 0x7f0d000a;
		public static final int camera_color_blue = 0x7f0d0017;
		public static final int camera_color_blue_alpha_06 = 0x7f0d0018;
		public static final int color_blue = 0x7f0d001c;
		public static final int color_transparent = 0x7f0d001d;
		public static final int color_white = 0x7f0d001e;
		public static final int icon_disabled_color = 0x7f0d002e;
		public static final int indicator_background = 0x7f0d002f;
		public static final int mode_selection_border = 0x7f0d0043;
		public static final int on_viewfinder_label_background_color = 0x7f0d0044;
		public static final int popup_background = 0x7f0d0045;
		public static final int popup_title_color = 0x7f0d0046;
		public static final int time_lapse_arc = 0x7f0d005f;
		public static final int review_control_pressed_color = 0x7f0d0051;
	}

	public static final class bool {
		public static final int config_is_tablet = 0x7f090008;
	}

	public static final class attr {
		public static final int defaultValue = 0x7f0100a9;

		public static final int entries = 0x7f0100ab;

		public static final int entryValues = 0x7f0100aa;

		public static final int icons = 0x7f0100a0;

		public static final int images = 0x7f0100a4;

		public static final int key = 0x7f0100a8;

		public static final int largeIcons = 0x7f0100a3;

		public static final int modes = 0x7f0100a1;

		public static final int singleIcon = 0x7f0100a2;

		public static final int promptIcons = 0x7f0100d7;

		public static final int promptText = 0x7f0100d8;

		public static final int textSize = 0x7f0100d9;

		public static final int forground = 0x7f0100da;

		public static final int StextColor = 0x7f0100db;

		public static final int textWidth = 0x7f0100dc;

		public static final int textHeight = 0x7f0100dd;

		public static final int textBackgroundColor = 0x7f0100de;

		public static final int offsetWidth = 0x7f0100df;

		public static final int offsetHeight = 0x7f0100e0;

		public static final int title1 = 0x7f010095;

	}

	public static final class array {
		public static final int camera_flashmode_icons = 0x7f0c0000;

		public static final int camera_flashmode_largeicons = 0x7f0c0001;

		public static final int camera_focus_icons = 0x7f0c0002;

		public static final int camera_gridlines_icons = 0x7f0c0003;

		public static final int camera_id_entries = 0x7f0c0005;

		public static final int camera_id_entrie_values = 0x7f0c0004;

		public static final int camera_id_icons = 0x7f0c0006;

		public static final int camera_id_largeicons = 0x7f0c0007;

		public static final int camera_sound_icons = 0x7f0c0008;

		public static final int pref_camera_flashmode_entries = 0x7f0c0009;

		public static final int pref_camera_flashmode_entryvalues = 0x7f0c000a;

		public static final int pref_camera_focus_entries = 0x7f0c000b;

		public static final int pref_camera_focus_entryvalues = 0x7f0c000c;

		public static final int pref_camera_focusmode_entries = 0x7f0c000d;

		public static final int pref_camera_focusmode_entryvalues = 0x7f0c000e;

		public static final int pref_camera_gridlines_entries = 0x7f0c000f;

		public static final int pref_camera_gridlines_entryvalues = 0x7f0c0010;

		public static final int pref_camera_picturesize_entries = 0x7f0c0011;

		public static final int pref_camera_picturesize_entryvalues = 0x7f0c0012;

		public static final int pref_camera_scenemode_entries = 0x7f0c0013;

		public static final int pref_camera_scenemode_entryvalues = 0x7f0c0014;

		public static final int pref_camera_sound_entries = 0x7f0c0015;

		public static final int pref_camera_sound_entryvalues = 0x7f0c0016;

		public static final int pref_camera_whitebalance_entries = 0x7f0c0017;

		public static final int pref_camera_whitebalance_entryvalues = 0x7f0c0018;

		public static final int switch_prompt_icons = 0x7f0c0019;

		public static final int switch_prompt_text = 0x7f0c001a;

		public static final int whitebalance_icons = 0x7f0c001b;

		public static final int whitebalance_largeicons = 0x7f0c001c;

	}

	public static final class anim {
		public static final int grow_fade_in_from_bottom = 0x7f04000c;

		public static final int grow_fade_in_from_right = 0x7f04000d;

		public static final int grow_fade_in_from_top = 0x7f04000e;

		public static final int on_screen_hint_enter = 0x7f040011;

		public static final int on_screen_hint_exit = 0x7f040012;

		public static final int shrink_fade_out_from_bottom = 0x7f040013;

		public static final int shrink_fade_out_from_right = 0x7f040014;

		public static final int shrink_fade_out_from_top = 0x7f040015;

	}

}
