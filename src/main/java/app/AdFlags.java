package app;

/**
 * Whether the VPN is connected, and the JSON keys under which ProxySession stores its fields.
 */
public final class AdFlags {
    /**
     * True while the VPN is connected, as reported by the service's broadcasts.
     */
    public static boolean vpnConnected;

    /**
     * Keys 0 to 26 of the saved session, in the order ProxySession.toJson writes them.
     */
    public static final String[] keys = {
            "dhuusbs", "dpbgyje", "kxojtc", "csjq", "osolj", "omri", "vlaolf", "qnf", "nriw",
            "bxw", "usvoj", "mbhbrej", "pvrn", "crnb", "mmpc", "erdsjr", "dssu", "emubc",
            "sbt", "yrs", "dlsbqgb", "nnc", "zfwy", "zoccipw", "epnbv", "kwltp", "ldrw"
    };
}
