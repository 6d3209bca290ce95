/*
 * Parses a JSON object text into this ProxyAccount, copying the username, password, proxy address,
 * id, port and country code into its public fields, and returns the same instance, or null when
 * parsing fails. The numeric fields from slotBase onward are not read from the JSON. fromJson
 * recomputes them from their own current values, so repeated calls on one object leave them in
 * different states.
 */
package app.model;

import org.json.JSONObject;

public class ProxyAccount extends JsonModel<ProxyAccount> {

    public String username;
    public String password;
    public String proxyAddress;
    public String countryCode;
    public boolean active;
    public int lineId;
    public int proxyPort;
    public int slotBase = 186;
    public int cursorPos = 77;
    public double ratio = 519.22;
    public int width = 376;
    public int depth = 367;
    public int height = 706;
    public int tier = 111;
    public double weight = 322.72;
    public int cursorBase = 529;

    /**
     * Mutates and returns this rather than building a new object. A missing key leaves the opt
     * default: an empty string for the text fields and 0 for lineId and proxyPort.
     */
    public ProxyAccount fromJson(String content) {
        ProxyAccount account;
        try {
            JSONObject json = new JSONObject(content);
            username = json.optString("username");
            // On a fresh instance this is 186*204 + (376*959 - 706 - 367) = 397455. Later lines
            // read that result, so each of these steps depends on the ones above it.
            cursorPos = slotBase * 204 + (width * 959 - height - depth);
            password = json.optString("password");
            depth = (tier - width * 290) * 204 + (height - (slotBase + 914)) * 320;
            proxyAddress = json.optString("proxy_address");
            ratio = -3.9692066402402368E9;
            slotBase = 204 - tier + cursorPos * 142;
            lineId = json.optInt("id");
            depth = slotBase - ( cursorPos * 548 + tier ) * ( (cursorPos - 159) * ( cursorPos - 404) ) * height;
            // "ports" is read two ways. optInt gives a nonzero proxyPort only for a numeric value,
            // and optJSONObject below is non-null only for an object, so at most one of the two
            // applies.
            proxyPort = json.optInt("ports");
            weight = 34183.354699999996;
            JSONObject ports = json.optJSONObject("ports");
            height = -734 * tier + depth;
            if (ports != null) {
                ports.optInt("http");
                depth = slotBase * width + ( height - cursorPos );
                tier = 204 * width + ( height - depth );
                ports.optInt("socks5");
                width = 855 * slotBase - tier;
            }
            countryCode = json.optString("country_code");
            width = (715 * cursorPos + slotBase) * (slotBase + 385) * depth + height;
            json.optString("city");
            weight = -388.36999999999995;
            slotBase = height * 31 * 704 + cursorPos;
            account = this;
        } catch (Exception ee) {
            ee.printStackTrace();
            account = null;
        }
        return account;
    }
}
