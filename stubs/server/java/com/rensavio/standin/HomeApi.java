// Part of the backend stand-in: homes and their members (service amusergroup).
package com.rensavio.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Homes and memberships (HomeManager, UserManager): each account gets a home of its own, named
 * after it, with the account as its ADMIN member, when it first signs in without one. A membership
 * row answers in the shape of lib_storage.dao.HomeInfo, with the home's name and owner joined in.
 */
final class HomeApi implements Backend.Part {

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

    Map<Integer, Home> homes;
    List<Member> members;
    int nextGid;
    int nextUgId;
    private transient Backend backend;

    @Override
    public void reset() {
        homes = new LinkedHashMap<>();
        members = new ArrayList<>();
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
        members.removeIf(m -> m.uid == uid || !homes.containsKey(m.gid));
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
            // The text MemberInfoPresenter tells apart.
            throw new Backend.ApiError(Backend.FAIL, "操作人非家庭成员");
        }
        return m;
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

    /** GET .../info/{uid}/{gid}: that user's row in the home, null when the user is no member. */
    private Object memberRow(Backend.Req r) throws Backend.ApiError {
        int gid = callerIn(r, 1).gid;
        long uid;
        try {
            uid = Long.parseLong(r.arg(0));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad uid " + r.arg(0));
        }
        Member m = member(gid, uid);
        return m == null ? null : row(m);
    }
}
