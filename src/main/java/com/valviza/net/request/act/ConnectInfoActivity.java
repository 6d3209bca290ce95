package com.valviza.net.request.act;

import android.os.Bundle;

import b.b.c.j;

import com.valviza.net.request.R;

/**
 * Only inflates its layout. Unlike the other screens, it extends j rather than VpnActivity.
 */
public class ConnectInfoActivity extends j {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_info);

    }

}
