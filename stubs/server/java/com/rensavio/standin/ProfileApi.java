// Part of the backend stand-in: the signed-in user's profile (service amcustomer, myinfo): detail, edits, avatar, phone change.
package com.rensavio.standin;

import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The profile screens (UserInfoActivity and its actions, UpdateNickActivity, PhoneModifyActivity)
 * on the accounts of AccountApi: GET_USER_INFO_DETAIL_BYID answers the caller's UserInfoDetail;
 * UPLOAD_USER_INFOMATION changes the one field sent (gender M/F, birthday yyyy-MM-dd, height 60 to
 * 300 cm and weight 20 to 300 kg, the pickers' ranges, or userImg, a base64 picture kept here and
 * served under /file/avatar/<name>); UPLOAD_USER_NICK a non-empty nick. A phone change sends a code
 * to the old number (UPDATE_PHONE_OLD) and to the new one (UPDATE_PHONE_NEW), each checked with
 * CHECK_VALIDE_CODE (AccountApi); UPDATE_PHONE then takes both checked codes and moves the account
 * to the new number, which no other account may have.
 */
final class ProfileApi implements Backend.Part {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Avatar pictures by file name; the users' userImg names their URL. */
    transient Map<String, byte[]> avatars;
    /** The avatar count, which makes each new picture's name. */
    int avatarCount;
    private transient Backend backend;

    @Override
    public void reset() {
        avatars = new LinkedHashMap<>();
        avatarCount = 0;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/amcustomer/app/myinfo/queryDetail", this::detail);
        b.route("POST", "/amcustomer/app/myinfo/update", this::update);
        b.route("POST", "/amcustomer/app/myinfo/updateNick", this::updateNick);
        b.route("POST", "/amcustomer/app/sms/sendcode", this::sendCode);
        b.route("POST", "/amcustomer/app/myinfo/updatePhone", this::updatePhone);
        b.route("GET", "/file/avatar", this::avatar);
    }

    private AccountApi accounts() {
        return backend.part(AccountApi.class);
    }

    private static Double number(String v) {
        return v == null ? null : Double.valueOf(v);
    }

    /** UserInfoDetail: the profile with height and weight as numbers. */
    private Object detail(Backend.Req r) throws Backend.ApiError {
        AccountApi.User u = accounts().caller(r);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.uid);
        d.put("mobile", u.mobile);
        d.put("mobileEncrypt", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7));
        d.put("nick", u.nick);
        d.put("gender", u.gender);
        d.put("height", number(u.height));
        d.put("weight", number(u.weight));
        d.put("birthday", u.birthday);
        d.put("userImg", u.userImg);
        return d;
    }

    private static String inRange(Backend.Req r, String name, double min, double max) throws Backend.ApiError {
        String v = r.str(name);
        try {
            double d = Double.parseDouble(v);
            if (d >= min && d <= max) {
                return String.valueOf(d);
            }
        } catch (NumberFormatException | NullPointerException e) {
            // answered below
        }
        throw new Backend.ApiError(Backend.FAIL, name + " out of range " + min + "-" + max + ": " + v);
    }

    private Object update(Backend.Req r) throws Backend.ApiError {
        AccountApi.User u = accounts().caller(r);
        if (r.body.has("gender")) {
            String g = r.str("gender");
            if (!"M".equals(g) && !"F".equals(g)) {
                throw new Backend.ApiError(Backend.FAIL, "gender is M or F: " + g);
            }
            u.gender = g;
        }
        if (r.body.has("birthday")) {
            String day = r.str("birthday");
            try {
                if (LocalDate.parse(day).isAfter(LocalDate.now())) {
                    throw new Backend.ApiError(Backend.FAIL, "birthday in the future: " + day);
                }
            } catch (DateTimeException | NullPointerException e) {
                throw new Backend.ApiError(Backend.FAIL, "birthday is yyyy-MM-dd: " + day);
            }
            u.birthday = day;
        }
        if (r.body.has("height")) {
            u.height = inRange(r, "height", 60, 300);
        }
        if (r.body.has("weight")) {
            u.weight = inRange(r, "weight", 20, 300);
        }
        if (r.body.has("userImg")) {
            byte[] picture;
            try {
                picture = Base64.getDecoder().decode(String.valueOf(r.str("userImg")));
            } catch (IllegalArgumentException e) {
                throw new Backend.ApiError(Backend.FAIL, "userImg is no base64");
            }
            if (picture.length == 0) {
                throw new Backend.ApiError(Backend.FAIL, "userImg empty");
            }
            String name = u.uid + "-" + ++avatarCount + ".jpg";
            avatars.put(name, picture);
            u.userImg = Backend.BASE + "/file/avatar/" + name;
        }
        return null;
    }

    private Object updateNick(Backend.Req r) throws Backend.ApiError {
        AccountApi.User u = accounts().caller(r);
        String nick = r.str("nick");
        if (nick == null || nick.trim().isEmpty()) {
            throw new Backend.ApiError(Backend.FAIL, "nick empty");
        }
        u.nick = nick;
        return null;
    }

    /**
     * GET_VERTIFY_CODE_LOGIN, the code a signed-in user asks for: for the old number only the
     * caller's own, for the new one only a number no account has. Printed as AccountApi does.
     */
    private Object sendCode(Backend.Req r) throws Backend.ApiError {
        AccountApi.User u = accounts().caller(r);
        String mobile = r.str("mobile");
        String type = r.str("smsType");
        if ("UPDATE_PHONE_OLD".equals(type) ? !u.mobile.equals(mobile)
                : !"UPDATE_PHONE_NEW".equals(type) || mobile == null || accounts().userByMobile(mobile) != null) {
            throw new Backend.ApiError(Backend.FAIL, "no code for " + mobile + " " + type);
        }
        AccountApi.Sms sms = new AccountApi.Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.sent = accounts().now();
        accounts().codes.put(mobile + " " + type, sms);
        System.out.println("SMS to " + mobile + ": " + sms.code);
        return null;
    }

    /** The key of the code of that number and purpose that CHECK_VALIDE_CODE accepted lately. */
    private String checked(String mobile, String type, String smsCode) throws Backend.ApiError {
        AccountApi.Sms sms = accounts().codes.get(mobile + " " + type);
        if (sms == null || sms.checked == 0 || accounts().now() - sms.checked > AccountApi.CHECKED_MS
                || (smsCode != null && !sms.code.equals(smsCode))) {
            throw new Backend.ApiError(Backend.FAIL, "code not checked for " + mobile);
        }
        return mobile + " " + type;
    }

    /** UPDATE_PHONE: the new number's checked code (sent along) and the old number's one. */
    private Object updatePhone(Backend.Req r) throws Backend.ApiError {
        AccountApi.User u = accounts().caller(r);
        String mobile = r.str("mobile");
        if (mobile == null || accounts().userByMobile(mobile) != null) {
            throw new Backend.ApiError(Backend.FAIL, "mobile taken: " + mobile);
        }
        String newCode = checked(mobile, "UPDATE_PHONE_NEW", r.str("smsCode"));
        String oldCode = checked(u.mobile, "UPDATE_PHONE_OLD", null);
        accounts().codes.remove(newCode);
        accounts().codes.remove(oldCode);
        u.mobile = mobile;
        return null;
    }

    private Object avatar(Backend.Req r) throws Backend.ApiError {
        byte[] picture = avatars.get(r.arg(0));
        if (picture == null) {
            return Backend.notFound(r.method, r.path);
        }
        boolean png = picture.length > 1 && picture[0] == (byte) 0x89 && picture[1] == 'P';
        return Backend.Raw.of(png ? "image/png" : "image/jpeg", picture);
    }
}
