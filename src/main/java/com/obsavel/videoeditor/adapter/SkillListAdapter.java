/*
 * Binds skill items to list rows, showing each title and a learned or new label coloured to match.
 * The learned flag is read from RecommendUtil on every bind and written back into the SkillItem,
 * so the item's own flag is current only after its row has been drawn.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.entity.SkillItem;
import com.obsavel.videoeditor.tool.RecommendUtil;

import java.util.List;

/**
 * 编辑技巧列表：标题与是否已学会（按 RecommendUtil 保存的状态，每次刷新时读取）
 */
public class SkillListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SkillItem> skills;

    public SkillListAdapter(Context context, List<SkillItem> skills) {
        this.context = context;
        this.skills = skills;
    }

    public SkillItem getSkillItem(int position) {
        return skills.get(position);
    }

    @Override
    public int getCount() {
        return skills.size();
    }

    @Override
    public Object getItem(int position) {
        return skills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.skill_list_item, parent, false);
        }
        SkillItem skill = skills.get(position);
        // The state is looked up by list position, not by item, so it stays with the index if the
        // list order changes.
        skill.setLearned(RecommendUtil.isSkillLearned(context, position));
        ((TextView) convertView.findViewById(R.id.tv_skill_title)).setText(skill.getTitle());
        TextView state = (TextView) convertView.findViewById(R.id.tv_skill_state);
        // Both label and colour are set on every bind because a recycled row may still carry the
        // other state.
        state.setText(skill.isLearned() ? R.string.skill_state_learned : R.string.skill_state_new);
        state.setTextColor(context.getResources().getColor(
                skill.isLearned() ? R.color.skill_learned : R.color.skill_not_learned));
        return convertView;
    }
}
