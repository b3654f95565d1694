/*
 * Binds a list of account-type beans into text cells and reports taps by adapter position to the
 * callback given to setOnItemClickCallBack. The list is held by reference, so changes to it show
 * up once the owner notifies the adapter.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.SubmitOrderAccountTypeBean;

import java.util.List;

/**
 * 选择账号类型弹窗：账号类型名称，点击通过OnItemClick回调位置
 */
public class AccountTypeAdapter extends RecyclerView.Adapter<AccountTypeAdapter.ViewHolder> {
    Context context;
    List<SubmitOrderAccountTypeBean.DataBean> accountTypeList;
    OnItemClick onItemClick;

    public AccountTypeAdapter(Context context, List<SubmitOrderAccountTypeBean.DataBean> accountTypeList) {
        this.context = context;
        this.accountTypeList = accountTypeList;
    }

    /**
     * The callback is stored as is, and the click handler in onBindViewHolder calls it without a
     * null check, so set it before the cells can be tapped.
     */
    public void setOnItemClickCallBack(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_account_type_text_list, parent, false);
        // a cell of the grid as wide as its column; the layout's own width fits its text
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Shows getAccountTypeName of the bean at this position.
        holder.select_game_account_type_list_tv.setText(accountTypeList.get(position).getAccountTypeName());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position. It reports the position captured at bind time, e.g. tapping the third cell
        // reports 2.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接口回调
                onItemClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the held list each time, so its size after a notify decides the cell count.
        return accountTypeList.size();
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView select_game_account_type_list_tv;

        public ViewHolder(View view) {
            super(view);
            select_game_account_type_list_tv = view.findViewById(R.id.select_game_account_type_list_tv);
        }
    }
}
