/*
 * An ArrayAdapter that inflates the given row layout only when there is no view to reuse, and
 * caches its five child views in a ViewHolder stored as the view's tag. Each getView fills the
 * name, last message, time and head picture from the ContactShowInfo at that position. It shows
 * the unread marker only when isRead is false.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.ContactShowInfo;

import java.util.List;

/**
 * Rows of the message centre: head picture, name, last message, its time and a red dot while
 * unread.
 */
public class ContactAdapter extends ArrayAdapter<ContactShowInfo> {

    /**
     * Layout id passed to the constructor; it has to contain the five kefu_ ids looked up in
     * getView.
     */
    private final int resource;

    public ContactAdapter(Context context, int resource, List<ContactShowInfo> infos) {
        super(context, resource, infos);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // lookups are cached in the tag. Otherwise the tag from that earlier inflation is reused,
        // so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.head = convertView.findViewById(R.id.kefu_head_iv);
            holder.name = convertView.findViewById(R.id.kefu_name_tv);
            holder.msg = convertView.findViewById(R.id.kefu_msg_tv);
            holder.time = convertView.findViewById(R.id.kefu_time_tv);
            holder.unread = convertView.findViewById(R.id.kefu_unread_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactShowInfo info = getItem(position);
        holder.name.setText(info.getUsername());
        holder.msg.setText(info.getLastMsg());
        holder.time.setText(info.getLastMsgTime());
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // between read and unread.
        holder.unread.setVisibility(info.isRead() ? View.INVISIBLE : View.VISIBLE);
        // appicon shows while the head image loads; a reused row's earlier Glide request for this
        // ImageView is replaced.
        Glide.with(getContext()).load(info.getHeadImage()).placeholder(R.drawable.appicon).into(holder.head);
        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView name;
        TextView msg;
        TextView time;
        ImageView unread;
    }
}
