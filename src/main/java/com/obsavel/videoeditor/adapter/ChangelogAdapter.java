/*
 * Binds a list of changelog entries, each a map holding a version and its content text, to
 * recycled list rows.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavel.videoeditor.R;

import java.util.HashMap;
import java.util.List;

/**
 * 更新日志列表：每项是 Tools.parseChangelog 解析出的一个版本，含 "version" 与 "content"
 */
public class ChangelogAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<HashMap<String, String>> logs;

    public ChangelogAdapter(Context context, List<HashMap<String, String>> logs) {
        this.inflater = LayoutInflater.from(context);
        this.logs = logs;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; a reused row just has its two
        // texts overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.changelog_list_item, parent, false);
        }
        HashMap<String, String> log = logs.get(position);
        ((TextView) convertView.findViewById(R.id.tv_changelog_version)).setText(log.get("version"));
        ((TextView) convertView.findViewById(R.id.tv_changelog_content)).setText(log.get("content"));
        return convertView;
    }
}
