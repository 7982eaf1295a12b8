package com.drametor.gamesdk.common.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 列表的 ViewHolder，按类型绑定条目的视图：2 可选账号
 */
public class MyViewHolder extends RecyclerView.ViewHolder {

    public View rlItemOptionalAccountLayout;
    public TextView tvItemOptionalAccountUserName;
    public ImageView ivItemOptionalAccountDeleteView;

    public MyViewHolder(Activity activity, View itemView, int type) {
        super(itemView);
        if (type == 2) {
            rlItemOptionalAccountLayout = find(activity, "rl_item_optional_account_layout");
            tvItemOptionalAccountUserName = find(activity, "tv_item_optional_account_user_name");
            ivItemOptionalAccountDeleteView = find(activity, "iv_item_optional_account_delete_view");
        }
    }

    private <T extends View> T find(Activity activity, String name) {
        return itemView.findViewById(MappingDerUtil.getResource(activity, "id", name));
    }
}
