package com.drametor.gamesdk.common.collect;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 通用事件集合，用于缓存各种事件
 * 线程安全
 * @param <T> 事件实体
 * @hide This API is only added for library build
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EventCollection<T> implements Serializable {

    /**
     * Changing this value makes collections serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 20190926021L;

    /**
     * Every method locks on this instance, so code that uses this list directly must synchronize
     * on the same collection.
     */
    public final ArrayList<T> eventsList = new ArrayList<>();

    /**
     * 添加事件到集合
     * @param event 事件实体
     */
    synchronized public void add(@NonNull T event) {
        eventsList.add(event);
    }

    /**
     * 返回内部的事件列表，直接使用请注意并发
     * @hide
     */
    synchronized public ArrayList<T> getList() {
        return eventsList;
    }

    /**
     * 当前集合是否为空
     * @return 如果为空返回 True，否则返回 False
     */
    synchronized public boolean isEmpty() {
        return eventsList.size() == 0;
    }

    /**
     * 集合大小，即事件数量
     * @return 内部事件数量
     */
    synchronized public int size() {
        return eventsList.size();
    }

    /**
     * 返回集合的Json数组形式
     * @return JSON Array
     */
    synchronized public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < eventsList.size(); i ++) {
            array.put(eventsList.get(i));
        }
        return array;
    }


    /**
     * 批量添加事件列表到集合
     * @param events 事件列表
     */
    synchronized public void add(@NonNull List<T> events) {
        // An empty list changes nothing; a null list throws NullPointerException before anything
        // is added.
        if (!events.isEmpty()) {
            eventsList.addAll(events);
        }
    }

    /**
     * 批量添加事件集合到当前集合
     * @param collection 事件集合
     */
    synchronized public void add(@NonNull EventCollection<T> collection) {
        synchronized (collection) {
            if (!collection.eventsList.isEmpty()) {
                // Adding a collection to itself doubles its events, because ArrayList.addAll copies
                // the source before appending.
                eventsList.addAll(collection.eventsList);
            }
        }
    }

}
