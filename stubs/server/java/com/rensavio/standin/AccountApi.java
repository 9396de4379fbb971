// Part of the backend stand-in: accounts, SMS codes, sign-in and tokens, the profile, WeChat binding, the push token.
package com.rensavio.standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The accounts of service amcustomer (UserManager, the login screens, WXEntryActivity): a user is
 * a mobile number with a password, a profile (with the count of the devices bound or shared to
 * the user, from ShareApi's binds) and maybe a WeChat unionId. SMS codes are kept per
 * number and purpose (smsType) and printed to stdout as "SMS to <mobile>: <code>", as the SMS
 * would reach the user; a code can be checked for 60 s, the count-down after which the code screen
 * offers to send another (AidValidCodePresenter.MAX_TRY_TIME), and once. A code that
 * CHECK_VALIDE_CODE accepted lets its purpose's next step through within 10 minutes (sign-up,
 * password reset, password change), which the app sends without the code. Signing in issues a token
 * (Backend.tokens) that lives 15 days, the span the app counts (UserManager.updateTokenTime);
 * {@code POST /_clock/<ms>} moves this part's clock on, so that codes and tokens run out. Every
 * sign-in answers the user's home (HomeApi), as UserManager keeps no login without one. The WeChat
 * code the WeChat app hands back stands for one WeChat account: its unionId is derived from it.
 */
final class AccountApi implements Backend.Part {

    static final long CODE_MS = 60_000;
    static final long CHECKED_MS = 10 * 60_000;
    static final long TOKEN_MS = 15L * 24 * 60 * 60 * 1000;
    /** UserManager.checkPhone's rule for a mobile number. */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        long uid;
        String mobile;
        String psword;
        String nick;
        String userImg;
        String birthday;
        String gender;
        String height;
        String weight;
        String unionId;
    }

    /** A sent code; checked is when CHECK_VALIDE_CODE accepted it (0: not yet). */
    static final class Sms {
        String code;
        long sent;
        long checked;
    }

    Map<Long, User> users;
    long nextUid;
    /** Codes by mobile + " " + smsType. */
    Map<String, Sms> codes;
    /** Expiry of each issued token. */
    Map<String, Long> tokenExpiry;
    /** Tokens for the push WebSocket (NETTY_GET_TOKEN) and their uid. */
    Map<String, Long> wsTokens;
    /** How far POST /_clock moved this part's clock on, in ms. */
    long clock;
    private transient Backend backend;

    @Override
    public void reset() {
        users = new LinkedHashMap<>();
        nextUid = 10001;
        codes = new LinkedHashMap<>();
        tokenExpiry = new LinkedHashMap<>();
        wsTokens = new LinkedHashMap<>();
        clock = 0;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/amcustomer/app/userinfo/isSign", this::isSigned);
        b.route("POST", "/amcustomer/app/sms/sendcodenotlogin", this::sendCode);
        b.route("POST", "/amcustomer/app/userinfo/validCode", this::checkCode);
        b.route("POST", "/amcustomer/app/userinfo/phone/login", this::smsLogin);
        b.route("POST", "/amcustomer/app/userinfo/sign", this::signUp);
        b.route("POST", "/amcustomer/app/userinfo/login", this::passwordLogin);
        b.route("POST", "/amcustomer/app/userinfo/updatePsword", this::resetPassword);
        b.route("POST", "/amcustomer/app/myinfo/updatePswd", this::changePassword);
        b.route("GET", "/amcustomer/app/myinfo/query", r -> profile(caller(r)));
        b.route("GET", "/amcustomer/app/myinfo/logout", this::logOut);
        b.route("GET", "/amcustomer/app/myinfo/cancel", this::cancel);
        b.route("POST", "/amcustomer/app/wx/login", this::wechatLogin);
        b.route("POST", "/amcustomer/app/wx/valid/phone", this::wechatCheckMobile);
        b.route("POST", "/amcustomer/app/wx/login/phone", this::wechatBind);
        b.route("GET", "/amnettypush/app/netty/register/gettoken", this::wsToken);
        b.route("POST", "/_clock", this::moveClock);
    }

    long now() {
        return System.currentTimeMillis() + clock;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The caller's user; "1100" for a token that was not issued or ran out. */
    User caller(Backend.Req r) throws Backend.ApiError {
        User u = users.get(r.uid());
        if (u == null) {
            throw new Backend.ApiError(Backend.TOKEN_INVALID, "token invalid");
        }
        return u;
    }

    /** The profile as AidUserBean reads it. */
    Map<String, Object> profile(User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uid", u.uid);
        p.put("nick", u.nick);
        p.put("userImg", u.userImg);
        p.put("mobile", u.mobile);
        p.put("mobileEncrypt", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7));
        p.put("birthday", u.birthday);
        p.put("gender", u.gender);
        p.put("height", u.height);
        p.put("weight", u.weight);
        p.put("deviceNums", backend.part(ShareApi.class).deviceCountOf(u.uid));
        return p;
    }

    private Object isSigned(Backend.Req r) throws Backend.ApiError {
        boolean known = userByMobile(r.arg(0)) != null;
        return result(known ? "1" : "0", known ? "registered" : "not registered");
    }

    private static Map<String, String> result(String returnCode, String returnMes) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("returnCode", returnCode);
        m.put("returnMes", returnMes);
        return m;
    }

    private static String mobile(Backend.Req r) throws Backend.ApiError {
        String mobile = r.str("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new Backend.ApiError(Backend.FAIL, "invalid mobile " + mobile);
        }
        return mobile;
    }

    private Object sendCode(Backend.Req r) throws Backend.ApiError {
        String mobile = mobile(r);
        String type = r.str("smsType");
        if (type == null) {
            throw new Backend.ApiError(Backend.FAIL, "missing smsType");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.sent = now();
        codes.put(mobile + " " + type, sms);
        System.out.println("SMS to " + mobile + ": " + sms.code);
        return null;
    }

    /** The sent code of that number and purpose if smsCode matches it and it has not run out. */
    private Sms match(String mobile, String type, String smsCode) {
        Sms sms = codes.get(mobile + " " + type);
        return sms != null && sms.checked == 0 && sms.code.equals(smsCode) && now() - sms.sent <= CODE_MS ? sms : null;
    }

    private Object checkCode(Backend.Req r) throws Backend.ApiError {
        Sms sms = match(mobile(r), r.str("smsType"), r.str("smsCode"));
        if (sms == null) {
            return result("0", "wrong or expired code");
        }
        sms.checked = now();
        return result("1", "code valid");
    }

    /** Takes the checked code of that number and purpose, which the step after the check needs. */
    private void takeChecked(String mobile, String type) throws Backend.ApiError {
        Sms sms = codes.get(mobile + " " + type);
        if (sms == null || sms.checked == 0 || now() - sms.checked > CHECKED_MS) {
            throw new Backend.ApiError(Backend.FAIL, "code not checked");
        }
        codes.remove(mobile + " " + type);
    }

    private void takeCode(String mobile, String type, String smsCode) throws Backend.ApiError {
        if (match(mobile, type, smsCode) == null) {
            throw new Backend.ApiError(Backend.FAIL, "wrong or expired code");
        }
        codes.remove(mobile + " " + type);
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    /** Issues a token: LoginInfo and WechatLoginBean read token, uid and gid. */
    private Map<String, Object> signIn(User u) {
        String token = randomHex();
        backend.tokens.put(token, u.uid);
        tokenExpiry.put(token, now() + TOKEN_MS);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", token);
        login.put("uid", u.uid);
        login.put("gid", backend.part(HomeApi.class).homeOf(u.uid, u.nick));
        return login;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        u.nick = "User " + mobile.substring(7);
        users.put(u.uid, u);
        return u;
    }

    private Object smsLogin(Backend.Req r) throws Backend.ApiError {
        String mobile = mobile(r);
        User u = userByMobile(mobile);
        if (u == null) {
            throw new Backend.ApiError(Backend.FAIL, "not registered");
        }
        takeCode(mobile, "PHONE_LOGIN", r.str("smsCode"));
        return signIn(u);
    }

    private Object signUp(Backend.Req r) throws Backend.ApiError {
        String mobile = mobile(r);
        if (userByMobile(mobile) != null) {
            throw new Backend.ApiError(Backend.FAIL, "already registered");
        }
        takeChecked(mobile, "PHONE_SIGN");
        User u = newUser(mobile);
        u.psword = r.str("psword");
        return signIn(u);
    }

    private Object passwordLogin(Backend.Req r) throws Backend.ApiError {
        User u = userByMobile(r.str("mobile"));
        if (u == null || u.psword == null || !u.psword.equals(r.str("psword"))) {
            throw new Backend.ApiError(Backend.FAIL, "wrong mobile or password");
        }
        return signIn(u);
    }

    private Object resetPassword(Backend.Req r) throws Backend.ApiError {
        String mobile = mobile(r);
        User u = userByMobile(mobile);
        if (u == null) {
            throw new Backend.ApiError(Backend.FAIL, "not registered");
        }
        takeChecked(mobile, "FORGOT_PSWORD");
        u.psword = r.str("psword");
        return null;
    }

    private Object changePassword(Backend.Req r) throws Backend.ApiError {
        User u = caller(r);
        takeChecked(u.mobile, "UPDATE_PSWORD");
        u.psword = r.str("psword");
        return null;
    }

    private Object logOut(Backend.Req r) throws Backend.ApiError {
        caller(r);
        backend.tokens.remove(r.token);
        tokenExpiry.remove(r.token);
        return null;
    }

    /** Deletes the account: its tokens, its memberships and the homes it owns. */
    private Object cancel(Backend.Req r) throws Backend.ApiError {
        User u = caller(r);
        users.remove(u.uid);
        for (Iterator<Map.Entry<String, Long>> it = backend.tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> e = it.next();
            if (e.getValue() == u.uid) {
                tokenExpiry.remove(e.getKey());
                it.remove();
            }
        }
        wsTokens.values().removeIf(uid -> uid == u.uid);
        backend.part(HomeApi.class).removeUser(u.uid);
        return null;
    }

    private static String unionId(String code) {
        return "wx" + Backend.md5(("wechat " + code).getBytes(StandardCharsets.UTF_8)).substring(0, 24);
    }

    private User userByUnionId(String unionId) {
        for (User u : users.values()) {
            if (unionId.equals(u.unionId)) {
                return u;
            }
        }
        return null;
    }

    /** WechatLoginBean: a bound unionId signs in; otherwise firstLogin asks for a number to bind. */
    private Object wechatLogin(Backend.Req r) throws Backend.ApiError {
        String code = r.str("code");
        if (code == null || code.isEmpty()) {
            throw new Backend.ApiError(Backend.FAIL, "missing code");
        }
        String unionId = unionId(code);
        User u = userByUnionId(unionId);
        Map<String, Object> bean = u == null ? new LinkedHashMap<>() : signIn(u);
        bean.put("unionId", unionId);
        bean.put("firstLogin", u == null);
        return bean;
    }

    /** returnCode "0" when the number may be bound to this unionId (it is bound to no other one). */
    private Object wechatCheckMobile(Backend.Req r) throws Backend.ApiError {
        User u = userByMobile(mobile(r));
        if (u != null && u.unionId != null && !u.unionId.equals(r.str("unionId"))) {
            return result("1", "mobile bound to another WeChat account");
        }
        return result("0", "mobile can be bound");
    }

    /** Binds the unionId to the number's account (a new one if the number has none) and signs in. */
    private Object wechatBind(Backend.Req r) throws Backend.ApiError {
        String mobile = mobile(r);
        String unionId = r.str("unionId");
        if (unionId == null || userByUnionId(unionId) != null) {
            throw new Backend.ApiError(Backend.FAIL, "unionId missing or bound");
        }
        takeCode(mobile, "WECHAT_LOGIN", r.str("smsCode"));
        User u = userByMobile(mobile);
        if (u == null) {
            u = newUser(mobile);
        }
        u.unionId = unionId;
        Map<String, Object> bean = signIn(u);
        bean.put("unionId", unionId);
        bean.put("firstLogin", false);
        return bean;
    }

    private Object wsToken(Backend.Req r) throws Backend.ApiError {
        User u = caller(r);
        String wsToken = randomHex();
        wsTokens.put(wsToken, u.uid);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("wsToken", wsToken);
        return bean;
    }

    /** Moves the clock on by the path's ms and withdraws the tokens that ran out by then. */
    private Object moveClock(Backend.Req r) throws Backend.ApiError {
        try {
            clock += Long.parseLong(r.arg(0));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad ms " + r.arg(0));
        }
        for (String token : new ArrayList<>(tokenExpiry.keySet())) {
            if (tokenExpiry.get(token) < now()) {
                tokenExpiry.remove(token);
                backend.tokens.remove(token);
            }
        }
        return now();
    }
}
