// Part of the backend stand-in: feedback work orders (service amcustomerservice).
package com.rensavio.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * FeedbackActivity's backend: GET_FEEDBACK_TYPE answers the work-order types in service
 * (FeedbackTypeBean, typeStatus 1); SAVE_FEEDBACK stores a work order of the caller with one of
 * them, a non-empty text and the contact number (11 digits, which FeedbackContractActivity takes).
 */
final class FeedbackApi implements Backend.Part {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    static final class Type {
        String typeCode;
        String typeName;
        int typeStatus;

        Type(String typeCode, String typeName, int typeStatus) {
            this.typeCode = typeCode;
            this.typeName = typeName;
            this.typeStatus = typeStatus;
        }
    }

    static final class WorkOrder {
        int id;
        long uid;
        String orderType;
        String content;
        String mobile;
        long ctime;
    }

    List<Type> types;
    List<WorkOrder> orders;
    private transient Backend backend;

    @Override
    public void reset() {
        types = new ArrayList<>(List.of(
                new Type("DEVICE", "Device problem", 1),
                new Type("APP", "App problem", 1),
                new Type("REPORT", "Sleep report", 1),
                new Type("SUGGESTION", "Suggestion", 1),
                new Type("ORDER", "Order and delivery", 0)));
        orders = new ArrayList<>();
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/amcustomerservice/app/workorder/gettypelist", this::typeList);
        b.route("POST", "/amcustomerservice/app/workorder/add", this::add);
    }

    private Object typeList(Backend.Req r) throws Backend.ApiError {
        backend.part(AccountApi.class).caller(r);
        List<Type> inService = new ArrayList<>();
        for (Type t : types) {
            if (t.typeStatus == 1) {
                inService.add(t);
            }
        }
        return inService;
    }

    private Object add(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        String type = r.str("orderType");
        if (types.stream().noneMatch(t -> t.typeStatus == 1 && t.typeCode.equals(type))) {
            throw new Backend.ApiError(Backend.FAIL, "no feedback type " + type);
        }
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Backend.ApiError(Backend.FAIL, "content empty");
        }
        String mobile = r.str("mobile") == null ? "" : r.str("mobile").replace(" ", "");
        if (!MOBILE.matcher(mobile).matches()) {
            throw new Backend.ApiError(Backend.FAIL, "invalid contact " + r.str("mobile"));
        }
        WorkOrder o = new WorkOrder();
        o.id = orders.size() + 1;
        o.uid = uid;
        o.orderType = type;
        o.content = content;
        o.mobile = mobile;
        o.ctime = System.currentTimeMillis();
        orders.add(o);
        return null;
    }
}
