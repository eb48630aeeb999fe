/*
 * Republishes view identifier resources as int constants, each field copying the R.id entry of the
 * same name. The first block is sorted by name, from accessibility_action_clickable_span to
 * wrap_content. Later groups are appended unsorted, so a name may sit either in the sorted run or
 * in one of the trailing groups. Nothing is computed or mutated. Values are fixed once ViewIds is
 * initialized, or folded into callers when the R.id source is a compile-time constant.
 */
package app.ui.resources;

/**
 * Final and made only of static fields. A field is a constant variable exactly when its R.id
 * source is a constant expression. Only then can it serve as a switch case label or annotation
 * value, and only then do callers embed the number and need recompiling after a change. Otherwise
 * each value is read from R.id when ViewIds is first initialized, in textual order.
 */
public final class ViewIds {
    /**
     * Field and source share one spelling, so a renamed or removed identifier fails to compile
     * here. The int itself is opaque and is meant only for equality comparison.
     */
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    /**
     * The custom_action entries run from 0 through 31, thirty-two fields ordered as strings: _1 is
     * followed by _10 through _19, then _2, then _20 and so on, so _3 sits after _29. Each is read
     * separately from its own R.id field, and nothing here makes the values consecutive. Code must
     * not derive action_5 as action_0 plus 5; it has to name each field explicitly.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    /**
     * The action_bar entries are separate fields with distinct sources. action_bar and
     * action_bar_container, for example, each copy their own R.id entry, so a shared prefix
     * implies no shared or adjacent value.
     */
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    /**
     * Short names such as add, back and center are plain fields like the rest. Their brevity does
     * not group them, and each still needs an R.id member of exactly the same spelling.
     */
    public static final int add = R.id.add;
    public static final int alertTitle = R.id.alertTitle;
    public static final int aligned = R.id.aligned;
    public static final int asConfigured = R.id.asConfigured;
    public static final int async = R.id.async;
    public static final int back = R.id.back;
    public static final int baseline = R.id.baseline;
    public static final int blocking = R.id.blocking;
    public static final int bottom = R.id.bottom;
    public static final int bounce = R.id.bounce;
    public static final int buttonPanel = R.id.buttonPanel;
    /**
     * center here and CENTER in a later group are two different fields, because Java names are
     * case-sensitive. Each copies its own R.id entry, so swapping one for the other still compiles
     * but can select a different identifier.
     */
    public static final int center = R.id.center;
    public static final int centerCrop = R.id.centerCrop;
    public static final int centerInside = R.id.centerInside;
    public static final int chain = R.id.chain;
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    public static final int chronometer = R.id.chronometer;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int cos = R.id.cos;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int deltaRelative = R.id.deltaRelative;
    public static final int dialog_button = R.id.dialog_button;
    public static final int edit_query = R.id.edit_query;
    public static final int end = R.id.end;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int fitCenter = R.id.fitCenter;
    public static final int fitEnd = R.id.fitEnd;
    public static final int fitStart = R.id.fitStart;
    public static final int fitXY = R.id.fitXY;
    public static final int forever = R.id.forever;
    public static final int gone = R.id.gone;
    public static final int group_divider = R.id.group_divider;
    public static final int home = R.id.home;
    public static final int honorRequest = R.id.honorRequest;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int ignore = R.id.ignore;
    public static final int ignoreRequest = R.id.ignoreRequest;
    public static final int image = R.id.image;
    public static final int info = R.id.info;
    /**
     * invisible belongs to the sorted run, while visible is appended in a later group. An
     * alphabetical search for one will not land beside the other.
     */
    public static final int invisible = R.id.invisible;
    public static final int italic = R.id.italic;
    public static final int layout = R.id.layout;
    public static final int left = R.id.left;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int message = R.id.message;
    public static final int middle = R.id.middle;
    public static final int multiply = R.id.multiply;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int off = R.id.off;
    public static final int on = R.id.on;
    public static final int packed = R.id.packed;
    public static final int parent = R.id.parent;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parentRelative = R.id.parentRelative;
    public static final int percent = R.id.percent;
    public static final int position = R.id.position;
    public static final int postLayout = R.id.postLayout;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int screen = R.id.screen;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    /**
     * The ten search_ entries, from search_badge to search_voice_btn, form one contiguous sorted
     * run. Each is still an independent field with its own source.
     */
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int shortcut = R.id.shortcut;
    public static final int sin = R.id.sin;
    public static final int spacer = R.id.spacer;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int startHorizontal = R.id.startHorizontal;
    public static final int startVertical = R.id.startVertical;
    public static final int staticLayout = R.id.staticLayout;
    public static final int staticPostLayout = R.id.staticPostLayout;
    public static final int stop = R.id.stop;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int tabMode = R.id.tabMode;
    /**
     * The tag_ entries are split. These two sit in the sorted run, while tag_transition_group and
     * the tag_accessibility_ and tag_screen_reader_ entries are appended later, so the tag_ names
     * are not all found in one place.
     */
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_template = R.id.title_template;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int unchecked = R.id.unchecked;
    public static final int uniform = R.id.uniform;
    public static final int up = R.id.up;
    /**
     * This is the last entry of the sorted run. wrap, appended later, is a different field with
     * its own R.id source, so the two are not aliases.
     */
    public static final int wrap_content = R.id.wrap_content;

    /**
     * From here on, groups are appended in no alphabetical order, and uppercase names mix with
     * lowercase ones. SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are ordinary int fields; nothing shown
     * makes them combinable with bitwise OR.
     */
    public static final int SHOW_ALL = R.id.SHOW_ALL;
    public static final int SHOW_PATH = R.id.SHOW_PATH;
    public static final int SHOW_PROGRESS = R.id.SHOW_PROGRESS;
    public static final int NO_DEBUG = R.id.NO_DEBUG;
    public static final int WARP = R.id.WARP;
    /**
     * This field is distinct from the lowercase center in the sorted run. Both exist, and each
     * mirrors its own source.
     */
    public static final int CENTER = R.id.CENTER;
    public static final int rectangles = R.id.rectangles;
    public static final int triangle = R.id.triangle;
    /**
     * path and pathRelative, added in a later group, are separate fields; a shared prefix does not
     * make their values related.
     */
    public static final int path = R.id.path;

    /**
     * In this second appended group, the tag_ entries complete the set begun in the sorted run,
     * and visible pairs by name with invisible there.
     */
    public static final int visible = R.id.visible;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int motion_base = R.id.motion_base;
    public static final int wrap = R.id.wrap;

    /**
     * This appended group of three follows the same rule as every other field: each holds whatever
     * its R.id source holds when ViewIds is initialized.
     */
    public static final int jumpToEnd = R.id.jumpToEnd;
    public static final int jumpToStart = R.id.jumpToStart;
    public static final int flip = R.id.flip;

    /**
     * The six drag entries, from dragStart through dragDown, are independent ints. A caller
     * comparing a value against them must test each one, since no order or range ties them
     * together.
     */
    public static final int accelerate = R.id.accelerate;
    public static final int decelerate = R.id.decelerate;
    public static final int decelerateAndComplete = R.id.decelerateAndComplete;
    public static final int pathRelative = R.id.pathRelative;
    public static final int dragStart = R.id.dragStart;
    public static final int dragEnd = R.id.dragEnd;
    public static final int dragLeft = R.id.dragLeft;
    public static final int dragRight = R.id.dragRight;
    public static final int dragUp = R.id.dragUp;
    public static final int dragDown = R.id.dragDown;
    public static final int easeIn = R.id.easeIn;
    public static final int easeInOut = R.id.easeInOut;
    public static final int easeOut = R.id.easeOut;

    /**
     * Entries from sawtooth through animateToEnd keep the same pattern: one field per R.id entry
     * of the same name, with no derived values.
     */
    public static final int sawtooth = R.id.sawtooth;
    public static final int reverseSawtooth = R.id.reverseSawtooth;
    public static final int square = R.id.square;
    public static final int matrix = R.id.matrix;
    public static final int linear = R.id.linear;
    public static final int spline = R.id.spline;
    public static final int autoComplete = R.id.autoComplete;
    public static final int autoCompleteToStart = R.id.autoCompleteToStart;
    public static final int autoCompleteToEnd = R.id.autoCompleteToEnd;
    public static final int animateToStart = R.id.animateToStart;
    public static final int animateToEnd = R.id.animateToEnd;
    /**
     * The four titleView entries close the class. titleViewTitleLayout and titleViewTitleText are
     * separate identifiers. As with every field here, if R.id lacks a member with the matching
     * name, this class does not compile.
     */
    public static final int titleViewLeftLayout = R.id.titleViewLeftLayout;
    public static final int titleViewRightLayout = R.id.titleViewRightLayout;
    public static final int titleViewTitleLayout = R.id.titleViewTitleLayout;
    public static final int titleViewTitleText = R.id.titleViewTitleText;
}
