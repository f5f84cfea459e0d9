/*
 * Lists the user's saved videos in one of two fixed modes. In Normal mode each row shows a video's
 * thumbnail, title and modified time with share and more buttons, or a native ad row chosen by the
 * row map's "adType" value. In ClientShare mode the rows form a picker that hands the tapped file
 * back to the calling activity. Click listeners are made once per inflated row and read path and
 * position from view tags that getView rewrites on every bind. The more menu's delete and rename
 * dialogs change both the file on disk and the shared items list, then set MainActivity's static
 * studio-change fields.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForMyStudio;
import com.obsavel.videoeditor.ads.MobVistaAdForMyStudio;
import com.obsavel.videoeditor.ads.PingStartNativeAdForMyStudio;
import com.obsavel.videoeditor.loader.AdImageLoader;
import com.obsavel.videoeditor.media.VideoImporter;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.MetaDataUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each entry in items is a string map read by key: "path", "name", "lastmodified", "size",
 * "adType" and "isSelect".
 */
public class MyStudioVideosAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The caller's list is held as is, not copied, so removeItem and updateItem change the
     * caller's data too.
     */
    private List<HashMap<String, String>> items = null;
    Context context = null;
    /**
     * Public, so other code can reach the loader that fills row thumbnails.
     */
    public AdImageLoader thumbLoader;
    /**
     * Only read in Normal mode, where it lets the "isSelect" value show the selection overlay.
     */
    private Boolean showSelect = false;
    /**
     * Set once in the constructor and never changed, so recycled rows always come from the same
     * layout and carry the matching holder type.
     */
    private ListMode mode = ListMode.Normal;
    /**
     * Holds only the most recently opened more menu; each tap on a more button replaces it.
     */
    private PopupMenu popupMenu;

    /**
     * Each of these four ad objects is fetched on the first ad row of its type and then reused, so
     * every later row with that "adType" shows the same ad.
     */
    private NativeAd facebookAd = null; // FaceBook Native Ad
    private Ad pingStartAd = null; // PingStart Native Ad
    private DuNativeAd baiduAd = null; //Baidu Native Ad
    private Campaign mobVistaCampaign = null; //MobVista Native Ad

    /**
     * ClientShare lists videos for picking and returning to a caller; Normal is the full studio
     * list with ads, sharing and a more menu.
     */
    public enum ListMode {
        ClientShare, Normal
    }

    /**
     * 构造函数
     *
     * @param context
     * @param listItems
     * @param mode      列表模式
     * @param select    是否可以选择模式
     */
    public MyStudioVideosAdapter(Context context, List<HashMap<String, String>> listItems, ListMode mode, Boolean select) {
        // The inflater and thumbnail loader are both built from this context, and the click
        // handlers later start activities with it.
        this.inflater = LayoutInflater.from(context);
        this.thumbLoader = new AdImageLoader(context);
        this.items = listItems;
        this.context = context;
        this.showSelect = select;
        this.mode = mode;
    }

    public int getCount() {
        // A null list gives zero rows instead of failing.
        return (items == null) ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Positions out of range are ignored, so no removal and no refresh take place.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The raw title goes in under "name"; getView passes it through MetaDataUtil.getDisplayName
     * when it binds.
     */
    public void updateItem(int position, String title, String path) {
        if (position >= 0 && position < items.size()) {
            items.get(position).put("name", title);
            items.get(position).put("path", path);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 for every position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Values are read from the map before any view is bound; path, title and adapterTime are
        // final because listeners and tags use them.
        HashMap<String, String> map = items.get(position);
        final String path = map.get("path");
        final String title = MetaDataUtil.getDisplayName(map.get("name"));
        final String adapterTime = map.get("lastmodified");
        String size = map.get("size");
        final String adType = map.get("adType");
        String select = map.get("isSelect");
        ViewHolder holder = null;
        ShareViewHolder shareHolder = null;

        View view = convertView;
        // The view holds its own listeners, so a recycled row only needs its tags refreshed, not
        // new listeners.
        if (view == null && mode == ListMode.Normal) {
            view = inflater.inflate(R.layout.mystudio_listview_item, null);
            holder = new ViewHolder();
            holder.selectBackView = (LinearLayout) view.findViewById(R.id.selectBackView);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.ll_my_studo);
            holder.thumbContainer = (RelativeLayout) view.findViewById(R.id.rela_thumb);
            holder.thumbImage = (ImageView) view.findViewById(R.id.iv_thumb);
            // Tag keys differ per view: thumb, state icon and share button keep the path under
            // different ids, and the more button keeps the path under rl_more_menu and the
            // position under iv_share. The listeners read the same keys back.
            holder.thumbImage.setTag(R.id.iv_state_icon, path);
            holder.thumbImage.setOnClickListener(new ItemClickListener());
            holder.stateIcon = (ImageView) view.findViewById(R.id.iv_state_icon);
            holder.stateIcon.setTag(R.id.iv_state_icon, path);
            holder.stateIcon.setOnClickListener(new ItemClickListener());
            holder.moreMenu = (RelativeLayout) view.findViewById(R.id.rl_more_menu);
            holder.moreMenu.setTag(R.id.rl_more_menu, path);
            holder.moreMenu.setTag(R.id.iv_share, position);
            holder.moreMenu.setOnClickListener(new MoreClickListener());
            holder.shareButton = (ImageView) view.findViewById(R.id.iv_share);
            holder.shareButton.setVisibility(View.VISIBLE);
            // The share button swaps the keys used by the more button: path under iv_share,
            // position under iv_state_icon. ShareClickListener reads them that way round.
            holder.shareButton.setTag(R.id.iv_share, path);
            holder.shareButton.setTag(R.id.iv_state_icon, position);
            holder.shareButton.setOnClickListener(new ShareClickListener());
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);

            holder.adLayout = (FrameLayout) view.findViewById(R.id.fl_ad);
            holder.adContainer = (RelativeLayout) view.findViewById(R.id.rl_ad);
            holder.adCover = (ImageView) view.findViewById(R.id.iv_ad_cover);
            holder.adNameView = (TextView) view.findViewById(R.id.tv_ad_name);
            holder.adDescView = (TextView) view.findViewById(R.id.tv_ad_paper);
            holder.adActionButton = (Button) view.findViewById(R.id.btn_ad_action);
            view.setTag(holder);
        } else if (view != null && mode == ListMode.Normal) {
            holder = (ViewHolder) view.getTag();
            holder.thumbContainer = (RelativeLayout) view.findViewById(R.id.rela_thumb);
            holder.thumbImage.setTag(R.id.iv_state_icon, path);
            holder.stateIcon.setTag(R.id.iv_state_icon, path);
            holder.moreMenu.setTag(R.id.rl_more_menu, path);
            holder.moreMenu.setTag(R.id.iv_share, position);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setTag(R.id.iv_share, path);
            holder.shareButton.setTag(R.id.iv_state_icon, position);
        }

        // In ClientShare mode the whole row is the click target, and the path is stored in the
        // holder, not in view tags.
        if (view == null && mode == ListMode.ClientShare) {
            view = inflater.inflate(R.layout.share_tutorail_item, null);
            shareHolder = new ShareViewHolder();
            view.setOnClickListener(new ItemClickListener());
            shareHolder.thumb = (ImageView) view.findViewById(R.id.iv_thumb_Content);
            shareHolder.nameView = (TextView) view.findViewById(R.id.sharevideo_name);
            shareHolder.sizeView = (TextView) view.findViewById(R.id.sharevideo_Size);
            shareHolder.dateView = (TextView) view.findViewById(R.id.sharevideo_CreateTime);
            shareHolder.path = path;
            view.setTag(shareHolder);
        } else if (view != null && mode == ListMode.ClientShare) {
            shareHolder = (ShareViewHolder) view.getTag();
            shareHolder.path = path;
        }

        // Ad types "1" to "4" each stand for one provider; a match with an ad at hand hides the
        // video layout, fills the ad views, logs a show event, registers the ad layout for clicks
        // and returns early.
        if (mode == ListMode.Normal) {
            if (adType != null && adType.equals("1")) {//FaceBook Ad
                // Fetched only once: after the first success this cached ad is reused for every
                // row of this type.
                if (facebookAd == null) {
                    facebookAd = FaceBookNativeAdForMyStudio.getInstace().getNextNativeAd();
                }

                if (facebookAd != null) {
                    MobclickAgent.onEvent(context, "ADS_MY_STUDIO_FACEBOOK_SHOW", "type: MyStudioVideosAdapter");

                    holder.itemLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.VISIBLE);
                    holder.adNameView.setText(AdUtil.showAdNametitle(context, facebookAd.getAdTitle(), "facebook", FaceBookNativeAdForMyStudio.getInstace().mPalcementId));
                    holder.adDescView.setText(facebookAd.getAdBody());
                    holder.adActionButton.setText(facebookAd.getAdCallToAction());
                    NativeAd.downloadAndDisplayImage(facebookAd.getAdIcon(), holder.adCover);

                    // 绑定view
                    facebookAd.registerViewForInteraction(holder.adLayout);

                    view.setTag(holder);
                    return view;
                }

            } //SoLo Ad
            else if (adType != null && adType.equals("2")) {
                // Same cache-once rule as type "1", using the provider's own singleton.
                if (pingStartAd == null) {
                    pingStartAd = PingStartNativeAdForMyStudio.getInstace().getNextNativeAd();
                }

                if (pingStartAd != null) {
                    MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SOLO_SHOW", "type: MyStudioVideosAdapter");

                    holder.itemLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.VISIBLE);

                    pingStartAd.displayIcon(holder.adCover);
                    holder.adNameView.setText(AdUtil.showAdNametitle(context, pingStartAd.getTitle(), "solo", "" + PingStartNativeAdForMyStudio.getInstace().mSoloId));
                    holder.adDescView.setText(pingStartAd.getDescription());
                    holder.adActionButton.setText(pingStartAd.getAdCallToAction());
                    PingStartNativeAdForMyStudio.getInstace().nativeAdsManager.registerNativeView(pingStartAd, holder.adLayout);

                    view.setTag(holder);
                    return view;
                }
            } //baidu
            else if (adType != null && adType.equals("3")) {

                // Type "3" uses the same cache-once rule as the other ad types.
                if (baiduAd == null) {
                    baiduAd = BaiduAdMyVideo.getInstance().getNativeAd();
                }

                if (baiduAd != null) {
                    // The single cached ad is unregistered before it is registered again on this
                    // row's ad layout, since the same instance may already be tied to another row.
                    baiduAd.unregisterView();
                    MobclickAgent.onEvent(context, "ADS_MY_STUDIO_BAIDU_SHOW", "type: MyStudioVideosAdapter");

                    holder.itemLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.VISIBLE);

                    // The icon loads through the app's shared image loader with memory and disk
                    // caching and RGB_565 bitmaps.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .cacheOnDisk(true)
                            .build();
                    VideoEditorApplication.getImageLoader().displayImage(baiduAd.getIconUrl(), holder.adCover, options);
                    holder.adNameView.setText(AdUtil.showAdNametitle(context, baiduAd.getTitle(), "baidu", "" + BaiduAdMyVideo.getInstance().mBaiduID));
                    holder.adDescView.setText(baiduAd.getShortDesc());
                    holder.adActionButton.setText(baiduAd.getCallToAction());

                    // 绑定view
                    baiduAd.registerViewForInteraction(holder.adLayout);

                    view.setTag(holder);
                    return view;
                }
            } else if (adType != null && adType.equals("4")) {
                // Type "4" follows the same cache-once rule; its ad object is a campaign.
                if (mobVistaCampaign == null) {
                    mobVistaCampaign = MobVistaAdForMyStudio.getInstace().getNextAd();
                }
                if (mobVistaCampaign != null) {
                    MobclickAgent.onEvent(context, "ADS_MY_STUDIO_MOBVISTA_SHOW", "type: MyStudioVideosAdapter");

                    holder.itemLayout.setVisibility(View.GONE);
                    holder.adLayout.setVisibility(View.VISIBLE);
                    //显示或缓存逻辑
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
                    VideoEditorApplication.getImageLoader().displayImage(mobVistaCampaign.getIconUrl(), holder.adCover, options);

                    holder.adNameView.setText(AdUtil.showAdNametitle(context, mobVistaCampaign.getAppName(), "mobvista", MobVistaAdForMyStudio.getInstace().mUnitId));
                    holder.adDescView.setText(mobVistaCampaign.getAppDesc());
                    // An empty or null call-to-action falls back to the label "Install".
                    holder.adActionButton.setText((mobVistaCampaign.getAdCall() != null && !mobVistaCampaign.getAdCall().equals("")) ? mobVistaCampaign.getAdCall() : "Install");
                    MobVistaAdForMyStudio.getInstace().mNativeHandler.registerView(holder.adLayout, mobVistaCampaign);

                    view.setTag(holder);
                    return view;
                }
            }
            // Every row that reaches here is a video row, also an ad row with no ad on a recycled
            // view that last showed one.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);

            thumbLoader.loadThumbnail(path, holder.thumbImage, "my_studio_videos");
            // "lastmodified" is read as epoch milliseconds and shown through the pattern
            // "MM/dd/yyyy   HH:mm", with three spaces before the time.
            long modifiedTime = Long.parseLong(adapterTime);
            Date date = new Date(modifiedTime);
            holder.timeView.setText(
                    new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(date));
            holder.titleView.setText(title);

        } else if (mode == ListMode.ClientShare) {
            // Rows alternate colour by position: odd ones, e.g. 1 or 3, get light grey 0xfff9f9f9
            // and even ones, e.g. 0 or 2, get white.
            if (position % 2 != 0) {
                view.setBackgroundColor(0xfff9f9f9);
            } else {
                view.setBackgroundColor(0xffffffff);
            }
            // The thumbnail loader gets the key "video" here, not the "my_studio_videos" key used
            // in Normal mode.
            thumbLoader.loadThumbnail(path, shareHolder.thumb, "video");
            shareHolder.nameView.setText(title);
            // The "size" value is shown as stored in the map, with no formatting.
            shareHolder.sizeView.setText(size);
            long modifiedTime = Long.parseLong(adapterTime);
            Date date = new Date(modifiedTime);
            shareHolder.dateView.setText(
                    new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(date));
        }

        // The overlay is hidden first, so a recycled row never keeps an old selection; it shows
        // only when selection is on and "isSelect" equals "1". Ad rows return before this point.
        if (mode == ListMode.Normal) {
            holder.selectBackView.setVisibility(View.GONE);
            if (showSelect) {
                if (select.equals("1")) {
                    holder.selectBackView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectBackView.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    /**
     * Normal-mode row views: the first nine belong to the video layout and the ad views below
     * share the same row, with visibility choosing which half shows.
     */
    class ViewHolder {
        public RelativeLayout thumbContainer;
        public ImageView thumbImage;
        public TextView titleView;
        public TextView timeView;
        public ImageView stateIcon;
        public RelativeLayout moreMenu;
        public ImageView shareButton;
        public LinearLayout selectBackView;
        public RelativeLayout itemLayout;

        //ad
        private FrameLayout adLayout;
        /**
         * The ad fields are private, but the outer adapter can still use them because this is an
         * inner class.
         */
        private RelativeLayout adContainer;
        private ImageView adCover;
        private TextView adNameView;
        private TextView adDescView;
        private Button adActionButton;
    }

    /**
     * ClientShare row holder; path is rewritten on every bind so ItemClickListener returns the
     * file now shown in the row.
     */
    class ShareViewHolder {
        public ImageView thumb;
        public TextView nameView;
        public TextView sizeView;
        public TextView dateView;
        public String path;
    }

    /**
     * Logs an analytics event, then opens the delete/rename menu anchored on the tapped button.
     */
    class MoreClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_MORE_BUTTON");
            showMoreMenu(v);
        }
    }

    /**
     * Opens ShareActivity for the path and position this row stored in the button's tags when last
     * bound.
     */
    class ShareClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_SHARE_BUTTON");

            // The keys read here are swapped from the more button's, matching how getView tagged
            // the share button.
            final String path = (String) v.getTag(R.id.iv_share);
            int position = (Integer) v.getTag(R.id.iv_state_icon);
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            intent.putExtra("tag", 4);
            intent.putExtra("path", path);
            intent.putExtra("exporttype", "3");
            intent.putExtra("path", path);
            intent.putExtra("position", position);
            intent.putExtra("enableads", false);
            intent.putExtra("export2share", false);
            // The shared static share state is reset to 0 before the share screen starts.
            VideoEditorApplication.shareState = 0;
            context.startActivity(intent);
        }

    }

    /**
     * One class handles both modes, branching on the adapter's mode instead of on which view was
     * tapped.
     */
    class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (mode == ListMode.Normal) {
                // In Normal mode only image views carry this listener, the thumbnail and the state
                // icon, and both keep the path under iv_state_icon.
                if (v instanceof ImageView) {
                    // The library's external-play hook runs on its own thread, so the viewer
                    // intent below starts without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            hl.productor.fxlib.FxLibHelper.onExternalPlay();
                        }
                    }).start();
                    final String path = (String) v.getTag(R.id.iv_state_icon);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String type = "";
                    // Tools.getMediaType returning 0 sends a video MIME type; any other value is
                    // opened as audio.
                    int fileType = Tools.getMediaType(path);
                    if (fileType == 0) {
                        type = "video/*";
                    } else {
                        type = "audio/*";
                    }
                    intent.setDataAndType(Uri.parse("file://" + path), type);
                    context.startActivity(intent);
                }
            } else if (mode == ListMode.ClientShare) {
                // The picked file returns as the intent data with RESULT_OK and a "results" extra,
                // then the host finishes; the context must be an Activity for the casts below.
                Bundle bundle = new Bundle();
                bundle.putString("results", "Thanks Thanks");
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);

                // The row view's tag is the ShareViewHolder set in getView, so its path is the one
                // currently on display.
                ShareViewHolder holder = (ShareViewHolder) v.getTag();
                mIntent.setData(Uri.parse("file://" + holder.path));
                ((Activity) context).setResult(Activity.RESULT_OK, mIntent);
                ((Activity) context).finish();
            }

        }

    }

    /**
     * Builds a fresh menu each time, anchored to the more button that was tapped and aligned
     * top-right.
     */
    private void showMoreMenu(final View anchor) {
        // Item ids 1 and 2 are what the switch below uses to tell delete from rename; the third
        // argument of add sets their order.
        popupMenu = new PopupMenu(context, anchor, Gravity.TOP | Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();

        //添加子菜单
        menu.add(Menu.NONE, 1, 0,
                context.getResources().getString(R.string.delete));

        menu.add(Menu.NONE, 2, 1,
                context.getResources().getString(R.string.rename));

        //弹出式菜单的单击事件处理
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // 实现 PopupMenu. 的 OnMenuItemClickListener 接口
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Path and position are read from the anchor's tags when the item is chosen, so
                // they match the row's last bind.
                switch (item.getItemId()) {
                    case 1:
                        MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_MORE_DELETE");
                        final String path = (String) anchor.getTag(R.id.rl_more_menu);
                        int position = (Integer) anchor.getTag(R.id.iv_share);
                        confirmDelete(context, position, path, MyStudioVideosAdapter.this);
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_MORE_RENAME");

                        final String mPath = (String) anchor.getTag(R.id.rl_more_menu);
                        int mPosition = (Integer) anchor.getTag(R.id.iv_share);
                        showRenameDialog(context, mPosition, mPath, MyStudioVideosAdapter.this);
                        break;
                }
                // Returning false marks the click as not consumed by this listener.
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * 删除时弹出确认框
     *
     * @param context
     * @param position
     * @param path
     * @param adapter
     */
    public void confirmDelete(final Context context, final int position,
                              final String path, final MyStudioVideosAdapter adapter) {
        // Nothing changes until the user confirms; the work is done in the dialog's confirm
        // listener.
        DialogUtil
                .showConfirmDialog(context,
                        context.getString(R.string.sure_delete),
                        context.getString(R.string.sure_delete_file), false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file is deleted before the row goes, and the row is removed
                                // by the position stored at bind time.
                                MetaDataUtil.deleteFile(path);
                                adapter.removeItem(position);
                                // A VideoImporter is built for the path and not kept; building it
                                // is the whole call.
                                new VideoImporter(context, new File(path));
                                // These statics tell MainActivity its studio file list changed and
                                // clear its saved info string.
                                MainActivity.studioFilesChanged = true;
                                MainActivity.studioFilesInfo = "";

                            }
                        });
    }

    /**
     * 重命名时弹出输入框
     *
     * @param context
     * @param position
     * @param path
     * @param adapter
     */
    public void showRenameDialog(final Context context, final int position,
                                 final String path, final MyStudioVideosAdapter adapter) {
        // The OK button is looked up inside the dialog's own layout, which must contain
        // dialog_edit and bt_dialog_ok.
        final Dialog dialog = DialogUtil.showEditDialog(context, context.getString(R.string.rename_dialog_title), null);
        final EditText editText = (EditText) dialog
                .findViewById(R.id.dialog_edit);
        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name only shows a toast; the file and list stay as they were.
                String newName = editText.getText().toString();
                //验证时候否输入了新的视频名称
                if (!TextUtils.isEmpty(newName)) {
                    //查找后缀名
                    final String suffix = MetaDataUtil.getFileExtension(path);
                    // The new name keeps the old folder and extension: if getParentPath gives /x
                    // and getFileExtension gives mp4, entering trip makes /x/trip.mp4.
                    String newFileName = MetaDataUtil.getParentPath(path) + File.separator + newName + "." + suffix;
                    MetaDataUtil.renameFile(path, newFileName);
                    // The row keeps its position and gets the typed name and new path, so a later
                    // share or play uses the renamed file.
                    adapter.updateItem(position, newName, newFileName);
                    // The importer gets the old path, not the new one.
                    new VideoImporter(context, new File(path));
                    MainActivity.studioFilesChanged = true;
                    MainActivity.studioFilesInfo = "";

                } else {
                    ToastUtil.showToast(MyStudioVideosAdapter.this.context
                            .getResources().getString(R.string.rename_no_text));
                }
                // The dialog closes after either branch, so an empty name also closes it once the
                // toast is shown.
                dialog.dismiss();
            }
        });
    }
}
