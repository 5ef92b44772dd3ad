package com.netease.nusdk.plugin.cais;

/**
 * The answer of the CAIS server: status 0 lets the user go on; any other status is a limit (or -1
 * when no answer came).
 */
public final class CaisResult {
    public final int status;

    CaisResult(int status) {
        this.status = status;
    }
}
