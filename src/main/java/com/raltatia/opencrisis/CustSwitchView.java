package com.raltatia.opencrisis;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * An on/off switch that shows a word for its state and tells on from off by colour. A click flips
 * it through SwitchClickListener and tells the state listener.
 */
public class CustSwitchView extends TextView {
    boolean isOn;
    View.OnClickListener stateListener;

    public CustSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(24, 12, 24, 12);
        setTextColor(Color.WHITE);
        setOnClickListener(new SwitchClickListener(this));
        refreshView();
    }

    void setOnStateChangedListener(View.OnClickListener listener) {
        stateListener = listener;
    }

    /**
     * Sets and redraws the state without telling the state listener.
     */
    void setState(boolean on) {
        isOn = on;
        refreshView();
    }

    boolean isChecked() {
        return isOn;
    }

    void refreshView() {
        setText(isOn ? "Intensive ON" : "Intensive OFF");
        setBackgroundColor(isOn ? 0xFF2E7D32 : 0xFF616161);
    }

    void notifyStateChanged() {
        stateListener.onClick(this);
    }
}
