/*
 * Handles the startup reply: it parses it, applies its "result" configuration to the stored
 * ProxySession, then checks "status". The account is loaded once and edited in place during the
 * config step. It is saved only when status is 200. After saving, it opens MainActivity and
 * finishes IndexActivity unless suppressLaunch is set. A config error is logged, and the fields
 * set before the failing step stay in place, so they are still saved. An app_name containing "#"
 * shows UpdateDialog and ends the call.
 */
package app.ui.action;

import android.content.Intent;

import app.api.AccountStore;
import app.dialog.ErrorTipDialog;
import app.dialog.UpdateDialog;
import app.model.ProxySession;

import com.android.volley.Response;
import com.valviza.net.request.act.IndexActivity;
import com.valviza.net.request.act.MainActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IndexResponseListener implements Response.Listener<String> {
    public final IndexActivity activity;

    public IndexResponseListener(IndexActivity indexActivity) {
        this.activity = indexActivity;
    }

    @Override
    public final void onResponse(String body) {
        int code;
        JSONObject ads;
        IndexActivity indexActivity = this.activity;
        Objects.requireNonNull(indexActivity);
        // Loaded before parsing so every later step edits this one object; it is written back only
        // at the status check below.
        ProxySession loadAccount = AccountStore.loadAccount();
        String result = null;
        try {
            JSONObject reply = new JSONObject(body);
            // optInt reads a missing code as 0, so such a body is still applied. A parse failure
            // also gives 0, but result stays null, so the config step throws and is only logged.
            code = reply.optInt("code");
            result = reply.optString("result");
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        }
        // Apply the remote configuration; any parse failure is only logged
        if (code == 0) {
            try {
                JSONObject config = new JSONObject(result);
                if (config.optString("app_name").contains("#")) {
                    UpdateDialog updateDialog = new UpdateDialog(indexActivity);
                    updateDialog.show();
                    // Returning here skips the status check too, so the account is not saved and
                    // MainActivity is not opened.
                    return;
                }
                // Absent keys fall back to 1 minute for duration_default, 1 for proxy_self, and 0
                // for the other int and long keys.
                int durationMinutes = config.optInt("duration_default", 1);
                int proxySelf = config.optInt("proxy_self", 1);
                int adMode = config.optInt("ad_mode");
                int adModeTwo = config.optInt("ad_mode2");
                long gapTime = config.optLong("gap_time");
                long incentiveGapTime = config.optLong("incentive_gap_time");
                int adLogMode = config.optInt("isLogs");
                loadAccount.proxySelf = proxySelf;
                loadAccount.adMode = adMode;
                loadAccount.offsetValue = 693 - (loadAccount.width * 523) + loadAccount.depth + loadAccount.anchor;
                loadAccount.adModeTwo = adModeTwo;
                // Default duration is given in minutes and only applies once the previous time has run out
                if (loadAccount.expiryTime <= System.currentTimeMillis()) {
                    // For durationMinutes 30 this is 30 × 60 = 1800 in int, then × 1000L =
                    // 1,800,000 ms from now as a long.
                    loadAccount.expiryTime = (durationMinutes * 60 * 1000L) + System.currentTimeMillis();
                }
                loadAccount.adLogMode = adLogMode;
                loadAccount.gapTime = gapTime;
                loadAccount.incentiveGapTime = incentiveGapTime;
                // line_id is applied only while no line label is stored, so a stored choice is not
                // replaced by the server's.
                if (config.has("line_id")) {
                    int lineId = config.optInt("line_id");
                    if (loadAccount.lineLabel == null) {
                        loadAccount.lineLabel = "default";
                        loadAccount.setLineId(lineId);
                    }
                }
                // From here a missing admob or ads object throws and ends the config step, but the
                // fields assigned above stay on loadAccount and are saved if status is 200.
                JSONObject admob = config.optJSONObject("admob");
                if (admob == null) {
                    throw new JSONException("not have admob");
                }
                ads = admob.optJSONObject("ads");
                if (ads == null) {
                    throw new JSONException("not have ads");
                }
                // getJSONArray throws if Interstitial is absent. Ten objects are needed:
                // optJSONObject returns null past the end, and the optInt call on it then throws a
                // NullPointerException. The status values from earlier entries stay set.
                JSONArray jSONArray2 = ads.getJSONArray("Interstitial");
                loadAccount.cyOne = jSONArray2.optJSONObject(0).optInt("status");
                int cyTwo = jSONArray2.optJSONObject(1).optInt("status");
                loadAccount.spread = (loadAccount.gain - 416.68d) * loadAccount.alpha + loadAccount.energy;
                loadAccount.cyTwo = cyTwo;
                loadAccount.cyThree = jSONArray2.optJSONObject(2).optInt("status");
                loadAccount.setCyFour(jSONArray2.optJSONObject(3).optInt("status"));
                loadAccount.cyFive = jSONArray2.optJSONObject(4).optInt("status");
                loadAccount.cySix = jSONArray2.optJSONObject(5).optInt("status");
                loadAccount.setCySeven(jSONArray2.optJSONObject(6).optInt("status"));
                loadAccount.cyEight = jSONArray2.optJSONObject(7).optInt("status");
                loadAccount.cyNine = jSONArray2.optJSONObject(8).optInt("status");
                loadAccount.setCyTen(jSONArray2.optJSONObject(9).optInt("status"));
                // The ten pub values are kept in order as one JSON array string in interstitialIds;
                // a missing pub throws before interstitialIds is set.
                JSONArray jSONArray3 = new JSONArray();
                jSONArray3.put(jSONArray2.optJSONObject(0).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(1).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(2).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(3).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(4).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(5).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(6).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(7).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(8).getString("pub"));
                jSONArray3.put(jSONArray2.optJSONObject(9).getString("pub"));
                String interstitialIds = jSONArray3.toString();
                loadAccount.bufferSize = loadAccount.width + loadAccount.slot;
                loadAccount.interstitialIds = interstitialIds;
                // Needs two entries; rewardedOne is what MainStartClick checks to pick the rewarded
                // path.
                JSONArray rewarded = ads.getJSONArray("Rewarded");
                loadAccount.rewardedOne = rewarded.optJSONObject(0).optInt("status");
                loadAccount.rewardedTwo = rewarded.optJSONObject(1).optInt("status");
                JSONArray rewardedIds = new JSONArray();
                rewardedIds.put(rewarded.optJSONObject(0).getString("pub"));
                rewardedIds.put(rewarded.optJSONObject(1).getString("pub"));
                loadAccount.setRewardedIds(rewardedIds.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // The body is parsed again, whatever code was and whether or not the config step
            // succeeded. So a reply with a non-zero code but status 200 saves the account as it
            // was loaded.
            if (new JSONObject(body).getInt("status") == 200) {
                AccountStore.saveAccount(loadAccount);
                // With suppressLaunch set, the account is saved but this screen stays and no
                // dialog is shown.
                if (indexActivity.suppressLaunch) {
                    return;
                }
                indexActivity.startActivity(new Intent(indexActivity.context, MainActivity.class));
                indexActivity.finish();
                return;
            }
            // Any other status shows the tip dialog, and so does a body without status.
            new ErrorTipDialog(indexActivity).show();
        } catch (JSONException e3) {
            // Reached when the body is not valid JSON or status is not a number.
            e3.printStackTrace();
            new ErrorTipDialog(indexActivity).show();
        }
    }
}
