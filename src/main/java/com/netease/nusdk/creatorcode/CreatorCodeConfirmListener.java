/*
 * Package-private callback with a single step, run once the player confirms.
 */
package com.netease.nusdk.creatorcode;

interface CreatorCodeConfirmListener {
    void onConfirm();
}
