// Part of the backend stand-in: the binds and shares of the beds DeviceApi binds into a home (service amdevice).
package com.rensavio.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The beds of each home and who may use them (HomeManager's device lists, ShareDeviceActivity): a
 * bed bound by {@link DeviceApi} (DEVICE_BIND_USER, sent by the add-device flow) is owned by the
 * binder with an OWN bind on the side it sleeps on (useRange L, R or A for both). The owner shares
 * a double bed (product shareType DOUBLE) with one member of the home, on one side: a SHARE bind;
 * when the owner slept on that side or on both, the owner moves to the other side. A bed holds two
 * binds at most. The owner (or the shared member) removes a share by its dbid; the member is told.
 * A member who leaves a home takes its binds along, and the beds it owned there.
 */
final class ShareApi implements Backend.Part {

    static final class Bind {
        long dbid;
        long did;
        long bindUid;
        String bindType;
        String useRange;
        String ctime;
    }

    List<Bind> binds;
    long nextDbid;
    private transient Backend backend;

    @Override
    public void reset() {
        binds = new ArrayList<>();
        nextDbid = 1;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/amdevice/app/device/group/bind", this::homeDevices);
        b.route("POST", "/amdevice/app/share/info", this::status);
        b.route("POST", "/amdevice/app/share/add", this::share);
        b.route("GET", "/amdevice/app/share/del", this::unshare);
    }

    private HomeApi homes() {
        return backend.part(HomeApi.class);
    }

    private DeviceApi devices() {
        return backend.part(DeviceApi.class);
    }

    /** The beds bound into home gid. */
    private List<DeviceApi.Device> devices(int gid) {
        List<DeviceApi.Device> list = new ArrayList<>();
        for (DeviceApi.Device d : devices().devices) {
            if (d.bindUid != 0 && d.gid == gid) {
                list.add(d);
            }
        }
        return list;
    }

    int deviceCount(int gid) {
        return devices(gid).size();
    }

    /** The devices the user holds a bind on (its own and those shared with it). */
    int deviceCountOf(long uid) {
        return (int) binds.stream().filter(x -> x.bindUid == uid).mapToLong(x -> x.did).distinct().count();
    }

    /** DeviceApi bound the bed: the binder's OWN bind replaces the bed's binds. */
    void bound(DeviceApi.Device d) {
        binds.removeIf(x -> x.did == d.did);
        addBind(d.did, d.bindUid, "OWN", "L".equals(d.useRange) || "R".equals(d.useRange) ? d.useRange : "A");
    }

    /** DeviceApi unbound the bed: its binds go. */
    void unbound(long did) {
        binds.removeIf(x -> x.did == did);
    }

    void memberLeft(int gid, long uid) {
        for (DeviceApi.Device d : devices(gid)) {
            if (d.bindUid == uid) {
                devices().release(d);
            }
        }
        binds.removeIf(x -> x.bindUid == uid && devices().byDid(x.did).gid == gid);
    }

    private ProductApi.Product product(int pid) throws Backend.ApiError {
        for (ProductApi.Product p : backend.part(ProductApi.class).products) {
            if (p.pid == pid) {
                return p;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "unknown product " + pid);
    }

    private List<Bind> bindsOf(long did) {
        List<Bind> list = new ArrayList<>();
        for (Bind x : binds) {
            if (x.did == did) {
                list.add(x);
            }
        }
        return list;
    }

    private Bind addBind(long did, long uid, String type, String useRange) {
        Bind x = new Bind();
        x.dbid = nextDbid++;
        x.did = did;
        x.bindUid = uid;
        x.bindType = type;
        x.useRange = useRange;
        x.ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(backend.part(AccountApi.class).now()));
        binds.add(x);
        return x;
    }

    /** A bind entry as HomeDevice.GroupUserDeviceBindListDTO and ShareDeviceBean read it. */
    private Map<String, Object> dto(Bind x) {
        DeviceApi.Device d = devices().byDid(x.did);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dbid", x.dbid);
        m.put("did", d.did);
        m.put("bindUid", x.bindUid);
        m.put("belongUid", d.bindUid);
        m.put("bindType", x.bindType);
        m.put("useRange", x.useRange);
        m.put("gid", d.gid);
        m.put("pid", d.pid);
        m.put("ctime", x.ctime);
        m.put("deviceNickName", d.nickName);
        return m;
    }

    /** GET .../bind/{gid}: the home's beds with their binds; .../{gid}/{bindUid}: that member's binds. */
    private Object homeDevices(Backend.Req r) throws Backend.ApiError {
        long caller = backend.part(AccountApi.class).caller(r).uid;
        int gid;
        Long bindUid = null;
        try {
            gid = Integer.parseInt(r.arg(0));
            if (r.args.size() > 1) {
                bindUid = Long.parseLong(r.arg(1));
            }
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad gid or uid");
        }
        if (homes().member(gid, caller) == null) {
            throw new Backend.ApiError(Backend.FAIL, HomeApi.NOT_A_MEMBER);
        }
        List<Object> list = new ArrayList<>();
        for (DeviceApi.Device d : devices(gid)) {
            List<Object> dtos = new ArrayList<>();
            for (Bind x : bindsOf(d.did)) {
                if (bindUid == null || x.bindUid == bindUid) {
                    dtos.add(dto(x));
                }
            }
            if (bindUid != null) {
                list.addAll(dtos);
            } else {
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("pid", d.pid);
                device.put("did", d.did);
                device.put("gid", d.gid);
                device.put("deviceNickName", d.nickName);
                device.put("groupUserDeviceBindList", dtos);
                list.add(device);
            }
        }
        return list;
    }

    /** The bed named by the body's did, in the home its gid names, of which the caller is a member. */
    private DeviceApi.Device device(Backend.Req r) throws Backend.ApiError {
        HomeApi.Member m = homes().callerInBody(r);
        DeviceApi.Device d = devices().byDid(r.num("did"));
        if (d == null || d.bindUid == 0 || d.gid != m.gid) {
            throw new Backend.ApiError(Backend.FAIL, "no such device in this home");
        }
        return d;
    }

    /** QUERY_SHARE_STATUS: ShareDeviceBean, the bed's share type and binds. */
    private Object status(Backend.Req r) throws Backend.ApiError {
        DeviceApi.Device d = device(r);
        long caller = backend.part(AccountApi.class).caller(r).uid;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("did", d.did);
        bean.put("gid", d.gid);
        bean.put("pid", d.pid);
        bean.put("shareType", product(d.pid).shareType);
        bean.put("belongUid", d.bindUid);
        String own = null;
        List<Object> list = new ArrayList<>();
        for (Bind x : bindsOf(d.did)) {
            list.add(dto(x));
            own = x.bindUid == caller ? x.bindType : own;
        }
        bean.put("userBindType", own);
        bean.put("deviceNickName", d.nickName);
        bean.put("userDeviceBindList", list);
        return bean;
    }

    /** QUERY_SHARE_ADD: the owner shares one side of a double bed with a member of the home. */
    private Object share(Backend.Req r) throws Backend.ApiError {
        DeviceApi.Device d = device(r);
        long caller = backend.part(AccountApi.class).caller(r).uid;
        if (d.bindUid != caller) {
            throw new Backend.ApiError(Backend.FAIL, "only the bed's owner shares it");
        }
        if (!"DOUBLE".equals(product(d.pid).shareType)) {
            throw new Backend.ApiError(Backend.FAIL, "only a double bed can be shared");
        }
        List<Bind> current = bindsOf(d.did);
        if (current.size() >= 2) {
            throw new Backend.ApiError(Backend.FAIL, "both sides are in use");
        }
        long bindUid = r.num("bindUid");
        String side = r.str("useRange");
        if (homes().member(d.gid, bindUid) == null || bindUid == caller) {
            throw new Backend.ApiError(Backend.FAIL, "share with another member of the home");
        }
        if (!"L".equals(side) && !"R".equals(side)) {
            throw new Backend.ApiError(Backend.FAIL, "share the left (L) or right (R) side");
        }
        for (Bind x : current) {
            if (x.useRange.equals(side) || x.useRange.equals("A")) {
                x.useRange = side.equals("L") ? "R" : "L";
                d.useRange = x.useRange;
            }
        }
        addBind(d.did, bindUid, "SHARE", side);
        return null;
    }

    /** DELETE_SHARE /{dbid}: ends a share; the owner or the shared member may. */
    private Object unshare(Backend.Req r) throws Backend.ApiError {
        long caller = backend.part(AccountApi.class).caller(r).uid;
        Bind share = null;
        for (Bind x : binds) {
            if (String.valueOf(x.dbid).equals(r.arg(0)) && x.bindType.equals("SHARE")) {
                share = x;
            }
        }
        DeviceApi.Device d = share == null ? null : devices().byDid(share.did);
        if (d == null || (d.bindUid != caller && share.bindUid != caller)) {
            throw new Backend.ApiError(Backend.FAIL, "no such share");
        }
        binds.remove(share);
        if (share.bindUid != caller) {
            backend.part(MessageApi.class).send(share.bindUid, "DEL_SHARE_PERSON", "Share removed",
                    homes().nick(caller) + " stopped sharing " + d.nickName + " with you");
        }
        return null;
    }
}
