/*
 * Feeds a sticky-header list of props that can be bought. Each row shows the item's name,
 * description, price, image, optional purchase limit and current count, and rows are grouped under
 * headers by ClassifyOrderID. Plus and minus clicks are not handled here. They are forwarded
 * through OnOperationClickListener with the row's root layout, the clicked button and the
 * position, so the count changes happen in the caller. The caller then passes a list back through
 * updateDataCount to redraw. Row and header views are recycled, with their holder stored as the
 * view tag.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PropsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<PropCategoriesListBean.DataBean> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Click listeners are attached in getView only while this is non-null. Rows bound before it is
     * set get no handlers until they are bound again.
     */
    private OnOperationClickListener onOperationClickListener;

    public void setOnOperationClickListener(OnOperationClickListener onOperationClickListener) {
        this.onOperationClickListener = onOperationClickListener;
    }



    public PropsListAdapter(List<PropCategoriesListBean.DataBean> data, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        // A new view is inflated and its child views are looked up once. A recycled view reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.add_shopping_cart_list_item, parent, false);
            holder.add_shopping_cart_list_title = (TextView) convertView.findViewById(R.id.add_shopping_cart_list_title);
            holder.add_shopping_cart_list_desc = (TextView) convertView.findViewById(R.id.add_shopping_cart_list_desc);
            holder.add_shopping_cart_list_add = (LinearLayout) convertView.findViewById(R.id.add_shopping_cart_list_add);
            holder.add_shopping_cart_list_minus = (LinearLayout) convertView.findViewById(R.id.add_shopping_cart_list_minus);
            holder.add_shopping_cart_list_count = (TextView) convertView.findViewById(R.id.add_shopping_cart_list_count);
            holder.add_shopping_cart_list_price = (TextView) convertView.findViewById(R.id.add_shopping_cart_list_price);
            holder.add_shopping_cart_list_icon = (ImageView) convertView.findViewById(R.id.add_shopping_cart_list_icon);
            holder.limit_buy_num_tv = (TextView) convertView.findViewById(R.id.limit_buy_num_tv);
            holder.parent = (RelativeLayout) convertView.findViewById(R.id.item_parent);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // A limit of -1 hides the label. Any other value shows it, for example limit 2 gives
        // "限购2次". INVISIBLE keeps the label's space in the layout.
        if (data.get(position).getLimitBuyNum()!=-1){
            holder.limit_buy_num_tv.setVisibility(View.VISIBLE);
            holder.limit_buy_num_tv.setText("限购"+data.get(position).getLimitBuyNum()+"次");
        }else{
            holder.limit_buy_num_tv.setVisibility(View.INVISIBLE);
        }
        holder.add_shopping_cart_list_title.setText(data.get(position).getItemName());
        holder.add_shopping_cart_list_desc.setText(data.get(position).getItemDesc());
        holder.add_shopping_cart_list_price.setText(data.get(position).getPrice()+"");
        // The item's ScreenShot path is appended to a fixed base address and loaded with
        // GlideRoundTransform(context, 3) applied.
        Glide.with(context)
                .load("https://images.example" + data.get(position).getScreenShot())

                .transform(new GlideRoundTransform(context, 3))
                .into(holder.add_shopping_cart_list_icon);
        // Both branches set every field because recycled views carry the previous row's state.
        // Alpha hides the views without changing layout and leaves their click listeners in place.
        // The minus button's tag records true while hidden and false while shown.
        if (data.get(position).getCount() == 0) {
            holder.add_shopping_cart_list_minus.setAlpha(0);
            holder.add_shopping_cart_list_count.setAlpha(0);
            holder.add_shopping_cart_list_minus.setTag(true);
        } else {
            holder.add_shopping_cart_list_count.setAlpha(1);
            holder.add_shopping_cart_list_minus.setAlpha(1);
            holder.add_shopping_cart_list_count.setText(data.get(position).getCount() + "");
            holder.add_shopping_cart_list_minus.setTag(false);
        }


        // A new listener carrying this holder and position is created on each bind. It replaces
        // whatever the recycled view held from its earlier row.
        if (onOperationClickListener != null) {
            holder.add_shopping_cart_list_add.setOnClickListener(new BasicOnClickListener(holder, position));
            holder.add_shopping_cart_list_minus.setOnClickListener(new BasicOnClickListener(holder, position));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the ClassifyOrderID minus one, built as a string and parsed back to a
        // long. For example, ID 3 gives header id 2, and rows with equal IDs share one header.
        return Long.parseLong(data.get(i).getClassifyOrderID() - 1 + "");
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is taken from the ClassifyName of the item at the given position.
        holder.header.setText(data.get(position).getClassifyName());
        return convertView;
    }

    class HeaderViewHolder {
        TextView header;
    }

    class ItemViewHolder {
        TextView add_shopping_cart_list_title;
        TextView add_shopping_cart_list_desc;
        LinearLayout add_shopping_cart_list_add;
        LinearLayout add_shopping_cart_list_minus;
        TextView add_shopping_cart_list_count;
        TextView add_shopping_cart_list_price;
        TextView limit_buy_num_tv;
        ImageView add_shopping_cart_list_icon;
        RelativeLayout parent;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * The list reference is replaced, not copied into, and every visible row and header is redrawn
     * from the new data.
     */
    public void updateDataCount(List<PropCategoriesListBean.DataBean> data) {

        this.data = data;
        notifyDataSetChanged();
    }


    public interface OnOperationClickListener {
        void onOperationClick(View parent, View view, int position);

    }

    /**
     * One class serves both buttons. It keeps the holder and position from bind time so the click
     * can be reported without looking up the row again.
     */
    public class BasicOnClickListener implements View.OnClickListener {
        ItemViewHolder itemViewHolder;
        int position;

        public BasicOnClickListener(ItemViewHolder holder, int position) {
            this.itemViewHolder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The button is told apart by view id. Any other id is ignored.
            switch (v.getId()) {
                case R.id.add_shopping_cart_list_add:

                    onOperationClickListener.onOperationClick(itemViewHolder.parent, itemViewHolder.add_shopping_cart_list_add, position);

                    break;
                case R.id.add_shopping_cart_list_minus:

                    onOperationClickListener.onOperationClick(itemViewHolder.parent, itemViewHolder.add_shopping_cart_list_minus, position);

                    break;
            }
        }
    }
}
