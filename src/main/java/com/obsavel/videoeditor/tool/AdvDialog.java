/*
 * Builds the whole dialog in its constructor from one HomeAdvViewBean: the title text, the picture
 * loaded through the application's image loader, and the click handlers. The picture listener is
 * attached only when advert_url is non-empty, so otherwise a tap on the picture does nothing.
 */
package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.util.ImageDisplayOptions;

/**
 * 首页广告弹窗 (advert type 2): the advert's picture under its name. A tap on the picture opens
 * advert_url when the advert has one; close dismisses.
 */
public class AdvDialog extends Dialog {

    public AdvDialog(final Context context, final HomeAdvViewBean adv) {
        super(context, R.style.fade_dialog_style);
        setContentView(R.layout.dialog_adv);
        ((TextView) findViewById(R.id.tv_adv_title)).setText(adv.name);
        ImageView picture = (ImageView) findViewById(R.id.iv_adv_pic);
        // home_adv_default is the drawable passed to the display options for the picture.
        VideoEditorApplication.getImageLoader().displayImage(adv.pic_url, picture,
                ImageDisplayOptions.getDisplayImageOptions(R.drawable.home_adv_default, true, true, true));
        if (!TextUtils.isEmpty(adv.advert_url)) {
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is trimmed first, so whitespace around the stored value does not end
                    // up in the Uri.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adv.advert_url.trim()));
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
            });
        }
        findViewById(R.id.bt_adv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses the dialog and opens nothing.
                dismiss();
            }
        });
    }
}
