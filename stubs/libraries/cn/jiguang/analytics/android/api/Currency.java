package cn.jiguang.analytics.android.api;

/**
 * Stand-in for JAnalytics' purchase currencies.
 */
public enum Currency {
    CNY,
    USD
}
