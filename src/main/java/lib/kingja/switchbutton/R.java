package lib.kingja.switchbutton;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int disableColor = 2130903307;
        public static final int selectedColor = 2130903724;
        public static final int selectedTab = 2130903725;
        public static final int strokeRadius = 2130903776;
        public static final int strokeWidth = 2130903777;
        public static final int switchTabs = 2130903791;
        public static final int textSize = 2130903853;
        public static final int typeface = 2130903909;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755035;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] SwitchMultiButton = {2130903307, 2130903724, 2130903725, 2130903776, 2130903777, 2130903791, 2130903853, 2130903909};
        public static final int SwitchMultiButton_disableColor = 0;
        public static final int SwitchMultiButton_selectedColor = 1;
        public static final int SwitchMultiButton_selectedTab = 2;
        public static final int SwitchMultiButton_strokeRadius = 3;
        public static final int SwitchMultiButton_strokeWidth = 4;
        public static final int SwitchMultiButton_switchTabs = 5;
        public static final int SwitchMultiButton_textSize = 6;
        public static final int SwitchMultiButton_typeface = 7;

        private styleable() {
        }
    }
}
