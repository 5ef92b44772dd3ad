/*
 * Plain holder for a view's ratio, width, height and opacity; copyFrom overwrites all four fields
 * from another instance.
 */
package com.netease.nusdk.g;

final class ViewState {
    float ratio;

    int width;
    int height;

    float opacity;

    final void copyFrom(ViewState viewState) {
        this.ratio = viewState.ratio;
        this.width = viewState.width;
        this.height = viewState.height;
        this.opacity = viewState.opacity;
    }
}
