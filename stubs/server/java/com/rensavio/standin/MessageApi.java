// Part of the backend stand-in: the users' messages and their answers (service ammessage), and the pull of the push service stand-in.
package com.rensavio.standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's messages (MessageManager, MessageActivity): what HomeApi and ShareApi tell members,
 * and phone invitations (alertType ADD_MEMBER, isReturn 1) that the invitee accepts (joining the
 * home through HomeApi.join) or refuses (the inviter hears of it). A message is UNREAD until the
 * list that shows it has been fetched, then READ; an answered invitation is AGREE or REFUSE.
 * {@code GET /push/messages} is the pull of the push service stand-in
 * (com.rensavio.standin.push.PushService): the caller's messages not yet pushed, each handed out once.
 */
final class MessageApi implements Backend.Part {

    /** The title of a join: MyHomeManagerPresenter refreshes on a push with R.string.add_member's text. */
    static final String ADD_MEMBER_TITLE = "Add member";
    /** CHECK_MSG's text for no unread message, which MessageManager.checkMsg compares. */
    static final String NONE_UNREAD = "无未读消息";

    /** A message in the shape of MessageBean.ListDTO; an invitation also keeps what accepting needs. */
    static final class Message {
        int id;
        long uid;
        String title;
        String alertMes;
        String alertType;
        int isReturn;
        String mesStatus;
        String ctime;
        boolean pushed;
        int gid;
        String userGroupImage;
        long inviteUid;
    }

    List<Message> messages;
    int nextId;
    private transient Backend backend;

    @Override
    public void reset() {
        messages = new ArrayList<>();
        nextId = 1;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("POST", "/ammessage/app/jpushmes/find", this::list);
        b.route("POST", "/ammessage/app/jpushmes/return", this::answer);
        b.route("GET", "/ammessage/app/jpushmes/isRead", this::unread);
        b.route("GET", "/push/messages", this::pull);
    }

    Message send(long uid, String alertType, String title, String text) {
        Message m = new Message();
        m.id = nextId++;
        m.uid = uid;
        m.title = title;
        m.alertMes = text;
        m.alertType = alertType;
        m.mesStatus = "UNREAD";
        m.ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(backend.part(AccountApi.class).now()));
        messages.add(m);
        return m;
    }

    void invite(long uid, int gid, String userGroupImage, long inviteUid, String text) {
        Message m = send(uid, "ADD_MEMBER", "Invitation", text);
        m.isReturn = 1;
        m.gid = gid;
        m.userGroupImage = userGroupImage;
        m.inviteUid = inviteUid;
    }

    private static Map<String, Object> dto(Message m) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", m.id);
        d.put("title", m.title);
        d.put("alertMes", m.alertMes);
        d.put("isReturn", m.isReturn);
        d.put("mesStatus", m.mesStatus);
        d.put("alertType", m.alertType);
        d.put("ctime", m.ctime);
        return d;
    }

    /** GET_ALL_MESSAGE: one page of the caller's messages, newest first; the shown ones are read. */
    private Object list(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        int pageNum = Math.max(1, r.num("pageNum"));
        int pageSize = Math.max(1, r.num("pageSize"));
        List<Message> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).uid == uid) {
                mine.add(messages.get(i));
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(mine.size(), pageNum * pageSize); i++) {
            page.add(dto(mine.get(i)));
            if (mine.get(i).mesStatus.equals("UNREAD")) {
                mine.get(i).mesStatus = "READ";
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("total", mine.size());
        bean.put("list", page);
        return bean;
    }

    /** SEND_RETURN: accepts or refuses an invitation; ItemMessage wants msg "SUCCESS". */
    private Object answer(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        int id = r.num("id");
        String status = r.str("mesStatus");
        Message m = null;
        for (Message x : messages) {
            if (x.id == id && x.uid == uid) {
                m = x;
            }
        }
        if (m == null || m.isReturn != 1 || m.mesStatus.equals("AGREE") || m.mesStatus.equals("REFUSE")) {
            throw new Backend.ApiError(Backend.FAIL, "no invitation to answer");
        }
        HomeApi homes = backend.part(HomeApi.class);
        if ("AGREE".equals(status)) {
            homes.join(uid, m.gid, m.userGroupImage, m.inviteUid);
        } else if ("REFUSE".equals(status)) {
            HomeApi.Home h = homes.homes.get(m.gid);
            send(m.inviteUid, "REFUSE_ADD_MEMBER", "Invitation declined",
                    homes.nick(uid) + " declined to join " + (h == null ? "your home" : h.groupNickName));
        } else {
            throw new Backend.ApiError(Backend.FAIL, "answer AGREE or REFUSE");
        }
        m.mesStatus = status;
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", Backend.OK);
        envelope.put("msg", "SUCCESS");
        envelope.put("data", null);
        return Backend.Raw.of("application/json; charset=utf-8",
                Backend.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** CHECK_MSG: returnMes tells whether the caller has an unread message. */
    private Object unread(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        boolean any = false;
        for (Message m : messages) {
            any |= m.uid == uid && m.mesStatus.equals("UNREAD");
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("returnCode", any ? "1" : "0");
        result.put("returnMes", any ? "有未读消息" : NONE_UNREAD);
        return result;
    }

    private Object pull(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        List<Object> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.uid == uid && !m.pushed) {
                m.pushed = true;
                list.add(dto(m));
            }
        }
        return list;
    }
}
