/*
 * Inflates the shared popup_tool layout and fills its title and choose-button text from resources.
 * The protected constructor lets subclasses such as Mp3Popup reuse the popup with their own text
 * and editortype. Choosing starts EditorChooseActivityTab with fixed extras plus the editortype
 * and then dismisses the popup; cancel only dismisses it.
 */
package com.obsavel.videoeditor.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

/**
 * GIF 弹窗: "choose a video" opens the video chooser for the GIF tool (editortype "gif"),
 * cancel closes the popup.
 */
public class GifTrimPopup extends PopupWindow {

    public GifTrimPopup(Activity activity) {
        this(activity, R.string.popup_gif_title, R.string.popup_gif_choose, "gif");
    }

    /** The popup of another tool: its title and button text, and the editortype it opens. */
    protected GifTrimPopup(final Activity activity, int titleRes, int chooseRes, final String editorType) {
        // The popup is full width and content height, and the final true makes it focusable, so it
        // takes touches and the back key.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_tool, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Gives the popup an opaque white background drawable.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.white)));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_popup_title)).setText(titleRes);
        Button choose = (Button) view.findViewById(R.id.bt_popup_choose);
        choose.setText(chooseRes);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                // bottom_show is passed as the string "false", not a boolean, so the receiving
                // screen has to read it as a string extra.
                intent.putExtra("bottom_show", "false");
                // editorType comes from the constructor, e.g. "gif" here or "mp3" for Mp3Popup,
                // and tells the chooser which tool the video is for.
                intent.putExtra("editortype", editorType);
                activity.startActivity(intent);
                // The popup dismisses right after the activity starts, so it is gone when the user
                // comes back.
                dismiss();
            }
        });
        view.findViewById(R.id.bt_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
