/*
 * Shows the cart's chosen items as a RecyclerView list, where each row's plus and minus buttons
 * change that item's count in place and report the change. The adapter works directly on the
 * caller's list: it sets each DataBean's count and removes a row once its count reaches zero. It
 * keeps a running total in allCount, seeded by the constructor, raising it on each accepted add
 * and lowering it on each reduce, with a floor of zero. A listener set through
 * setCartGoodsDialogListener gets the new total, the row's new count and its ClassifyOrderID as
 * text after every change.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;
import com.lorlavia.maxwjzs.util.ToastUtil;

import java.util.List;

public class PropsCountItemAdapter extends RecyclerView.Adapter<PropsCountItemAdapter.ViewHolder> {
    Context context;
    List<PropCategoriesListBean.DataBean> countItemList;
    private CartGoodsDialogListener mCartGoodsDialogListener;
    /**
     * Set by the minus handler just before it reports, so it holds the ClassifyOrderID text of the
     * most recently reduced row.
     */
    private String groupID;
    /**
     * Running total across all rows. It is never recomputed from the list; only the click handlers
     * below change it.
     */
    private int allCount;

    public PropsCountItemAdapter(Context context, List<PropCategoriesListBean.DataBean> countItemList,int allCount) {
        this.context = context;
        this.countItemList = countItemList;
        this.allCount=allCount;
    }

    @Override
    public PropsCountItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_cart_goods, parent, false);

        return new PropsCountItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PropsCountItemAdapter.ViewHolder holder, final int position) {
        holder.count_item_title.setText(countItemList.get(position).getItemName());
        holder.tv_cart_goods_count.setText(countItemList.get(position).getCount()+"");
        // The price is shown with the 元 suffix appended.
        holder.item_cart_goods_price_tv.setText(countItemList.get(position).getPrice()+"元");
        holder.iv_cart_goods_add.setOnClickListener(        //点击加号事件
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Handlers read the item at the position captured when the row was bound.
                        // After a removal, notifyDataSetChanged rebinds every row, so the captured
                        // indices follow the shorter list.
                        int count = countItemList.get(position).getCount();
                        int newCount=count+1;
                        // A LimitBuyNum of -1 means no limit. Otherwise the add is accepted only
                        // while the new count stays within the limit: with limit 3 and count 3,
                        // newCount 4 is rejected with a toast and nothing changes.
                        if (countItemList.get(position).getLimitBuyNum()!=-1){
                            if (newCount<=countItemList.get(position).getLimitBuyNum()){
                                allCount ++;
                                countItemList.get(position).setCount(newCount);
                                // The shown count is updated directly instead of rebinding the
                                // row.
                                holder.tv_cart_goods_count.setText(String.valueOf(newCount));
                                if (mCartGoodsDialogListener != null) {

                                    mCartGoodsDialogListener.add(allCount, newCount,countItemList.get(position).getClassifyOrderID()+"");
                                }
                            }else{
                                ToastUtil.showToast(context, Toast.LENGTH_SHORT, "超过了限购次数");

                            }
                        }else{
                            allCount ++;
                            countItemList.get(position).setCount(newCount);
                            holder.tv_cart_goods_count.setText(String.valueOf(newCount));
                            if (mCartGoodsDialogListener != null) {


                                mCartGoodsDialogListener.add(allCount, newCount,countItemList.get(position).getClassifyOrderID()+"");
                            }
                        }


                    }
                }
        );


        holder.iv_cart_goods_reduce.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = countItemList.get(position).getCount();
                        int newCount=count-1;
                        // Reduce has no lower check of its own. The total drops first and is
                        // floored further down.
                        allCount--;
                        groupID = countItemList.get(position).getClassifyOrderID()+"";
                        countItemList.get(position).setCount(newCount);
                        // At zero the row is removed at the holder's current layout position, and
                        // the whole list is rebound.
                        if (newCount == 0 ){
                            int n = holder.getLayoutPosition();
                            countItemList.remove(n);
                            notifyDataSetChanged();
                        }else{
                            holder.tv_cart_goods_count.setText(String.valueOf(newCount));
                        }
                        // Clamping keeps the reported total from going negative. For example, a
                        // seed of 0 followed by one reduce gives -1, which is reset to 0.
                        if (allCount<=0){
                            allCount=0;
                        }
                        // The listener also fires after a removal, with reducecount 0 and the
                        // removed row's groupID.
                        if (mCartGoodsDialogListener != null) {
                            mCartGoodsDialogListener.reduce(allCount, newCount, groupID);
                        }
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return countItemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView count_item_title,item_cart_goods_price_tv,tv_cart_goods_count;
        LinearLayout iv_cart_goods_add,iv_cart_goods_reduce;
        public ViewHolder(View view) {
            super(view);
            item_cart_goods_price_tv=view.findViewById(R.id.item_cart_goods_price_tv);
            count_item_title = (TextView) view.findViewById(R.id.tv_cart_goods_title);
            iv_cart_goods_add=view.findViewById(R.id.iv_cart_goods_add);
            iv_cart_goods_reduce=view.findViewById(R.id.iv_cart_goods_reduce);
            tv_cart_goods_count=view.findViewById(R.id.tv_cart_goods_count);
        }


    }

    public interface CartGoodsDialogListener {
        void add(int totalCount, int addcount, String groupId);

        void reduce(int totalCount, int reducecount, String groupId);

        void clear();
    }

    /**
     * Without a listener, counts and the total still change locally but nothing is reported.
     */
    public void setCartGoodsDialogListener(CartGoodsDialogListener cartGoodsDialogListener) {
        mCartGoodsDialogListener = cartGoodsDialogListener;
    }

}
