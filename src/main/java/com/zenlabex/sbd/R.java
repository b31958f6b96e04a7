package com.zenlabex.sbd;

public final class R {

	private R() {}

	public static final class font{
		public static final int helvetica=0x7f090007;
		public static final int montserrat_regular=0x7f090009;
		public static final int meliteheihk=0x7f090008;
		public static final int notosans=0x7f09000a;
		public static final int notosans_bold=0x7f09000b;
		public static final int pluto=0x7f09000c;
		public static final int pluto_bold=0x7f09000d;
		public static final int pluto_medium=0x7f09000e;
		public static final int proximanova_bold=0x7f090010;
		public static final int proximanova_regular=0x7f090011;
		public static final int roboto_regular=0x7f090012;
		public static final int sigvar_serial_bold=0x7f090013;
		public static final int sigvar_serial_regular=0x7f090014;

		private font() {}
	}
	public static final class drawable{
		public static final int ssbd_green_tick=0x7f080462;
		public static final int ssbd_green_border=0x7f080461;
		public static final int ssbd_white_border=0x7f08047a;
		public static final int ssbd_curve_shape=0x7f08045c;
		public static final int ssbd_error_warning=0x7f08045d;
		public static final int ssbd_flashlight_on=0x7f080460;
		public static final int ssbd_flashlight_off=0x7f08045f;
		public static final int ssbd_progress_bar_1=0x7f080469;
		public static final int ssbd_progress_bar_2=0x7f08046f;
		public static final int ssbd_mrz_opacity=0x7f080468;
		public static final int ssbd_tick_success=0x7f080479;
		public static final int ssbd_shadow=0x7f080478;
		public static final int ssbd_close=0x7f08045b;
		public static final int ssbd_reading_icon=0x7f080475;
		public static final int ssbd_header_eng=0x7f080465;
		public static final int ssbd_header_cht=0x7f080464;
		public static final int ssbd_header_chs=0x7f080463;
		public static final int ssbd_error_warnings=0x7f08045e;
		public static final int ssbd_progress_bar_1_br=0x7f08046a;
		public static final int ssbd_progress_bar_1_ci=0x7f08046b;
		public static final int ssbd_progress_bar_1_hb=0x7f08046c;
		public static final int ssbd_progress_bar_1_hx=0x7f08046d;
		public static final int ssbd_progress_bar_1_sq=0x7f08046e;
		public static final int ssbd_progress_bar_2_br=0x7f080470;
		public static final int ssbd_progress_bar_2_ci=0x7f080471;
		public static final int ssbd_progress_bar_2_hb=0x7f080472;
		public static final int ssbd_progress_bar_2_hx=0x7f080473;
		public static final int ssbd_progress_bar_2_sq=0x7f080474;

		private drawable() {}
	}
	
	public static final class string{
		public static final int frs_message_scanning=0x7f1204ca;
		public static final int frs_message_backText=0x7f1204af;
		public static final int frs_message_error=0x7f1204b5;
		public static final int frs_message_yes=0x7f1204d0;
		public static final int frs_message_no=0x7f1204bf;
		public static final int frs_message_generalError=0x7f1204b6;
		public static final int frs_message_readIntroHeader=0x7f1204c2;
		public static final int frs_message_readIntroDesc=0x7f1204c1;
		public static final int frs_message_scanIntroHeader=0x7f1204c8;
		public static final int frs_message_scanIntroDesc=0x7f1204c7;
		public static final int frs_message_tryAgain=0x7f1204ce;
		public static final int frs_message_scanIntroBtn=0x7f1204c6;
		public static final int frs_label_startScanning=0x7f1204ad;
		public static final int frs_message_linkText=0x7f1204b9;
		public static final int frs_message_skipReading=0x7f1204cb;
		public static final int frs_message_cameraSetting=0x7f1204b3;
		public static final int frs_label_setting=0x7f1204ab;
		public static final int frs_label_cancel=0x7f1204a7;
		public static final int frs_message_cameraPermi=0x7f1204b2;
		public static final int frs_label_ok=0x7f1204a9;
		public static final int frs_label_skip=0x7f1204ac;
		public static final int frs_label_ready=0x7f1204aa;
		public static final int frs_message_cameraAccess=0x7f1204b1;
		public static final int frs_message_nfcNotSupport=0x7f1204be;
		public static final int frs_message_scanError=0x7f1204c4;
		public static final int frs_message_scanErrorNoTryAgain=0x7f1204c5;
		public static final int frs_message_invalidTravelDocument=0x7f1204b8;
		public static final int frs_message_success=0x7f1204cc;
		public static final int frs_message_scanSuccess=0x7f1204c9;
		public static final int frs_message_nextPax=0x7f1204bb;
		public static final int frs_message_nextTD=0x7f1204bc;
		public static final int frs_message_continueScan=0x7f1204b4;
		public static final int frs_message_beforeScan=0x7f1204b0;
		public static final int frs_message_readIntroRetry=0x7f1204c3;
		public static final int frs_message_timeout=0x7f1204cd;
		public static final int frs_message_notEligible=0x7f1204c0;
		public static final int frs_message_nfcError=0x7f1204bd;
		public static final int frs_message_invalidTD=0x7f1204b7;
		public static final int frs_label_continue=0x7f1204a8;
		public static final int frs_message_verification=0x7f1204cf;
		public static final int frs_message_ScannedTD=0x7f1204ae;
		public static final int frs_message_nameCheckFail=0x7f1204ba;

		private string() {}
	}
	
	public static final class layout{
		public static final int fragment_scan_mrz_td=0x7f0d014f;
		public static final int fragment_read_t_d_chip=0x7f0d0148;
		public static final int fragment_camera2_basic=0x7f0d00e9;
		public static final int sdk_loading=0x7f0d0272;
		public static final int sdk_dialog=0x7f0d0271;
		public static final int fragment_scan_mrz_nec_fragment=0x7f0d014e;
		public static final int fragment_intro_scan=0x7f0d012b;
		public static final int uo_dialog=0x7f0d028f;
		public static final int bottom_sheet_dialog=0x7f0d00b6;
		public static final int custom_action_bar=0x7f0d00c2;
		public static final int activity_retrieve_travel_document=0x7f0d0068;

		private layout() {}
	}

	public static final class id{
		public static final int mainLayout=0x7f0a05ac;
		public static final int startBtn=0x7f0a0830;
		public static final int tncBtn=0x7f0a08ad;
		public static final int titleBar=0x7f0a08a0;
		public static final int my_toolbar=0x7f0a05f9;
		public static final int title=0x7f0a089f;
		public static final int loading=0x7f0a0596;
		public static final int read_header_text=0x7f0a066d;
		public static final int scan_desc=0x7f0a07dc;
		public static final int read_desc=0x7f0a066b;
		public static final int greenBorder=0x7f0a02e4;
		public static final int overlay=0x7f0a0625;
		public static final int leaveText=0x7f0a0479;
		public static final int retryText=0x7f0a068e;
		public static final int uo_dialog_title=0x7f0a0ba1;
		public static final int uo_dialog_text=0x7f0a0ba0;
		public static final int uo_dialog_button=0x7f0a0b9d;
		public static final int uo_dialog_button_1=0x7f0a0b9e;
		public static final int uo_dialog_button_2=0x7f0a0b9f;
		public static final int uo_dialog_2_button_layout=0x7f0a0b9c;
		public static final int closeBtn=0x7f0a016e;
		public static final int readChipBtn=0x7f0a066a;
		public static final int readChipAnimationView=0x7f0a0669;
		public static final int htmlView=0x7f0a0304;
		public static final int scanMRZAnimationView=0x7f0a07db;
		public static final int dialog_button=0x7f0a01a7;
		public static final int dialog_text_top=0x7f0a01aa;
		public static final int dialog_title=0x7f0a01ab;
		public static final int dialog_image=0x7f0a01a8;
		public static final int dialog_text_bottom=0x7f0a01a9;
		public static final int focus_green=0x7f0a02a9;
		public static final int scan_header_text=0x7f0a07de;
		public static final int focus_segment=0x7f0a02aa;
		public static final int aa_header_1=0x7f0a0011;
		public static final int scan_segment=0x7f0a07df;
		public static final int scan_header=0x7f0a07dd;
		public static final int read_header=0x7f0a066c;
		public static final int scanFrame=0x7f0a07da;
		public static final int fragmentSacnMRZContainerView=0x7f0a02c5;
		public static final int fragmentRetrieveTravelDocument=0x7f0a02c4;
		public static final int green_tick=0x7f0a02e5;
		public static final int progress_bar_1=0x7f0a0657;
		public static final int progress_bar_2=0x7f0a0658;
		public static final int graphics_overlay=0x7f0a02e3;
		public static final int texture=0x7f0a0895;
		public static final int camera_source_preview=0x7f0a012e;
		public static final int SCROLLER_ID=0x7f0a0008;
		public static final int mrz_opacity=0x7f0a05e0;

		private id() {}
	}
	
	public static final class anim{
		public static final int fade_in=0x7f010031;
		public static final int fade_out=0x7f010032;
		public static final int left_to_right=0x7f010034;
		public static final int right_to_left=0x7f01003c;
		public static final int slide_in=0x7f01003d;
		public static final int slide_out=0x7f01003e;
		public static final int ssbd_slide_in_left=0x7f01003f;
		public static final int ssbd_slide_in_right=0x7f010040;
		public static final int ssbd_slide_out_left=0x7f010041;
		public static final int ssbd_slide_out_right=0x7f010042;

		private anim() {}
	}
	
	public static final class animator{
		public static final int ssbd_enter_from_left=0x7f02001c;
		public static final int ssbd_enter_from_right=0x7f02001d;
		public static final int ssbd_exit_to_left=0x7f02001e;
		public static final int ssbd_exit_to_right=0x7f02001f;

		private animator() {}
	}

	public static final class raw{
		public static final int svg_loading=0x7f110028;

		private raw() {}
	}

	public static final class color {
		public static final int ssbd_theme = 0x7f060198;

		private color() {}
	}

}
