/*
 * Builds JSON bodies and posts them through RequestHelper, which delivers every reply on the main
 * thread. connect sends the saved session's lineId and turns the reply into a ProxyAccount for the
 * callback. sendAdLog fires an event report and discards both the reply and any failure.
 */
package app.api;

import android.content.Context;

import app.callback.ConnectCallback;
import app.model.ProxyAccount;
import app.net.RequestHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valviza.net.request.act.MainActivity;

import org.json.JSONObject;

/**
 * Requests to the line service and the ad-log backend.
 */
public final class ApiClient {

    /**
     * Asks for the saved line (the session's lineId holds its id). A reply with a result line gives
     * that line, one without gives null, and a failed request or unreadable reply onFailure.
     */
    public static void connect(Context context, ConnectCallback callback) throws Exception {
        // The cast throws ClassCastException before any request is sent when context is not a
        // MainActivity; otherwise the callback carries that activity.
        callback.activity = (MainActivity) context;
        JSONObject body = new JSONObject();
        body.put("id", AccountStore.loadAccount().lineId);
        RequestHelper.postJson(context, "https://vpn-service.example/api?act=connect", body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject line;
                try {
                    // optJSONObject gives null for a missing or non-object result, which ends in
                    // onSuccess(null); only reply text that cannot be parsed reaches onFailure.
                    line = new JSONObject(response).optJSONObject("result");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(line == null ? null : new ProxyAccount().fromJson(line.toString()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A non-2xx status and no reply at all both land here.
                callback.onFailure();
            }
        });
    }

    /**
     * Reports an ad event; the reply is ignored.
     */
    public static void sendAdLog(Context context, String name, String payload, int event) throws Exception {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("data", payload);
        body.put("type", event);
        // Both listeners are empty, so the caller never learns whether the log arrived.
        RequestHelper.postJson(context, "https://backend.example/api?act=adlog", body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
