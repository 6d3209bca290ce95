package com.valviza.net.request.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valviza.net.request.R;

/**
 * Only inflates its layout. Unlike the other screens, it extends AppCompatActivity rather than VpnActivity.
 */
public class ConnectInfoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_info);

    }

}
