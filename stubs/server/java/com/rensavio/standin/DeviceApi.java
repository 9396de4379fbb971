// Part of the backend stand-in: the devices known to the cloud, created when a device registers.
package com.rensavio.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Device registration with the IoT cloud (DEVICE_GET_AUTHCODE, called by BleDevRegManager for a
 * bed and by AidWifiRegManger for a pump): the first registration of a MAC creates the device with
 * its did and IoT identity (product key of its product, device name, secret); every registration
 * with resetStatus "Y" issues a new secret and auth code, which the app then hands to the device
 * (authSetup) and which keys its BLE sessions. Unknown products are refused.
 */
final class DeviceApi implements Backend.Part {

    /** A device the cloud knows (AuthResult fields, plus what identifies it). */
    static final class Device {
        long did;
        String mac;
        String sncode;
        int pid;
        String iotProductKey;
        String iotDeviceName;
        String iotDeviceSecret;
        String deviceAuthCode;
        long bindUid;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private transient Backend backend;
    List<Device> devices;
    long nextDid;

    @Override
    public void reset() {
        devices = new ArrayList<>();
        nextDid = 10001;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("POST", "/amdevice/app/deviceregister/authiot", this::register);
    }

    Device byMac(String mac) {
        for (Device d : devices) {
            if (d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    private Object register(Backend.Req r) throws Backend.ApiError {
        String mac = r.str("mac");
        int pid = r.num("pid");
        ProductApi.Product product = null;
        for (ProductApi.Product p : backend.part(ProductApi.class).products) {
            if (p.pid == pid) {
                product = p;
            }
        }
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
            d.pid = pid;
            d.iotProductKey = "pk" + product.productCode;
            d.iotDeviceSecret = hex(16);
            d.deviceAuthCode = hex(16);
        }
        return d;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
