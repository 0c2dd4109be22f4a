package com.example.printnewlabel;

/**
 * Wrapper class for accessing resources.
 */
public final class R {

    private R() {
    }

    /**
     * Wrapper class for defined colors.
     */
    public static final class color {

        private color() {
        }

        public static final int black = 0x7f050021;
        public static final int colorAccent = 0x7f05002a;
        public static final int colorPrimary = 0x7f05002b;
        public static final int colorPrimaryDark = 0x7f05002c;
        public static final int purple_200 = 0x7f05004d;
        public static final int purple_500 = 0x7f05004e;
        public static final int purple_700 = 0x7f05004f;
        public static final int teal_200 = 0x7f05005c;
        public static final int teal_700 = 0x7f05005d;
        public static final int white = 0x7f050060;
    }

    /**
     * Wrapper class for defined drawables.
     */
    public static final class drawable {

        private drawable() {
        }

        public static final int ic_error = 0x7f070058;
        public static final int ic_launcher_background = 0x7f070059;
        public static final int ic_launcher_foreground = 0x7f07005a;
    }

    /**
     * Wrapper class for defined ids.
     */
    public static final class id {

        private id() {
        }

        public static final int LabelPrintResultListView = 0x7f080003;
        public static final int action_Clear = 0x7f080028;
        public static final int action_Test = 0x7f080029;
        public static final int button = 0x7f080044;
        public static final int printerCaption = 0x7f080076;
        public static final int printerMacAddress = 0x7f080077;
        public static final int scanreturnstring = 0x7f08007d;
        public static final int scanstring = 0x7f08007e;
        public static final int scantime = 0x7f08007f;
        public static final int textView = 0x7f0800ad;
    }

    /**
     * Wrapper class for defined layouts.
     */
    public static final class layout {

        private layout() {
        }

        public static final int activity_main = 0x7f0b001c;
        public static final int printedlabel = 0x7f0b0024;
    }

    /**
     * Wrapper class for defined menus.
     */
    public static final class menu {

        private menu() {
        }

        public static final int menu_main = 0x7f0c0002;
    }

    /**
     * Wrapper class for defined mipmaps.
     */
    public static final class mipmap {

        private mipmap() {
        }

        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0001;
    }

    /**
     * Wrapper class for defined raws.
     */
    public static final class raw {

        private raw() {
        }

        public static final int shot = 0x7f0e0000;
    }

    /**
     * Wrapper class for defined strings.
     */
    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f0f001c;
    }

    /**
     * Wrapper class for defined styles.
     */
    public static final class style {

        private style() {
        }

        public static final int AppTheme = 0x7f100005;
        public static final int AppTheme_AppBarOverlay = 0x7f100006;
        public static final int AppTheme_PopupOverlay = 0x7f100007;
    }
}
