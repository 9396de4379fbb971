// Part of the backend stand-in: device firmware (service amdevice): module versions, upgrade tasks and the upgrade over Wi-Fi.
package com.rensavio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Firmware upgrades over Wi-Fi (DeviceWifiOtaRepository): each product's firmware modules have
 * published releases; a device runs its product's first release of each module until an upgrade
 * installs a newer one. The module version list answers what the device runs; the task list holds
 * one task per module whose installed version is below the newest release; starting a task (only
 * while the device is online, as it downloads over its own Wi-Fi) has the device install it: its
 * progress goes to the binder over the push WebSocket as OTA_PROGRESS {moduleName, step} up to
 * step 100, then OTA_UPGRADE SUCCEEDED, and the device runs the new version from then on.
 */
final class FirmwareApi implements Backend.Part {

    /** A published firmware release of one module of a product. */
    static final class Release {
        String productCode;
        String moduleName;
        String version;

        Release(String productCode, String moduleName, String version) {
            this.productCode = productCode;
            this.moduleName = moduleName;
            this.version = version;
        }
    }

    /** An upgrade task handed to the app (OtaTaskInfoListDTO) and its state. */
    static final class Task {
        String taskId;
        long did;
        String moduleName;
        String destVersion;
        String status;
    }

    /** Milliseconds between the device's progress reports. */
    private static final long STEP_MS = 300;

    private transient Backend backend;
    List<Release> releases;
    /** did to module name to the version the device runs, once it differs from the factory one. */
    Map<Long, Map<String, String>> installed;
    List<Task> tasks;
    long nextTask;

    @Override
    public void reset() {
        releases = new ArrayList<>(List.of(
                new Release("D101", "MCU", "1.0.3"), new Release("D101", "MCU", "1.1.0"),
                new Release("D102", "MCU", "1.0.3"), new Release("D102", "MCU", "1.1.0")));
        installed = new LinkedHashMap<>();
        tasks = new ArrayList<>();
        nextTask = 1;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("POST", "/amdevice/app/device/firmware/moduleversionlist", this::modules);
        b.route("POST", "/amdevice/app/device/firmware/ota/confirm/tasklist", this::taskList);
        b.route("POST", "/amdevice/app/device/firmware/ota/confirm/task", this::start);
    }

    /** The bound device of the did, for a member of its home. */
    private DeviceApi.Device device(Backend.Req r, String did) throws Backend.ApiError {
        DeviceApi.Device d;
        try {
            d = backend.part(DeviceApi.class).byDid(Long.parseLong(did));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null || d.bindUid == 0) {
            throw new Backend.ApiError(Backend.FAIL, "device " + did + " not bound");
        }
        backend.part(DeviceApi.class).memberOf(r, d.gid);
        return d;
    }

    private String productCode(DeviceApi.Device d) {
        return backend.part(DeviceApi.class).product(d.pid).productCode;
    }

    /** Module name to the version the device runs (the factory release unless upgraded). */
    private Map<String, String> versions(DeviceApi.Device d) {
        Map<String, String> out = new LinkedHashMap<>();
        String code = productCode(d);
        for (Release rel : releases) {
            if (rel.productCode.equals(code) && !out.containsKey(rel.moduleName)) {
                out.put(rel.moduleName, rel.version);
            }
        }
        out.putAll(installed.getOrDefault(d.did, Map.of()));
        return out;
    }

    /** The newest release of the device's module. */
    private String newest(DeviceApi.Device d, String module) {
        String best = null;
        String code = productCode(d);
        for (Release rel : releases) {
            if (rel.productCode.equals(code) && rel.moduleName.equals(module)
                    && (best == null || compare(rel.version, best) > 0)) {
                best = rel.version;
            }
        }
        return best;
    }

    /** Dotted versions compared number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** DEVICE_GET_FIRMWARE_BY_DID: the device's modules as OtaBean reads them (did after the path). */
    private Object modules(Backend.Req r) throws Backend.ApiError {
        DeviceApi.Device d = device(r, r.arg(0));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> m : versions(d).entrySet()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("did", d.did);
            bean.put("pid", d.pid);
            bean.put("iot_id", d.iotDeviceName);
            bean.put("module_name", m.getKey());
            bean.put("version", m.getValue());
            Task last = null;
            for (Task t : tasks) {
                if (t.did == d.did && t.moduleName.equals(m.getKey()) && t.status != null) {
                    last = t;
                }
            }
            bean.put("last_ota_status", last == null ? null : last.status);
            list.add(bean);
        }
        return list;
    }

    /** DEVICE_GET_NEWEST_FIRMWARE_BY_DID: a task for each module below its newest release. */
    private Object taskList(Backend.Req r) throws Backend.ApiError {
        DeviceApi.Device d = device(r, r.str("did"));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> m : versions(d).entrySet()) {
            String dest = newest(d, m.getKey());
            if (compare(dest, m.getValue()) > 0) {
                Task t = open(d.did, m.getKey(), dest);
                Map<String, Object> dto = new LinkedHashMap<>();
                dto.put("taskId", t.taskId);
                dto.put("moduleName", t.moduleName);
                dto.put("destVersion", t.destVersion);
                list.add(dto);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("otaTaskInfoList", list);
        return out;
    }

    /** The task not yet started for the module's release, or a new one. */
    private Task open(long did, String module, String dest) {
        for (Task t : tasks) {
            if (t.did == did && t.moduleName.equals(module) && t.destVersion.equals(dest) && t.status == null) {
                return t;
            }
        }
        Task t = new Task();
        t.taskId = "ota-" + nextTask++;
        t.did = did;
        t.moduleName = module;
        t.destVersion = dest;
        tasks.add(t);
        return t;
    }

    /** DEVICE_START_OTA: the online device installs the task's release, reporting its progress. */
    private Object start(Backend.Req r) throws Backend.ApiError {
        DeviceApi.Device d = device(r, r.str("did"));
        JsonObject info = r.body.getAsJsonObject("otaTaskInfo");
        String taskId = info == null || !info.has("taskId") ? null : info.get("taskId").getAsString();
        Task task = null;
        for (Task t : tasks) {
            if (t.taskId.equals(taskId) && t.did == d.did) {
                task = t;
            }
        }
        if (task == null) {
            throw new Backend.ApiError(Backend.FAIL, "no upgrade task " + taskId);
        }
        if (d.online == 0) {
            throw new Backend.ApiError(Backend.FAIL, "device offline");
        }
        task.status = "IN_PROGRESS";
        step(task, 20);
        return null;
    }

    /** The device's next progress report; after 100 it runs the new release and says so. */
    private void step(Task task, int step) {
        backend.later(STEP_MS, () -> {
            DeviceApi.Device d = backend.part(DeviceApi.class).byDid(task.did);
            if (d == null || d.bindUid == 0 || !tasks.contains(task)) {
                return;
            }
            Map<String, Object> progress = new LinkedHashMap<>();
            progress.put("moduleName", task.moduleName);
            progress.put("step", step);
            push(d, "OTA_PROGRESS", Backend.GSON.toJsonTree(progress).getAsJsonObject());
            if (step < 100) {
                step(task, step + 20);
                return;
            }
            installed.computeIfAbsent(d.did, k -> new LinkedHashMap<>()).put(task.moduleName, task.destVersion);
            task.status = "SUCCEEDED";
            backend.later(STEP_MS, () -> push(d, "OTA_UPGRADE", new JsonPrimitive("SUCCEEDED")));
        });
    }

    /** A push of the device's OTA module to its binder. */
    private void push(DeviceApi.Device d, String key, JsonElement value) {
        JsonObject map = new JsonObject();
        map.add(key, value);
        backend.part(ThingApi.class).send(d.bindUid, d.did, "OTA", map);
    }
}
