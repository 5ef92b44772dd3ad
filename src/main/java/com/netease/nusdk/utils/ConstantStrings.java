/*
 * Holds class names, method names and log words as byte arrays rather than string constants. The
 * first group names a config class and the static methods looked up on it, plus a class and a
 * method looked for elsewhere. The second group holds the words written to the log around
 * lifecycle, login and payment calls. Each array comes from String.getBytes() with the platform's
 * default charset, so callers must decode them the same way.
 */
package com.netease.nusdk.utils;

/**
 * Names and log words that the SDK keeps as bytes; callers turn them into text with
 * Utils.bytesToString.
 */
public class ConstantStrings {
    // the channel adapter's config class and its static methods, each giving a class name
    public static final byte[] CONFIG_CLASS = "com.netease.nusdk.npsdk.stub.AdapterConfig".getBytes();
    /**
     * Each of these method-name arrays is looked up on the config class named just above, and each
     * such method gives back a class name.
     */
    public static final byte[] GET_ADAPTER_FACTORY_METHOD = "getAdapterFactory".getBytes();
    public static final byte[] GET_PAY_EXTEND_METHOD = "getPayExtend".getBytes();
    public static final byte[] GET_INIT_LISTENER_METHOD = "getInitListener".getBytes();
    public static final byte[] GET_EXPAND_METHOD = "getExpand".getBytes();
    /**
     * A bare class name with no package part, unlike the config class name above it.
     */
    public static final byte[] SPECIAL_ADAPTER_CLASS = "SpecialAdapterFactory".getBytes();
    /**
     * Holds the same text as CONFIG_CLASS; the two arrays are separate objects, so compare them by
     * content, not by reference.
     */
    public static final byte[] PAY_RESULT_EXTEND_CLASS = "com.netease.nusdk.npsdk.stub.AdapterConfig".getBytes();
    public static final byte[] PAY_RESULT_EXTEND_METHOD = "getPayResultExtend".getBytes();
    // a method the activity stub may have
    public static final byte[] STUB_ENABLED_METHOD = "isMusicEnabled".getBytes();

    // log words
    public static final byte[] INIT_LOG = "init".getBytes();
    /**
     * The login callback words that follow keep the callback's own method name, such as
     * onLoginSuccess and onLoginFailed.
     */
    public static final byte[] LOGIN_LOG = "login".getBytes();
    public static final byte[] LOGIN_SUCCESS_LOG = "onLoginSuccess".getBytes();
    public static final byte[] LOGIN_FAILED_LOG = "onLoginFailed".getBytes();
    public static final byte[] SWITCH_ACCOUNT_LOG = "onSwitchAccount".getBytes();
    public static final byte[] LOGOUT_LOG = "logout".getBytes();
    /**
     * The lifecycle words match the Android activity callbacks of the same name, one array for
     * each.
     */
    public static final byte[] START_LOG = "onStart".getBytes();
    public static final byte[] STOP_LOG = "onStop".getBytes();
    public static final byte[] RESUME_LOG = "onResume".getBytes();
    public static final byte[] PAUSE_LOG = "onPause".getBytes();
    public static final byte[] DESTROY_LOG = "onDestroy".getBytes();
    public static final byte[] ACTIVITY_RESULT_LOG = "onActivityResult".getBytes();
    public static final byte[] EXIT_LOG = "exit".getBytes();
    public static final byte[] CHARGE_LOG = "charge".getBytes();
    public static final byte[] PAY_LOG = "pay".getBytes();
    public static final byte[] PAY_EXTEND_LOG = "payExtend".getBytes();
    /**
     * Logged when no pay extend class can be found, as opposed to the failure word below.
     */
    public static final byte[] PAY_EXTEND_NOT_FOUND_LOG = "payExtend: no pay extend class".getBytes();
    public static final byte[] PAY_EXTEND_FAILED_LOG = "payExtend failed".getBytes();
    public static final byte[] NO_LISTENER_LOG = "no login listener".getBytes();
    /**
     * The _MSG arrays for charge, pay and payExtend hold the same text as the matching _LOG arrays
     * above.
     */
    public static final byte[] CHARGE_MSG = "charge".getBytes();
    public static final byte[] PAY_MSG = "pay".getBytes();
    public static final byte[] PAY_EXTEND_MSG = "payExtend".getBytes();
    public static final byte[] GET_DATA_MSG = "getData".getBytes();
    public static final byte[] SET_DATA_MSG = "setData".getBytes();
    public static final byte[] SET_ROLE_DATA_MSG = "setRoleData".getBytes();
    public static final byte[] SET_LOGIN_LISTENER_MSG = "setLoginListener".getBytes();
}
