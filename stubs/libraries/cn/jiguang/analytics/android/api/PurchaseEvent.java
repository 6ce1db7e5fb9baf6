package cn.jiguang.analytics.android.api;

/**
 * Stand-in for JAnalytics' PurchaseEvent: a purchase of goods, with price, outcome and count.
 */
public class PurchaseEvent extends Event {

    private final String purchaseGoodsid;
    private final String purchaseGoodsName;
    private final double purchasePrice;
    private final boolean purchaseSuccess;
    private final Currency purchaseCurrency;
    private final String purchaseGoodsType;
    private final int purchaseGoodsCount;

    public PurchaseEvent(String purchaseGoodsid, String purchaseGoodsName, double purchasePrice,
                         boolean purchaseSuccess, Currency purchaseCurrency, String purchaseGoodsType,
                         int purchaseGoodsCount) {
        this.purchaseGoodsid = purchaseGoodsid;
        this.purchaseGoodsName = purchaseGoodsName;
        this.purchasePrice = purchasePrice;
        this.purchaseSuccess = purchaseSuccess;
        this.purchaseCurrency = purchaseCurrency;
        this.purchaseGoodsType = purchaseGoodsType;
        this.purchaseGoodsCount = purchaseGoodsCount;
    }

    public String getPurchaseGoodsid() {
        return purchaseGoodsid;
    }

    public String getPurchaseGoodsName() {
        return purchaseGoodsName;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public boolean getPurchaseSuccess() {
        return purchaseSuccess;
    }

    public Currency getPurchaseCurrency() {
        return purchaseCurrency;
    }

    public String getPurchaseGoodsType() {
        return purchaseGoodsType;
    }

    public int getPurchaseGoodsCount() {
        return purchaseGoodsCount;
    }

    @Override
    public String toString() {
        return "PurchaseEvent{" + purchaseGoodsid + ", " + purchaseGoodsName + ", " + purchasePrice + " "
                + purchaseCurrency + ", success=" + purchaseSuccess + ", " + purchaseGoodsType + " x"
                + purchaseGoodsCount + ", " + getExtMap() + "}";
    }
}
