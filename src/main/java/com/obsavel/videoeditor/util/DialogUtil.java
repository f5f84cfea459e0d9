/*
 * Builds the app's dialogs from fixed layouts: create applies the fade style, sets the layout and
 * then the title, and bindButton gives a button a handler that runs the caller's listener, if any,
 * and then dismisses. The show methods fill R.layout.dialog_confirm or another layout, relabel or
 * hide its two buttons and show the dialog. createProVideoDialog instead returns its dialog
 * unshown. showLoadingDialog skips create, so its dialog has no title and no bound buttons.
 */
package com.obsavel.videoeditor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.tool.ChangelogDialog;

/**
 * 通用对话框. Buttons run the caller's listener, when there is one, and then dismiss the dialog.
 * "cancelable" says whether back closes the dialog.
 */
public class DialogUtil {

    private static Dialog create(Context context, int layoutId, String title) {
        Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        // The layout must be set before setTitle, because findViewById searches the content view
        // and finds no title view before it exists.
        dialog.setContentView(layoutId);
        setTitle(dialog, title);
        return dialog;
    }

    private static void setTitle(Dialog dialog, String title) {
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        // A null or empty title hides the title view with GONE instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }

    private static Button bindButton(final Dialog dialog, int id, final OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal runs after the listener, so a listener can still read the dialog's
                // views. A null listener gives a button that only dismisses.
                dialog.dismiss();
            }
        });
        return button;
    }

    /** Title and message with cancel and OK; OK runs okListener. Shown. */
    public static Dialog showConfirmDialog(Context context, String title, String content,
                                           boolean cancelable, OnClickListener okListener) {
        Dialog dialog = create(context, R.layout.dialog_confirm, title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        bindButton(dialog, R.id.bt_dialog_ok, okListener);
        // Cancel gets no listener of its own and only dismisses.
        bindButton(dialog, R.id.bt_dialog_cancel, null);
        // cancelable governs the back key and outside taps; the buttons dismiss either way.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** The exit ad's view with cancel and Exit; Exit runs exitListener. Shown. */
    public static Dialog showExitAdDialog(Context context, View adView, OnClickListener exitListener) {
        Dialog dialog = create(context, R.layout.dialog_confirm, null);
        View content = dialog.findViewById(R.id.tv_dialog_content);
        content.setVisibility(View.GONE);
        // A View can have only one parent, and addView throws while it still has one, so the ad
        // view is first detached from any earlier container. It then goes in at index 1 of the
        // hidden text's container.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ViewGroup) content.getParent()).addView(adView, 1);
        bindButton(dialog, R.id.bt_dialog_ok, exitListener).setText(R.string.exit);
        bindButton(dialog, R.id.bt_dialog_cancel, null);
        dialog.show();
        return dialog;
    }

    /** A message with OK only. */
    public static void showMessageDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = create(context, R.layout.dialog_confirm, null);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(message);
        bindButton(dialog, R.id.bt_dialog_ok, null);
        // Only the cancel button is hidden; OK keeps its dismiss-only handler.
        dialog.findViewById(R.id.bt_dialog_cancel).setVisibility(View.GONE);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /** Asks for a rating: "Feedback" runs feedbackListener, "Rate" runs evaluateListener. */
    public static void showEvaluateDialog(Context context, OnClickListener feedbackListener,
                                          OnClickListener evaluateListener) {
        Dialog dialog = create(context, R.layout.dialog_confirm,
                context.getString(R.string.setting_evaluate));
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(R.string.evaluate_content);
        // Cancel is reused as Feedback and OK as Rate, and each dismisses after its listener.
        // There is no setCancelable call, so the dialog's default applies.
        bindButton(dialog, R.id.bt_dialog_cancel, feedbackListener).setText(R.string.setting_feedback);
        bindButton(dialog, R.id.bt_dialog_ok, evaluateListener).setText(R.string.evaluate_rate);
        dialog.show();
    }

    /**
     * Text input (R.id.dialog_edit, filled with text) with cancel and OK (R.id.bt_dialog_ok,
     * which only dismisses until the caller sets its own listener). Shown.
     */
    public static Dialog showEditDialog(Context context, String title, String text) {
        Dialog dialog = create(context, R.layout.dialog_edit, title);
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        }
        // OK gets a dismiss-only handler. A caller that calls setOnClickListener on this button
        // replaces that handler entirely and must dismiss the dialog itself.
        bindButton(dialog, R.id.bt_dialog_ok, null);
        bindButton(dialog, R.id.bt_dialog_cancel, null);
        dialog.show();
        return dialog;
    }

    /**
     * One radio button per item (R.id.rb_0 to rb_3), the one at position checked. Checking another
     * passes its id to listener and closes the dialog.
     */
    public static Dialog showSingleChoiceDialog(Context context, String title, String[] items,
                                                int position, final RadioGroup.OnCheckedChangeListener listener) {
        final Dialog dialog = create(context, R.layout.dialog_single_choice, title);
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_dialog_choice);
        // Texts fill the radio buttons in child order. Extra buttons are hidden and items beyond
        // the child count are dropped: 2 items with 4 buttons hide the last two.
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView button = (TextView) group.getChildAt(i);
            if (i < items.length) {
                button.setText(items[i]);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // Checking happens before the listener is attached, so the preset choice neither calls
        // listener nor closes the dialog. A position outside the items checks nothing.
        if (position >= 0 && position < items.length) {
            group.check(group.getChildAt(position).getId());
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // listener is called without a null check, so it is required here.
                listener.onCheckedChanged(group, checkedId);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** A titled list in a ChangelogDialog. Shown. */
    public static Dialog showListDialog(Context context, String title, ListAdapter adapter,
                                        AdapterView.OnItemClickListener listener) {
        // Title and style are handled as in create, but in a ChangelogDialog. Item clicks go
        // straight to listener and do not dismiss.
        ChangelogDialog dialog = new ChangelogDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(R.layout.dialog_list);
        setTitle(dialog, title);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        dialog.show();
        return dialog;
    }

    /** Spinner with "Loading…"; the caller dismisses it. */
    public static Dialog showLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        dialog.setContentView(R.layout.dialog_loading);
        // A touch outside does not cancel, but the back key still does, since cancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Tells that the video needs the Pro version: buy runs buyListener, cancel runs
     * cancelListener; keyListener, when given, sees the dialog's keys. Not shown yet.
     */
    public static Dialog createProVideoDialog(Context context, OnClickListener buyListener,
                                              OnClickListener cancelListener,
                                              DialogInterface.OnKeyListener keyListener, boolean cancelable) {
        Dialog dialog = create(context, R.layout.dialog_confirm, context.getString(R.string.pro_video_title));
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(R.string.pro_video_content);
        bindButton(dialog, R.id.bt_dialog_ok, buyListener).setText(R.string.pro_video_buy);
        bindButton(dialog, R.id.bt_dialog_cancel, cancelListener);
        // Without a keyListener the dialog's default key handling stays.
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        // The dialog is returned unshown; the caller must call show().
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
