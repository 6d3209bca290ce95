/*
 * Implements the adapter's selection listener while holding only the ChooseLineActivity and
 * declaring no methods of its own.
 */
package app.ui.action;

import app.vpn.profile.BaseProfileAdapter;

import com.valviza.net.request.act.ChooseLineActivity;

public final class LineAdapterCallback implements BaseProfileAdapter.SelectListener {
    public final ChooseLineActivity activity;

    public LineAdapterCallback(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }
}
