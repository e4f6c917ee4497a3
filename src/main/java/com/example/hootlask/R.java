package com.example.hootlask;

/**
 * Todas las declaraciones de la clase R.Java
 *
 */
public final class R {
    private R() {
    }

    public static final class array {
        public static final int channel_array = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int azul = 2131099677;
        public static final int black = 2131099682;
        public static final int bottom_nav_item_color = 2131099683;
        public static final int bottom_nav_item_color_selected = 2131099684;
        public static final int bottom_navigation_item_colors = 2131099685;
        public static final int celeste = 2131099698;
        public static final int colorAccent = 2131099699;
        public static final int colorPrimary = 2131099700;
        public static final int colorPrimaryDark = 2131099701;
        public static final int color_default = 2131099702;
        public static final int color_selected = 2131099703;
        public static final int crema = 2131099715;
        public static final int green = 2131099770;
        public static final int purple_200 = 2131100304;
        public static final int purple_500 = 2131100305;
        public static final int purple_700 = 2131100306;
        public static final int teal_200 = 2131100319;
        public static final int teal_700 = 2131100320;
        public static final int white = 2131100323;
        public static final int yellow = 2131100324;

        private color() {
        }
    }

    public static final class drawable {
        public static final int audio = 2131230840;
        public static final int b_home = 2131230843;
        public static final int b_movie = 2131230844;
        public static final int b_series = 2131230845;
        public static final int b_settings = 2131230846;
        public static final int b_tv = 2131230847;
        public static final int bg = 2131230848;
        public static final int button_rounded_blue = 2131230857;
        public static final int carga = 2131230858;
        public static final int cine = 2131230859;
        public static final int cultura = 2131230879;
        public static final int custom_background = 2131230880;
        public static final int custom_button_background = 2131230881;
        public static final int custom_edittext_background = 2131230882;
        public static final int custom_progress_bar = 2131230883;
        public static final int degradado_overlay = 2131230884;
        public static final int deportes = 2131230885;
        public static final int entretenimiento = 2131230891;
        public static final int eventos = 2131230892;
        public static final int hd = 2131230974;
        public static final int hootlask_blanco_tv = 2131230975;
        public static final int ic_audio = 2131230977;
        public static final int ic_hd = 2131230980;
        public static final int ic_launcher_background = 2131230982;
        public static final int ic_launcher_foreground = 2131230983;
        public static final int infantil = 2131230992;
        public static final int lgtv = 2131230993;
        public static final int loader = 2131230994;
        public static final int paises = 2131231066;
        public static final int search = 2131231067;
        public static final int starplus = 2131231068;
        public static final int telegram = 2131231069;
        public static final int tv = 2131231073;
        public static final int tv_gris = 2131231074;
        public static final int user_pic = 2131231075;
        public static final int vix = 2131231076;

        private drawable() {
        }
    }

    public static final class font {
        public static final int fuente = 2131296256;
        public static final int fuente2 = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static final int PlayerActivityTv2 = 2131361799;
        public static final int action_buscar = 2131361852;
        public static final int action_configuracion = 2131361853;
        public static final int action_peliculas = 2131361863;
        public static final int action_series = 2131361864;
        public static final int action_tv = 2131361866;
        public static final int animationView = 2131361879;
        public static final int backgroundLayout = 2131361890;
        public static final int bannerImageView = 2131361891;
        public static final int blueimageView = 2131361898;
        public static final int bottomNavigationView = 2131361900;
        public static final int buttonHBO = 2131361905;
        public static final int buttonOthers = 2131361906;
        public static final int buttonUniversal = 2131361908;
        public static final int buttonsContainer = 2131361909;
        public static final int buttonsContainer2 = 2131361910;
        public static final int descriptionTextView = 2131361958;
        public static final int detailedActivityTv2 = 2131361964;
        public static final int editTextConsulta = 2131361986;
        public static final int end = 2131361990;
        public static final int exo_audio = 2131361998;
        public static final int exo_fulscreen = 2131362016;
        public static final int exo_quality = 2131362033;
        public static final int guideline = 2131362079;
        public static final int iconhootlask = 2131362090;
        public static final int imageView = 2131362095;
        public static final int imageView2 = 2131362096;
        public static final int imageView3 = 2131362097;
        public static final int imageView4 = 2131362098;
        public static final int imageView5 = 2131362099;
        public static final int imageViewCarousel = 2131362100;
        public static final int imageViewCategorias = 2131362101;
        public static final int imageViewGradient = 2131362102;
        public static final int imageViewLogo = 2131362103;
        public static final int imageViewLogo2 = 2131362104;
        public static final int imageViewLogo3 = 2131362105;
        public static final int infoTextView = 2131362110;
        public static final int joinTelegramButton = 2131362115;
        public static final int motionLayout = 2131362167;
        public static final int orangehootlask = 2131362215;
        public static final int posterImageView = 2131362233;
        public static final int progressBar = 2131362235;
        public static final int recyclerView = 2131362241;
        public static final int recyclerView2 = 2131362242;
        public static final int recyclerView23 = 2131362243;
        public static final int recyclerView24 = 2131362244;
        public static final int scrollView = 2131362262;
        public static final int scrollView2 = 2131362263;
        public static final int serieDescription = 2131362292;
        public static final int serieTitle = 2131362293;
        public static final int shareButton = 2131362294;
        public static final int start = 2131362324;
        public static final int styledPlayerView = 2131362333;
        public static final int telegramIcon = 2131362352;
        public static final int telegramLayout = 2131362353;
        public static final int textContainer = 2131362356;
        public static final int textViewCategorias = 2131362362;
        public static final int textViewMessage = 2131362363;
        public static final int titleTextView = 2131362377;
        public static final int versionTextView = 2131362396;
        public static final int viewPager = 2131362399;
        public static final int webView = 2131362408;
        public static final int whitehootlask = 2131362411;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_configuracion = 2131558428;
        public static final int activity_detailed = 2131558429;
        public static final int activity_download_progress = 2131558430;
        public static final int activity_main = 2131558431;
        public static final int activity_peliculas = 2131558432;
        public static final int activity_player = 2131558433;
        public static final int activity_search = 2131558434;
        public static final int activity_seriedetail = 2131558435;
        public static final int activity_series = 2131558436;
        public static final int activity_web_player = 2131558437;
        public static final int carousel_item = 2131558438;
        public static final int custom_exo_controls = 2131558440;
        public static final int each_item = 2131558456;
        public static final int splash_screen = 2131558537;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottom_navigation_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_hootlask = 2131755008;
        public static final int ic_hootlask_background = 2131755009;
        public static final int ic_hootlask_foreground = 2131755010;
        public static final int ic_hootlask_round = 2131755011;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int app_update_animation = 2131886080;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951644;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017161;
        public static final int AppTheme_NoActionBar = 2132017162;
        public static final int ButtonStyle = 2132017435;
        public static final int CustomAlertDialogStyle = 2132017439;
        public static final int CustomVideoPlayerStyle = 2132017440;
        public static final int EditTextStyle = 2132017441;
        public static final int SplashTheme = 2132017579;
        public static final int Theme_Exoplayer = 2132017733;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2132148224;
        public static final int splash_screen_scene = 2132148225;
        public static final int splash_screen_scene2 = 2132148226;
        public static final int splash_screen_scene3 = 2132148227;
        public static final int splash_screen_xml_backgroundlayout_scene = 2132148228;

        private xml() {
        }
    }

}
