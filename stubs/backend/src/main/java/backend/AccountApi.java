package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Login, tokens and the user's own data: SMS and password login, the captcha check, setting and
 * changing the password (a code check hands out a one-time stsToken), changing the phone (the old
 * phone's code check hands out a one-time oldSign), WeChat login and logout.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend b) {
        Store s = b.store();
        // stsToken -> phone whose code was checked; oldSign -> id of the user whose old phone was checked
        Map<String, String> stsTokens = new HashMap<>();
        Map<String, String> oldSigns = new HashMap<>();
        b.open("union/sendLoginCodeSms", r -> {
            String phone = r.param("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return Backend.fail(1, "手机号格式不正确");
            }
            s.sendSmsCode(phone);
            return Backend.ok(null);
        });
        b.open("auth/login/getDescribeCaptchaResult", r -> {
            if (r.param("ticket", "").isEmpty() || r.param("randstr", "").isEmpty()) {
                return Backend.fail(1, "验证失败，请重试");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("captchaCode", "1");
            data.put("captchaMsg", "OK");
            data.put("evilLevel", "0");
            data.put("getCaptchaTime", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("requestId", UUID.randomUUID().toString());
            return Backend.ok(data);
        });
        b.open("auth/login/android/token/smscode", r -> {
            String phone = r.param("phone", "");
            if (!s.useSmsCode(phone, r.param("smscode"))) {
                return Backend.fail(1, "验证码错误");
            }
            Store.User user = s.userByPhoneOrNew(phone);
            String unionId = r.param("unionId", null);
            if (unionId != null) {
                user.unionId = unionId;
            }
            return Backend.ok(s.issueTokens(user));
        });
        // WeChat login: the auth code stands for the WeChat account (as the bind endpoint reads it);
        // a bound account gets tokens, an unbound one its unionId, to bind a phone (smscode with unionId)
        b.open("auth/login/android/token/wechatapp", r -> {
            String code = r.param("code", "");
            if (code.isEmpty()) {
                return Backend.fail(1, "微信授权失败");
            }
            Store.User user = s.userByUnionId("wx-" + code);
            return Backend.ok(user != null ? s.issueTokens(user) : Map.of("unionId", "wx-" + code));
        });
        b.open("auth/login/android/token/phonepwd", r -> {
            Store.User user = s.userByPhone(r.param("phone", ""));
            if (user == null) {
                return Backend.fail(1, "该手机号未注册");
            }
            if (user.password == null) {
                return Backend.fail(1, "您还未设置密码，请使用验证码登录");
            }
            if (!user.password.equals(r.param("pwd"))) {
                return Backend.fail(1, "密码错误");
            }
            return Backend.ok(s.issueTokens(user));
        });
        b.open("auth/login/userAuth/phoneIsReg", r -> s.userByPhone(r.param("phone", "")) == null
                ? Backend.fail(1, "该手机号未注册，请使用验证码登录") : Backend.ok(null));
        b.open("auth/login/userAuth/isSetPwd", r -> {
            Store.User user = s.userByPhone(r.param("phoneNum", ""));
            return user == null || user.password == null
                    ? Backend.fail(1, "您还未设置密码，请使用验证码登录") : Backend.ok(null);
        });
        b.open("auth/login/userAuth/checkPhoneCode4Pwd", r -> {
            String phone = r.param("phone", "");
            if (s.userByPhone(phone) == null) {
                return Backend.fail(1, "该手机号未注册");
            }
            if (!s.useSmsCode(phone, r.param("smscode"))) {
                return Backend.fail(1, "验证码错误");
            }
            String stsToken = UUID.randomUUID().toString();
            stsTokens.put(stsToken, phone);
            return okExtra("stsToken", stsToken);
        });
        b.open("auth/login/userAuth/setPwd4NotLogin", r -> {
            String phone = r.param("phone", "");
            String pwd = r.param("pwd", "");
            if (!phone.equals(stsTokens.get(r.param("stsToken", "")))) {
                return Backend.fail(1, "验证已失效，请重新获取验证码");
            }
            if (pwd.length() < 6 || pwd.length() > 16) {
                return Backend.fail(1, "请输入6-16位密码");
            }
            if (!pwd.equals(r.param("againPwd"))) {
                return Backend.fail(1, "两次输入的密码不一致");
            }
            stsTokens.remove(r.param("stsToken"));
            s.userByPhone(phone).password = pwd;
            return Backend.ok(null);
        });
        b.user("auth/login/userAuth/checkOldPhone", r -> {
            String phone = r.param("phone", "");
            if (!phone.equals(r.user.phone)) {
                return Backend.fail(1, "手机号与当前账号不一致");
            }
            if (!s.useSmsCode(phone, r.param("smsCode"))) {
                return Backend.fail(1, "验证码错误");
            }
            String oldSign = UUID.randomUUID().toString();
            oldSigns.put(oldSign, r.user.id);
            return okExtra("oldSign", oldSign);
        });
        b.user("auth/login/userAuth/updateNewPhone", r -> {
            String phone = r.param("phone", "");
            if (!r.user.id.equals(oldSigns.get(r.param("oldSign", "")))) {
                return Backend.fail(1, "验证已失效，请重新验证原手机号");
            }
            if (s.userByPhone(phone) != null) {
                return Backend.fail(1, "该手机号已被注册");
            }
            if (!s.useSmsCode(phone, r.param("smsCode"))) {
                return Backend.fail(1, "验证码错误");
            }
            oldSigns.remove(r.param("oldSign"));
            r.user.phone = phone;
            return Backend.ok(null);
        });
        b.open("auth/login/userAuth/token/refresh", r -> {
            Object tokens = s.refresh(r.param("refresh_token"));
            return tokens == null ? Backend.fail(1, "登录已失效") : Backend.ok(tokens);
        });
        b.open("auth/logout/userAuth/token", r -> {
            s.logout(r.param("token", ""));
            return Backend.ok(null);
        });
        b.user("base/app/appUserInfo/getUserInfo", r -> Backend.ok(r.user));
        b.user("base/base/app/appUserInfo/updateAppUserTag", r -> {
            r.user.tag = r.param("tagId", "");
            return Backend.ok(null);
        });
    }

    /** A success whose payload is in "extra" (the code checks answer their tokens there). */
    private static Map<String, Object> okExtra(String key, String value) {
        Map<String, Object> body = Backend.ok(null);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put(key, value);
        body.put("extra", extra);
        return body;
    }
}
