package com.rensavio.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensavio.lib_util.SpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An account on the backend stand-in reached over its HTTP API, as that account's own app would
 * call it: the other people of a job (an inviter, a member to share with), and the signed-in
 * account of the app under test where a job needs something of another part done first (a home
 * joined).
 */
public final class Cloud {

    public final String token;
    public final long uid;
    /** The home it signed in with (its own, made at sign-up). */
    public final int gid;

    private Cloud(String token, long uid, int gid) {
        this.token = token;
        this.uid = uid;
        this.gid = gid;
    }

    /** A new account: the code the SMS brings, then the password (sign-up's requests). */
    public static Cloud signUp(String phone) throws Exception {
        Cloud none = new Cloud("", 0, 0);
        none.data("POST", "/amcustomer/app/sms/sendcodenotlogin", "{\"mobile\":\"" + phone + "\",\"smsType\":\"PHONE_SIGN\"}");
        none.data("POST", "/amcustomer/app/userinfo/validCode", "{\"mobile\":\"" + phone
                + "\",\"smsType\":\"PHONE_SIGN\",\"smsCode\":\"" + StandIns.sms(phone) + "\"}");
        JsonObject login = none.data("POST", "/amcustomer/app/userinfo/sign",
                "{\"mobile\":\"" + phone + "\",\"psword\":\"" + Session.PASSWORD + "\"}").getAsJsonObject();
        return new Cloud(login.get("token").getAsString(), login.get("uid").getAsLong(), login.get("gid").getAsInt());
    }

    /** An account signed up before, signed in again with its password (login's request). */
    public static Cloud logIn(String phone) throws Exception {
        JsonObject login = new Cloud("", 0, 0).data("POST", "/amcustomer/app/userinfo/login",
                "{\"mobile\":\"" + phone + "\",\"psword\":\"" + Session.PASSWORD + "\"}").getAsJsonObject();
        return new Cloud(login.get("token").getAsString(), login.get("uid").getAsLong(), login.get("gid").getAsInt());
    }

    /** The account signed in on the app under test, with the token and home the app saved. */
    public static Cloud app() {
        return new Cloud(SpUtils.getString("user_token"), SpUtils.getInt("uid"), SpUtils.getInt("gid"));
    }

    /** The answer's envelope ({"code", "msg", "data"}); a body for POST, none for GET. */
    public JsonObject call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://appapi.example" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The answer's data; fails unless the backend answered code 1000. */
    public JsonElement data(String method, String path, String body) throws IOException {
        JsonObject envelope = call(method, path, body);
        if (!"1000".equals(envelope.get("code").getAsString())) {
            throw new IllegalStateException(path + " answered " + envelope);
        }
        return envelope.get("data");
    }

    /** The text of a face-to-face invitation QR code for the home (Face2FaceActivity's request). */
    public String qrText(int home) throws IOException {
        return data("POST", "/amusergroup/app/user/group/invite/getqrcode",
                "{\"gid\":" + home + ",\"userGroupImage\":\"MALE\"}").getAsString();
    }

    /** Joins the inviter's home by its QR code: the scan, then the join (CaptureActivity's path). */
    public void joinByQr(Cloud inviter, int home) throws IOException {
        JsonObject code = JsonParser.parseString(inviter.qrText(home)).getAsJsonObject();
        data("POST", "/amusergroup/app/user/group/invite/scanresult", code.toString());
        data("POST", "/amusergroup/app/user/group/invite/add/facetoface",
                "{\"gid\":" + home + ",\"userGroupImage\":\"FEMALE\",\"inviteUid\":" + inviter.uid + "}");
    }

    /**
     * A bed D101 of its own, as the add-device flow gets one: registered with the IoT cloud by its
     * MAC, then bound into the home under a name, sleeping on both sides. Its did.
     */
    public long bindBed(int home, String mac, String name) throws IOException {
        long did = data("POST", "/amdevice/app/deviceregister/authiot", "{\"mac\":\"" + mac + "\",\"pid\":1001,\"sncode\":\"SN"
                + mac.replace(":", "") + "\"}").getAsJsonObject().get("did").getAsLong();
        data("POST", "/amdevice/app/bind/bind", "{\"did\":" + did + ",\"gid\":" + home + ",\"nickName\":\"" + name
                + "\",\"useRange\":\"A\"}");
        return did;
    }

    /** The id of its newest message (the list MessageActivity shows, newest first). */
    public int newestMessage() throws IOException {
        return data("POST", "/ammessage/app/jpushmes/find", "{\"pageNum\":1,\"pageSize\":1}").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt();
    }
}
