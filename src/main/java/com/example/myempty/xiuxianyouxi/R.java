package com.example.myempty.xiuxianyouxi;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int btn_cultivate = 2131165310;
        public static int btn_danger = 2131165311;
        public static int btn_normal = 2131165312;
        public static int btn_tribulation = 2131165317;
        public static int ic_launcher_background = 2131165335;
        public static int ic_launcher_foreground = 2131165336;
        public static int ic_launcher_image = 2131165337;
        public static int progress_bar_exp = 2131165420;
        public static int realm_badge = 2131165421;

        private drawable() {
        }
    }

    public static final class color {
        public static int background_card = 2131034141;
        public static int background_dark = 2131034142;
        public static int btn_normal = 2131034153;
        public static int btn_pressed = 2131034154;
        public static int crimson = 2131034163;
        public static int divider_color = 2131034206;
        public static int exp_bar_background = 2131034209;
        public static int exp_bar_color = 2131034210;
        public static int gold_text = 2131034213;
        public static int jade_green = 2131034216;
        public static int log_text = 2131034217;
        public static int on_background = 2131035045;
        public static int on_primary = 2131035046;
        public static int on_surface = 2131035047;
        public static int primary = 2131035048;
        public static int primary_variant = 2131035057;
        public static int secondary = 2131035060;
        public static int secondary_variant = 2131035065;
        public static int surface = 2131035066;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int btn_adventure = 2131689507;
        public static int btn_alchemy = 2131689508;
        public static int btn_cultivate = 2131689509;
        public static int btn_inventory = 2131689510;
        public static int btn_missions = 2131689511;
        public static int btn_new_game = 2131689512;
        public static int btn_save = 2131689513;
        public static int btn_shop = 2131689514;
        public static int btn_speed_up = 2131689515;
        public static int btn_tribulation = 2131689516;
        public static int label_age = 2131689536;
        public static int label_contribution = 2131689537;
        public static int label_experience = 2131689538;
        public static int label_log = 2131689539;
        public static int label_realm = 2131689540;
        public static int label_spirit_root = 2131689541;
        public static int label_spirit_stone = 2131689542;
        public static int tab_inventory = 2131689662;
        public static int tab_log = 2131689663;
        public static int tab_shop = 2131689664;
        public static int tab_tasks = 2131689665;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755019;
        public static int Base_AppTheme = 2131755025;

        private style() {
        }
    }

    public static final class id {
        public static int bottomBar = 2131230821;
        public static int btnAdventure = 2131230826;
        public static int btnAlchemy = 2131230827;
        public static int btnCultivate = 2131230828;
        public static int btnGenerateMissions = 2131230829;
        public static int btnNewGame = 2131230830;
        public static int btnSave = 2131230831;
        public static int btnSpeedUp = 2131230832;
        public static int btnTribulation = 2131230833;
        public static int contentArea = 2131230862;
        public static int contentScrollView = 2131230864;
        public static int cultivationPanel = 2131230871;
        public static int panelInventory = 2131231087;
        public static int panelLog = 2131231088;
        public static int panelShop = 2131231089;
        public static int panelTasks = 2131231090;
        public static int progressExp = 2131231105;
        public static int statusPanel = 2131231177;
        public static int tabBar = 2131231183;
        public static int tabInventory = 2131231184;
        public static int tabLog = 2131231185;
        public static int tabShop = 2131231187;
        public static int tabTasks = 2131231188;
        public static int tvAcceptedTasks = 2131231240;
        public static int tvAge = 2131231241;
        public static int tvAvailableTasks = 2131231242;
        public static int tvContribution = 2131231243;
        public static int tvExp = 2131231244;
        public static int tvInventory = 2131231245;
        public static int tvLog = 2131231246;
        public static int tvMissionCooldown = 2131231247;
        public static int tvPlayerName = 2131231248;
        public static int tvPlayerRoot = 2131231249;
        public static int tvRealm = 2131231250;
        public static int tvResult = 2131231251;
        public static int tvShop = 2131231252;
        public static int tvSpiritStone = 2131231253;
        public static int tvTaskTitle = 2131231254;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
