package com.galsavan.android.fusion.open.iface;

/**
 * 平台插件读取参数
 */
public interface IParameterProvider {

    /**
     * @param level        参数所属的层级（平台插件传 2）
     * @param key          参数名
     * @param defaultValue 没有该参数时的值
     */
    String getString(int level, String key, String defaultValue);
}
