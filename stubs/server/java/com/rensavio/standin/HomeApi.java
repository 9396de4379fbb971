// Part of the backend stand-in: homes, their members and invitations (service amusergroup).
package com.rensavio.standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Homes and memberships (HomeManager, UserManager, the feature_myhome screens): each account gets a
 * home of its own, named after it, with the account as its ADMIN member, when it first signs in
 * without one. A membership row answers in the shape of lib_storage.dao.HomeInfo, with the home's
 * name and owner joined in. The home's owner (ADMIN) alone renames or dissolves it and removes
 * members; a member changes its own avatar, the owner anyone's; the owner leaves only by
 * dissolving, and not its last home. A home holds at most 20 members (MyHomeManagerActivity's
 * MAX_MEMBER), a user at most 10 homes. Any member invites: by phone number (an ADD_MEMBER message
 * to the invitee, answered in MessageApi) or face to face: the QR text is the JSON of
 * lib_qrcode.bean.QrcodeResult, its token valid 10 minutes; a scan of it (F2F_SCAN_QR_CODE) lets the
 * scanner join that home (F2F_HANDLE_QR_CODE) until it runs out. Members hear of joins, leaves,
 * removals, renames and the end of the home through MessageApi.
 */
final class HomeApi implements Backend.Part {

    static final int MAX_MEMBERS = 20;
    static final int MAX_HOMES = 10;
    static final long QR_MS = 10 * 60_000;
    /** The avatar keys InviteFamilyActivity and ImageChangeDlg hand out. */
    static final Set<String> IMAGES = Set.of("MALE", "FEMALE", "YOUNG_MALE", "YOUNG_FEMALE", "OLDER_MEN", "OLDER_WOMEN");
    /** The server's own text that HomeQrcodeResultActivity and PhoneNumActivity tell apart. */
    static final String TOO_MANY_HOMES = "家庭数目太多";
    /** The server's own text that MemberInfoPresenter tells apart. */
    static final String NOT_A_MEMBER = "操作人非家庭成员";
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Home {
        int gid;
        String groupNickName;
        long belongUid;
    }

    static final class Member {
        int ugId;
        long uid;
        int gid;
        String userGroupRole;
        String userGroupImage;
        long inviteUid;
        long jtime;
    }

    /** A face-to-face invitation; scannedBy are the users whose scan of it may join. */
    static final class QrInvite {
        String inviteToken;
        int gid;
        long inviteUid;
        String userGroupImage;
        long expires;
        List<Long> scannedBy = new ArrayList<>();
    }

    Map<Integer, Home> homes;
    List<Member> members;
    Map<String, QrInvite> qrInvites;
    int nextGid;
    int nextUgId;
    private transient Backend backend;

    @Override
    public void reset() {
        homes = new LinkedHashMap<>();
        members = new ArrayList<>();
        qrInvites = new LinkedHashMap<>();
        nextGid = 101;
        nextUgId = 1;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/amusergroup/app/usergroup/list", this::myHomes);
        b.route("GET", "/amusergroup/app/group/getuserinfolist", this::memberRows);
        b.route("GET", "/amusergroup/app/usergroup/userinfort", this::memberUsers);
        b.route("GET", "/amusergroup/app/usergroup/info", this::memberRow);
        b.route("GET", "/amusergroup/group/rtinfo", this::homeInfo);
        b.route("POST", "/amusergroup/app/group/add", this::addHome);
        b.route("POST", "/amusergroup/app/group/nickname/update", this::rename);
        b.route("POST", "/amusergroup/app/group/del", this::dissolve);
        b.route("POST", "/amusergroup/app/usergroup/quit", this::quit);
        b.route("POST", "/amusergroup/app/usergroup/del", this::removeMember);
        b.route("POST", "/amusergroup/app/usergroup/update/usergroupimage", this::changeImage);
        b.route("POST", "/amusergroup/app/user/group/invite/phonenum", this::invitePhone);
        b.route("POST", "/amusergroup/app/user/group/invite/getqrcode", this::qrCode);
        b.route("POST", "/amusergroup/app/user/group/invite/scanresult", this::scanQrCode);
        b.route("POST", "/amusergroup/app/user/group/invite/add/facetoface", this::joinByQrCode);
        // A member's profile for the avatars of HomeDeviceAdapter (service amcustomer).
        b.route("GET", "/amcustomer/userinfo/getuserinfort", this::userSummary);
    }

    private AccountApi accounts() {
        return backend.part(AccountApi.class);
    }

    private MessageApi messages() {
        return backend.part(MessageApi.class);
    }

    /** The gid of the user's first home; a new home of its own when it has none. */
    int homeOf(long uid, String nick) {
        for (Member m : members) {
            if (m.uid == uid) {
                return m.gid;
            }
        }
        Home h = new Home();
        h.gid = nextGid++;
        h.groupNickName = nick + "'s home";
        h.belongUid = uid;
        homes.put(h.gid, h);
        addMember(h.gid, uid, "ADMIN", "MALE", 0);
        return h.gid;
    }

    Member addMember(int gid, long uid, String role, String image, long inviteUid) {
        Member m = new Member();
        m.ugId = nextUgId++;
        m.uid = uid;
        m.gid = gid;
        m.userGroupRole = role;
        m.userGroupImage = image;
        m.inviteUid = inviteUid;
        m.jtime = System.currentTimeMillis();
        members.add(m);
        return m;
    }

    /** A deleted account leaves its homes; the homes it owned go with their memberships. */
    void removeUser(long uid) {
        homes.values().removeIf(h -> h.belongUid == uid);
        for (Member m : new ArrayList<>(members)) {
            if (m.uid == uid || !homes.containsKey(m.gid)) {
                leave(m);
            }
        }
    }

    Map<String, Object> row(Member m) {
        Home h = homes.get(m.gid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ugId", m.ugId);
        row.put("uid", m.uid);
        row.put("gid", m.gid);
        row.put("userGroupRole", m.userGroupRole);
        row.put("userGroupImage", m.userGroupImage);
        row.put("inviteUid", m.inviteUid);
        row.put("jtime", m.jtime);
        row.put("groupNickName", h.groupNickName);
        row.put("belongUid", h.belongUid);
        return row;
    }

    Member member(int gid, long uid) {
        for (Member m : members) {
            if (m.gid == gid && m.uid == uid) {
                return m;
            }
        }
        return null;
    }

    /** The caller's membership of the home in the path's argument i; fails for a non-member. */
    private Member callerIn(Backend.Req r, int i) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        int gid;
        try {
            gid = Integer.parseInt(r.arg(i));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad gid " + r.arg(i));
        }
        Member m = member(gid, uid);
        if (m == null) {
            throw new Backend.ApiError(Backend.FAIL, NOT_A_MEMBER);
        }
        return m;
    }

    /** The caller's membership of the home the body's gid names; fails for a non-member. */
    Member callerInBody(Backend.Req r) throws Backend.ApiError {
        long uid = accounts().caller(r).uid;
        Member m = member(r.num("gid"), uid);
        if (m == null) {
            throw new Backend.ApiError(Backend.FAIL, NOT_A_MEMBER);
        }
        return m;
    }

    /** The caller's membership if the caller owns that home; fails otherwise. */
    private Member owner(Backend.Req r) throws Backend.ApiError {
        Member m = callerInBody(r);
        if (homes.get(m.gid).belongUid != m.uid) {
            throw new Backend.ApiError(Backend.FAIL, "only the home's admin may do this");
        }
        return m;
    }

    private int homeCount(long uid) {
        int n = 0;
        for (Member m : members) {
            if (m.uid == uid) {
                n++;
            }
        }
        return n;
    }

    private List<Member> membersOf(int gid) {
        List<Member> list = new ArrayList<>();
        for (Member m : members) {
            if (m.gid == gid) {
                list.add(m);
            }
        }
        return list;
    }

    String nick(long uid) {
        AccountApi.User u = accounts().users.get(uid);
        return u == null ? "A user" : u.nick;
    }

    private static String image(String image) throws Backend.ApiError {
        if (image == null || !IMAGES.contains(image)) {
            throw new Backend.ApiError(Backend.FAIL, "unknown avatar " + image);
        }
        return image;
    }

    /** A name a home may take; GROUP_NICKNAME_ERROR is the code ModifyFamilyPresenter tells apart. */
    private static String homeName(String name) throws Backend.ApiError {
        if (name == null || name.isBlank() || name.length() > 20) {
            throw new Backend.ApiError("GROUP_NICKNAME_ERROR", "a home's name has 1 to 20 characters");
        }
        return name;
    }

    /**
     * Adds the user to the home as a member with that avatar, invited by inviteUid, and tells the
     * home's owner (and the inviter): the way in of a phone invitation (MessageApi) and of a QR code.
     */
    Member join(long uid, int gid, String userGroupImage, long inviteUid) throws Backend.ApiError {
        Home h = homes.get(gid);
        if (h == null) {
            throw new Backend.ApiError(Backend.FAIL, "the home no longer exists");
        }
        if (member(gid, uid) != null) {
            throw new Backend.ApiError(Backend.FAIL, "already a member of this home");
        }
        if (membersOf(gid).size() >= MAX_MEMBERS) {
            throw new Backend.ApiError(Backend.FAIL, "the home is full");
        }
        if (homeCount(uid) >= MAX_HOMES) {
            throw new Backend.ApiError(Backend.FAIL, TOO_MANY_HOMES);
        }
        Member m = addMember(gid, uid, "MEMBER", image(userGroupImage), inviteUid);
        String text = nick(uid) + " joined " + h.groupNickName;
        messages().send(h.belongUid, "ADD_MEMBER", MessageApi.ADD_MEMBER_TITLE, text);
        if (inviteUid != h.belongUid && member(gid, inviteUid) != null) {
            messages().send(inviteUid, "ADD_MEMBER", MessageApi.ADD_MEMBER_TITLE, text);
        }
        return m;
    }

    /** Ends a membership: the member's beds and shares in that home go with it. */
    private void leave(Member m) {
        members.remove(m);
        backend.part(ShareApi.class).memberLeft(m.gid, m.uid);
    }

    private Object myHomes(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        List<Object> rows = new ArrayList<>();
        for (Member m : members) {
            if (m.uid == uid) {
                rows.add(row(m));
            }
        }
        return rows;
    }

    private Object memberRows(Backend.Req r) throws Backend.ApiError {
        int gid = callerIn(r, 0).gid;
        List<Object> rows = new ArrayList<>();
        for (Member m : members) {
            if (m.gid == gid) {
                rows.add(row(m));
            }
        }
        return rows;
    }

    private Object memberUsers(Backend.Req r) throws Backend.ApiError {
        int gid = callerIn(r, 0).gid;
        AccountApi accounts = backend.part(AccountApi.class);
        List<Object> users = new ArrayList<>();
        for (Member m : members) {
            if (m.gid == gid) {
                users.add(accounts.profile(accounts.users.get(m.uid)));
            }
        }
        return users;
    }

    /**
     * GET .../info/{uid}/{gid}: that user's row in the home; null when the user is no member or the
     * home is gone (UserManager.updateGroupNickName then falls back to another home). About others
     * only a member of that home may ask.
     */
    private Object memberRow(Backend.Req r) throws Backend.ApiError {
        long caller = accounts().caller(r).uid;
        long uid;
        int gid;
        try {
            uid = Long.parseLong(r.arg(0));
            gid = Integer.parseInt(r.arg(1));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad uid or gid");
        }
        if (uid != caller && homes.containsKey(gid)) {
            callerIn(r, 1);
        }
        Member m = member(gid, uid);
        return m == null ? null : row(m);
    }

    /** GET /group/rtinfo/{gid}: the home's name, for one who scanned its invitation. */
    private Object homeInfo(Backend.Req r) throws Backend.ApiError {
        accounts().caller(r);
        Home h;
        try {
            h = homes.get(Integer.parseInt(r.arg(0)));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad gid " + r.arg(0));
        }
        if (h == null) {
            throw new Backend.ApiError(Backend.FAIL, "the home no longer exists");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("gid", h.gid);
        info.put("groupNickName", h.groupNickName);
        return info;
    }

    /** ADD_HOME: a new home owned by the caller; answers SimpleHomeInfo. */
    private Object addHome(Backend.Req r) throws Backend.ApiError {
        long uid = accounts().caller(r).uid;
        String name = homeName(r.str("groupNickName"));
        if (homeCount(uid) >= MAX_HOMES) {
            throw new Backend.ApiError(Backend.FAIL, TOO_MANY_HOMES);
        }
        Home h = new Home();
        h.gid = nextGid++;
        h.groupNickName = name;
        h.belongUid = uid;
        homes.put(h.gid, h);
        addMember(h.gid, uid, "ADMIN", "MALE", 0);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("gid", h.gid);
        info.put("groupNickName", h.groupNickName);
        return info;
    }

    private Object rename(Backend.Req r) throws Backend.ApiError {
        Member admin = owner(r);
        Home h = homes.get(admin.gid);
        String name = homeName(r.str("groupNickName"));
        String text = h.groupNickName + " is now called " + name;
        h.groupNickName = name;
        for (Member m : membersOf(h.gid)) {
            if (m != admin) {
                messages().send(m.uid, "UPDATE_FAMILY_NAME", "Home renamed", text);
            }
        }
        return null;
    }

    private Object dissolve(Backend.Req r) throws Backend.ApiError {
        Member admin = owner(r);
        if (homeCount(admin.uid) == 1) {
            throw new Backend.ApiError(Backend.FAIL, "this is your only home");
        }
        Home h = homes.remove(admin.gid);
        for (Member m : membersOf(h.gid)) {
            leave(m);
            if (m != admin) {
                messages().send(m.uid, "DEL_MEMBER", "Home dissolved", nick(admin.uid) + " dissolved " + h.groupNickName);
            }
        }
        return null;
    }

    private Object quit(Backend.Req r) throws Backend.ApiError {
        Member m = callerInBody(r);
        Home h = homes.get(m.gid);
        if (m.ugId != r.num("ugId")) {
            throw new Backend.ApiError(Backend.FAIL, "not your membership");
        }
        if (h.belongUid == m.uid) {
            throw new Backend.ApiError(Backend.FAIL, "the admin dissolves the home instead");
        }
        leave(m);
        messages().send(h.belongUid, "QUIT_FAMILY", "Member left", nick(m.uid) + " left " + h.groupNickName);
        return null;
    }

    private Object removeMember(Backend.Req r) throws Backend.ApiError {
        Member admin = owner(r);
        Member m = null;
        for (Member x : membersOf(admin.gid)) {
            if (x.ugId == r.num("ugId")) {
                m = x;
            }
        }
        if (m == null || m == admin) {
            throw new Backend.ApiError(Backend.FAIL, "no such member to remove");
        }
        leave(m);
        messages().send(m.uid, "DEL_MEMBER", "Removed from home",
                nick(admin.uid) + " removed you from " + homes.get(admin.gid).groupNickName);
        return null;
    }

    private Object changeImage(Backend.Req r) throws Backend.ApiError {
        long uid = accounts().caller(r).uid;
        Member m = null;
        for (Member x : members) {
            if (x.ugId == r.num("ugId")) {
                m = x;
            }
        }
        if (m == null || (m.uid != uid && homes.get(m.gid).belongUid != uid)) {
            throw new Backend.ApiError(Backend.FAIL, "only the admin or the member may change this avatar");
        }
        m.userGroupImage = image(r.str("userGroupImage"));
        return null;
    }

    /** PHONE_INVITE: an invitation message to the number's account, which it accepts or refuses. */
    private Object invitePhone(Backend.Req r) throws Backend.ApiError {
        Member inviter = callerInBody(r);
        AccountApi.User invitee = accounts().userByMobile(r.str("mobile"));
        if (invitee == null) {
            throw new Backend.ApiError(Backend.FAIL, "this number is not registered");
        }
        if (member(inviter.gid, invitee.uid) != null) {
            throw new Backend.ApiError(Backend.FAIL, "already a member of this home");
        }
        if (membersOf(inviter.gid).size() >= MAX_MEMBERS) {
            throw new Backend.ApiError(Backend.FAIL, "the home is full");
        }
        if (homeCount(invitee.uid) >= MAX_HOMES) {
            throw new Backend.ApiError(Backend.FAIL, TOO_MANY_HOMES);
        }
        messages().invite(invitee.uid, inviter.gid, image(r.str("userGroupImage")), inviter.uid,
                nick(inviter.uid) + " invites you to join " + homes.get(inviter.gid).groupNickName);
        return null;
    }

    /** F2F_GET_QR_CODE: the QR text, a QrcodeResult as JSON, for a new invitation token. */
    private Object qrCode(Backend.Req r) throws Backend.ApiError {
        Member inviter = callerInBody(r);
        QrInvite q = new QrInvite();
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        q.inviteToken = HexFormat.of().formatHex(bytes);
        q.gid = inviter.gid;
        q.inviteUid = inviter.uid;
        q.userGroupImage = image(r.str("userGroupImage"));
        q.expires = accounts().now() + QR_MS;
        qrInvites.put(q.inviteToken, q);
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("codeType", "FAMILY_INVITE");
        code.put("expirationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(q.expires)));
        code.put("expirationDateTs", q.expires);
        code.put("inviteToken", q.inviteToken);
        return Backend.GSON.toJson(code);
    }

    /** F2F_SCAN_QR_CODE: what the scanned invitation offers (InviteData); its scanner may join. */
    private Object scanQrCode(Backend.Req r) throws Backend.ApiError {
        long uid = accounts().caller(r).uid;
        QrInvite q = qrInvites.get(r.str("inviteToken"));
        if (q == null || q.expires < accounts().now()) {
            throw new Backend.ApiError(Backend.FAIL, "the invitation code has run out");
        }
        if (!homes.containsKey(q.gid)) {
            throw new Backend.ApiError(Backend.FAIL, "the home no longer exists");
        }
        if (member(q.gid, uid) != null) {
            throw new Backend.ApiError(Backend.FAIL, "already a member of this home");
        }
        q.scannedBy.add(uid);
        AccountApi.User inviter = accounts().users.get(q.inviteUid);
        Map<String, Object> dto = new LinkedHashMap<>();
        Map<String, Object> profile = accounts().profile(inviter);
        for (String k : new String[]{"uid", "nick", "userImg", "mobileEncrypt"}) {
            dto.put(k, profile.get(k));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gid", q.gid);
        data.put("userGroupImage", q.userGroupImage);
        data.put("inviteUid", q.inviteUid);
        data.put("groupUidSize", membersOf(q.gid).size());
        data.put("groupDeviceSize", backend.part(ShareApi.class).deviceCount(q.gid));
        data.put("inviteUserInfoRtDto", dto);
        return data;
    }

    /** F2F_HANDLE_QR_CODE: joins the home of an invitation the caller scanned; the new row. */
    private Object joinByQrCode(Backend.Req r) throws Backend.ApiError {
        long uid = accounts().caller(r).uid;
        int gid = r.num("gid");
        long inviteUid = r.num("inviteUid");
        QrInvite scanned = null;
        for (QrInvite q : qrInvites.values()) {
            if (q.gid == gid && q.inviteUid == inviteUid && q.scannedBy.contains(uid) && q.expires >= accounts().now()) {
                scanned = q;
            }
        }
        if (scanned == null) {
            throw new Backend.ApiError(Backend.FAIL, "no valid invitation code was scanned");
        }
        return row(join(uid, gid, r.str("userGroupImage"), inviteUid));
    }

    private Object userSummary(Backend.Req r) throws Backend.ApiError {
        accounts().caller(r);
        AccountApi.User u;
        try {
            u = accounts().users.get(Long.parseLong(r.arg(0)));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad uid " + r.arg(0));
        }
        if (u == null) {
            throw new Backend.ApiError(Backend.FAIL, "no such user");
        }
        return accounts().profile(u);
    }
}
