/*
 * Lists the saved accounts stored in SharePreferencesCache, with the map's last key shown first.
 * Each row shows the account key, a delete icon and a selectable body. refreshDataNumber rereads
 * the store into the map and a reversed key list; it runs once in the constructor and again after
 * every delete. Each run then calls the callback's refresh, plus noItem first when the store is
 * empty. Tapping a row body hands the stored AccountDataBean to the callback.
 */
package com.drametor.gamesdk.module.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.viewholder.MyViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * @描述 可选账号列表适配器
 */

public class OptionalAccountAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private final LayoutInflater inflater;
    private final Activity activity;
    private LinkedHashMap<String, AccountDataBean> linkedHashMap;
    private ArrayList<String> list;
    /**
     * Stays false during the constructor's first refresh, so notifyDataSetChanged is skipped until
     * the adapter is fully built.
     */
    private boolean isInit = false;

    /**
     * 刷新数量
     */
    private void refreshDataNumber() {
        linkedHashMap = SharePreferencesCache.getOptionalAccount();
        list = new ArrayList<>();
        list.addAll(linkedHashMap.keySet());
        // Reversing puts the map's last key at row 0. Keys iterating a, b, c are shown as c, b, a.
        Collections.reverse(list);
        if (isInit) {
            notifyDataSetChanged();
        }
        // noItem is sent before refresh, so a listener handling both sees the empty state first.
        if (linkedHashMap.size() == 0) {
            if (viewOnClickCallback != null) {
                viewOnClickCallback.noItem();
            }
        }
        if (viewOnClickCallback != null) {
            viewOnClickCallback.refresh();
        }
    }

    private ViewOnClickCallback viewOnClickCallback;

    public OptionalAccountAdapter(Activity activity, ViewOnClickCallback viewOnClickCallback) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.viewOnClickCallback = viewOnClickCallback;
        refreshDataNumber();
        isInit = true;
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, while list holds the same keys, so a position indexes
        // both.
        return linkedHashMap == null ? 0 : linkedHashMap.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.ivItemOptionalAccountDeleteView.setOnClickListener(v -> {
            // Deletes by the key shown in this row, then rereads the store so list, map and count
            // all match it again.
            SharePreferencesCache.deleteOptionalAccount(list.get(position));
            refreshDataNumber();
        });
        holder.rlItemOptionalAccountLayout.setOnClickListener(v -> {
            // The position captured at bind time looks up the key, and the key looks up the bean
            // in the map.
            viewOnClickCallback.onClick(linkedHashMap.get(list.get(position)));
        });
        holder.tvItemOptionalAccountUserName.setText(list.get(position));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                MappingDerUtil.getResource(activity, "layout", "yw_item_optional_account_layout"),
                parent, false);
        // Mode 2 selects this holder's optional-account view set.
        return new MyViewHolder(activity, view, 2);
    }
}
