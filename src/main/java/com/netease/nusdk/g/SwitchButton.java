/*
 * Switch whose setChecked tells stateListener about a change only when the checked state actually
 * flips.
 */
package com.netease.nusdk.g;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch that reports each change of its state to stateListener, when one is set.
 */
public class SwitchButton extends Switch {
    /**
     * Package-private, so only code in this package sets it. A null value means no one is told.
     */
    ViewStateListener stateListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super updates the state, so setting true on a switch that is already
        // checked reports nothing. A tap also arrives here, because toggle calls setChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && stateListener != null) {
            stateListener.onStateChanged(checked);
        }
    }
}
