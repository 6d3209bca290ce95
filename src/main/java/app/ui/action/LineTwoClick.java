/*
 * Switches the chooser to line type "2". It colours freeButton red and vipButton white, stores "2"
 * in lineType and reloads the list. This is the mirror of LineOneClick, so the two buttons always
 * swap colours.
 */
package app.ui.action;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.valviza.net.request.R;
import com.valviza.net.request.act.ChooseLineActivity;

public final class LineTwoClick implements View.OnClickListener {
    public final ChooseLineActivity activity;

    public LineTwoClick(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChooseLineActivity chooseLineActivity = this.activity;
        chooseLineActivity.freeButton.setTextColor(ResourcesCompat.getColor(chooseLineActivity.getResources(), R.color.red, null));
        chooseLineActivity.vipButton.setTextColor(ResourcesCompat.getColor(chooseLineActivity.getResources(), R.color.white, null));
        chooseLineActivity.lineType = "2";
        chooseLineActivity.loadLines("2");
    }
}
