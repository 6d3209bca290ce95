/*
 * Switches the chooser to line type "1". It colours vipButton red and freeButton white, stores "1"
 * in lineType and reloads the list for that type. LineRefreshClick later reloads whatever lineType
 * holds.
 */
package app.ui.action;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.valviza.net.request.R;
import com.valviza.net.request.act.ChooseLineActivity;

public final class LineOneClick implements View.OnClickListener {
    public final ChooseLineActivity activity;

    public LineOneClick(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChooseLineActivity chooseLineActivity = this.activity;
        chooseLineActivity.vipButton.setTextColor(ResourcesCompat.getColor(chooseLineActivity.getResources(), R.color.red, null));
        chooseLineActivity.freeButton.setTextColor(ResourcesCompat.getColor(chooseLineActivity.getResources(), R.color.white, null));
        chooseLineActivity.lineType = "1";
        chooseLineActivity.loadLines("1");
    }
}
