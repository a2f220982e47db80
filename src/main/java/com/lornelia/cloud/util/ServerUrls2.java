package com.lornelia.cloud.util;

/**
 * Web pages opened with per-call values: the recharge page, the cloud-computer page (its query
 * carries a timestamp; callers append "&loginSign=...") and the timestamp itself. The pages are on
 * the same web host as AppConstants'.
 */
public final class ServerUrls2 {

    private static final String CLOUD_COMPUTER_PAGE = "https://webhost.example/h5/computer/";

    private ServerUrls2() {
    }

    /** The recharge page (AppConstants.rechargeRestructionUrl). */
    public static String getRechargeUrl() {
        return AppConstants.rechargeRestructionUrl;
    }

    /**
     * The cloud-computer page with a fresh timestamp as its first query value, e.g.
     * ".../h5/computer/?time=1700000000000". WebViewHolder opens links containing "/computer/?" in a
     * page of their own.
     */
    public static String getCloudComputerUrl() {
        return CLOUD_COMPUTER_PAGE + "?time=" + getTimestamp();
    }

    /** Milliseconds since the epoch, as text (keeps the web pages from being served from cache). */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
