package com.netease.nusdk.plugin.cais;

/**
 * The NUSDK token of the minor whom CAIS checks.
 */
public final class CaisTokenStore {
    public static String token;
}
