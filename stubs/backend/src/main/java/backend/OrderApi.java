package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The orders after purchase (the order screens' part), acting on the orders PurchaseApi creates in
 * {@link Store}: the order list and its actions (cancel, delete, voucher audit note), gifts, the
 * class change of an order, parcels and their tracking, course-material feedback (re-shipment),
 * refund work forms, invoices and the coupon list. Presale (deposit) activities with their balance
 * payment window come from the seed key orderPresales, optional gifts from orderGifts and the
 * parcel tracking steps from orderExpress. Refund work forms are opened by the service desk
 * ({@link #openRefund}); the rest changes through the app's calls.
 */
public final class OrderApi {

    /** A presale order's balance can be paid from paymentStartTime to paymentEndTime. */
    private static final String PRESALE = "1";

    /** A parcel of an order, serialised in the shape OrderDetailBean.Data.OrderShippingList reads. */
    public static class Shipping {
        public String id;
        public String deliveryDate;
        public String expressStatus;
        public String expressMsg;
        public String insertDate;
        transient String expressName;
        transient String expressNo;
        transient List<Map<String, Object>> traces = new ArrayList<>();
    }

    /** A refund work form, serialised as RespReturnOrderBean.DataBean reads it. */
    public static class RefundWork {
        public String id;
        public String orderId;
        /** 1 to be completed (rejectReason set when sent back), 2 under review, 3 to be paid, 4 paid, 5 failed, 9 cancelled. */
        public String status = "1";
        public String rejectReason;
        /** The state shown to the user: 1 to complete, 2 under review, 3 to be paid, 4 paid, 5 failed. */
        public String refundRightShowStatus = "1";
        /** 1 back the way it was paid, 2 to the account the user gives. */
        public String refundWay;
        public String refundAmt;
        public String bookWay;
        public String bookWayDesc;
        public String billWay;
        public String billWayDesc;
        public String payeeName;
        public String receiveBank;
        public String branchBankProvice;
        public String branchBankCity;
        public String branchBank;
        public String bankNo;
        public String bookSendBackExpressNo;
        public String invoiceSendBackExpressNo;
        public String msgImg;
        /** "1": no SMS screenshot needed. */
        public String isdiffer = "0";
        public String insertDate;
        public String updateDate;
        transient String userId;
    }

    /** A course-material feedback (re-shipment request), serialised as RespReturnDetailBean.DataBean reads it. */
    public static class ReturnApply {
        public String id;
        public String orderId;
        public String orderSn;
        public String orderItemId;
        public String skuId;
        public String productId;
        public String skuName;
        public String productSkuPicture;
        public String valText;
        public String reason;
        public String description;
        public String proofPics;
        /** 1 being handled, 2 re-shipped, 3 cancelled. */
        public String status = "1";
        public String reply;
        public String insertDate;
        public String companyAddressId;
        public String receiverName;
        public String receiverPhone;
        public String receiverAddress;
        transient String userId;
    }

    /** A class change of an order, serialised as RespChangeDetailBean.DataBean reads it. */
    public static class Change {
        public String orderId;
        public String originalSkuId;
        public String originalSkuName;
        public String originalValText;
        public String skuId;
        public String skuName;
        public String valText;
        public String amount;
        public String payOrderId;
        /** 1 waiting for the top-up order to be paid, 2 done. */
        public String status;
        public String changeTime;
    }

    /** An invoice application, serialised as InvoiceHistoryBean.DataBean.RecordsBean reads it. */
    public static class Invoice {
        public String id;
        /** 1 personal, 2 company. */
        public String invoiceTitle;
        public String invoiceApplyDate;
        public String invoiceAmt;
        /** 3 revoked. */
        public int invoiceStatus;
        /** 1 / 2 under review, 3 rejected, 4 to be mailed, 5 issued, 6 void, 7 being issued. */
        public int status;
        public String suggestion;
        public String pdfLink;
        transient String userId;
        transient List<String> orderIds = new ArrayList<>();
        transient Map<String, String> details = new LinkedHashMap<>();
        transient List<Map<String, Object>> traces = new ArrayList<>();
    }

    private static final Map<Store, OrderApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final Set<String> deleted = new HashSet<>();
    private final Map<String, Shipping> shippings = new LinkedHashMap<>();
    private final Map<String, RefundWork> refunds = new LinkedHashMap<>();
    private final Map<String, ReturnApply> returns = new LinkedHashMap<>();
    private final Map<String, Change> changes = new LinkedHashMap<>();
    public final Map<String, Invoice> invoices = new LinkedHashMap<>();
    private final Map<String, JsonObject> presales = new LinkedHashMap<>();
    private int nextId = 1;

    private OrderApi(Store store) {
        this.store = store;
        long now = System.currentTimeMillis();
        for (JsonElement e : array(store.seed, "orderPresales")) {
            // the seed gives the windows in days from the start of the replacement
            JsonObject a = e.getAsJsonObject().deepCopy();
            for (String f : new String[]{"advanceStartTime", "advanceEndTime", "paymentStartTime", "paymentEndTime"}) {
                a.addProperty(f, time(now + Math.round(a.get(f + "Days").getAsDouble() * 86_400_000L)));
            }
            presales.put(str(a, "id"), a);
        }
    }

    /** The part's state of a running replacement (for the service desk's calls and the tests). */
    public static synchronized OrderApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(Backend b) {
        OrderApi api = new OrderApi(b.store());
        synchronized (OrderApi.class) {
            BY_STORE.put(b.store(), api);
        }

        // ---- the list and its actions ----
        b.user("union/order/app/order/getUserListPage", r -> {
            List<Object> rows = new ArrayList<>();
            List<Store.Order> mine = api.store.ordersOf(r.user.id);
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (!api.deleted.contains(mine.get(i).id)) {
                    rows.add(api.row(mine.get(i)));
                }
            }
            Map<String, Object> body = Backend.ok(page(rows, r.intParam("page", 1), r.intParam("limit", 10)));
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return body;
        });
        b.user("union/order/app/order/cancelOrder", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            if (o == null) {
                return Backend.fail(1, "订单不存在");
            }
            if (!"1".equals(o.orderState)) {
                return Backend.fail(1, "订单当前不可取消");
            }
            o.orderState = "6";
            if (o.auditStatus != null) {
                o.auditStatus = "9";
            }
            // the coupons the order held can be used again
            for (String id : o.couponIds) {
                Store.Coupon c = api.store.coupons.get(id);
                if (c != null && o.id.equals(c.orderId)) {
                    c.state = "1";
                    c.orderId = null;
                }
            }
            return Backend.ok(null);
        });
        b.user("union/order/app/order/delOrder", r -> {
            Store.Order o = api.order(r, r.param("id", ""));
            if (o == null || api.deleted.contains(o.id)) {
                return Backend.fail(1, "订单不存在");
            }
            if (!"5".equals(o.orderState) && !"6".equals(o.orderState) && !"7".equals(o.orderState)) {
                return Backend.fail(1, "只能删除已关闭、已取消或已退款的订单");
            }
            api.deleted.add(o.id);
            return Backend.ok(null);
        });
        b.user("union/order/app/audit/{id}/getAudit", r -> {
            for (Store.Order o : api.store.ordersOf(r.user.id)) {
                if (r.param("id", "").equals(o.auditId)) {
                    return Backend.ok(map("auditNote", o.auditReason));
                }
            }
            return Backend.fail(1, "审核记录不存在");
        });
        // the order detail (PurchaseApi's) shows the parcel, the order address set later and a paid class change
        Backend.Handler userOrder = b.handler("union/order/app/order/getUserOrder");
        b.user("union/order/app/order/getUserOrder", r -> {
            Store.Order o = api.order(r, r.param("id", ""));
            if (o != null) {
                api.prepare(o);
            }
            return userOrder.handle(r);
        });

        // ---- presale balance window ----
        Backend.Handler actConfig = b.handler("union/activity/app/activityPromoSku/getSkuActivityConfig");
        b.open("union/activity/app/activityPromoSku/getSkuActivityConfig", r -> {
            JsonObject a = api.presales.get(r.param("actId", ""));
            if (a == null || !str(a, "skuId").equals(r.param("skuId", ""))) {
                return actConfig.handle(r);
            }
            Map<String, Object> body = Backend.ok(api.presaleConfig(a));
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return body;
        });

        // ---- gifts ----
        b.open("union/product/app/skuRelation/getGiveawayOptionalBySkuId", r -> Backend.ok(api.gifts(r.param("skuId", ""))));
        b.user("union/product/app/skuRelation/setGiveawayOptional", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            if (o == null) {
                return Backend.fail(1, "订单不存在");
            }
            if (!paid(o) || !"0".equals(o.chooseGiveaway)) {
                return Backend.fail(1, "该订单当前不可选择赠品");
            }
            List<Map<String, Object>> chosen = new ArrayList<>();
            for (String id : r.param("listSkuId", "").split(",")) {
                Map<String, Object> gift = null;
                for (Map<String, Object> g : api.gifts(o.productSkuId)) {
                    if (g.get("id").equals(id.trim())) {
                        gift = g;
                    }
                }
                if (gift == null) {
                    return Backend.fail(1, "请选择赠品");
                }
                chosen.add(gift);
            }
            for (Map<String, Object> g : chosen) {
                Store.OrderItem item = new Store.OrderItem();
                item.id = o.id + "-" + (o.orderItemList.size() + 1);
                item.orderId = o.id;
                item.orderSn = o.orderSn;
                item.productSkuId = (String) g.get("id");
                item.skuName = (String) g.get("skuName");
                item.productSkuPicture = (String) g.get("image");
                item.productPrice = "0.00";
                item.itemType = "2";
                o.orderItemList.add(item);
            }
            o.chooseGiveaway = "1";
            return Backend.ok(null);
        });
        // the latest paid order whose gift is still to choose (the home page's reminder)
        b.user("union/order/app/order/chooseSkuNote", r -> {
            List<Store.Order> mine = api.store.ordersOf(r.user.id);
            for (int i = mine.size() - 1; i >= 0; i--) {
                Store.Order o = mine.get(i);
                if (paid(o) && "0".equals(o.chooseGiveaway) && !api.gifts(o.productSkuId).isEmpty()) {
                    return Backend.ok(map("id", o.id, "productSkuId", o.productSkuId, "skuName", o.orderItemList.get(0).skuName));
                }
            }
            return Backend.ok(null);
        });

        // ---- class change ----
        b.open("union/product/app/spu/getAbleValSetForChangClazz", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : array(api.store.seed, "purchaseSkus")) {
                JsonObject sku = e.getAsJsonObject();
                if (str(sku, "spuId").equals(r.param("spuId", "")) && !api.paused(sku)) {
                    list.add(map("id", str(sku, "id"), "keyValJson", sku.get("keyValJson").toString()));
                }
            }
            return Backend.ok(list);
        });
        b.user("union/order/app/order/jugeChangeClazz", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            JsonObject sku = api.sku(r.param("skuId", ""));
            Object refused = api.refuseChange(o, sku);
            if (refused != null) {
                return refused;
            }
            BigDecimal diff = num(str(sku, "priceSale")).subtract(num(api.sku(o.productSkuId) == null ? "0" : str(api.sku(o.productSkuId), "priceSale")));
            int flag = diff.signum() > 0 ? 1 : diff.signum() == 0 ? 2 : 3;
            return Backend.ok(map("flag", flag, "amount", flag == 1 ? money(diff) : ""));
        });
        b.user("union/order/app/order/changeClazz", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            JsonObject sku = api.sku(r.param("skuId", ""));
            Object refused = api.refuseChange(o, sku);
            if (refused != null) {
                return refused;
            }
            JsonObject old = api.sku(o.productSkuId);
            BigDecimal diff = num(str(sku, "priceSale")).subtract(num(old == null ? "0" : str(old, "priceSale")));
            if (diff.signum() < 0) {
                return Backend.fail(1, "您更换的课程存在退差价，请联系客服处理");
            }
            Change c = new Change();
            c.orderId = o.id;
            c.originalSkuId = o.productSkuId;
            c.originalSkuName = o.orderItemList.get(0).skuName;
            c.originalValText = o.orderItemList.get(0).valText;
            c.skuId = str(sku, "id");
            c.skuName = str(sku, "skuName");
            c.valText = api.valTexts(sku);
            c.amount = money(diff);
            c.changeTime = time(System.currentTimeMillis());
            o.changeFlag = "1";
            api.changes.put(o.id, c);
            String payOrderId = o.id;
            if (diff.signum() > 0) {
                // the difference is paid as an order of its own; the class changes once it is paid
                Store.Order topUp = api.topUp(o, sku, diff);
                c.payOrderId = topUp.id;
                c.status = "1";
                payOrderId = topUp.id;
            } else {
                api.switchSku(o, c);
            }
            return Backend.ok(map("orderId", payOrderId, "originalSkuId", c.originalSkuId));
        });
        b.user("union/order/app/order/getChangeClazzDetail", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            Change c = o == null ? null : api.changes.get(o.id);
            if (c == null) {
                return Backend.fail(1, "暂无换课记录");
            }
            api.prepare(o);
            return Backend.ok(c);
        });

        // ---- parcels ----
        b.user("union/order/app/order/expressDetails", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            if (o == null) {
                return Backend.fail(1, "订单不存在");
            }
            api.prepare(o);
            Shipping s = api.shippings.get(o.id);
            if (s == null) {
                return Backend.fail(1, "暂无物流信息");
            }
            Map<String, Object> data = map("orderId", o.id, "expressName", s.expressName, "expressNo", s.expressNo,
                    "expressStatus", s.expressStatus, "receiverName", o.receiverName, "receiverPhone", o.receiverPhone);
            data.put("receiverAddress", nz(o.receiverProvinceName) + nz(o.receiverCityName) + nz(o.receiverRegionName) + nz(o.receiverDetailAddress));
            data.put("traces", s.traces);
            return Backend.ok(data);
        });

        // ---- course-material feedback (re-shipment) ----
        b.user("union/order/app/orderReturnApply/addOrderReturnApply", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            Store.OrderItem item = item(o, r.param("orderItemId", ""));
            if (item == null) {
                return Backend.fail(1, "订单不存在");
            }
            if (!"0".equals(item.supplyFlag)) {
                return Backend.fail(1, "该课程当前不可申请补发");
            }
            ReturnApply a = new ReturnApply();
            a.id = "ra" + api.nextId++;
            a.userId = r.user.id;
            a.orderId = o.id;
            a.orderSn = o.orderSn;
            a.orderItemId = item.id;
            a.skuId = item.productSkuId;
            a.productId = item.productId;
            a.skuName = item.skuName;
            a.productSkuPicture = item.productSkuPicture;
            a.valText = item.valText;
            a.insertDate = time(System.currentTimeMillis());
            Object refused = api.fillReturn(a, r);
            if (refused != null) {
                return refused;
            }
            api.returns.put(a.id, a);
            item.supplyFlag = "1";
            return Backend.ok(null);
        });
        b.user("union/order/app/orderReturnApply/updateOrderReturnApply", r -> {
            ReturnApply a = api.returns.get(r.param("id", ""));
            if (a == null || !a.userId.equals(r.user.id)) {
                return Backend.fail(1, "申请不存在");
            }
            if (!"1".equals(a.status)) {
                return Backend.fail(1, "该申请当前不可修改");
            }
            Object refused = api.fillReturn(a, r);
            return refused != null ? refused : Backend.ok(null);
        });
        b.user("union/order/app/orderReturnApply/getOrderReturnApplyDetail", r -> {
            ReturnApply latest = null;
            for (ReturnApply a : api.returns.values()) {
                if (a.userId.equals(r.user.id) && a.orderItemId.equals(r.param("orderItemId", ""))) {
                    latest = a;
                }
            }
            return latest == null ? Backend.fail(1, "暂无反馈记录") : Backend.ok(latest);
        });
        b.user("union/order/app/orderReturnApply/cancelOrderReturnApply", r -> {
            ReturnApply a = api.returns.get(r.param("id", ""));
            if (a == null || !a.userId.equals(r.user.id)) {
                return Backend.fail(1, "申请不存在");
            }
            if (!"1".equals(a.status)) {
                return Backend.fail(1, "该申请当前不可取消");
            }
            a.status = "3";
            Store.OrderItem item = item(api.store.orders.get(a.orderId), a.orderItemId);
            if (item != null) {
                item.supplyFlag = "0";
            }
            return Backend.ok(a);
        });

        // ---- refunds ----
        b.user("refund/app/refundWorkData/getByOrderId", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            RefundWork w = o == null ? null : api.activeRefund(o.id);
            return w == null ? Backend.fail(1, "暂无退款信息") : Backend.ok(w);
        });
        b.user("refund/app/refundWorkData/perfectRefundWorkData", r -> {
            RefundWork w = api.refunds.get(r.param("id", ""));
            if (w == null || !w.userId.equals(r.user.id)) {
                return Backend.fail(1, "退款单不存在");
            }
            if (!"1".equals(w.status)) {
                return Backend.fail(1, "退款信息已提交");
            }
            if ("2".equals(w.refundWay)) {
                if (r.param("payeeName", "").trim().isEmpty() || r.param("receiveBank", "").trim().isEmpty()
                        || r.param("branchBankProvice", "").isEmpty() || r.param("branchBankCity", "").isEmpty()
                        || r.param("branchBank", "").trim().isEmpty()) {
                    return Backend.fail(1, "请填写完整的收款信息");
                }
                if (!r.param("bankNo", "").matches("\\d{16,19}")) {
                    return Backend.fail(1, "请填写16-19位银行卡号");
                }
            }
            if (("4".equals(w.bookWay) || "5".equals(w.bookWay)) && r.param("bookSendBackExpressNo", "").trim().isEmpty()) {
                return Backend.fail(1, "请填写书籍寄回快递单号");
            }
            if ("2".equals(w.billWay) && r.param("invoiceSendBackExpressNo", "").trim().isEmpty()) {
                return Backend.fail(1, "请填写发票寄回快递单号");
            }
            if (!"1".equals(w.isdiffer) && r.param("msgImg", "").isEmpty()) {
                return Backend.fail(1, "请选择短信截图");
            }
            for (String f : new String[]{"payeeName", "receiveBank", "branchBankProvice", "branchBankCity", "branchBank", "bankNo",
                    "bookSendBackExpressNo", "invoiceSendBackExpressNo", "msgImg"}) {
                String v = r.param(f, "").trim();
                switch (f) {
                    case "payeeName": w.payeeName = v; break;
                    case "receiveBank": w.receiveBank = v; break;
                    case "branchBankProvice": w.branchBankProvice = v; break;
                    case "branchBankCity": w.branchBankCity = v; break;
                    case "branchBank": w.branchBank = v; break;
                    case "bankNo": w.bankNo = v; break;
                    case "bookSendBackExpressNo": w.bookSendBackExpressNo = v; break;
                    case "invoiceSendBackExpressNo": w.invoiceSendBackExpressNo = v; break;
                    default: w.msgImg = v;
                }
            }
            w.status = "2";
            w.refundRightShowStatus = "2";
            w.rejectReason = null;
            w.updateDate = time(System.currentTimeMillis());
            api.refundList(api.store.orders.get(w.orderId));
            return Backend.ok(null);
        });
        b.user("refund/app/refundWorkData/cancel", r -> {
            RefundWork w = api.refunds.get(r.param("id", ""));
            if (w == null || !w.userId.equals(r.user.id)) {
                return Backend.fail(1, "退款单不存在");
            }
            if ("4".equals(w.status) || "9".equals(w.status)) {
                return Backend.fail(1, "该退款当前不可取消");
            }
            w.status = "9";
            w.updateDate = time(System.currentTimeMillis());
            api.refundList(api.store.orders.get(w.orderId));
            return Backend.ok(null);
        });
        b.user("refund/app/refundWorkData/getRecordsByOrderId", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            List<RefundWork> list = new ArrayList<>();
            for (RefundWork w : api.refunds.values()) {
                if (o != null && w.orderId.equals(o.id)) {
                    list.add(0, w);
                }
            }
            return Backend.ok(list);
        });

        // ---- invoices ----
        b.user("union/order/app/invoiceUnion/getBeInvoiceOrderListPage", r -> {
            List<Object> rows = new ArrayList<>();
            List<Store.Order> mine = api.store.ordersOf(r.user.id);
            for (int i = mine.size() - 1; i >= 0; i--) {
                Store.Order o = mine.get(i);
                if (paid(o) && !api.deleted.contains(o.id) && api.invoiceOf(o.id) == null) {
                    Map<String, Object> row = api.row(o);
                    row.put("delFlag", api.invoiceable(o) ? "1" : "2");
                    rows.add(row);
                }
            }
            return Backend.ok(page(rows, r.intParam("page", 1), r.intParam("limit", 10)));
        });
        b.user("union/order/app/invoiceUnion/getUserIsInvoice", r -> {
            boolean any = false;
            for (Store.Order o : api.store.ordersOf(r.user.id)) {
                any |= paid(o) && !api.deleted.contains(o.id) && api.invoiceOf(o.id) == null && api.invoiceable(o);
            }
            return Backend.ok(map("invoiceFlag", any ? 2 : 1));
        });
        b.user("union/order/app/invoiceUnion/getUserInvoiceNum", r -> Backend.ok(map("count", api.invoicesOf(r.user.id).size())));
        b.user("union/order/app/invoiceUnion/getSubmitInvoiceBeforeInfo", r -> {
            List<Store.Order> orders = new ArrayList<>();
            Object refused = api.invoiceOrders(r, orders);
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> notSigned = new ArrayList<>();
            for (Store.Order o : orders) {
                if ("1".equals(o.signType)) {
                    notSigned.add(map("id", o.id));
                }
            }
            int ready = notSigned.isEmpty() ? 1 : notSigned.size() == orders.size() ? 2 : 3;
            Map<String, Object> data = map("beReadyStatus", "2".equals(r.param("invoiceTitle")) ? 1 : ready,
                    "invoiceCustName", r.user.realname != null && !r.user.realname.isEmpty() ? r.user.realname : r.user.nickname,
                    "invoiceCategory", "1");
            data.put("notSignOrderList", notSigned);
            data.put("signIngOrderList", new ArrayList<>());
            return Backend.ok(data);
        });
        b.user("union/order/app/invoiceUnion/submitPersonInvoice", r -> {
            List<Store.Order> orders = new ArrayList<>();
            Object refused = api.invoiceOrders(r, orders);
            if (refused != null) {
                return refused;
            }
            for (Store.Order o : orders) {
                if ("1".equals(o.signType)) {
                    return Backend.fail(1, "请先签订课程协议");
                }
            }
            if (r.param("invoiceCustName", "").trim().isEmpty()) {
                return Backend.fail(1, "请填写发票抬头");
            }
            if (!r.param("linkPhone", "").matches("1\\d{10}")) {
                return Backend.fail(1, "请填写正确的手机号");
            }
            Invoice inv = api.newInvoice(r.user.id, "1", orders);
            inv.status = 7;
            inv.details.put("invoiceCustName", r.param("invoiceCustName").trim());
            inv.details.put("linkPhone", r.param("linkPhone"));
            return Backend.ok(null);
        });
        b.user("union/order/app/invoiceUnion/submitCompanyInvoice", r -> {
            List<Store.Order> orders = new ArrayList<>();
            Object refused = api.invoiceOrders(r, orders);
            if (refused == null) {
                refused = companyRefusal(r);
            }
            if (refused != null) {
                return refused;
            }
            Invoice inv = api.newInvoice(r.user.id, "2", orders);
            inv.status = 1;
            inv.details.putAll(r.params);
            return Backend.ok(null);
        });
        b.user("union/order/app/order/editCompanyInvoice", r -> {
            Invoice inv = api.invoices.get(r.param("invoiceId", ""));
            if (inv == null || !inv.userId.equals(r.user.id) || !"2".equals(inv.invoiceTitle)) {
                return Backend.fail(1, "发票申请不存在");
            }
            if (inv.invoiceStatus == 3 || inv.status != 3) {
                return Backend.fail(1, "只能修改被驳回的申请");
            }
            Object refused = companyRefusal(r);
            if (refused != null) {
                return refused;
            }
            inv.details.putAll(r.params);
            inv.status = 1;
            inv.suggestion = null;
            return Backend.ok(null);
        });
        b.user("union/order/app/invoice/revokeApply", r -> {
            Invoice inv = api.invoices.get(r.param("id", ""));
            if (inv == null || !inv.userId.equals(r.user.id)) {
                return Backend.fail(1, "发票申请不存在");
            }
            if (inv.invoiceStatus == 3 || inv.status > 3) {
                return Backend.fail(1, "该申请当前不可撤销");
            }
            inv.invoiceStatus = 3;
            return Backend.ok(null);
        });
        b.user("union/order/app/invoiceUnion/getUserInvoiceListPage", r -> {
            List<Object> rows = new ArrayList<>();
            List<Invoice> mine = api.invoicesOf(r.user.id);
            for (int i = mine.size() - 1; i >= 0; i--) {
                rows.add(mine.get(i));
            }
            Map<String, Object> page = page(rows, r.intParam("page", 1), r.intParam("limit", 10));
            int size = Math.max(1, r.intParam("limit", 10));
            page.put("pages", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
            return Backend.ok(page);
        });
        b.user("union/order/app/invoiceUnion/getUserInvoiceInfo", r -> {
            Invoice inv = api.invoices.get(r.param("invoiceId", ""));
            if (inv == null || !inv.userId.equals(r.user.id)) {
                return Backend.fail(1, "发票申请不存在");
            }
            List<Object> rows = new ArrayList<>();
            for (String id : inv.orderIds) {
                rows.add(api.row(api.store.orders.get(id)));
            }
            return Backend.ok(map("records", rows));
        });
        b.user("union/order/app/invoiceUnion/getExpressIno", r -> {
            Invoice inv = api.invoices.get(r.param("invoiceId", ""));
            if (inv == null || !inv.userId.equals(r.user.id)) {
                return Backend.fail(1, "发票申请不存在");
            }
            if (inv.traces.isEmpty()) {
                return Backend.fail(1, "发票尚未寄出");
            }
            Map<String, String> d = inv.details;
            return Backend.ok(map("address", nz(d.get("provinceName")) + nz(d.get("cityName")) + nz(d.get("regionName"))
                    + nz(d.get("detailAddress")), "expressDetail", inv.traces));
        });

        // ---- coupons ----
        b.user("union/order/app/couponDetail/getListPage", r -> {
            String state = r.param("useState", "1");
            List<Object> rows = new ArrayList<>();
            for (Store.Coupon c : api.store.couponsOf(r.user.id)) {
                String s = "2".equals(c.state) ? "2" : PurchaseApi.expired(c) ? "3" : "1";
                if (s.equals(state)) {
                    Map<String, Object> row = map("id", c.id, "couponName", c.couponName, "couponType", c.couponType,
                            "couponAmt", c.couponAmt, "useState", s, "orderId", c.orderId);
                    row.put("vaildStartTime", c.vaildStartTime);
                    row.put("vaildEndTime", c.vaildEndTime);
                    rows.add(row);
                }
            }
            Map<String, Object> page = page(rows, r.intParam("page", 1), r.intParam("limit", 10));
            int size = Math.max(1, r.intParam("limit", 10));
            page.put("pages", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
            return Backend.ok(page);
        });
    }

    /**
     * The service desk opens a refund work form for a paid order (the user then completes it in
     * the app). refundWay 1 back the way it was paid, 2 to an account the user gives; bookWay 4 / 5
     * the books are sent back; billWay 2 the paper invoice is sent back.
     */
    public synchronized RefundWork openRefund(String orderId, String refundWay, String refundAmt, String bookWay, String billWay) {
        Store.Order o = store.orders.get(orderId);
        RefundWork w = new RefundWork();
        w.id = "rf" + nextId++;
        w.orderId = o.id;
        w.userId = o.userId;
        w.refundWay = refundWay;
        w.refundAmt = refundAmt;
        w.bookWay = bookWay;
        w.bookWayDesc = "4".equals(bookWay) || "5".equals(bookWay) ? "书籍需寄回" : "书籍无需寄回";
        w.billWay = billWay;
        w.billWayDesc = "2".equals(billWay) ? "纸质发票需寄回" : "无需寄回发票";
        w.insertDate = time(System.currentTimeMillis());
        w.updateDate = w.insertDate;
        refunds.put(w.id, w);
        refundList(o);
        return w;
    }

    // ---- orders ----

    private Store.Order order(Backend.Request r, String id) {
        Store.Order o = store.orders.get(id);
        return o != null && o.userId.equals(r.user.id) && !deleted.contains(o.id) ? o : null;
    }

    private static boolean paid(Store.Order o) {
        return "2".equals(o.orderState) || "3".equals(o.orderState) || "4".equals(o.orderState);
    }

    private static Store.OrderItem item(Store.Order o, String itemId) {
        if (o != null) {
            for (Store.OrderItem i : o.orderItemList) {
                if (i.id.equals(itemId)) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Brings an order up to date before it is shown: the address set for it later (AddressApi), a
     * class change whose top-up is paid, and the parcel of a paid order that ships materials.
     */
    private void prepare(Store.Order o) {
        AddressApi.Address a = o.addressId == null || o.addressId.isEmpty() ? AddressApi.orderAddress(store, o.id) : null;
        if (a != null) {
            o.addressId = a.id;
            o.receiverName = a.name;
            o.receiverPhone = a.phone;
            o.receiverProvinceName = a.provinceName;
            o.receiverCityName = a.cityName;
            o.receiverRegionName = a.areaName;
            o.receiverDetailAddress = a.addressMsg;
        }
        Change c = changes.get(o.id);
        if (c != null && "1".equals(c.status) && paid(store.orders.get(c.payOrderId))) {
            switchSku(o, c);
        }
        if (paid(o) && "2".equals(o.sendType) && o.addressId != null && !o.addressId.isEmpty()) {
            ship(o);
        }
    }

    /** The parcel of the order, sent when it was paid; its tracking steps follow the time since. */
    private void ship(Store.Order o) {
        Shipping s = shippings.get(o.id);
        long sent = date(o.payTime == null ? o.insertDate : o.payTime);
        if (s == null) {
            s = new Shipping();
            s.id = "sp" + nextId++;
            JsonObject express = store.seed.has("orderExpress") ? store.seed.getAsJsonObject("orderExpress") : new JsonObject();
            JsonArray companies = array(express, "companies");
            s.expressName = companies.size() == 0 ? "快递" : companies.get(shippings.size() % companies.size()).getAsString();
            s.expressNo = "SF" + o.orderSn;
            s.deliveryDate = time(sent);
            s.insertDate = s.deliveryDate;
            shippings.put(o.id, s);
            o.orderShippingList.clear();
            o.orderShippingList.add(s);
            for (Store.OrderItem item : o.orderItemList) {
                if (item.supplyFlag == null) {
                    item.supplyFlag = "0";
                }
            }
        }
        s.traces.clear();
        double hours = (System.currentTimeMillis() - sent) / 3_600_000.0;
        JsonObject express = store.seed.has("orderExpress") ? store.seed.getAsJsonObject("orderExpress") : new JsonObject();
        for (JsonElement e : array(express, "steps")) {
            JsonObject step = e.getAsJsonObject();
            if (step.get("hours").getAsDouble() <= hours) {
                s.expressStatus = str(step, "status");
                s.expressMsg = str(step, "text");
                s.traces.add(0, map("context", str(step, "text"), "ftime",
                        time(sent + Math.round(step.get("hours").getAsDouble() * 3_600_000L))));
            }
        }
    }

    /** A list row (RespOrderListBean.DataBean.RecordsBean): the order and its refund and address state. */
    private Map<String, Object> row(Store.Order o) {
        prepare(o);
        @SuppressWarnings("unchecked")
        Map<String, Object> row = Backend.GSON.fromJson(Backend.GSON.toJson(o), LinkedHashMap.class);
        row.put("spocOrderNumber", o.orderSn);
        // the add-address prompt is offered for orders that ship materials
        row.put("sarsType", "2".equals(o.sendType) ? "2" : "1");
        RefundWork active = activeRefund(o.id);
        boolean any = false;
        for (RefundWork w : refunds.values()) {
            any |= w.orderId.equals(o.id);
        }
        if (active != null) {
            row.put("refundButtonStatus", "1".equals(active.status) ? "1" : "2");
            row.put("refundRightShowStatus", active.refundRightShowStatus);
        } else if (any) {
            row.put("refundButtonStatus", "3");
        }
        return row;
    }

    /** The order's refund work form that is not cancelled, or null. */
    private RefundWork activeRefund(String orderId) {
        RefundWork found = null;
        for (RefundWork w : refunds.values()) {
            if (w.orderId.equals(orderId) && !"9".equals(w.status)) {
                found = w;
            }
        }
        return found;
    }

    /** The order's refund count and its refundList (OrderDetailBean.Data.RefundList) from its work forms. */
    private void refundList(Store.Order o) {
        o.refundList.clear();
        int count = 0;
        for (RefundWork w : refunds.values()) {
            if (!w.orderId.equals(o.id) || "9".equals(w.status)) {
                continue;
            }
            count++;
            String status = "4".equals(w.refundRightShowStatus) ? "2" : "5".equals(w.refundRightShowStatus) ? "3"
                    : "3".equals(w.refundRightShowStatus) ? "1" : "0";
            Map<String, Object> entry = map("status", status, "amount", w.refundAmt, "refundNote", "协议退费");
            entry.put("refundOutNum", w.id);
            entry.put("insertDate", w.insertDate);
            o.refundList.add(entry);
        }
        o.refundCount = String.valueOf(count);
    }

    // ---- presale ----

    private Map<String, Object> presaleConfig(JsonObject a) {
        long now = System.currentTimeMillis();
        long start = date(str(a, "paymentStartTime"));
        long end = date(str(a, "paymentEndTime"));
        Map<String, Object> m = map("actType", a.get("actType").getAsInt(), "type", 1, "deposit", str(a, "deposit"),
                "countLimit", str(a, "countLimit"), "multiplesFactor", str(a, "multiplesFactor"),
                "directReduction", str(a, "directReduction"));
        for (String f : new String[]{"advanceStartTime", "advanceEndTime", "paymentStartTime", "paymentEndTime"}) {
            m.put(f, str(a, f));
        }
        m.put("actEndTime", str(a, "paymentEndTime"));
        // 0 the balance window has not opened, 1 it is open, 2 it has closed
        m.put("paymentTimeStatus", now < start ? 0 : now < end ? 1 : 2);
        return m;
    }

    // ---- gifts and class change ----

    private List<Map<String, Object>> gifts(String skuId) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject all = store.seed.has("orderGifts") ? store.seed.getAsJsonObject("orderGifts") : new JsonObject();
        for (JsonElement e : array(all, skuId)) {
            JsonObject g = e.getAsJsonObject();
            list.add(map("id", str(g, "id"), "skuName", str(g, "skuName"), "image", str(g, "image"), "priceSale", str(g, "priceSale")));
        }
        return list;
    }

    private JsonObject sku(String id) {
        for (JsonElement e : array(store.seed, "purchaseSkus")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean paused(JsonObject sku) {
        long shelf = date(str(sku, "shelfDate"));
        return sku.has("shelfFlag") && sku.get("shelfFlag").getAsInt() == 1 && shelf > 0 && shelf <= System.currentTimeMillis();
    }

    private String valTexts(JsonObject sku) {
        List<String> texts = new ArrayList<>();
        JsonObject selection = sku.getAsJsonObject("keyValJson");
        for (JsonElement s : array(store.seed, "purchaseSpus")) {
            if (!str(s.getAsJsonObject(), "id").equals(str(sku, "spuId"))) {
                continue;
            }
            for (JsonElement k : array(s.getAsJsonObject(), "keys")) {
                for (JsonElement v : array(k.getAsJsonObject(), "vals")) {
                    if (str(v.getAsJsonObject(), "id").equals(str(selection, str(k.getAsJsonObject(), "id")))) {
                        texts.add(str(v.getAsJsonObject(), "valName"));
                    }
                }
            }
        }
        return String.join("、", texts);
    }

    /** The rules of a class change: a paid order of the user, changed once, to another course of the same product. */
    private Object refuseChange(Store.Order o, JsonObject sku) {
        if (o == null) {
            return Backend.fail(1, "订单不存在");
        }
        if (!paid(o)) {
            return Backend.fail(1, "订单支付后才能换课");
        }
        if ("1".equals(o.changeFlag)) {
            return Backend.fail(1, "每个班级只有一次换课机会");
        }
        if (activeRefund(o.id) != null) {
            return Backend.fail(1, "退款中的订单不能换课");
        }
        if (sku == null || !str(sku, "spuId").equals(o.productId) || paused(sku)) {
            return Backend.fail(1, "该规格不可选");
        }
        if (str(sku, "id").equals(o.productSkuId)) {
            return Backend.fail(1, "请选择与当前不同的规格");
        }
        return null;
    }

    /** The unpaid order for the difference of a class change. */
    private Store.Order topUp(Store.Order o, JsonObject sku, BigDecimal diff) {
        Store.Order t = new Store.Order();
        t.id = "oc" + nextId++;
        t.orderSn = o.orderSn + "C";
        t.userId = o.userId;
        t.productId = o.productId;
        t.productSkuId = str(sku, "id");
        t.productType = o.productType;
        t.baseSkuId = o.productSkuId;
        t.totalAmt = money(diff);
        t.payAmt = t.totalAmt;
        t.discountAmt = "0.00";
        t.signType = "3";
        t.sendType = "1";
        t.chooseGiveaway = "1";
        t.insertDate = time(System.currentTimeMillis());
        Store.OrderItem item = new Store.OrderItem();
        item.id = t.id + "-1";
        item.orderId = t.id;
        item.orderSn = t.orderSn;
        item.productId = t.productId;
        item.productSkuId = t.productSkuId;
        item.productSkuPicture = str(sku, "image");
        item.skuName = "换课补费：" + str(sku, "skuName");
        item.productPrice = t.payAmt;
        item.itemType = "1";
        item.valText = valTexts(sku);
        item.keyValJson = sku.get("keyValJson").toString();
        t.orderItemList.add(item);
        store.orders.put(t.id, t);
        return t;
    }

    /** The order's course becomes the new one. */
    private void switchSku(Store.Order o, Change c) {
        JsonObject sku = sku(c.skuId);
        Store.OrderItem item = o.orderItemList.get(0);
        o.productSkuId = c.skuId;
        item.productSkuId = c.skuId;
        item.skuName = str(sku, "skuName");
        item.productSkuPicture = str(sku, "image");
        item.valText = c.valText;
        item.keyValJson = sku.get("keyValJson").toString();
        c.status = "2";
    }

    // ---- feedback ----

    private Object fillReturn(ReturnApply a, Backend.Request r) {
        if (r.param("reason", "").trim().isEmpty()) {
            return Backend.fail(1, "请先选择补发原因");
        }
        AddressApi.Address address = AddressApi.address(store, r.user.id, r.param("companyAddressId", ""));
        if (address == null) {
            return Backend.fail(1, "请先选择收货地址");
        }
        if (r.param("description", "").trim().isEmpty()) {
            return Backend.fail(1, "请先填写换货说明");
        }
        if (r.param("proofPics", "").trim().isEmpty()) {
            return Backend.fail(1, "请先上传凭证");
        }
        a.reason = r.param("reason").trim();
        a.description = r.param("description").trim();
        a.proofPics = r.param("proofPics").trim();
        a.companyAddressId = address.id;
        a.receiverName = address.name;
        a.receiverPhone = address.phone;
        a.receiverAddress = nz(address.provinceName) + nz(address.cityName) + nz(address.areaName) + nz(address.addressMsg);
        return null;
    }

    // ---- invoices ----

    private List<Invoice> invoicesOf(String userId) {
        List<Invoice> list = new ArrayList<>();
        for (Invoice i : invoices.values()) {
            if (i.userId.equals(userId)) {
                list.add(i);
            }
        }
        return list;
    }

    /** The invoice that covers the order and is not revoked or void, or null. */
    private Invoice invoiceOf(String orderId) {
        for (Invoice i : invoices.values()) {
            if (i.orderIds.contains(orderId) && i.invoiceStatus != 3 && i.status != 6) {
                return i;
            }
        }
        return null;
    }

    /** Paid orders with an amount and no refund can be invoiced online. */
    private boolean invoiceable(Store.Order o) {
        return num(o.payAmt).signum() > 0 && activeRefund(o.id) == null && !"7".equals(o.orderState);
    }

    /** Reads orderIds into {@code into}; answers the refusal when one can't be invoiced. */
    private Object invoiceOrders(Backend.Request r, List<Store.Order> into) {
        for (String id : r.param("orderIds", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Store.Order o = order(r, id.trim());
            if (o == null || !paid(o)) {
                return Backend.fail(1, "订单不存在");
            }
            if (invoiceOf(o.id) != null) {
                return Backend.fail(1, "该订单已申请开票");
            }
            if (!invoiceable(o)) {
                return Backend.fail(1, "该笔订单暂不支持线上开票");
            }
            into.add(o);
        }
        return into.isEmpty() ? Backend.fail(1, "请选择订单") : null;
    }

    private static Object companyRefusal(Backend.Request r) {
        if (r.param("invoiceCustName", "").trim().isEmpty()) {
            return Backend.fail(1, "请填写企业名称");
        }
        if (!r.param("taxpayerNo", "").trim().matches("[0-9A-Za-z]{15,20}")) {
            return Backend.fail(1, "请填写正确的纳税人识别号");
        }
        if (r.param("provinceCode", "").isEmpty() || r.param("detailAddress", "").trim().isEmpty()
                || r.param("linkPerson", "").trim().isEmpty() || r.param("linkPhone", "").trim().isEmpty()) {
            return Backend.fail(1, "请选择发票寄送地址");
        }
        return null;
    }

    private Invoice newInvoice(String userId, String title, List<Store.Order> orders) {
        Invoice inv = new Invoice();
        inv.id = "iv" + nextId++;
        inv.userId = userId;
        inv.invoiceTitle = title;
        inv.invoiceApplyDate = time(System.currentTimeMillis());
        BigDecimal amt = BigDecimal.ZERO;
        for (Store.Order o : orders) {
            inv.orderIds.add(o.id);
            amt = amt.add(num(o.payAmt));
        }
        inv.invoiceAmt = money(amt);
        invoices.put(inv.id, inv);
        return inv;
    }

    // ---- helpers ----

    private static Map<String, Object> page(List<Object> all, int current, int size) {
        size = Math.max(1, size);
        int from = Math.min(all.size(), (Math.max(1, current) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.put("total", all.size());
        page.put("current", Math.max(1, current));
        page.put("size", size);
        return page;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static BigDecimal num(String v) {
        try {
            return v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time in millis; 0 when missing. */
    private static long date(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(s.length() <= 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
