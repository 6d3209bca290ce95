/*
 * Language screen that inflates its layout, forwards clicks on the language list view to a
 * LanguageClickListener bound to this activity, and then calls refreshTimer.
 */
package com.valviza.net.request.act;

import android.os.Bundle;

import app.ui.action.LanguageClickListener;
import app.ui.action.VpnActivity;

import com.valviza.net.request.R;

public class LanguageActivity extends VpnActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        findViewById(R.id.language_list).setOnClickListener(new LanguageClickListener(LanguageActivity.this));

        refreshTimer();
    }
}
