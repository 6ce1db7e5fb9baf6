package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Search SDK's SearchResult: the outcome of a search, NO_ERROR or
 * RESULT_NOT_FOUND.
 */
public class SearchResult {

    /**
     * The real SDK's ERRORNO has many more codes, such as NETWORK_ERROR; this stub can report only
     * these two.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
