/*
 * Success side of a line-list request: it parses the result array into ProxyAccount lines and
 * hands updateLines a map from country code to those lines.
 */
package app.api;

import app.model.ProxyAccount;
import app.ui.action.LineListUpdater;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Groups the listed lines by country, in the order each country first appears.
 */
public final class ItemsResponseListener implements Response.Listener<String> {
    public final LineListUpdater updater;

    public ItemsResponseListener(LineListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onResponse(String response) {
        // LinkedHashMap keeps insertion order. For lines from US, DE and US, the keys come out as
        // US then DE, and US holds two lines.
        LinkedHashMap<String, List<ProxyAccount>> lines = new LinkedHashMap<>();
        try {
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                ProxyAccount line = new ProxyAccount().fromJson(result.getJSONObject(i).toString());
                lines.computeIfAbsent(line.countryCode, key -> new ArrayList<>()).add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // One bad entry discards the whole list, not just that line.
            lines = null;
        }
        updater.updateLines(lines);
    }
}
