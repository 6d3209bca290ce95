/*
 * Application entry point that stores itself in a static field and starts the Audience Network and
 * Google Mobile Ads SDKs. It also queues a deferred Facebook app link fetch on the Facebook SDK
 * executor. getDatabase locks on the static instance and passes it to DbHelper, so the database
 * can be opened only after onCreate has run.
 */
package com.valviza.net.request;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import app.DbHelper;
import app.InitCallback;

import c.e.b.b.a.x.b.g1;
import c.e.b.b.g.a.eu;
import c.e.b.b.g.a.kq;
import c.e.b.b.g.a.mu;
import c.e.b.b.g.a.p40;
import c.e.b.b.g.a.u40;
import c.e.b.b.g.a.ys;
import c.e.b.b.g.a.zs;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Objects;

public class UnlimitedApplication extends Application {
    public int startValue = 646;
    public int offsetValue = 90;

    @Override
    public void onCreate() {
        super.onCreate();
        offsetValue = startValue + 59 + 824;
        // Assigned before the SDK work; getDatabase depends on this being non-null.
        instance = this;
        startValue = offsetValue - 549;
        AudienceNetworkAds.initialize(this);

        // 初始化 Google Mobile Ads SDK
        zs settingManager = zs.a();
        // The lock on settingManager.b plus the d and e flags keep this block from running twice
        // for the same object. d is set before the work, so after a RemoteException it stays set
        // and the block is not retried.
        synchronized (settingManager.b) {
            if (!settingManager.d && !settingManager.e) {
                settingManager.d = true;
                try {
                    if (p40.b == null) {
                        p40.b = new p40();
                    }
                    p40.b.a(this, null);
                    settingManager.c(this);
                    settingManager.c_4.S0(new u40());
                    settingManager.c_4.b();
                    settingManager.c_4.Z1(null, new ObjectWrapper<>(null));
                    Objects.requireNonNull(settingManager.f);
                    Objects.requireNonNull(settingManager.f);
                    mu.a(this);
                    eu<Boolean> flag = mu.i3;
                    // When the flag read here is false and b() does not end in "0", a message is
                    // logged and g is filled with a new ys built on the manager.
                    if (!kq.d.c.a(flag).booleanValue() && !settingManager.b().endsWith("0")) {
                        g1.f("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.g = new ys(settingManager);
                    }
                } catch (RemoteException e) {
                    g1.j("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // 异步执行 Facebook applinks 请求
        InitCallback listener = InitCallback.INSTANCE;
        Context applicationContext = getApplicationContext();
        int appLinkState = AppLinkData.d;
        // The context, listener and application id are each checked by Validate.notNull before the
        // request is queued.
        Validate.notNull(applicationContext, "context");
        Validate.notNull(listener, "completionHandler");
        String applicationId = Utility.getMetadataApplicationId(applicationContext);
        Validate.notNull(applicationId, "applicationId");
        Context appContext = applicationContext.getApplicationContext();
        // The fetch runs on the SDK executor, so onCreate returns without waiting, and the result
        // reaches InitCallback.INSTANCE later.
        FacebookSdk.getExecutor().execute(new com.facebook.applinks.a_2(appContext, applicationId, listener));
    }

    public static UnlimitedApplication instance;

    public static DbHelper dbHelper;

    /**
     * Creates DbHelper on the first call and returns a writable database on every call.
     * Synchronizing on instance throws NullPointerException if onCreate has not yet set it.
     */
    public static final SQLiteDatabase getDatabase() {
        synchronized (instance) {
            if (dbHelper == null) dbHelper = new DbHelper(instance);
            return dbHelper.getWritableDatabase();
        }
    }
}
