package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968932;
        public static final int keylines = 2130969233;
        public static final int layout_anchor = 2130969245;
        public static final int layout_anchorGravity = 2130969246;
        public static final int layout_behavior = 2130969247;
        public static final int layout_dodgeInsetEdges = 2130969296;
        public static final int layout_insetEdge = 2130969306;
        public static final int layout_keyline = 2130969307;
        public static final int statusBarBackground = 2130969687;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296386;
        public static final int end = 2131296523;
        public static final int left = 2131296633;
        public static final int none = 2131296748;
        public static final int right = 2131296800;
        public static final int start = 2131296898;
        public static final int top = 2131296983;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2132018417;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130969233, 2130969687};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969245, 2130969246, 2130969247, 2130969296, 2130969306, 2130969307};

        private styleable() {
        }
    }
}
