/*
 * Shows the tagname of each entry in the datalist of postTypeList's first element as a
 * release_post_type row, and passes taps to an OnMyItemClickListner. Binding stores the row
 * position in the view's tag. The click listener, made once per holder, reads that tag back, so a
 * recycled row reports the position it was last bound to. setOnMyItemClickListner has to be called
 * before the first tap.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PostTypeBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.List;

/**
 * The post types to choose from in the type popup of writing or editing a post. It reads the
 * datalist of the first response only.
 */
public class ReleasePostTypeAdapter extends RecyclerView.Adapter<ReleasePostTypeAdapter.ViewHolder> {
    Context context;
    List<PostTypeBean> postTypeList;
    OnMyItemClickListner listner;

    public ReleasePostTypeAdapter(Context context, List<PostTypeBean> postTypeList) {
        this.context = context;
        this.postTypeList = postTypeList;
    }

    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.release_post_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // postTypeList must hold an element 0 with a non-null datalist. getItemCount reads the
        // same path, so the count and the bound rows stay in step.
        holder.release_post_type_tv.setText(postTypeList.get(0).getDatalist().get(position).getTagname());
        // The tag links this bind to the holder's click listener, which casts it back to int, so
        // it must always be an Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return postTypeList.get(0).getDatalist().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView release_post_type_tv;

        public ViewHolder(View view) {
            super(view);
            release_post_type_tv = (TextView) view.findViewById(R.id.release_post_type_tv);
            // Registered once per holder rather than on each bind; the current position reaches it
            // only through the view's tag.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listner.onItemClick(view, (int) view.getTag());
                }
            });
        }
    }
}
