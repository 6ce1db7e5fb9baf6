package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Search SDK's GeoCodeResult (address to point). The app only reverse
 * geocodes, so the stand-in GeoCoder never produces one; the type is here for the listener.
 */
public class GeoCodeResult extends SearchResult {
}
