// Part of the backend stand-in: the FAQ of the app (service amappconf) and of each product (amproduct), with answer pages.
package com.rensavio.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * DeviceFaqActivity and FaqDetailActivity: the app's questions by tenant app (GET_APP_FAQ_LIST,
 * GET_APP_FAQ_DETAIL) and a product's questions by pid (GET_PRODUCT_FAQ_LIST,
 * GET_DEVICE_FAQ_DETAIL), in sortNum order, only those in service (qaStatus 1, delFlag 0). An
 * answer is either TEXT, shown as it is, or a page (answersType URL) served here under
 * /faq/<id>.
 */
final class FaqApi implements Backend.Part {

    /** One question (FaqBean); tenantAppId is set for the app's, pid for a product's. */
    static final class Faq {
        int id;
        int pid;
        String tenantAppId;
        String questions;
        String questionsType = "TEXT";
        String answers;
        String answersType;
        int qaStatus = 1;
        int delFlag;
        int sortNum;
        /** The page body of a URL answer (not part of the answer itself). */
        transient String page;
    }

    List<Faq> faqs;

    @Override
    public void reset() {
        faqs = new ArrayList<>();
        String app = "ai_dream_ispring";
        add(app, 0, 1, "How do I add a bed?", "TEXT",
                "On the Home tab tap +, then Add device, choose your bed and follow the steps with Bluetooth on.");
        add(app, 0, 2, "How do I share a bed with my family?", "TEXT",
                "Invite them to your home under My home, then share the bed from the bed's settings.");
        add(app, 0, 3, "Why is my sleep report empty?", "URL",
                "Reports are made from the night's data your bed sends over Wi-Fi: give the bed your home Wi-Fi"
                        + " in its settings and sleep on it for at least three hours.");
        add(app, 0, 4, "How do I change my phone number?", "TEXT",
                "Mine, your profile, Phone number: confirm the code sent to the old number, then the one sent to the new.");
        add(null, 1001, 1, "The bed does not move", "TEXT",
                "Check the power cable and the control box light, then connect again from the remote page.");
        add(null, 1001, 2, "How do I save a position?", "TEXT", "Move the bed, then add a mode on the remote page.");
        add(null, 1002, 1, "The bed does not move", "TEXT",
                "Check the power cable and the control box light, then connect again from the remote page.");
        add(null, 2004, 1, "The mattress does not fill", "URL",
                "Make sure the pump is plugged in and its light is on; the hose must sit firmly on the pump.");
    }

    private void add(String tenantAppId, int pid, int sortNum, String question, String type, String answer) {
        Faq f = new Faq();
        f.id = faqs.size() + 1;
        f.tenantAppId = tenantAppId;
        f.pid = pid;
        f.sortNum = sortNum;
        f.questions = question;
        f.answersType = type;
        // A page answer names its page; the text is the page's body.
        f.answers = type.equals("TEXT") ? answer : Backend.BASE + "/faq/" + f.id;
        f.page = type.equals("TEXT") ? null : answer;
        faqs.add(f);
    }

    @Override
    public void routes(Backend b) {
        b.route("GET", "/amappconf/app/question/list", r -> list(r.arg(0), 0));
        b.route("GET", "/amappconf/app/question", r -> detail(r, true));
        b.route("GET", "/amproduct/app/product/question/list", r -> list(null, pidArg(r)));
        b.route("GET", "/amproduct/app/product/question", r -> detail(r, false));
        b.route("GET", "/faq", this::page);
    }

    private static int pidArg(Backend.Req r) throws Backend.ApiError {
        try {
            return Integer.parseInt(r.arg(0));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad pid " + r.arg(0));
        }
    }

    private static boolean inService(Faq f) {
        return f.qaStatus == 1 && f.delFlag == 0;
    }

    private List<Faq> list(String tenantAppId, int pid) {
        List<Faq> list = new ArrayList<>();
        for (Faq f : faqs) {
            if (inService(f) && (tenantAppId != null ? tenantAppId.equals(f.tenantAppId) : f.tenantAppId == null && f.pid == pid)) {
                list.add(f);
            }
        }
        list.sort((a, c) -> Integer.compare(a.sortNum, c.sortNum));
        return list;
    }

    private Object detail(Backend.Req r, boolean app) throws Backend.ApiError {
        for (Faq f : faqs) {
            if (String.valueOf(f.id).equals(r.arg(0)) && inService(f) && (f.tenantAppId != null) == app) {
                return f;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no question " + r.arg(0));
    }

    private Object page(Backend.Req r) throws Backend.ApiError {
        for (Faq f : faqs) {
            if (String.valueOf(f.id).equals(r.arg(0)) && f.page != null && inService(f)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + f.questions
                        + "</title></head><body><h1>" + f.questions + "</h1><p>" + f.page + "</p></body></html>";
                return Backend.Raw.of("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Backend.notFound(r.method, r.path);
    }
}
