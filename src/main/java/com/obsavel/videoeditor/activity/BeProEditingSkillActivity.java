/*
 * Shows a list of editing skills, where each item opens a dialog that plays an animated GIF
 * tutorial in a WebView, and tracks which skills the user has opened. Learned flags are stored per
 * list position through RecommendUtil, so the order of gifNames and of the titles in loadSkills
 * must match those positions. Opening an item marks it learned and re-checks whether every skill
 * is learned. Only then is the footer button enabled, and pressing it records the whole task as
 * completed and closes the screen.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.adapter.SkillListAdapter;
import com.obsavel.videoeditor.entity.SkillItem;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.RecommendUtil;

import java.util.ArrayList;
import java.util.List;

import org.xvideo.videoeditor.database.ConfigServer;

@SuppressLint("SetJavaScriptEnabled")
public class BeProEditingSkillActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * GIF file names that showGifDialog appends to the server base URL. Entry i pairs with title i
     * in loadSkills and with learned index i, and the array length (9) is the count isAllLearned
     * checks.
     */
    public static final String[] gifNames = new String[]{
            "audio_add_1.gif",
            "camera_1.gif",
            "export_1.gif",
            "ff_speed_1.gif",
            "music_add_1.gif",
            "rotate_zoom_1.gif",
            "sticker_add_1.gif",
            "text_add_1.gif",
            "draw_add_1.gif"
    };

    private Toolbar toolbar;

    private ListView skillList;

    private List<SkillItem> skills = new ArrayList<>();
    private SkillListAdapter adapter;

    /**
     * Footer button whose enabled state is recomputed after every item click, so it turns on as
     * soon as the last unlearned skill is opened.
     */
    private Button activateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bepro_editing_skill);
        // initViews must run first because it finds skillList and adds the footer. loadSkills then
        // sets the adapter, which keeps the footer-before-adapter order that older ListView
        // versions require.
        initViews();
        loadSkills();
    }

    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.gif_learn_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        skillList = (ListView) findViewById(R.id.list_skill);

        addFooterButton();

        skillList.setOnItemClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed, so both ways out simply finish this
            // screen.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    private void loadSkills() {

        String[] gifH5Names = new String[]{
                getString(R.string.be_pro_edit_skill_audio_add),
                getString(R.string.be_pro_edit_skill_camera),
                getString(R.string.be_pro_edit_skill_export),
                getString(R.string.be_pro_edit_skill_ff_speed),
                getString(R.string.be_pro_edit_skill_music_add),
                getString(R.string.be_pro_edit_skill_rotate_zoom),
                getString(R.string.be_pro_edit_skill_sticker_add),
                getString(R.string.be_pro_edit_skill_text_add),
                getString(R.string.be_pro_edit_skill_draw_add)
        };

        // Every item starts with learned set to false here. The persisted learned state lives in
        // RecommendUtil, not in these objects.
        for (int i = 0; i < gifH5Names.length; i++) {
            SkillItem skillItem = new SkillItem();
            skillItem.setTitle(gifH5Names[i]);
            skillItem.setLearned(false);
            skillItem.setGifName(gifNames[i]);
            skills.add(skillItem);
        }

        adapter = new SkillListAdapter(this, skills);
        skillList.setAdapter(adapter);
    }

    private void addFooterButton() {
        ViewGroup activateLayout = (ViewGroup) LayoutInflater.from(BeProEditingSkillActivity.this).inflate(R.layout.view_activate_tail_layout, null);
        activateButton = (Button) activateLayout.findViewById(R.id.bt_bepro_activate);
        activateButton.setText(R.string.task_complete);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completed flag is written only when it is not already set, and the screen
                // closes either way.
                if (!RecommendUtil.isSkillTaskCompleted(BeProEditingSkillActivity.this)) {
                    RecommendUtil.setSkillTaskCompleted(BeProEditingSkillActivity.this, true);
                }
                finish();
            }
        });
        // The initial state comes from the persisted flags, so a user who opened all nine skills
        // earlier sees the button enabled on entry.
        activateButton.setEnabled(isAllLearned());
        skillList.addFooterView(activateLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void showGifDialog(final String gifName){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_gif_editing_skill,null);
        final ChangelogDialog dialog = new ChangelogDialog(this, R.style.fade_dialog_style);
        dialog.setContentView(view);
        dialog.setupWindow(dialog, true, 40);

        final TextView tvLoadingHint = (TextView) dialog.findViewById(R.id.tv_loading_hint);
        final WebView webView = (WebView) dialog.findViewById(R.id.webview_skill);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);    //隐藏缩放按钮
        webSettings.setUseWideViewPort(true); // 可任意比例缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置渲染的模式
        webSettings.setLoadWithOverviewMode(true);
        // 设置WebView不使用系统默认浏览器，直接在本WebView显示网页内容，否则会跳转到手机浏览器加载网页
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.log(null, "加载完成--->" + url);
                // The loading hint stays visible until the WebView reports that the page finished
                // loading.
                tvLoadingHint.setVisibility(View.GONE);
            }
        });

        // The doubled percent signs survive String.format as a literal 100%, while %s becomes the
        // image URL. The full-size table centers the GIF inside the dialog.
        final String html = "<style> " +
                "table{ height:100%%; width:100%%; text-align:center;} " +
                "</style> " +
                "<body><div> <table> <tr> <td> " +
                "<img src='%s'> " +
                "</td> </tr> </table> </div> </body>";
        // The inner format joins the base URL and the file name, for example the base followed by
        // camera_1.gif for the second skill. The outer format then places that URL in the img tag.
        final String finalHtml = String.format(html, String.format("%s%s",
                ConfigServer.getEditGifUrl(), gifName));
        webView.loadData(finalHtml, "text/html", "UTF-8");

        Button btnKnown = (Button) dialog.findViewById(R.id.bt_known);
        btnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnRescan = (Button) dialog.findViewById(R.id.bt_rescan);
        btnRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the same markup through loadDataWithBaseURL with a null base, which
                // fetches the GIF again.
                webView.loadDataWithBaseURL(null,finalHtml,"text/html","utf-8",null);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Redraws the list after the dialog closes, so the item marked learned in
                // onItemClick can show its new state.
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the skill index. This works because the list has no header
        // view, so item 0 is gifNames[0].
        if (!RecommendUtil.isSkillLearned(this, position)) {
            RecommendUtil.setSkillLearned(this, true, position);
        }
        activateButton.setEnabled(isAllLearned());
        showGifDialog(adapter.getSkillItem(position).getGifName());
    }

    /**
     * Returns false at the first index without a learned flag and true only after indices 0
     * through 8 all pass. For example, with skills 0 to 7 learned but 8 not, the loop returns
     * false at i = 8.
     */
    private boolean isAllLearned() {
        boolean allLearned = false;
        for (int i = 0; i < gifNames.length; i++) {
            if (!RecommendUtil.isSkillLearned(this, i)){
                return allLearned;
            }
        }
        allLearned = true;

        return allLearned;
    }
}
