/*
 * Copies int values from the nested classes of R into matching nested classes here, one field per
 * name, so callers reach them through AppResources. The fields are public static final, so a
 * caller reads them without an instance, and changing a value means changing it in R.
 */
package net.alnetro.linkus.helper;

/**
 * The resources that the helper library's activities, dialogs and popups use.
 */
public final class AppResources {

    /**
     * Six values read from R.anim under the same names.
     */
    public static final class Anim {
        public static final int slide_in_from_bottom = R.anim.slide_in_from_bottom;
        public static final int slide_left_in = R.anim.slide_left_in;
        public static final int slide_left_out = R.anim.slide_left_out;
        public static final int slide_out_to_bottom = R.anim.slide_out_to_bottom;
        public static final int slide_right_in = R.anim.slide_right_in;
        public static final int slide_right_out = R.anim.slide_right_out;
    }

    /**
     * One value, read from R.drawable.
     */
    public static final class Drawable {
        public static final int dialog_btn_bg = R.drawable.dialog_btn_bg;
    }

    /**
     * Twenty-four values read from R.id. Id.loading here and StringIds.loading are separate fields
     * that take their values from different groups of R, despite the shared name.
     */
    public static final class Id {
        public static final int action_sheet_contentView = R.id.action_sheet_contentView;
        public static final int back_btn = R.id.back_btn;
        public static final int bottom_line = R.id.bottom_line;
        public static final int dialogMainIcon = R.id.dialogMainIcon;
        public static final int dialogText = R.id.dialogText;
        public static final int dialog_contentPanel = R.id.dialog_contentPanel;
        public static final int dialog_custom = R.id.dialog_custom;
        public static final int dialog_customPanel = R.id.dialog_customPanel;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_negativebutton = R.id.dialog_negativebutton;
        public static final int dialog_positivebutton = R.id.dialog_positivebutton;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_top = R.id.dialog_top;
        public static final int fun_btn = R.id.fun_btn;
        public static final int fun_img = R.id.fun_img;
        public static final int fun_tv = R.id.fun_tv;
        public static final int loading = R.id.loading;
        public static final int loadingText = R.id.loadingText;
        public static final int navigate_layout = R.id.navigate_layout;
        public static final int popup_content = R.id.popup_content;
        public static final int popup_icon = R.id.popup_icon;
        public static final int positiveBtnDivLine = R.id.positiveBtnDivLine;
        public static final int title = R.id.title;
        public static final int title_line = R.id.title_line;
    }

    /**
     * Six values read from R.layout under the same names.
     */
    public static final class Layout {
        public static final int action_sheet_base = R.layout.action_sheet_base;
        public static final int custom_progress_dialog = R.layout.custom_progress_dialog;
        public static final int custom_progress_dialog_new = R.layout.custom_progress_dialog_new;
        public static final int dialog_base = R.layout.dialog_base;
        public static final int item_popup_base = R.layout.item_popup_base;
        public static final int popup_base = R.layout.popup_base;
    }

    /**
     * Read from R.string even though the class is named StringIds; a new entry needs the same name
     * in R.string.
     */
    public static final class StringIds {
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
        public static final int loading = R.string.loading;
        public static final int loading_error = R.string.loading_error;
        public static final int no_data = R.string.no_data;
        public static final int tips = R.string.tips;
    }

    /**
     * Three values read from R.style; the field names keep R's capitals.
     */
    public static final class Style {
        public static final int Dialog = R.style.Dialog;
        public static final int PopupAnimation = R.style.PopupAnimation;
        public static final int ProgressDialog = R.style.ProgressDialog;
    }

    /**
     * The private constructor keeps the outer class from being created, so only the static fields
     * can be reached.
     */
    private AppResources() {
    }
}
