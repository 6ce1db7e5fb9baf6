package com.hikvision.park.common.statistics;

import com.hikvision.park.common.analytics.AnalyticsUtils;

/**
 * 统计工具: another name of AnalyticsUtils, whose static events (onPurchaseEvent, onCountEvent…)
 * it inherits.
 */
public class StatisticsHelper extends AnalyticsUtils {
}
