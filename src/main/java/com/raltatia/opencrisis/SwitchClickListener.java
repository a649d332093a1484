/*
 * Flips the CustSwitchView's isOn flag on each click, redraws it via refreshView, then calls
 * notifyStateChanged only when a state listener is set.
 */
package com.raltatia.opencrisis;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final CustSwitchView switchView;

    SwitchClickListener(CustSwitchView v) {
        switchView = v;
    }

    @Override
    public void onClick(View v) {
        switchView.isOn = !switchView.isOn;
        switchView.refreshView();
        if (switchView.stateListener != null) {
            switchView.notifyStateChanged();
        }
    }
}
