package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The replacement's state, in memory: the seed catalogue, users, SMS codes and tokens. Access
 * tokens expire after backend.tokenTtlSeconds (default two hours); refresh tokens are used once.
 */
public class Store {

    /** A user, serialised in the shape the app's RespUserBean.DataBean reads. */
    public static class User {
        public String id;
        public String phone;
        public String nickname;
        public String photoUrl = "";
        public String unionId;
        public String tag = "";
        public String realname;
        public String sex;
        public String birthday;
        public String city;
        public String education;
        public String courseBase;
        public String maritalStatus;
        public String workStatus;
        public String electPhoto;
        public String registerDays = "1";
        public String insertDate;
        public int isAgree;
        transient String password;
    }

    /**
     * How far a user has watched a lesson (the players report it; the watch history, the resume
     * prompts and the study records read it). seconds is the position reached, time when it was
     * last reported.
     */
    public static class Progress {
        public String userId;
        public String skuId;
        public String lesperiodId;
        public long seconds;
        public long time;
    }

    private static class Token {
        final String userId;
        final long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Random random = new Random();
    private final long tokenTtlMs = Long.getLong("backend.tokenTtlSeconds", 7200) * 1000;
    private int nextUserId = 10001;

    /** Watch progress by user and lesson (userId + "/" + lesperiodId), in report order. */
    private final Map<String, Progress> watchProgress = new LinkedHashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
    }

    /** Makes a new six-digit code for the phone and writes it to the log (the SMS gateway's part). */
    synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        Backend.log("SMS to " + phone + ": code " + code);
        return code;
    }

    /** The last code sent to the phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Takes the code when it is the one last sent to the phone. */
    synchronized boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose WeChat account (unionId) is bound, or null. */
    public synchronized User userByUnionId(String unionId) {
        for (User u : users.values()) {
            if (unionId.equals(u.unionId)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userByPhoneOrNew(String phone) {
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.phone = phone;
            user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            user.insertDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            users.put(user.id, user);
        }
        return user;
    }

    public synchronized User userForToken(String accessToken) {
        Token token = accessTokens.get(accessToken);
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return users.get(token.userId);
    }

    /** New access, refresh and cc tokens for the user, as the login calls answer them. */
    synchronized Map<String, Object> issueTokens(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(user.id, System.currentTimeMillis() + tokenTtlMs));
        refreshTokens.put(refresh, user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", access);
        data.put("refresh_token", refresh);
        data.put("cc_token", "cc-" + access);
        return data;
    }

    /** New tokens for a refresh token, which is used up; null when it is unknown. */
    synchronized Map<String, Object> refresh(String refreshToken) {
        String userId = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return userId == null ? null : issueTokens(users.get(userId));
    }

    /** Records how far the user has watched a lesson of a class (a later report replaces it). */
    public synchronized Progress watched(String userId, String skuId, String lesperiodId, long seconds) {
        Progress p = watchProgress.remove(userId + "/" + lesperiodId);
        if (p == null) {
            p = new Progress();
            p.userId = userId;
            p.lesperiodId = lesperiodId;
        }
        p.skuId = skuId;
        p.seconds = Math.max(0, seconds);
        p.time = System.currentTimeMillis();
        watchProgress.put(userId + "/" + lesperiodId, p);
        return p;
    }

    /** The user's progress of a lesson, or null when it was never watched. */
    public synchronized Progress progress(String userId, String lesperiodId) {
        return watchProgress.get(userId + "/" + lesperiodId);
    }

    /** The lessons the user has watched, the most recently reported first. */
    public synchronized List<Progress> progressOf(String userId) {
        List<Progress> list = new ArrayList<>();
        for (Progress p : watchProgress.values()) {
            if (p.userId.equals(userId)) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** Ends the session of an access token. */
    synchronized void logout(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Closes the user's account: the user and every token of theirs are gone (a new login starts afresh). */
    synchronized void removeUser(User user) {
        users.remove(user.id);
        accessTokens.values().removeIf(t -> t.userId.equals(user.id));
        refreshTokens.values().removeIf(id -> id.equals(user.id));
    }

    /**
     * An order (created by PurchaseApi, acted on by the order screens' part), serialised in the
     * shape the app's OrderDetailBean.Data reads. orderState: 1 unpaid, 2 paid and to be signed,
     * 3 paid, 4 done, 5 closed, 6 cancelled, 7 refunded. orderModel: 1 normal, 3 deposit unpaid,
     * 4 deposit paid. auditStatus (bank-transfer voucher): 1 under review, 2 passed, 3 rejected.
     * signType: 1 to be signed, 2 signed, 3 no contract. Amounts are strings with two decimals.
     */
    public static class Order {
        public String id;
        public String orderSn;
        public String userId;
        public String productId;
        public String productSkuId;
        public String productType;
        public String orderState = "1";
        public String orderModel = "1";
        public String actId;
        public String actType;
        public String totalAmt;
        public String discountAmt;
        public String payAmt;
        public String paidSum = "0.00";
        public String payType;
        public String payTime;
        public String signType;
        public String sendType;
        public String chooseGiveaway = "0";
        public String changeFlag = "0";
        public String insertDate;
        public String addressId;
        public String receiverName;
        public String receiverPhone;
        public String receiverProvinceName;
        public String receiverCityName;
        public String receiverRegionName;
        public String receiverDetailAddress;
        /** Coupons the order used (they are spent while the order holds them). */
        public List<String> couponIds = new ArrayList<>();
        /** For a class upgrade: the sku the user is upgrading from. */
        public String baseSkuId;
        public String auditId;
        public String auditStatus;
        public String auditReason;
        public String refundCount = "0";
        public List<OrderItem> orderItemList = new ArrayList<>();
        /** The deposit part of a presale order (orderModel 3 / 4), once the deposit is paid. */
        public AdvanceOrder advanceOrder;
        public RemitVoucher remitVoucher;
        public List<Object> orderShippingList = new ArrayList<>();
        public List<Object> refundList = new ArrayList<>();
    }

    /** A line of an order (the course sku, or a gift). */
    public static class OrderItem {
        public String id;
        public String orderId;
        public String orderSn;
        public String productId;
        public String productSkuId;
        public String productSkuPicture;
        public String skuName;
        public String productPrice;
        /** 1 the course, 2 a gift. */
        public String itemType;
        public String valText;
        public String keyValJson;
        /** Course-material feedback (the order screens' part): null before shipping, 0 none, 1 asked. */
        public String supplyFlag;
    }

    /** The paid deposit of a presale order: amount, channel and time. */
    public static class AdvanceOrder {
        public String payAmt;
        public String payType;
        public String payTime;
    }

    /** The bank-transfer voucher of an order: the payer and the OSS keys of the photos, comma-joined. */
    public static class RemitVoucher {
        public String remitterName;
        public String remitterVoucher;
    }

    /**
     * A coupon a user holds. couponType: 1 amount off, 2 discount (couponAmt tenths: 9 = 90%),
     * 3 amount off; isMutex "1": can't be combined. state: 1 usable, 2 used (orderId holds it).
     * It is expired once vaildEndTime has passed.
     */
    public static class Coupon {
        public String id;
        public String userId;
        public String couponId;
        public String couponName;
        public String couponType;
        public String couponAmt;
        public String isMutex = "0";
        public String state = "1";
        public String orderId;
        public String vaildStartTime;
        public String vaildEndTime;
        public String insertDate;
    }

    /** The e-contract of an order, serialised as RespSignDetailBean.DataBean reads it. */
    public static class Contract {
        public String id;
        public String orderId;
        public String skuId;
        public String userId;
        public String name;
        public String idCard;
        /** 1 ID card, 2 passport, 3 officer's card. */
        public String type;
        /** OSS key of the signed contract (a PDF made on signing), once signed. */
        public String signFilePath;
        public String signDate;
    }

    /** Orders by id, oldest first. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Coupons by id; a user gets the seed's purchaseCoupons on first use (couponsOf). */
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** Contracts by id. */
    public final Map<String, Contract> contracts = new LinkedHashMap<>();
    /** The courses (skuIds) each user has among the favourites, by userId. */
    public final Map<String, java.util.Set<String>> collectedCourses = new LinkedHashMap<>();
    /** Objects stored through the OSS PutObject endpoint, by "bucket/key". */
    public final Map<String, byte[]> ossObjects = new LinkedHashMap<>();
    private final java.util.Set<String> couponsGranted = new java.util.HashSet<>();
    private int nextCouponId = 1;

    /** The user's orders, oldest first. */
    public synchronized List<Order> ordersOf(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId)) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * The user's coupons; on the first call the user receives one of each coupon of the seed's
     * purchaseCoupons, valid for its "days" from now (a negative number gives an expired one).
     */
    public synchronized List<Coupon> couponsOf(String userId) {
        if (couponsGranted.add(userId) && seed.has("purchaseCoupons")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            for (com.google.gson.JsonElement e : seed.getAsJsonArray("purchaseCoupons")) {
                JsonObject t = e.getAsJsonObject();
                Coupon c = new Coupon();
                c.id = "cd" + nextCouponId++;
                c.userId = userId;
                c.couponId = t.get("couponId").getAsString();
                c.couponName = t.get("couponName").getAsString();
                c.couponType = t.get("couponType").getAsString();
                c.couponAmt = t.get("couponAmt").getAsString();
                c.isMutex = t.get("isMutex").getAsString();
                long days = t.get("days").getAsLong();
                c.vaildStartTime = f.format(new Date(now - Math.abs(days) * 86_400_000L - 86_400_000L));
                c.vaildEndTime = f.format(new Date(now + days * 86_400_000L));
                c.insertDate = f.format(new Date(now));
                coupons.put(c.id, c);
            }
        }
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }
}
