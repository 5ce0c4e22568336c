package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

    /** Ends the session of an access token. */
    synchronized void logout(String accessToken) {
        accessTokens.remove(accessToken);
    }
}
