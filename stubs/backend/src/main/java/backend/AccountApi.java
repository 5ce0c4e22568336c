package backend;

/** Login, tokens and the user's own data. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.open("union/sendLoginCodeSms", r -> {
            String phone = r.param("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return Backend.fail(1, "手机号格式不正确");
            }
            s.sendSmsCode(phone);
            return Backend.ok(null);
        });
        b.open("auth/login/android/token/smscode", r -> {
            String phone = r.param("phone", "");
            if (!s.useSmsCode(phone, r.param("smscode"))) {
                return Backend.fail(1, "验证码错误");
            }
            Store.User user = s.userByPhoneOrNew(phone);
            if (r.param("unionId") != null) {
                user.unionId = r.param("unionId");
            }
            return Backend.ok(s.issueTokens(user));
        });
        b.open("auth/login/userAuth/token/refresh", r -> {
            Object tokens = s.refresh(r.param("refresh_token"));
            return tokens == null ? Backend.fail(1, "登录已失效") : Backend.ok(tokens);
        });
        b.user("base/app/appUserInfo/getUserInfo", r -> Backend.ok(r.user));
        b.user("base/base/app/appUserInfo/updateAppUserTag", r -> {
            r.user.tag = r.param("tagId", "");
            return Backend.ok(null);
        });
    }
}
