package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shipping addresses (union/order/app/userAddress/...) and the address of an order
 * (addActOrderAddr). Each user has at most one default address: the first address is the
 * default, and making another the default clears the old one. State in memory, per backend.
 */
public final class AddressApi {

    /** An address, serialised in the shape the app's UserAddressBean reads. */
    public static class Address {
        public String id;
        public String name;
        public String phone;
        public String provinceCode;
        public String provinceName;
        public String cityCode;
        public String cityName;
        public String areaCode;
        public String areaName;
        public String addressMsg;
        public String defaultFlag;
        transient String userId;

        Address copy() {
            return Backend.GSON.fromJson(Backend.GSON.toJson(this), Address.class);
        }
    }

    private static final Map<Store, AddressApi> BY_STORE = new WeakHashMap<>();

    /** The user's addresses, oldest first. */
    private final Map<String, List<Address>> addresses = new LinkedHashMap<>();
    /** orderId → the address the order is shipped to (a copy taken when it was set). */
    private final Map<String, Address> orderAddresses = new LinkedHashMap<>();
    /** orderId → the user who set it. */
    private final Map<String, String> orderUsers = new LinkedHashMap<>();
    private int nextId = 1;

    private AddressApi() {
    }

    /**
     * The address set for an order (for the order screens' part), or null. Like the handlers,
     * callers hold the store's lock.
     */
    public static Address orderAddress(Store store, String orderId) {
        AddressApi api = of(store);
        return api == null ? null : api.orderAddresses.get(orderId);
    }

    /** One of the user's addresses by id (e.g. the addressId of a new order), or null. */
    public static Address address(Store store, String userId, String addressId) {
        AddressApi api = of(store);
        return api == null ? null : api.find(userId, addressId);
    }

    private static synchronized AddressApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(Backend b) {
        AddressApi api = new AddressApi();
        synchronized (AddressApi.class) {
            BY_STORE.put(b.store(), api);
        }
        b.user("union/order/app/userAddress/getListPage", r -> {
            List<Address> list = api.list(r.user.id);
            int size = Math.max(1, r.intParam("limit", 10));
            int current = Math.max(1, r.intParam("page", 1));
            int from = Math.min(list.size(), (current - 1) * size);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("records", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
            page.put("total", list.size());
            page.put("size", size);
            page.put("current", current);
            page.put("pages", (list.size() + size - 1) / size);
            return Backend.ok(page);
        });
        b.user("union/order/app/userAddress/getDefaultAddress", r -> {
            for (Address a : api.list(r.user.id)) {
                if ("1".equals(a.defaultFlag)) {
                    return Backend.ok(a);
                }
            }
            return Backend.ok(null);
        });
        b.user("union/order/app/userAddress/addUserAddress", r -> {
            String error = check(r);
            if (error != null) {
                return Backend.fail(1, error);
            }
            Address a = new Address();
            a.id = String.valueOf(api.nextId++);
            a.userId = r.user.id;
            fill(a, r);
            List<Address> list = api.list(r.user.id);
            list.add(a);
            api.makeDefaultIf(list, a, list.size() == 1 || "1".equals(r.param("defaultFlag")));
            return Backend.ok(a);
        });
        b.user("union/order/app/userAddress/updateUserAddress", r -> {
            Address a = api.find(r.user.id, r.param("id"));
            if (a == null) {
                return Backend.fail(1, "地址不存在");
            }
            String error = check(r);
            if (error != null) {
                return Backend.fail(1, error);
            }
            fill(a, r);
            // switching the default off keeps it: a user with addresses always has one default
            api.makeDefaultIf(api.list(r.user.id), a, "1".equals(r.param("defaultFlag")));
            return Backend.ok(null);
        });
        b.user("union/order/app/userAddress/changeDefault", r -> {
            Address a = api.find(r.user.id, r.param("id"));
            if (a == null) {
                return Backend.fail(1, "地址不存在");
            }
            api.makeDefaultIf(api.list(r.user.id), a, true);
            return Backend.ok(null);
        });
        b.user("union/order/app/userAddress/delUserAddress", r -> {
            Address a = api.find(r.user.id, r.param("id"));
            if (a == null) {
                return Backend.fail(1, "地址不存在");
            }
            List<Address> list = api.list(r.user.id);
            list.remove(a);
            // the default passes to the oldest address left
            if ("1".equals(a.defaultFlag) && !list.isEmpty()) {
                list.get(0).defaultFlag = "1";
            }
            return Backend.ok(null);
        });
        b.user("union/order/app/order/addActOrderAddr", r -> {
            String orderId = r.param("orderId", "");
            Address a = api.find(r.user.id, r.param("addressId"));
            if (orderId.isEmpty()) {
                return Backend.fail(1, "订单不存在");
            }
            if (a == null) {
                return Backend.fail(1, "地址不存在");
            }
            String owner = api.orderUsers.get(orderId);
            if (owner != null && !owner.equals(r.user.id)) {
                return Backend.fail(1, "订单不存在");
            }
            api.orderAddresses.put(orderId, a.copy());
            api.orderUsers.put(orderId, r.user.id);
            return Backend.ok(null);
        });
    }

    private List<Address> list(String userId) {
        return addresses.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Address find(String userId, String id) {
        for (Address a : list(userId)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Makes a the only default when asked; an address that isn't the default gets "0". */
    private void makeDefaultIf(List<Address> list, Address a, boolean makeDefault) {
        if (makeDefault) {
            for (Address other : list) {
                other.defaultFlag = "0";
            }
            a.defaultFlag = "1";
        } else if (!"1".equals(a.defaultFlag)) {
            a.defaultFlag = "0";
        }
    }

    /** The fields an address needs, as the app's form asks for them; null when all are there. */
    private static String check(Backend.Request r) {
        if (r.param("name", "").trim().isEmpty()) {
            return "请填写收货人姓名";
        }
        if (!r.param("phone", "").matches("1[3-9]\\d{9}")) {
            return "请填写正确的手机号码";
        }
        if (r.param("provinceCode", "").isEmpty() || r.param("cityCode", "").isEmpty() || r.param("areaCode", "").isEmpty()) {
            return "请选择地区";
        }
        if (r.param("addressMsg", "").trim().isEmpty()) {
            return "请输入详细地址";
        }
        return null;
    }

    private static void fill(Address a, Backend.Request r) {
        a.name = r.param("name");
        a.phone = r.param("phone");
        a.provinceCode = r.param("provinceCode");
        a.provinceName = r.param("provinceName");
        a.cityCode = r.param("cityCode");
        a.cityName = r.param("cityName");
        a.areaCode = r.param("areaCode");
        a.areaName = r.param("areaName");
        a.addressMsg = r.param("addressMsg");
    }
}
