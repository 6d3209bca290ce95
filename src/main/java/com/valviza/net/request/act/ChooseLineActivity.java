/*
 * Screen that lists VPN lines grouped under string keys, loads them from the server by line type
 * and starts the VPN on the chosen one. groupedLines and lineSelection are handed to
 * VpnProfileAdapter at creation, so the adapter works on these same maps. Clicks on the free, vip
 * and refresh buttons and on adapter rows go to listener objects that receive this activity.
 * loadLines and selectLine are the public entry points those objects can call. The VPN service is
 * bound in onResume and unbound in onPause.
 */
package com.valviza.net.request.act;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.CallbackErrorListener;
import app.api.ContextHolder;
import app.api.ItemsResponseListener;
import app.model.ProxyAccount;
import app.ui.action.LineAdapterCallback;
import app.ui.action.LineListUpdater;
import app.ui.action.LineOneClick;
import app.ui.action.LineRefreshClick;
import app.ui.action.LineTwoClick;
import app.ui.action.VpnActivity;
import app.vpn.profile.VpnProfileAdapter;

import app.net.RequestHelper;
import common.util.PacketUtils;

import com.valviza.net.request.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseLineActivity extends VpnActivity {
    public ContextHolder contextHolder;
    /**
     * LinkedHashMap keeps the groups in the order they were inserted.
     */
    public LinkedHashMap<String, List<ProxyAccount>> groupedLines = new LinkedHashMap<>();
    public Map<String, Boolean> lineSelection = new HashMap<>();
    public VpnProfileAdapter lineAdapter;
    /**
     * Type used for the first load from onCreate.
     */
    public String lineType = "2";

    public TextView freeButton, vipButton;
    public ImageView refreshButton;

    public int valueI = 748;
    public int valueJ = 620;
    public int valueK = 470;
    public int valueM = 363;
    public double valueG = 122.16;
    public double valueH = 677.5;

    public final void loadLines(String lineType) {
        try {

            // The same LineListUpdater is wrapped by both the success and the error listener, so
            // either outcome of the request reaches it.
            showLoadingDialog();
            LineListUpdater callbackSuccess = new LineListUpdater(ChooseLineActivity.this, lineType);
            // lineType is inserted into the URL as given, without encoding.
            String url = String.format("https://vpn-service.example/api?act=get&type=%s", lineType);
            // The body is an empty JSON object; results come back only through the two listeners.
            RequestHelper.postJson(context, url, new JSONObject(), new ItemsResponseListener(callbackSuccess), new CallbackErrorListener(callbackSuccess));
            valueK = (valueJ - 274 - valueI) * valueM;

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The VPN starts only after applyProfile returns. If applyProfile throws, the exception is printed and the
     * VPN is not started.
     */
    public final void selectLine(ProxyAccount line, int index) {
        valueM = valueJ + valueI;
        try {

            contextHolder.context.getSharedPreferences("jjwvhtq", Context.MODE_PRIVATE).getInt("olnizf", index);

            valueM = valueJ - (valueK + 19 - 253) * ((valueK + 890) * valueI) + 127020;
            // An exception here or in startVpn is caught below and only printed, so the caller is
            // not told that the line failed.
            PacketUtils.applyProfile(line, true, true, index);
            valueG = valueL * valueH * 477.24 * 728.38;
            startVpn(true);
            valueI = (valueM - 114 - 127) * ((valueM * 551 + valueK) * 820) + valueJ - 306;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public double valueL = 564.33;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        valueI = valueK - valueJ - valueM;
        super.onCreate(savedInstanceState);
        valueJ = valueI * valueM * valueK * 378;
        setContentView(R.layout.activity_choose_line);

        refreshButton = findViewById(R.id.refresh_btn);
        RecyclerView lv = findViewById(R.id.recycler_view);

        valueJ = valueI * 501 * valueM;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        lv.setLayoutManager(layoutManager);

        valueI = valueK * 74 * 481 + (valueK - (valueM + 997) * (valueM + 242)) * valueJ;
        lineAdapter = new VpnProfileAdapter(context, groupedLines, lineSelection);
        lv.setAdapter(lineAdapter);

        // contextHolder is created next, before the selection listener and the first load are set
        // up, because selectLine reads contextHolder.context.
        refreshTimer();
        //  init api
        contextHolder = new ContextHolder(this);

        // 监听线路拆线行为
        lineAdapter.selectionListener = new LineAdapterCallback(this);

        ////方案逻辑
        freeButton = findViewById(R.id.free_btn);
        vipButton = findViewById(R.id.vip_btn);

        // 添加点击监听器
        freeButton.setOnClickListener(new LineTwoClick(this));

        vipButton.setOnClickListener(new LineOneClick(this));

        // Runs only after all button and adapter listeners are in place.
        loadLines(lineType);

        // 刷新按钮点击事件
        refreshButton.setOnClickListener(new LineRefreshClick(this));

    }

    @Override
    public void onPause() {
        int tempL = valueK * 151 * ((valueM + 683) * valueK) * valueI;
        int tempM = (valueJ * 646 * valueM + (valueK + 81)) * tempL;
        super.onPause();
        valueK = tempM + valueJ;
        try {
            // unbindService throws if the service is not bound at this moment, so the error is
            // caught and printed rather than ending the pause.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        valueH = valueL * 562.8 + valueG - valueG * 971.4;
        // Paired with the unbind in onPause, so the screen holds the binding only while it is in
        // the foreground.
        bindVpnService();
    }

}
