/*
 * Holds one page of items with a more-to-come flag and a next-page marker, all as received.
 */
package com.cloud.api.response;

import com.cloud.api.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List payload of the paged endpoints: the items, and whether more follow.
 */
public class ApiResult<T> extends BaseBean {

    private List<T> list;
    private Integer hasMore;// 是否还有更多 0否 1是
    private Integer nextPageFlag;// 下一页起始标记

    /**
     * A null list yields a new empty list on each call; items added to it are not stored.
     */
    public List<T> getList() {
        // new ArrayList<T>() keeps the fallback typed; callers must use setList if added items are
        // to stay.
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The same items as getList.
     */
    public List<T> getData() {
        return getList();
    }

    public Integer getHasMore() {
        // A raw code with no boolean reader; callers compare it with 1 and must allow for null.
        return hasMore;
    }

    public Integer getNextPageFlag() {
        return nextPageFlag;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setHasMore(Integer hasMore) {
        this.hasMore = hasMore;
    }

    public void setNextPageFlag(Integer nextPageFlag) {
        this.nextPageFlag = nextPageFlag;
    }
}
