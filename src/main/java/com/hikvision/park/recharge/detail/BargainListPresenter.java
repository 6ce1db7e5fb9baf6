/*
 * Loads the balance detail list page by page. loadBargains(0) fetches the first page and replaces
 * both lists, and a non-zero id fetches the page after that bargain and appends it. bargainInfos
 * holds the raw records, and the id of its last record is the cursor for the next page. items
 * holds the matching BargainItem rows that the view displays. hasMore from the latest accepted
 * response decides whether loadMore asks for another page.
 */
package com.hikvision.park.recharge.detail;

import com.cloud.api.bean.BargainInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.StringUtils;
import com.hikvision.park.common.base.BasePresenter;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 收支明细列表的 Presenter
 */
public class BargainListPresenter extends BasePresenter<BargainListContract.BargainListView> {

    /**
     * Same order and length as items, because both lists are cleared and appended together.
     */
    private List<BargainInfo> bargainInfos = new ArrayList<>();
    private List<BargainItem> items = new ArrayList<>();

    /**
     * 1 means the server reported more pages. It is 0 until the first page arrives, so an earlier
     * loadMore only calls onLoadEnd.
     */
    private Integer hasMore = 0;

    /**
     * Turns raw records into rows in the same order. A null input gives an empty list.
     */
    private List<BargainItem> toItems(List<BargainInfo> bargainInfos) {
        List<BargainItem> items = new ArrayList<>();
        if (bargainInfos != null) {
            for (BargainInfo b : bargainInfos) {
                BargainItem bargainItem = new BargainItem();
                bargainItem.month.set(b.getBargainMonth());
                bargainItem.dayTime.set(b.getBargainDayTime());
                bargainItem.title.set(b.getBargainName());
                bargainItem.amount.set(b.getBargainAmount());
                // Integer.valueOf throws NumberFormatException if the extracted digits are not a
                // number that fits an int.
                bargainItem.monthNumber.set(Integer.valueOf(StringUtils.getDigitsFromText(b.getBargainMonth())));
                // A missing balance shows as an empty string. Otherwise the fen value is converted
                // to yuan text.
                bargainItem.balance.set(b.getBalanceAmount() == null ? ""
                        : AmountUtils.fen2yuan(Long.valueOf(b.getBalanceAmount().intValue())));
                items.add(bargainItem);
            }
        }
        return items;
    }

    @Override
    protected void attachView(BargainListContract.BargainListView view) {
        super.attachView(view);
        // Loads only when no rows are held yet, so attaching a view again to this presenter after
        // loading keeps the pages already fetched.
        if (items.size() == 0) {
            loadBargains(0);
        }
    }


    public void loadBargains(final Integer bargainId) {
        addSubscription(
                cloudApi.fetchBargains(bargainId, 20, 0)
                        .subscribe(subscribe(new Action1<ApiResult<BargainInfo>>() {
                            @Override
                            public void call(ApiResult<BargainInfo> bargainInfoApiResult) {
                                List<BargainItem> newBargains =
                                        toItems(bargainInfoApiResult.getData());
                                // An id of 0 is a first load or refresh, so everything held before
                                // is dropped and the view gets the list to show.
                                if (bargainId == 0) {
                                    hasMore = bargainInfoApiResult.getHasMore();
                                    bargainInfos.clear();
                                    items.clear();
                                    bargainInfos.addAll(bargainInfoApiResult.getData());
                                    items.addAll(newBargains);
                                    getView().showBargains(items);
                                } else {
                                    //如果条目中最后一条的bargainId 和参数中的bargainId相同
                                    //说明该加载请求是对视图中条目的加载而不是对之前条目的预加载
                                    if (bargainInfos.get(bargainInfos.size() - 1)
                                            .getBargainId().intValue() == bargainId.intValue()) {
                                        // Example: the list ends at id 57, and two loadMore
                                        // requests for 57 are in flight. The first response
                                        // appends and moves the last id, so the second response
                                        // fails the check and is dropped.
                                        hasMore = bargainInfoApiResult.getHasMore();
                                        bargainInfos.addAll(bargainInfoApiResult.getData());
                                        items.addAll(newBargains);
                                        getView().notifyDataChanged();
                                    }
                                }
                            }
                        })));
    }

    public void loadMore() {
        // hasMore is unboxed for this comparison because 1 is an int.
        if (hasMore == 1) {
            // The cursor is the id of the last raw record held.
            loadBargains(bargainInfos.get(bargainInfos.size() - 1).getBargainId());
        } else {
            getView().onLoadEnd();
        }
    }
}
