package com.netease.nusdk.npsdk.stub;

/**
 * The config class that OnlineHelperImpl loads by name (ConstantStrings.CONFIG_CLASS): each static
 * method names the class that serves one part of the channel adapter. This channel has no pay
 * extend, expand or pay result extend, so those fall back as the SDK is written.
 */
public class AdapterConfig {

    public static String getAdapterFactory() {
        return AdapterFactory.class.getName();
    }

    public static String getInitListener() {
        return InitListenerFactory.class.getName();
    }
}
