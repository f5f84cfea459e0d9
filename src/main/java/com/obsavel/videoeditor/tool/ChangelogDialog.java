package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog of the changelog list (DialogUtil.showListDialog) and of the editing-skill GIFs.
 */
public class ChangelogDialog extends Dialog {

    public ChangelogDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Whether a touch outside closes the dialog, and its width: the screen width less marginDp on
     * each side, e.g. 40dp on a 360dp wide screen leaves 280dp.
     */
    public static void setupWindow(Dialog dialog, boolean cancelOnTouchOutside, int marginDp) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialog.getContext().getResources().getDisplayMetrics().widthPixels
                - 2 * DensityUtil.dip2px(dialog.getContext(), marginDp);
        window.setAttributes(lp);
    }

    /** setupWindow with the usual 20dp margin. */
    public static void configure(ChangelogDialog dialog, boolean cancelOnTouchOutside) {
        setupWindow(dialog, cancelOnTouchOutside, 20);
    }
}
