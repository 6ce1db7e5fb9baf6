package msp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Backend replacement: e-invoices. The records a user may invoice are read from State (paid
 * parking records of the user's plates, paid bookings, bags), newest first, each with the group
 * and merchant of its lot: only records of one group go on one invoice. getInvoiceURL gives the
 * invoice page (served here, shown in the app's WebView) for the chosen records; the page's form
 * (title type 1 company, 2 personal; title; taxpayer id for a company; e-mail) issues the invoice
 * at once, and its records are not offered again. The invoices can be listed, read and sent again
 * by e-mail. What this area alone keeps (applications, invoices, sends) a reset forgets.
 */
public class InvoiceEndpoints implements Routes.Area {

    public static final int PARK = 5;
    public static final int BOOK = 4;
    public static final int BAG = 2;
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /** A page opened for chosen records, not yet submitted. */
    static class Application {
        String id;
        long userId;
        int orderType;
        List<String> orderNos;
        int amount;
    }

    public static class Invoice {
        public int recordId;
        public String invoiceId;
        public String invoiceNo;
        public long userId;
        public int orderType;
        public List<String> orderNos;
        public int amount;
        public int titleType;
        public String title;
        public String taxpayerId;
        public String email;
        public String requestTime;
        /** The addresses it was sent to again, in order. */
        public List<String> resentTo = new ArrayList<>();
    }

    private final Map<String, Application> applications = new LinkedHashMap<>();
    private final List<Invoice> invoices = new ArrayList<>();
    /** "orderType:recordNo" of every invoiced record. */
    private final Set<String> invoiced = new HashSet<>();

    /** The invoices issued, oldest first (for tests). */
    public List<Invoice> invoices() {
        return invoices;
    }

    @Override
    public void reset() {
        applications.clear();
        invoices.clear();
        invoiced.clear();
    }

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getParkRecordListForInvoice", call -> page(call, records(call, PARK)));
        routes.withToken("v1/mobile/getBookOrderListForInvoice", call -> page(call, records(call, BOOK)));
        routes.withToken("v1/mobile/getBagOrderListForInvoice", call -> page(call, records(call, BAG)));
        routes.withToken("v1/mobile/getInvoiceURL", this::getInvoiceURL);
        routes.form("invoice/apply", this::applyPage);
        routes.withToken("v1/mobile/getUserInvoiceList", this::getUserInvoiceList);
        routes.withToken("v2/mobile/getInvoiceDetailInfo", call -> invoiceInfo(invoice(call)));
        routes.withToken("v1/mobile/getInvoiceDetailInfo", call -> invoiceInfo(invoice(call)));
        routes.withToken("v1/mobile/resendInvoice", this::resendInvoice);
    }

    /**
     * The user's records of the type not yet invoiced, newest first, as the app's InvoiceParkBill,
     * InvoiceBookBill or InvoiceBagBill; recordId (park) or orderId is the list position in State.
     */
    private List<Map<String, Object>> records(Call call, int orderType) {
        State state = call.state;
        State.User user = call.user();
        List<Map<String, Object>> records = new ArrayList<>();
        if (orderType == PARK) {
            for (int i = 0; i < state.records.size(); i++) {
                State.Record record = state.records.get(i);
                if (AccountEndpoints.ownsPlate(user, record.plateNo) && record.paid > 0
                        && record.paid >= record.shouldPayTotal && record.parkEndTime != null
                        && !invoiced.contains(PARK + ":" + record.uniqueId)) {
                    Map<String, Object> bill = bill(state, record.parkId, record.plateNo, record.plateColor, record.paid);
                    bill.putAll(Json.obj("recordId", i + 1, "uniqueId", record.uniqueId,
                            "purchaseTime", record.parkEndTime, "parkStartMonth", month(record.parkStartTime),
                            "parkStartTime", record.parkStartTime, "parkEndTime", record.parkEndTime));
                    records.add(bill);
                }
            }
        } else if (orderType == BOOK) {
            // paid: valid or finished, not cancelled
            for (int i = 0; i < state.bookOrders.size(); i++) {
                State.BookOrder order = state.bookOrders.get(i);
                if (order.userId == user.userId && (order.orderState == 1 || order.orderState == 2)
                        && order.amount > 0 && !invoiced.contains(BOOK + ":" + order.orderNo)) {
                    String start = state.timeText(order.startTime);
                    String end = state.timeText(order.endTime);
                    Map<String, Object> bill = bill(state, order.parkId, order.plateNo, order.plateColor, order.amount);
                    bill.putAll(Json.obj("orderId", i + 1, "orderNo", order.orderNo,
                            "periodTime", start.substring(11, 16) + "-" + end.substring(11, 16),
                            "bookStartMonth", month(start), "startTime", start, "endTime", end));
                    records.add(bill);
                }
            }
        } else if (orderType == BAG) {
            for (int i = 0; i < state.bagOrders.size(); i++) {
                State.BagOrder order = state.bagOrders.get(i);
                if (order.userId == user.userId && !invoiced.contains(BAG + ":" + order.orderNo)) {
                    String start = state.timeText(order.startTime);
                    Map<String, Object> bill = bill(state, order.parkId, order.plateNo, order.plateColor, order.amount);
                    bill.putAll(Json.obj("orderId", i + 1, "orderNo", order.orderNo, "pkgType", order.pkgType,
                            "bagPackageStr", order.pkgType == 1 ? "月卡" : "次卡",
                            // 1 in effect, 2 ended
                            "orderState", state.now() <= order.endTime ? 1 : 2,
                            "purchaseTime", state.timeText(order.payTime), "bagStartMonth", month(start),
                            "startTime", start, "endTime", state.timeText(order.endTime)));
                    records.add(bill);
                }
            }
        }
        Collections.reverse(records);
        return records;
    }

    private static Map<String, Object> bill(State state, int parkId, String plateNo, int plateColor, int amount) {
        State.Lot lot = state.lot(parkId);
        return Json.obj("merchantId", lot.merchantId, "groupIdStr", lot.invoiceGroup, "invoiceAmount", amount,
                "plateNo", plateNo, "plateColor", plateColor, "parkId", parkId, "parkingName", lot.parkingName,
                "parkingType", lot.parkingType);
    }

    /** "2024-05-01 08:00:00" gives "2024年05月". */
    private static String month(String time) {
        return time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
    }

    private static String recordNo(Map<String, Object> record) {
        return (String) (record.containsKey("uniqueId") ? record.get("uniqueId") : record.get("orderNo"));
    }

    private static int recordId(Map<String, Object> record) {
        return (Integer) (record.containsKey("recordId") ? record.get("recordId") : record.get("orderId"));
    }

    /**
     * A page of pageSize (20 by default) after the item whose recordId (or orderId) is lastId (0:
     * the first).
     */
    private static Object page(Call call, List<Map<String, Object>> items) {
        Integer lastId = call.integer("lastId");
        Integer pageSize = call.integer("pageSize");
        int size = pageSize == null || pageSize <= 0 ? 20 : pageSize;
        int from = 0;
        if (lastId != null && lastId > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (recordId(items.get(i)) == lastId) {
                    from = i + 1;
                }
            }
        }
        int to = Math.min(items.size(), from + size);
        return Json.page(new ArrayList<>(items.subList(Math.min(from, to), to)), to < items.size());
    }

    /** The chosen records must all be the user's, not invoiced, of one group and its merchant. */
    private Object getInvoiceURL(Call call) {
        int orderType = call.requiredInt("orderType");
        String groupId = call.required("groupIdStr");
        String merchantId = call.text("merchantId");
        Map<String, Map<String, Object>> offered = new LinkedHashMap<>();
        for (Map<String, Object> record : records(call, orderType)) {
            offered.put(recordNo(record), record);
        }
        Application application = new Application();
        application.orderNos = new ArrayList<>();
        for (String orderNo : call.required("orderNos").split(",")) {
            Map<String, Object> record = offered.get(orderNo);
            if (record == null || application.orderNos.contains(orderNo)) {
                throw new MspError(MspError.BAD_PARAM, "记录不可开票: " + orderNo);
            }
            if (!groupId.equals(record.get("groupIdStr"))
                    || merchantId != null && !merchantId.equals(record.get("merchantId"))) {
                throw new MspError(MspError.BAD_PARAM, "只能选择同一开票主体的记录");
            }
            application.orderNos.add(orderNo);
            application.amount += (Integer) record.get("invoiceAmount");
        }
        application.id = UUID.randomUUID().toString().replace("-", "");
        application.userId = call.user().userId;
        application.orderType = orderType;
        applications.put(application.id, application);
        return Json.obj("invoiceURL", call.baseUrl + "invoice/apply?id=" + application.id);
    }

    /**
     * The invoice page: GET shows the records, the amount and the form; the form's POST issues
     * the invoice (or shows what is wrong).
     */
    private Object applyPage(Call call) {
        try {
            return html(apply(call));
        } catch (MspError e) {
            return html("<p class=\"error\">" + e.getMessage() + "</p>");
        }
    }

    private static Routes.Page html(String body) {
        return new Routes.Page("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\">"
                + "<title>开具发票</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private String apply(Call call) {
        Application application = applications.get(call.required("id"));
        if (application == null) {
            throw new MspError(MspError.BAD_PARAM, "开票申请不存在或已提交");
        }
        String yuan = String.format(Locale.ROOT, "%d.%02d", application.amount / 100, application.amount % 100);
        if (!call.has("eMail")) {
            return "<p class=\"records\">" + String.join(",", application.orderNos) + "</p>"
                    + "<p class=\"amount\">发票金额：" + yuan + "元</p>"
                    + "<form method=\"post\" action=\"apply?id=" + application.id + "\">"
                    + "<label><input type=\"radio\" name=\"titleType\" value=\"1\" checked>单位</label>"
                    + "<label><input type=\"radio\" name=\"titleType\" value=\"2\">个人</label>"
                    + "<input name=\"title\" placeholder=\"发票抬头\">"
                    + "<input name=\"taxpayerId\" placeholder=\"税号\">"
                    + "<input name=\"eMail\" placeholder=\"邮箱地址\">"
                    + "<button type=\"submit\">提交</button></form>";
        }
        int titleType = "2".equals(call.text("titleType")) ? 2 : 1;
        String title = call.required("title").trim();
        String taxpayerId = call.text("taxpayerId") == null ? "" : call.text("taxpayerId").trim();
        String email = call.required("eMail").trim();
        if (titleType == 1 && !taxpayerId.matches("[0-9A-Z]{15,20}")) {
            throw new MspError(MspError.BAD_PARAM, "请填写正确的税号");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new MspError(MspError.BAD_PARAM, "邮箱格式不正确");
        }
        for (String orderNo : application.orderNos) {
            if (invoiced.contains(application.orderType + ":" + orderNo)) {
                throw new MspError(MspError.BAD_PARAM, "记录已开票: " + orderNo);
            }
        }
        Invoice invoice = new Invoice();
        invoice.recordId = invoices.size() + 1;
        invoice.invoiceId = "INV" + application.id.substring(0, 12);
        invoice.invoiceNo = String.format(Locale.ROOT, "0330%08d", invoice.recordId);
        invoice.userId = application.userId;
        invoice.orderType = application.orderType;
        invoice.orderNos = application.orderNos;
        invoice.amount = application.amount;
        invoice.titleType = titleType;
        invoice.title = title;
        invoice.taxpayerId = titleType == 1 ? taxpayerId : null;
        invoice.email = email;
        invoice.requestTime = call.state.timeText(call.state.now());
        for (String orderNo : application.orderNos) {
            invoiced.add(application.orderType + ":" + orderNo);
        }
        invoices.add(invoice);
        applications.remove(application.id);
        return "<p class=\"done\">开票成功，发票已发送至" + email + "</p>";
    }

    /** The user's invoices, newest first, a page after the invoice whose recordId is lastId. */
    private Object getUserInvoiceList(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Invoice invoice : invoices) {
            if (invoice.userId == call.user().userId) {
                list.add(0, invoiceInfo(invoice));
            }
        }
        return page(call, list);
    }

    /** The user's invoice named by invoiceId. */
    private Invoice invoice(Call call) {
        String invoiceId = call.required("invoiceId");
        for (Invoice invoice : invoices) {
            if (invoice.invoiceId.equals(invoiceId) && invoice.userId == call.user().userId) {
                return invoice;
            }
        }
        throw new MspError(MspError.BAD_PARAM, "发票不存在");
    }

    /** The app's InvoiceInfo; an e-invoice is issued at once (invoiceStatus 2). */
    private static Map<String, Object> invoiceInfo(Invoice invoice) {
        return Json.obj("invoiceId", invoice.invoiceId, "invoiceNo", invoice.invoiceNo, "recordId", invoice.recordId,
                "invoiceStatus", 2, "invoiceTiltle", invoice.title, "invoiceTitleType", invoice.titleType,
                "taxpayerId", invoice.taxpayerId, "eMail", invoice.email,
                "invoiceContent", invoice.orderType == PARK ? "停车服务费" : invoice.orderType == BOOK ? "预约服务费" : "包月服务费",
                "invoiceAmount", invoice.amount, "invoiceRequestTime", invoice.requestTime,
                "invoiceCompleteTime", invoice.requestTime);
    }

    private Object resendInvoice(Call call) {
        String email = call.required("eMail").trim();
        if (!EMAIL.matcher(email).matches()) {
            throw new MspError(MspError.BAD_PARAM, "邮箱格式不正确");
        }
        invoice(call).resentTo.add(email);
        return null;
    }
}
