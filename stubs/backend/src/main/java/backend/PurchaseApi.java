/*
 * Answers the app's purchase endpoints from seeded JSON and in-memory Store records, and serves
 * OSS object requests under the bucket path. register builds one instance whose catalogue maps are
 * filled once by the constructor and then read by every handler lambda, while orders, coupons,
 * contracts and OSS objects are changed in place on the shared Store.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Catalogue, course detail, ordering, payment, contracts, bank-transfer vouchers and the OSS
 * uploads (purchase). The catalogue comes from the seed keys purchaseProjects (the catalogue tabs
 * and their filter groups), purchaseSpus (products, their spec keys and contract), purchaseSkus
 * (one sku per spec combination), purchaseActivities (promotions), purchaseCoupons (the coupons
 * each user receives) and purchaseMerchant (the bank-transfer payee). Orders, coupons, contracts
 * and OSS objects live in {@link Store}.
 * <p>
 * Prices follow the app's own rules: an activity price is priceSale - discount (- basePayAmt for a
 * logged-in user on a type 2 activity), at least 0.01; coupons: type 1 and 3 take couponAmt off,
 * type 2 charges couponAmt tenths; with two coupons the type 1 coupon goes first; the result is
 * kept only above priceMin, else priceMin (when above 0.01), else 0.01. Payment channels (Alipay,
 * WeChat, JD) get their parameters here but never report back, so orders stay unpaid.
 */
final class PurchaseApi {

    /** The OSS bucket the replacement serves at http://127.0.0.1:port/bucket/key. */
    static final String BUCKET = "slkb-oss";

    private static final int MUTEX_ERROR = 64004;
    /** The relationType of a course among the user's favourites. */
    private static final String COURSE = "2";

    private final Store store;
    private final Backend backend;
    private final Map<String, JsonObject> skus = new LinkedHashMap<>();
    private final Map<String, JsonObject> spus = new LinkedHashMap<>();
    private final List<JsonObject> projects = new ArrayList<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private int nextOrder = 1;
    private int nextContract = 1;
    private int nextAudit = 1;

    private PurchaseApi(Backend b) {
        this.backend = b;
        this.store = b.store();
        JsonObject seed = store.seed;
        for (JsonElement e : array(seed, "purchaseProjects")) {
            projects.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "purchaseSpus")) {
            spus.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "purchaseSkus")) {
            skus.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "purchaseActivities")) {
            activities.add(e.getAsJsonObject());
        }
        // each contract template is a small PDF kept as an OSS object
        for (JsonObject spu : spus.values()) {
            if (spu.has("contract")) {
                JsonObject c = spu.getAsJsonObject("contract");
                store.ossObjects.put(BUCKET + "/" + str(c, "file"), pdf(str(c, "contractName")));
            }
        }
        // each FAQ image (a key) is a small PNG kept as an OSS object
        for (JsonObject sku : skus.values()) {
            if (str(sku, "faqImg") != null && !str(sku, "faqImg").isEmpty()) {
                store.ossObjects.put(BUCKET + "/" + str(sku, "faqImg"), png());
            }
        }
    }

    static void register(Backend b) {
        PurchaseApi api = new PurchaseApi(b);
        b.context("/" + BUCKET + "/", api::oss);

        // ---- catalogue ----
        b.open("union/product/app/spu/listSkuProject", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject p : api.projects) {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (JsonElement g : array(p, "categories")) {
                    JsonObject group = g.getAsJsonObject();
                    List<Map<String, Object>> vals = new ArrayList<>();
                    for (JsonElement v : array(group, "vals")) {
                        vals.add(map("id", str(v.getAsJsonObject(), "id"), "keyId", str(group, "id"),
                                "valName", str(v.getAsJsonObject(), "valName")));
                    }
                    groups.add(map("id", str(group, "id"), "keyName", str(group, "keyName"), "listSkuCategoryKeyVal", vals));
                }
                list.add(map("id", str(p, "id"), "projectName", str(p, "projectName"), "listSkuCategoryKeyVal", groups));
            }
            return Backend.ok(list);
        });
        // the listed course of each product in a project, filtered by {categoryKeyId: valId} ("" = all)
        b.open("union/product/app/spu/listCScourseSku", r -> {
            JsonObject filter = json(r.param("categoryKeyValJson", "{}"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject sku : api.skus.values()) {
                if (!sku.has("listed") || !sku.get("listed").getAsBoolean()
                        || !str(sku, "projectId").equals(r.param("projectId", ""))) {
                    continue;
                }
                boolean match = true;
                for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                    String want = f.getValue().getAsString();
                    JsonObject category = sku.getAsJsonObject("category");
                    match &= want.isEmpty() || (category.has(f.getKey()) && want.equals(str(category, f.getKey())));
                }
                if (match) {
                    rows.add(api.listRow(sku));
                }
            }
            Map<String, Object> body = Backend.ok(page(rows, r.intParam("page", 1), r.intParam("limit", 10)));
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return body;
        });
        b.open("union/product/app/spu/getSkuDetail", r -> {
            JsonObject sku = api.skus.get(r.param("skuId", ""));
            return sku == null ? Backend.fail(1, "课程不存在") : Backend.ok(api.detail(sku));
        });
        // the value names of a spec selection {keyId: valId}, in the order of the product's keys
        b.open("union/product/app/spu/getKvTexts", r -> {
            JsonObject selection = json(r.param("keyValJson", "{}"));
            Map<String, String> texts = new LinkedHashMap<>();
            for (JsonObject spu : api.spus.values()) {
                for (JsonElement k : array(spu, "keys")) {
                    JsonObject key = k.getAsJsonObject();
                    for (JsonElement v : array(key, "vals")) {
                        if (str(v.getAsJsonObject(), "id").equals(str(selection, str(key, "id")))) {
                            texts.putIfAbsent(str(key, "id"), str(v.getAsJsonObject(), "valName"));
                        }
                    }
                }
            }
            return Backend.ok(new ArrayList<>(texts.values()));
        });
        b.open("union/product/app/spu/getKeyListPage", r -> {
            JsonObject spu = api.spus.get(r.param("spuId", ""));
            if (spu == null) {
                return Backend.fail(1, "商品不存在");
            }
            List<Map<String, Object>> keys = new ArrayList<>();
            for (JsonElement k : array(spu, "keys")) {
                JsonObject key = k.getAsJsonObject();
                List<Map<String, Object>> vals = new ArrayList<>();
                for (JsonElement v : array(key, "vals")) {
                    vals.add(map("id", str(v.getAsJsonObject(), "id"), "valName", str(v.getAsJsonObject(), "valName")));
                }
                keys.add(map("id", str(key, "id"), "keyName", str(key, "keyName"), "valList", vals));
            }
            return Backend.ok(keys);
        });
        // the product's skus and their spec combinations (a product without specs has none to choose)
        b.open("union/product/app/spu/getAbleValSet", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject sku : api.skus.values()) {
                if (str(sku, "spuId").equals(r.param("spuId", "")) && sku.getAsJsonObject("keyValJson").size() > 0) {
                    list.add(map("id", str(sku, "id"), "keyValJson", sku.get("keyValJson").toString()));
                }
            }
            return Backend.ok(list);
        });
        b.open("union/activity/app/activityPromoSku/getSkuActivityConfig", r -> {
            JsonObject act = api.activity(r.param("actId", ""), r.param("skuId", ""));
            Map<String, Object> body = Backend.ok(act == null ? null : api.actConfig(act));
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return body;
        });
        // syllabus: chapters with their lessons
        b.open("union/product/app/course/listCourseNew/{page}/{rows}/{skuId}/{examType}", r -> {
            JsonObject sku = api.skus.get(r.param("skuId", ""));
            List<Map<String, Object>> chapters = new ArrayList<>();
            for (JsonElement c : sku == null ? new JsonArray() : array(sku, "chapters")) {
                List<Map<String, Object>> lessons = new ArrayList<>();
                for (JsonElement l : array(c.getAsJsonObject(), "lessons")) {
                    lessons.add(lesson(l.getAsJsonObject()));
                }
                Map<String, Object> chapter = map("name", str(c.getAsJsonObject(), "name"), "type", "1", "expand", false);
                chapter.put("listLesperiod", lessons);
                chapters.add(chapter);
            }
            return Backend.ok(page(chapters, r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // the lessons of a special course, in one list
        b.open("union/product/app/course/listLesperiod/{page}/{rows}/{skuId}", r -> {
            JsonObject sku = api.skus.get(r.param("skuId", ""));
            List<Map<String, Object>> lessons = new ArrayList<>();
            for (JsonElement c : sku == null ? new JsonArray() : array(sku, "chapters")) {
                for (JsonElement l : array(c.getAsJsonObject(), "lessons")) {
                    lessons.add(lesson(l.getAsJsonObject()));
                }
            }
            return Backend.ok(page(lessons, r.intParam("page", 1), r.intParam("rows", 10)));
        });
        // the classes the user owns that upgrade to this course (none for a visitor)
        b.open("union/product/app/spu/getVipSku", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            JsonObject sku = api.skus.get(r.param("relationSkuId", ""));
            if (r.user != null && sku != null) {
                for (JsonElement from : array(sku, "upgradeFrom")) {
                    JsonObject base = api.skus.get(from.getAsString());
                    if (base != null && api.owns(r.user.id, str(base, "id"))) {
                        list.add(map("id", str(base, "id"), "priceSale", str(base, "priceSale")));
                    }
                }
            }
            return Backend.ok(list);
        });
        b.user("union/app/userSku/isBySku", r -> Backend.ok(api.owns(r.user.id, r.param("skuId", ""))));
        b.open("union/order/app/contractTemplate/getBySkuId", r -> {
            JsonObject sku = api.skus.get(r.param("skuId", ""));
            JsonObject spu = sku == null ? null : api.spus.get(str(sku, "spuId"));
            if (spu == null || !spu.has("contract")) {
                return Backend.ok(null);
            }
            JsonObject c = spu.getAsJsonObject("contract");
            return Backend.ok(map("contractName", str(c, "contractName"), "path", api.url(str(c, "file"))));
        });
        // a free course (spuType 8) is joined at no cost: a paid order of 0.00
        b.user("union/product/app/spu/joinZeroPcourse", r -> {
            JsonObject sku = api.skus.get(r.param("skuId", ""));
            if (sku == null || !"8".equals(api.spuType(sku))) {
                return Backend.fail(1, "该课程不是免费课程");
            }
            if (!api.owns(r.user.id, str(sku, "id"))) {
                Store.Order o = api.newOrder(r.user, sku, BigDecimal.ZERO, BigDecimal.ZERO);
                o.orderState = "3";
                o.payTime = now();
            }
            return Backend.ok(null);
        });

        // ---- favourite courses (relationType "2"; other kinds go on to the parts registered before) ----
        Backend.Handler otherCollect = b.handler("union/base/app/userCollection/userCollect");
        b.user("union/base/app/userCollection/userCollect", r -> {
            if (!COURSE.equals(r.param("relationType"))) {
                return otherCollect != null ? otherCollect.handle(r) : Backend.fail(1, "不支持的收藏类型");
            }
            if (!api.skus.containsKey(r.param("relationId", ""))) {
                return Backend.fail(1, "课程不存在");
            }
            java.util.Set<String> mine = api.store.collectedCourses.computeIfAbsent(r.user.id, k -> new java.util.LinkedHashSet<>());
            if ("1".equals(r.param("praise"))) {
                mine.add(r.param("relationId"));
            } else {
                mine.remove(r.param("relationId"));
            }
            return Backend.ok(null);
        });
        b.user("union/base/app/userCollection/isSkuCollection", r -> Backend.ok(
                api.store.collectedCourses.getOrDefault(r.user.id, java.util.Set.of()).contains(r.param("skuId", ""))));

        // ---- coupons ----
        // the coupon that saves most on this course
        b.user("union/order/app/order/chooseCoupon", r -> {
            JsonObject sku = api.skus.get(r.param("skuId", ""));
            if (sku == null) {
                return Backend.fail(1, "课程不存在");
            }
            Store.Coupon best = null;
            BigDecimal bestPay = null;
            for (Store.Coupon c : api.usableCoupons(r.user.id)) {
                BigDecimal pay = applyCoupons(num(str(sku, "priceSale")), List.of(c));
                if (bestPay == null || pay.compareTo(bestPay) < 0) {
                    best = c;
                    bestPay = pay;
                }
            }
            return Backend.ok(best == null ? null : map("couponDetailId", best.id, "couponAmt", best.couponAmt,
                    "couponType", best.couponType, "mutex", best.isMutex));
        });
        b.user("union/order/app/couponDetail/findAllAvailableListBySpuId", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Coupon c : api.usableCoupons(r.user.id)) {
                Map<String, Object> row = map("id", c.id, "couponAmt", c.couponAmt, "couponType", c.couponType,
                        "couponName", c.couponName, "vaildEndTime", c.vaildEndTime);
                row.put("coupon", map("isMutex", c.isMutex, "couponName", c.couponName));
                rows.add(row);
            }
            int size = 10;
            int from = Math.min(rows.size(), (Math.max(1, r.intParam("page", 1)) - 1) * size);
            return Backend.ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        });

        // ---- orders ----
        b.user("union/order/app/order/saveOrder", r -> api.save(r, false));
        b.user("union/order/app/order/saveActivityOrder", r -> api.save(r, true));
        // upgrade from a class the user owns along its upgrade relation (skuRelations type "1"):
        // pays the difference of the relation's two prices, at least the relation's priceMin
        b.user("union/order/app/order/updateClazz", r -> {
            JsonObject base = api.skus.get(r.param("baseSkuId", ""));
            JsonObject sku = api.skus.get(r.param("updateSkuId", ""));
            JsonObject group = null;
            JsonObject rel = null;
            for (JsonElement g : array(api.store.seed, "skuRelations")) {
                JsonObject upgrades = g.getAsJsonObject();
                if (!"1".equals(str(upgrades, "type")) || !r.param("baseSkuId", "").equals(str(upgrades, "skuId"))) {
                    continue;
                }
                for (JsonElement e : array(upgrades, "relations")) {
                    if (r.param("updateSkuId", "").equals(str(e.getAsJsonObject(), "id"))) {
                        group = upgrades;
                        rel = e.getAsJsonObject();
                    }
                }
            }
            if (base == null || sku == null || rel == null || !api.owns(r.user.id, str(base, "id"))) {
                return Backend.fail(1, "没有可升级的班级");
            }
            Object refused = api.refuse(r, sku);
            if (refused != null) {
                return refused;
            }
            BigDecimal total = num(str(rel, "priceSale")).subtract(num(str(group, "priceSale"))).abs();
            List<Store.Coupon> coupons = new ArrayList<>();
            Object bad = api.coupons(r.user.id, r.param("couponIds", ""), coupons);
            if (bad != null) {
                return bad;
            }
            BigDecimal pay = floor(applyCoupons(total, coupons), str(rel, "priceMin"));
            Store.Order o = api.newOrder(r.user, sku, total, pay);
            o.baseSkuId = str(base, "id");
            api.fill(o, r, coupons);
            return Backend.ok(map("id", o.id, "productSkuId", o.productSkuId, "payAmt", o.payAmt, "signType", o.signType));
        });
        b.user("union/order/app/order/getUserOrder", r -> {
            Store.Order o = api.order(r, r.param("id", ""));
            return o == null ? Backend.fail(1, "订单不存在") : Backend.ok(o);
        });
        // the parameters a payment channel needs; none of them reports back here, so the order stays unpaid
        b.user("union/order/app/order/pay", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            if (o == null) {
                return Backend.fail(1, "订单不存在");
            }
            if ("6".equals(o.orderState) || "5".equals(o.orderState)) {
                return Backend.fail(1, "订单已取消");
            }
            if (!"1".equals(o.orderState) || "1".equals(o.auditStatus)) {
                return Backend.fail(1, "订单当前不可支付");
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            switch (r.param("payType", "")) {
                case "ZFB":
                    return Backend.ok(map("payInfo", "app_id=placeholder&method=alipay.trade.app.pay&out_trade_no=" + o.orderSn
                            + "&total_amount=" + o.payAmt + "&pay_way=" + r.param("payWay", "ANDROID")
                            + (r.param("hbfqNum", "").isEmpty() ? "" : "&hb_fq_num=" + r.param("hbfqNum"))));
                case "WX":
                    Map<String, Object> wx = map("appid", r.param("appId", ""), "partnerid", "placeholder-partner",
                            "prepayid", "wx" + nonce, "package", "Sign=WXPay", "noncestr", nonce);
                    wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.put("sign", nonce.toUpperCase());
                    return Backend.ok(wx);
                case "JD":
                    return Backend.ok(map("orderId", o.orderSn, "merchant", "placeholder-merchant", "sgin", nonce));
                default:
                    return Backend.fail(1, "不支持的支付方式");
            }
        });

        // ---- contract ----
        // the order's contract record, made on first call
        b.user("union/order/app/contractSign/{orderId}/ContractSign", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            if (o == null) {
                return Backend.fail(1, "订单不存在");
            }
            if ("3".equals(o.signType)) {
                return Backend.fail(1, "该订单无需签约");
            }
            for (Store.Contract c : api.store.contracts.values()) {
                if (c.orderId.equals(o.id)) {
                    return Backend.ok(c);
                }
            }
            Store.Contract c = new Store.Contract();
            c.id = "ct" + api.nextContract++;
            c.orderId = o.id;
            c.skuId = o.productSkuId;
            c.userId = r.user.id;
            api.store.contracts.put(c.id, c);
            return Backend.ok(c);
        });
        // signs it: the signature must already be stored through OSS
        b.user("union/order/app/contractSign/modifyContractSign", r -> {
            Store.Contract c = api.store.contracts.get(r.param("id", ""));
            if (c == null || !c.userId.equals(r.user.id)) {
                return Backend.fail(1, "合同不存在");
            }
            if (r.param("name", "").trim().isEmpty() || r.param("idCard", "").trim().isEmpty()) {
                return Backend.fail(1, "请填写姓名和证件号码");
            }
            if (!api.store.ossObjects.containsKey(BUCKET + "/" + r.param("imgPath", ""))) {
                return Backend.fail(1, "签名图片未上传");
            }
            c.name = r.param("name").trim();
            c.idCard = r.param("idCard").trim();
            c.type = r.param("type", "1");
            c.signDate = now();
            Store.Order o = api.store.orders.get(c.orderId);
            // the signed contract is made as a PDF and kept in OSS; signFilePath is its key
            JsonObject sku = api.skus.get(c.skuId);
            JsonObject spu = api.spus.get(str(sku, "spuId"));
            c.signFilePath = "contract/" + c.id + ".pdf";
            api.store.ossObjects.put(BUCKET + "/" + c.signFilePath, pdf(spu != null && spu.has("contract")
                            ? str(spu.getAsJsonObject("contract"), "contractName") : "购课协议",
                    "订单号：" + o.orderSn, "课程：" + str(sku, "skuName"), "实付金额：" + o.payAmt,
                    "学员姓名：" + c.name, "证件号码：" + c.idCard, "签约日期：" + c.signDate));
            o.signType = "2";
            if ("2".equals(o.orderState)) {
                o.orderState = "3";
            }
            return Backend.ok(null);
        });

        // ---- bank transfer ----
        b.user("union/order/app/payMerchant/getDgzzByOrderId", r -> {
            if (api.order(r, r.param("orderId", "")) == null) {
                return Backend.fail(1, "订单不存在");
            }
            JsonObject m = api.store.seed.getAsJsonObject("purchaseMerchant");
            return Backend.ok(map("gatheringName", str(m, "gatheringName"), "gatheringNumber", str(m, "gatheringNumber"),
                    "openingBank", str(m, "openingBank")));
        });
        // the voucher photos (OSS keys) go to review; the order stays unpaid until it passes
        b.user("union/order/app/order/submitRemitVoucher", r -> {
            Store.Order o = api.order(r, r.param("orderId", ""));
            if (o == null) {
                return Backend.fail(1, "订单不存在");
            }
            if (!"1".equals(o.orderState) || "1".equals(o.auditStatus)) {
                return Backend.fail(1, "订单当前不可提交凭证");
            }
            if (r.param("remitterName", "").trim().isEmpty()) {
                return Backend.fail(1, "请输入转账人姓名");
            }
            String keys = r.param("remitterVoucher", "");
            for (String key : keys.split(",")) {
                if (!api.store.ossObjects.containsKey(BUCKET + "/" + key)) {
                    return Backend.fail(1, "请上传支付凭证");
                }
            }
            o.remitVoucher = new Store.RemitVoucher();
            o.remitVoucher.remitterName = r.param("remitterName").trim();
            o.remitVoucher.remitterVoucher = keys;
            o.auditId = "au" + api.nextAudit++;
            o.auditStatus = "1";
            o.auditReason = null;
            return Backend.ok(null);
        });

        // ---- OSS ----
        // short-lived upload credentials for the bucket on this replacement
        b.user("union/file/app/upload/ossTokenGet", r -> {
            Map<String, Object> token = map("accessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8),
                    "accessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                    "securityToken", UUID.randomUUID().toString(), "bucketName", BUCKET);
            token.put("endpoint", b.baseUrl().replaceAll("/$", ""));
            token.put("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3_600_000L)));
            return Backend.ok(token);
        });
        // the address of a stored object (a full address comes back as it is)
        b.open("union/file/app/personal/wholeUrl", r -> {
            String name = r.param("fileName", "");
            return name.isEmpty() ? Backend.fail(1, "文件名为空") : Backend.ok(api.url(name));
        });
    }

    /** OSS PutObject (PUT /bucket/key stores the body) and GetObject (GET /bucket/key). */
    private void oss(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String method = exchange.getRequestMethod();
        byte[] answer = new byte[0];
        int status = 200;
        synchronized (store) {
            // Any PUT or POST body is stored whole under the request path, and no signature or
            // authorization header is read. OSS checks the request signature, and its POST upload
            // takes the object from a multipart form field rather than from the whole body.
            if ("PUT".equals(method) || "POST".equals(method)) {
                store.ossObjects.put(key, body);
                // The ETag is the uppercase hex of Arrays.hashCode of the body. OSS gives the
                // content's MD5 as the ETag of a simple upload instead.
                exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)).toUpperCase() + "\"");
            } else if (store.ossObjects.containsKey(key)) {
                answer = store.ossObjects.get(key);
                // The type is chosen by the key's suffix alone: .pdf gives PDF and every other key
                // gives PNG. OSS answers with the Content-Type stored with the object at upload.
                exchange.getResponseHeaders().set("Content-Type", key.endsWith(".pdf") ? "application/pdf" : "image/png");
                // a range answers 206 with that part, as OSS does (Aria downloads by it);
                // a range outside the object gets the whole object
                byte[] part = Backend.range(exchange, answer);
                if (part != null && part != answer) {
                    answer = part;
                    status = 206;
                }
            } else {
                status = 404;
                answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message>"
                        + "<RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
            }
        }
        Backend.log(method + " /" + key + " (oss, " + body.length + " bytes) -> " + status);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // ---- orders ----

    /** saveOrder / saveActivityOrder: the price from the sku, the activity or the coupons. */
    private Object save(Backend.Request r, boolean activity) {
        JsonObject sku = skus.get(r.param("skuId", ""));
        if (sku == null) {
            return Backend.fail(1, "课程不存在");
        }
        Object refused = refuse(r, sku);
        if (refused != null) {
            return refused;
        }
        if (owns(r.user.id, str(sku, "id"))) {
            return Backend.fail(1, "您已购买过该课程");
        }
        BigDecimal total = num(str(sku, "priceSale"));
        BigDecimal pay;
        List<Store.Coupon> coupons = new ArrayList<>();
        JsonObject act = null;
        if (activity) {
            act = activity(r.param("actId", ""), str(sku, "id"));
            if (act == null) {
                return Backend.fail(1, "活动已结束");
            }
            pay = num(actPrice(sku, act, true));
        } else {
            Object bad = coupons(r.user.id, r.param("couponIds", ""), coupons);
            if (bad != null) {
                return bad;
            }
            pay = floor(applyCoupons(total, coupons), str(sku, "priceMin"));
        }
        Store.Order o = newOrder(r.user, sku, total, pay);
        if (act != null) {
            o.actId = str(act, "id");
            o.actType = String.valueOf(act.get("actType").getAsInt());
        }
        fill(o, r, coupons);
        return Backend.ok(map("id", o.id, "payAmt", o.payAmt));
    }

    /** The refusals every new order shares: a paused course, a free course, a missing address. */
    private Object refuse(Backend.Request r, JsonObject sku) {
        if (paused(sku)) {
            return Backend.fail(1, "该课程已暂停售卖");
        }
        if ("8".equals(spuType(sku))) {
            return Backend.fail(1, "免费课程请直接加入");
        }
        if ("2".equals(str(sku, "addressRequiredFlag")) && AddressApi.address(store, r.user.id, r.param("addressId", "")) == null) {
            return Backend.fail(1, "请先添加收货地址");
        }
        return null;
    }

    /**
     * Reads the comma-joined coupon ids into {@code into}; answers the refusal when one isn't the
     * user's, is used or expired (64004, which the app answers with its "coupon expired" dialog),
     * or when the set can't be combined.
     */
    private Object coupons(String userId, String ids, List<Store.Coupon> into) {
        List<Store.Coupon> mine = store.couponsOf(userId);
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Store.Coupon c = store.coupons.get(id.trim());
            if (c == null || !mine.contains(c)) {
                return Backend.fail(1, "优惠券不存在");
            }
            if (!"1".equals(c.state) || expired(c)) {
                return Backend.fail(MUTEX_ERROR, "优惠券已失效");
            }
            into.add(c);
        }
        if (into.size() > 2) {
            return Backend.fail(1, "最多使用两张优惠券");
        }
        if (into.size() == 2) {
            Store.Coupon a = into.get(0);
            Store.Coupon b = into.get(1);
            if ("1".equals(a.isMutex) || "1".equals(b.isMutex)
                    || !("1".equals(a.couponType) ^ "1".equals(b.couponType))) {
                return Backend.fail(1, "所选优惠券不能同时使用");
            }
        }
        return null;
    }

    /** A new unpaid order of the user for the sku, with its course line. */
    private Store.Order newOrder(Store.User user, JsonObject sku, BigDecimal total, BigDecimal pay) {
        Store.Order o = new Store.Order();
        o.id = "o" + nextOrder;
        o.orderSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.userId = user.id;
        o.productId = str(sku, "spuId");
        o.productSkuId = str(sku, "id");
        o.productType = spuType(sku);
        o.totalAmt = money(total);
        o.payAmt = money(pay);
        o.discountAmt = money(total.subtract(pay).max(BigDecimal.ZERO));
        JsonObject spu = spus.get(str(sku, "spuId"));
        o.signType = spu != null && spu.has("contract") ? "1" : "3";
        o.sendType = "2".equals(str(sku, "addressRequiredFlag")) ? "2" : "1";
        o.insertDate = now();
        Store.OrderItem item = new Store.OrderItem();
        item.id = o.id + "-1";
        item.orderId = o.id;
        item.orderSn = o.orderSn;
        item.productId = o.productId;
        item.productSkuId = o.productSkuId;
        item.productSkuPicture = str(sku, "image");
        item.skuName = str(sku, "skuName");
        item.productPrice = money(total);
        item.itemType = "1";
        item.keyValJson = sku.get("keyValJson").toString();
        item.valText = String.join("、", valTexts(sku));
        o.orderItemList.add(item);
        for (JsonElement g : array(sku, "gifts")) {
            Store.OrderItem gift = new Store.OrderItem();
            gift.id = o.id + "-" + (o.orderItemList.size() + 1);
            gift.orderId = o.id;
            gift.orderSn = o.orderSn;
            gift.skuName = str(g.getAsJsonObject(), "name");
            gift.productSkuPicture = str(g.getAsJsonObject(), "image");
            gift.productPrice = "0.00";
            gift.itemType = "2";
            o.orderItemList.add(gift);
        }
        store.orders.put(o.id, o);
        return o;
    }

    /** The address and coupons of a new order; the coupons are spent while the order holds them. */
    private void fill(Store.Order o, Backend.Request r, List<Store.Coupon> coupons) {
        AddressApi.Address a = AddressApi.address(store, r.user.id, r.param("addressId", ""));
        if (a != null) {
            o.addressId = a.id;
            o.receiverName = a.name;
            o.receiverPhone = a.phone;
            o.receiverProvinceName = a.provinceName;
            o.receiverCityName = a.cityName;
            o.receiverRegionName = a.areaName;
            o.receiverDetailAddress = a.addressMsg;
        }
        for (Store.Coupon c : coupons) {
            c.state = "2";
            c.orderId = o.id;
            o.couponIds.add(c.id);
        }
    }

    private Store.Order order(Backend.Request r, String id) {
        Store.Order o = store.orders.get(id);
        return o != null && o.userId.equals(r.user.id) ? o : null;
    }

    /** Owned: a paid order (or a joined free course) of the sku. */
    private boolean owns(String userId, String skuId) {
        for (Store.Order o : store.ordersOf(userId)) {
            if (o.productSkuId.equals(skuId) && ("2".equals(o.orderState) || "3".equals(o.orderState) || "4".equals(o.orderState))) {
                return true;
            }
        }
        return false;
    }

    private List<Store.Coupon> usableCoupons(String userId) {
        List<Store.Coupon> list = new ArrayList<>();
        for (Store.Coupon c : store.couponsOf(userId)) {
            if ("1".equals(c.state) && !expired(c)) {
                list.add(c);
            }
        }
        return list;
    }

    static boolean expired(Store.Coupon c) {
        Date end = date(c.vaildEndTime);
        return end != null && end.getTime() < System.currentTimeMillis();
    }

    /** The app's coupon rule: one coupon alone, or a type 1 coupon first and the other after it. */
    static BigDecimal applyCoupons(BigDecimal price, List<Store.Coupon> coupons) {
        List<Store.Coupon> ordered = new ArrayList<>(coupons);
        ordered.sort((a, b) -> Boolean.compare(!"1".equals(a.couponType), !"1".equals(b.couponType)));
        BigDecimal pay = price;
        for (Store.Coupon c : ordered) {
            if ("2".equals(c.couponType)) {
                pay = pay.multiply(num(c.couponAmt)).setScale(2, RoundingMode.HALF_UP)
                        .divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
            } else {
                pay = pay.subtract(num(c.couponAmt));
            }
        }
        return pay.setScale(2, RoundingMode.HALF_UP);
    }

    /** Kept only above priceMin; else priceMin when above 0.01; else 0.01. */
    static BigDecimal floor(BigDecimal pay, String priceMin) {
        BigDecimal min = num(priceMin);
        if (pay.compareTo(min) > 0) {
            return pay;
        }
        return min.compareTo(new BigDecimal("0.01")) > 0 ? min : new BigDecimal("0.01");
    }

    // ---- catalogue ----

    private boolean paused(JsonObject sku) {
        if (!sku.has("shelfFlag") || sku.get("shelfFlag").getAsInt() != 1) {
            return false;
        }
        Date d = date(str(sku, "shelfDate"));
        return d != null && System.currentTimeMillis() >= d.getTime();
    }

    private String spuType(JsonObject sku) {
        JsonObject spu = spus.get(str(sku, "spuId"));
        return spu == null ? "" : str(spu, "spuType");
    }

    /** The running activity of the sku with this id, or null. */
    private JsonObject activity(String actId, String skuId) {
        long now = System.currentTimeMillis();
        for (JsonObject a : activities) {
            Date start = date(str(a, "actStartTime"));
            Date end = date(str(a, "actEndTime"));
            if (str(a, "id").equals(actId) && str(a, "skuId").equals(skuId)
                    && (start == null || start.getTime() <= now) && (end == null || now < end.getTime())) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> actConfig(JsonObject a) {
        Map<String, Object> m = map("actType", a.get("actType").getAsInt(), "type", a.get("type").getAsInt(),
                "discount", str(a, "discount"), "basePayAmt", str(a, "basePayAmt"));
        m.put("actEndTime", str(a, "actEndTime"));
        m.put("deposit", str(a, "deposit"));
        return m;
    }

    /** priceSale - discount (- basePayAmt on a type 2 activity for a logged-in user), at least 0.01. */
    private String actPrice(JsonObject sku, JsonObject act, boolean loggedIn) {
        BigDecimal p = num(str(sku, "priceSale")).subtract(num(str(act, "discount")));
        if (loggedIn && act.get("type").getAsInt() == 2) {
            p = p.subtract(num(str(act, "basePayAmt")));
        }
        return p.compareTo(BigDecimal.ZERO) <= 0 ? "0.01" : money(p);
    }

    private List<String> valTexts(JsonObject sku) {
        List<String> texts = new ArrayList<>();
        JsonObject spu = spus.get(str(sku, "spuId"));
        JsonObject selection = sku.getAsJsonObject("keyValJson");
        for (JsonElement k : spu == null ? new JsonArray() : array(spu, "keys")) {
            for (JsonElement v : array(k.getAsJsonObject(), "vals")) {
                if (str(v.getAsJsonObject(), "id").equals(str(selection, str(k.getAsJsonObject(), "id")))) {
                    texts.add(str(v.getAsJsonObject(), "valName"));
                }
            }
        }
        return texts;
    }

    private Map<String, Object> listRow(JsonObject sku) {
        Map<String, Object> row = map("id", str(sku, "id"), "skuName", str(sku, "skuName"), "image", str(sku, "image"),
                "buyers", str(sku, "buyers"), "priceSale", str(sku, "priceSale"));
        row.put("priceView", str(sku, "priceView"));
        row.put("spuType", Integer.parseInt(spuType(sku)));
        JsonObject act = sku.has("actId") ? activity(str(sku, "actId"), str(sku, "id")) : null;
        if (act != null) {
            row.put("actType", String.valueOf(act.get("actType").getAsInt()));
            row.put("countdownDate", str(act, "actEndTime"));
            row.put("deposit", str(act, "deposit"));
        }
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (JsonElement t : array(sku, "teachers")) {
            teachers.add(map("photoUrl", str(t.getAsJsonObject(), "photoUrl")));
        }
        row.put("teacherList", teachers);
        return row;
    }

    private Map<String, Object> detail(JsonObject sku) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : new String[]{"id", "spuId", "skuName", "abstracts", "image", "priceSale", "priceView", "priceMin",
                "addressRequiredFlag", "shelfDate", "faqImg", "notice", "presaleTime", "buyers", "lessionTotal",
                "applauseRateBase", "logisticsBagId", "service", "summary"}) {
            d.put(f, str(sku, f));
        }
        d.put("faqImg", str(sku, "faqImg") == null || str(sku, "faqImg").isEmpty() ? str(sku, "faqImg") : url(str(sku, "faqImg")));
        d.put("spuType", spuType(sku));
        d.put("shelfFlag", sku.has("shelfFlag") ? sku.get("shelfFlag").getAsInt() : 0);
        d.put("keyValJson", sku.get("keyValJson").toString());
        JsonObject act = sku.has("actId") ? activity(str(sku, "actId"), str(sku, "id")) : null;
        d.put("actId", act == null ? null : str(act, "id"));
        d.put("actType", act == null ? null : String.valueOf(act.get("actType").getAsInt()));
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (JsonElement g : array(sku, "gifts")) {
            JsonObject gift = g.getAsJsonObject();
            List<String> texts = new ArrayList<>();
            for (JsonElement t : array(gift, "valTexts")) {
                texts.add(t.getAsString());
            }
            gifts.add(map("name", str(gift, "name"), "image", str(gift, "image"), "valTexts", texts));
        }
        d.put("skuGiftList", gifts);
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (JsonElement t : array(sku, "teachers")) {
            JsonObject teacher = t.getAsJsonObject();
            List<Map<String, Object>> tags = new ArrayList<>();
            for (JsonElement tag : array(teacher, "tags")) {
                tags.add(map("tagText", tag.getAsString()));
            }
            Map<String, Object> row = map("nickname", str(teacher, "nickname"), "photoUrl", str(teacher, "photoUrl"),
                    "introduction", str(teacher, "introduction"), "score", str(teacher, "score"));
            row.put("appTeacherTagList", tags);
            teachers.add(row);
        }
        d.put("teacherList", teachers);
        return d;
    }

    private static Map<String, Object> lesson(JsonObject l) {
        return map("name", str(l, "name"), "type", str(l, "type"), "status", str(l, "status"), "beginDate", str(l, "beginDate"));
    }

    /** The address of an OSS object of the bucket. */
    private String url(String key) {
        return key.startsWith("http://") || key.startsWith("https://") ? key : backend.baseUrl() + BUCKET + "/" + key;
    }

    // ---- helpers ----

    private static Map<String, Object> page(List<Map<String, Object>> all, int current, int size) {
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

    private static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text.isEmpty() ? "{}" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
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

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Date date(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(s.length() <= 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A small plain PNG. */
    private static byte[] png() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A one-page PDF of these lines: a template shows the contract's name (it stands in for the
     * real text), a signed contract its name and the signer's fields.
     */
    private static byte[] pdf(String... lines) {
        // one line of text each, as UCS-2 in the standard Chinese font STSong-Light
        StringBuilder stream = new StringBuilder("BT /F1 16 Tf 22 TL 72 740 Td");
        for (String line : lines) {
            stream.append(" <");
            for (char ch : line.toCharArray()) {
                stream.append(String.format("%04X", (int) ch));
            }
            stream.append("> Tj T*");
        }
        stream.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /FontDescriptor 7 0 R"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                        + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            out.append(String.format("%010d 00000 n \n", off));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
