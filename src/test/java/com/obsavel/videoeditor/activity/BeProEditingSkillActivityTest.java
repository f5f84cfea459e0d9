/*
 * Works through the skill list screen by clicking each of the nine rows in order. After each click
 * the test checks that the skill is recorded as learned. It also checks that a dialog loads an img
 * tag pointing at the edit-GIF URL plus that row's gif name. Rescanning must reload the same data
 * with a base URL, and the known button must close the dialog. The task button in the footer stays
 * disabled until the ninth skill is learned; clicking it records the task as completed and
 * finishes the activity.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.tool.RecommendUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.xvideo.videoeditor.database.ConfigServer;

/** The editing-skills task: learn each of the nine skills from its GIF, then complete the task. */
@RunWith(RobolectricTestRunner.class)
public class BeProEditingSkillActivityTest {

    @Test
    public void learningEverySkillEnablesTheTaskButton() {
        BeProEditingSkillActivity screen = Robolectric.buildActivity(BeProEditingSkillActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_skill);
        // Position 9 is the footer that follows the nine skill rows, and it holds the task button.
        Button done = (Button) list.getAdapter().getView(9, null, list).findViewById(R.id.bt_bepro_activate);
        // Footer views are subtracted so that only skill rows are counted.
        assertEquals(9, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertFalse(done.isEnabled());

        for (int i = 0; i < 9; i++) {
            list.performItemClick(null, i, i);
            assertTrue(RecommendUtil.isSkillLearned(screen, i));
            // The button becomes enabled only after the last skill, index 8.
            assertEquals(i == 8, done.isEnabled());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ShadowWebView web = shadowOf((WebView) dialog.findViewById(R.id.webview_skill));
            assertTrue(web.getLastLoadData().data.contains(
                    "<img src='" + ConfigServer.getEditGifUrl() + BeProEditingSkillActivity.gifNames[i] + "'>"));
            dialog.findViewById(R.id.bt_rescan).performClick();
            // Rescan loads the same HTML again through loadDataWithBaseURL.
            assertEquals(web.getLastLoadData().data, web.getLastLoadDataWithBaseURL().data);
            dialog.findViewById(R.id.bt_known).performClick();
            assertFalse(dialog.isShowing());
        }
        // A freshly built row for skill 0 shows the learned state text.
        TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_skill_state);
        assertEquals(screen.getString(R.string.skill_state_learned), state.getText().toString());

        done.performClick();
        assertTrue(RecommendUtil.isSkillTaskCompleted(screen));
        assertTrue(screen.isFinishing());
    }
}
