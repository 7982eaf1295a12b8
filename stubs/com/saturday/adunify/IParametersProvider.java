// Stand-in for the ad router's (com.saturday.adunify) parameters given to an ad adapter's init.
package com.saturday.adunify;

public interface IParametersProvider {
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
