// Part of the backend stand-in: the devices known to the cloud, created when a device registers,
// their bindings to users and homes, their Wi-Fi and sub-devices, and the homes' health summaries.
package com.rensavio.standin;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices of service amdevice. Registration with the IoT cloud (DEVICE_GET_AUTHCODE, called by
 * BleDevRegManager for a bed and by AidWifiRegManger for a pump): the first registration of a MAC
 * creates the device with its did and IoT identity (product key of its product, device name,
 * secret); every registration with resetStatus "Y" issues a new secret and auth code, which the
 * app then hands to the device (authSetup) and which keys its BLE sessions. Unknown products are
 * refused. A registered device is bound to one user and one of that user's homes (bind/unbind,
 * and renamed by a member of that home;
 * {@link ShareApi} keeps the binder's OWN bind and the bed's shares);
 * a scan lookup tells who bound an advertised MAC; the home page lists a home's devices with the
 * Wi-Fi the app reported and what the device itself last told the cloud over its own link
 * ({@code POST /_iot/report}: online and who lies on the bed). Sub-devices are a device's pumps
 * (nodeapsta). The home health summary answers each member who has a summary of the day, with the
 * day before's, from the day reports (ReportApi).
 */
final class DeviceApi implements Backend.Part {

    /** A device the cloud knows (AuthResult fields, plus what identifies it and its binding). */
    static final class Device {
        long did;
        String mac;
        String sncode;
        int pid;
        String iotProductKey;
        String iotDeviceName;
        String iotDeviceSecret;
        String deviceAuthCode;
        /** The user who bound it and the home, name and side (L, R, A) given; 0 when unbound. */
        long bindUid;
        int gid;
        String nickName;
        String useRange;
        /** The home Wi-Fi the app reported after the device joined it (wificonfig). */
        String wifiSsid;
        int wifiState;
        long wifiUid;
        /** What the device last reported over its own cloud link. */
        int online;
        int onBedL;
        int onBedR;
    }

    /** A sub-device (a pump of a bed side), as AidApStaDevice reads it. */
    static final class SubDevice {
        long dnasId;
        long did;
        String deviceRangeId;
        String deviceRange;
        String apName;
        String apId;
        String apSsid;
        String apIp;
        String apPswd;
        String homeWifiSsid;
        String homeWifiIp;
        String homeWifiPswd;
        long cUid;
        long belongUid;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private transient Backend backend;
    List<Device> devices;
    List<SubDevice> subDevices;
    long nextDid;
    long nextDnasId;

    @Override
    public void reset() {
        devices = new ArrayList<>();
        subDevices = new ArrayList<>();
        nextDid = 10001;
        nextDnasId = 501;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("POST", "/amdevice/app/deviceregister/authiot", this::register);
        b.route("POST", "/amdevice/app/device/scandeviceinfo", this::scanLookup);
        b.route("POST", "/amdevice/app/device/scandeviceinfobyrangeid", this::scanLookupByRange);
        b.route("POST", "/amdevice/app/bind/bind", this::bind);
        b.route("POST", "/amdevice/app/bind/unbind", this::unbind);
        b.route("POST", "/amdevice/app/device/nickname/update", this::rename);
        b.route("GET", "/amdevice/app/device/gethomepage", this::homePage);
        b.route("GET", "/amdevice/app/device/binduser", this::deviceById);
        b.route("POST", "/amdevice/app/wificonfig/add", this::wifiAdd);
        b.route("POST", "/amdevice/app/wificonfig/get", this::wifiGet);
        b.route("POST", "/amdevice/app/nodeapsta/add", this::subDeviceAdd);
        b.route("POST", "/amdevice/app/nodeapsta/update", this::subDeviceUpdate);
        b.route("POST", "/amdevice/app/nodeapsta/getlist", this::subDeviceList);
        b.route("GET", "/amdevice/app/nodeapsta/del", this::subDeviceDelete);
        b.route("POST", "/ammsreport/app/reportsummary/gethomepage", this::homeHealth);
        b.route("POST", "/_iot/report", this::deviceReport);
    }

    Device byMac(String mac) {
        for (Device d : devices) {
            if (d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    Device byDid(long did) {
        for (Device d : devices) {
            if (d.did == did) {
                return d;
            }
        }
        return null;
    }

    ProductApi.Product product(int pid) {
        for (ProductApi.Product p : backend.part(ProductApi.class).products) {
            if (p.pid == pid) {
                return p;
            }
        }
        return null;
    }

    private ProductApi.Product productByCode(String code) {
        for (ProductApi.Product p : backend.part(ProductApi.class).products) {
            if (p.productCode.equals(code)) {
                return p;
            }
        }
        return null;
    }

    private Object register(Backend.Req r) throws Backend.ApiError {
        String mac = r.str("mac");
        ProductApi.Product product = product(r.num("pid"));
        if (mac == null || mac.isEmpty() || product == null) {
            throw new Backend.ApiError(Backend.FAIL, "unknown device or product");
        }
        Device d = byMac(mac);
        if (d == null) {
            d = new Device();
            d.did = nextDid++;
            d.mac = mac;
            d.sncode = r.str("sncode");
            d.iotDeviceName = d.sncode;
            devices.add(d);
        }
        if (d.deviceAuthCode == null || "Y".equals(r.str("resetStatus"))) {
            d.pid = product.pid;
            d.iotProductKey = "pk" + product.productCode;
            d.iotDeviceSecret = hex(16);
            d.deviceAuthCode = hex(16);
        }
        return d;
    }

    /** The caller's uid, and fails unless the caller is a member of home gid. */
    long memberOf(Backend.Req r, int gid) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        if (backend.part(HomeApi.class).member(gid, uid) == null) {
            throw new Backend.ApiError(Backend.FAIL, "not a member of home " + gid);
        }
        return uid;
    }

    /** A scanned device (AidProductBean): its product, and its did and binder once it has them. */
    private Map<String, Object> scanAnswer(ProductApi.Product p, Device d) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("did", d == null ? null : d.did);
        out.put("bindUid", d == null || d.bindUid == 0 ? -1 : d.bindUid);
        out.put("bindUserMobileEncrypt", d == null || d.bindUid == 0 ? null : maskedMobile(d.bindUid));
        out.put("productInfoResDto", p);
        out.put("type", p.nodeTypeKey);
        out.put("wifiSsid", d == null ? null : d.wifiSsid);
        return out;
    }

    private String maskedMobile(long uid) {
        AccountApi.User u = backend.part(AccountApi.class).users.get(uid);
        return u == null ? null : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
    }

    /** DEVICE_SCAN_DEVICE_INFO: the advertised product and, for a known MAC, its binding. */
    private Object scanLookup(Backend.Req r) throws Backend.ApiError {
        backend.part(AccountApi.class).caller(r);
        ProductApi.Product p = productByCode(r.str("productCode"));
        if (p == null) {
            throw new Backend.ApiError(Backend.FAIL, "unknown product " + r.str("productCode"));
        }
        return scanAnswer(p, r.str("mac") == null ? null : byMac(r.str("mac")));
    }

    /** SCAN_DEVICE_BY_RANGDE: a pump found by its SSID (the sub-device's deviceRangeId). */
    private Object scanLookupByRange(Backend.Req r) throws Backend.ApiError {
        backend.part(AccountApi.class).caller(r);
        ProductApi.Product p = productByCode(r.str("productCode"));
        if (p == null) {
            throw new Backend.ApiError(Backend.FAIL, "unknown product " + r.str("productCode"));
        }
        Device d = null;
        for (SubDevice s : subDevices) {
            if (s.deviceRangeId != null && s.deviceRangeId.equals(r.str("deviceRangeId"))) {
                d = byDid(s.did);
            }
        }
        return scanAnswer(p, d);
    }

    /** Binds a registered device to the caller and one of the caller's homes, with name and side. */
    private Object bind(Backend.Req r) throws Backend.ApiError {
        int gid = r.num("gid");
        long uid = memberOf(r, gid);
        Device d = byDid(number(r, "did"));
        if (d == null || d.deviceAuthCode == null) {
            throw new Backend.ApiError(Backend.FAIL, "device not registered");
        }
        if (d.bindUid != 0 && d.bindUid != uid) {
            throw new Backend.ApiError(Backend.FAIL, "device bound by another user");
        }
        d.bindUid = uid;
        d.gid = gid;
        d.nickName = r.str("nickName");
        d.useRange = r.str("useRange");
        backend.part(ShareApi.class).bound(d);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("did", d.did);
        out.put("bindImg", product(d.pid).homePageImg);
        return out;
    }

    /** Unbinds the caller's device; its sub-devices go with the binding. */
    private Object unbind(Backend.Req r) throws Backend.ApiError {
        long uid = backend.part(AccountApi.class).caller(r).uid;
        Device d = byDid(number(r, "did"));
        if (d == null || d.bindUid != uid) {
            // The text DeleteDeviceAction shows as it is.
            throw new Backend.ApiError(Backend.FAIL, "设备归属用户错误");
        }
        release(d);
        return null;
    }

    /** DEVICE_UPDATE_NAME: a member of the device's home names it anew; the home page shows the name. */
    private Object rename(Backend.Req r) throws Backend.ApiError {
        Device d = boundFor(r, r.str("did"));
        String name = r.str("nickName");
        if (name == null || name.isBlank()) {
            throw new Backend.ApiError(Backend.FAIL, "empty nickName");
        }
        d.nickName = name;
        return null;
    }

    /** Ends the device's binding (its owner unbinds it or leaves its home); its shares go too. */
    void release(Device d) {
        d.bindUid = 0;
        d.gid = 0;
        d.nickName = null;
        d.useRange = null;
        subDevices.removeIf(s -> s.did == d.did);
        backend.part(ShareApi.class).unbound(d.did);
    }

    /** A bound device as AidDeviceBean reads it. */
    private Map<String, Object> row(Device d) {
        ProductApi.Product p = product(d.pid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("did", d.did);
        out.put("pid", d.pid);
        out.put("gid", d.gid);
        out.put("nickName", d.nickName);
        out.put("useRange", d.useRange);
        out.put("online", d.online);
        out.put("homePageDeviceSatatus", d.online == 0 ? "OFFLINE" : d.onBedL + d.onBedR > 0 ? "ONBED" : "UNBED");
        out.put("homePageImg", p.homePageImg);
        out.put("bindUid", d.bindUid);
        out.put("belongUid", d.bindUid);
        out.put("mac", d.mac);
        out.put("sncode", d.sncode);
        out.put("iotDeviceName", d.iotDeviceName);
        out.put("deviceAuthCode", d.deviceAuthCode);
        out.put("categoryName", p.categoryName);
        out.put("pmodel", p.pmodel);
        out.put("brandCode", p.brandCode);
        out.put("productCode", p.productCode);
        HomeApi.Home home = backend.part(HomeApi.class).homes.get(d.gid);
        out.put("groupNickName", home == null ? null : home.groupNickName);
        out.put("wifiSsid", d.wifiSsid);
        out.put("wifiState", d.wifiState);
        return out;
    }

    /** DEVICE_GET_DEVICES_BYGID: the devices bound into a home the caller belongs to. */
    private Object homePage(Backend.Req r) throws Backend.ApiError {
        int gid = r.num("gid");
        long uid = memberOf(r, gid);
        List<Object> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.bindUid != 0 && d.gid == gid) {
                list.add(row(d));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", uid);
        out.put("gid", gid);
        out.put("hpDeviceDtoList", list);
        return out;
    }

    /** The bound device of the path's did, for a member of its home. */
    private Device boundFor(Backend.Req r, String did) throws Backend.ApiError {
        Device d;
        try {
            d = byDid(Long.parseLong(did));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null || d.bindUid == 0) {
            throw new Backend.ApiError(Backend.FAIL, "device " + did + " not bound");
        }
        memberOf(r, d.gid);
        return d;
    }

    private Object deviceById(Backend.Req r) throws Backend.ApiError {
        return row(boundFor(r, r.arg(0)));
    }

    /** UPLOAD_DEVICE_WIFI_SSID: the home Wi-Fi the device joined, as the app saw it. */
    private Object wifiAdd(Backend.Req r) throws Backend.ApiError {
        Device d = boundFor(r, r.str("did"));
        d.wifiSsid = r.str("wifiSsid");
        d.wifiState = r.num("wifiState");
        d.wifiUid = backend.part(AccountApi.class).caller(r).uid;
        return null;
    }

    /** GET_WIFI_CONFIG (did in the path and the body): what wificonfig/add stored. */
    private Object wifiGet(Backend.Req r) throws Backend.ApiError {
        Device d = boundFor(r, r.str("did"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("did", d.did);
        out.put("wifiSsid", d.wifiSsid);
        out.put("wifiState", d.wifiState);
        out.put("cUid", d.wifiUid);
        return out;
    }

    /** ADD_SUB_DEVICE_INFO: a pump of one side under a bound device; the same SSID updates it. */
    private Object subDeviceAdd(Backend.Req r) throws Backend.ApiError {
        Device d = boundFor(r, r.str("did"));
        SubDevice s = null;
        for (SubDevice x : subDevices) {
            if (x.did == d.did && x.apSsid != null && x.apSsid.equals(r.str("apSsid"))) {
                s = x;
            }
        }
        if (s == null) {
            s = new SubDevice();
            s.dnasId = nextDnasId++;
            s.did = d.did;
            s.cUid = backend.part(AccountApi.class).caller(r).uid;
            subDevices.add(s);
        }
        s.deviceRangeId = r.str("deviceRangeId");
        s.deviceRange = r.str("deviceRange");
        fill(s, r);
        return null;
    }

    /** Copies the fields the app sends to add or update a sub-device. */
    private static void fill(SubDevice s, Backend.Req r) throws Backend.ApiError {
        s.apName = r.str("apName");
        s.apSsid = r.str("apSsid");
        s.apId = r.str("apId");
        s.homeWifiSsid = r.str("homeWifiSsid");
        s.homeWifiPswd = r.str("homeWifiPswd");
        s.homeWifiIp = r.str("homeWifiIp");
        if (r.str("belongUid") != null) {
            s.belongUid = number(r, "belongUid");
        }
    }

    /** UPDATE_SUB_DEVICE_INFO: a sub-device by dnasId, for a member of its device's home. */
    private Object subDeviceUpdate(Backend.Req r) throws Backend.ApiError {
        for (SubDevice s : subDevices) {
            if (String.valueOf(s.dnasId).equals(r.str("dnasId"))) {
                boundFor(r, String.valueOf(s.did));
                fill(s, r);
                return null;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no sub-device " + r.str("dnasId"));
    }

    /** DELTE_AP_STA (GET, the dnasId in the path): a pump taken off its bed by whoever may change the bed. */
    private Object subDeviceDelete(Backend.Req r) throws Backend.ApiError {
        for (SubDevice s : subDevices) {
            if (String.valueOf(s.dnasId).equals(r.arg(0))) {
                boundFor(r, String.valueOf(s.did));
                subDevices.remove(s);
                return null;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no sub-device " + r.arg(0));
    }

    private Object subDeviceList(Backend.Req r) throws Backend.ApiError {
        Device d = boundFor(r, r.str("did"));
        List<SubDevice> list = new ArrayList<>();
        for (SubDevice s : subDevices) {
            if (s.did == d.did) {
                list.add(s);
            }
        }
        return list;
    }

    /** GET_HOME_HEALTH_DATA: each member of the home with a summary of the day, and the day before's. */
    private Object homeHealth(Backend.Req r) throws Backend.ApiError {
        int gid = r.num("gid");
        memberOf(r, gid);
        String day = r.str("day");
        String before = LocalDate.parse(day).minusDays(1).toString();
        List<Object> list = new ArrayList<>();
        for (HomeApi.Member m : backend.part(HomeApi.class).members) {
            if (m.gid != gid) {
                continue;
            }
            Map<String, Object> same = summary(m.uid, day);
            if (same == null) {
                continue;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("reportUid", m.uid);
            entry.put("reportDid", same.get("reportDid"));
            entry.put("yesterday", summary(m.uid, before));
            entry.put("sameDay", same);
            list.add(entry);
        }
        return list;
    }

    /** The user's day report as HealthCompareBean reads it; null without one. */
    private Map<String, Object> summary(long uid, String day) {
        Map<String, Object> report = backend.part(ReportApi.class).day(day, uid);
        return report == null ? null : ReportApi.summary(uid, report);
    }

    /**
     * The device's own link to the cloud (the IoT connection a real bed keeps once on Wi-Fi): it
     * names itself by the IoT device name the app gave it and reports online and who lies on it.
     */
    private Object deviceReport(Backend.Req r) throws Backend.ApiError {
        for (Device d : devices) {
            if (d.iotDeviceName != null && d.iotDeviceName.equals(r.str("devName"))) {
                d.online = r.num("Online");
                d.onBedL = r.num("OnBed_L");
                d.onBedR = r.num("OnBed_R");
                return null;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "unknown device " + r.str("devName"));
    }

    /** A whole-number parameter (dids and uids are longs). */
    private static long number(Backend.Req r, String name) throws Backend.ApiError {
        try {
            return Long.parseLong(r.str(name));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.FAIL, "bad parameter " + name + ": " + r.str(name));
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
