package com.netease.nusdk.plugin.cais;

/**
 * Hears a CAIS check that let the user go on.
 */
public interface CaisCallback {
    void onResult(CaisResult result);
}
