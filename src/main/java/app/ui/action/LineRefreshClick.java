/*
 * Reloads the line list with the stored lineType, so a refresh repeats the type last chosen by
 * LineOneClick or LineTwoClick.
 */
package app.ui.action;

import android.view.View;

import com.valviza.net.request.act.ChooseLineActivity;

public final class LineRefreshClick implements View.OnClickListener {
    public final ChooseLineActivity activity;

    public LineRefreshClick(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChooseLineActivity chooseLineActivity = this.activity;
        chooseLineActivity.loadLines(chooseLineActivity.lineType);
    }
}
