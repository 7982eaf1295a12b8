/*
 * Feeds a RecyclerView from a list of name/value beans, showing each bean as a two-text row whose
 * click reports the row's position through the callback. A bean named "navbar" becomes an empty
 * spacer as tall as the device navigation bar instead of a text row. Rows are inflated from a
 * layout resolved by name and wrapped in the shared MyViewHolder with mode 3.
 */
package com.drametor.gamesdk.module.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.viewholder.MyViewHolder;

import java.util.ArrayList;

public class FloatWindowDetailedAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<FloatWindowDataBean> dataBeanList;
    private final Activity activity;
    private ViewOnClickCallback viewOnClickCallback;

    private boolean mSwitchAccountEnable = true;

    public FloatWindowDetailedAdapter(Activity activity, ArrayList<FloatWindowDataBean> dataBeanList, ViewOnClickCallback viewOnClickCallback) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.dataBeanList = dataBeanList;
        this.viewOnClickCallback = viewOnClickCallback;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the RecyclerView shows nothing rather than failing on
        // size().
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    /**
     * Stores the flag and calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setSwitchAccountEnable(boolean switchAccountEnable) {
        mSwitchAccountEnable = switchAccountEnable;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both branches set both visibilities because holders are recycled. A holder last bound as
        // a spacer would otherwise keep its text row hidden, and the reverse.
        if ("navbar".equals(dataBeanList.get(position).getName())) {
            holder.rlFloatingWindowDetailedItem.setVisibility(View.GONE);
            holder.mNavBarViewItem.setVisibility(View.VISIBLE);
            holder.mNavBarViewItem.getLayoutParams().height = DensityUtil.getNavigationBarHeight(activity.getApplicationContext());
        } else {
            holder.rlFloatingWindowDetailedItem.setVisibility(View.VISIBLE);
            holder.mNavBarViewItem.setVisibility(View.GONE);
            // The lambda captures the position at bind time, and the callback receives that index
            // into dataBeanList.
            holder.rlFloatingWindowDetailedItem.setOnClickListener(v -> {
                viewOnClickCallback.onClick(position);
            });
            holder.tvFloatingWindowDetailedItemUserName1.setText(dataBeanList.get(position).getName());
            holder.tvFloatingWindowDetailedItemUserName2.setText(dataBeanList.get(position).getValue());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is looked up at runtime by resource type and name, not through a compiled
        // R constant.
        View view = inflater.inflate(MappingDerUtil.getResource(activity, "layout", "yw_item_floating_window_detailed_layout"), parent, false);
        return new MyViewHolder(activity, view, 3);
    }
}
