/*
 * Immutable name and value pair for one row of the user-center list; both fields are set only in
 * the constructor.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 用户中心的一行：名称与值
 */
public class FloatWindowDataBean {
    private String name;
    private String value;

    public FloatWindowDataBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
