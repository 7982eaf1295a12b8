/*
 * RecyclerView holder that binds views by resource name according to the type number passed in.
 * Type 2 fills the three saved-account fields, and type 3 fills the four user-center row fields.
 * Any other type leaves every field null. For either type the other type's fields stay null, so
 * the adapter must read only the set that matches.
 */
package com.drametor.gamesdk.common.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 列表的 ViewHolder，按类型绑定条目的视图：2 可选账号，3 用户中心的一行
 */
public class MyViewHolder extends RecyclerView.ViewHolder {

    public View rlItemOptionalAccountLayout;
    public TextView tvItemOptionalAccountUserName;
    public ImageView ivItemOptionalAccountDeleteView;

    public View rlFloatingWindowDetailedItem;
    public TextView tvFloatingWindowDetailedItemUserName1;
    public TextView tvFloatingWindowDetailedItemUserName2;
    public View mNavBarViewItem;

    public MyViewHolder(Activity activity, View itemView, int type) {
        super(itemView);
        if (type == 2) {
            rlItemOptionalAccountLayout = find(activity, "rl_item_optional_account_layout");
            tvItemOptionalAccountUserName = find(activity, "tv_item_optional_account_user_name");
            ivItemOptionalAccountDeleteView = find(activity, "iv_item_optional_account_delete_view");
        } else if (type == 3) {
            rlFloatingWindowDetailedItem = find(activity, "rl_floating_window_detailed_item");
            tvFloatingWindowDetailedItemUserName1 = find(activity, "tv_floating_window_detailed_item_user_name1");
            tvFloatingWindowDetailedItemUserName2 = find(activity, "tv_floating_window_detailed_item_user_name2");
            mNavBarViewItem = find(activity, "nav_bar_view_item");
        }
    }

    /**
     * Searches inside itemView rather than the activity; the activity only resolves the id by name
     * in its package.
     */
    private <T extends View> T find(Activity activity, String name) {
        return itemView.findViewById(MappingDerUtil.getResource(activity, "id", name));
    }
}
