// Part of the backend stand-in: the app's published versions (service amappconf) and their package files.
package com.rensavio.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The version check (AppVersionAction, AppUpgradePresenter; GET_APP_LIST): the newest release of
 * the tenant app for the channel and platform asked, when its versionCode is above the one the
 * installed app sends; data null when the app is the newest. Each release's package is served
 * under /file/apk/<name> (a zip naming the release), with the Content-Length and the ETag (its
 * MD5) that FileDownloader and AppUpgradePresenter check.
 */
final class VersionApi implements Backend.Part {

    /** A published release (AppVersionBean). */
    static final class Release {
        String tenantAppId = "ai_dream_ispring";
        String channelCode = "official";
        String platform = "android";
        String versionName;
        long versionCode;
        String allowLowestVersion;
        String versionDescription;
        int updateType;
        String downloadUrl;
        String appStoreUrl;
        String appVersion;

        Release(String versionName, long versionCode, String versionDescription) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.versionDescription = versionDescription;
            this.allowLowestVersion = "20";
            this.appVersion = versionName;
            this.downloadUrl = Backend.BASE + "/file/apk/" + fileName();
        }

        String fileName() {
            return "iSpring-" + versionName + ".apk";
        }
    }

    List<Release> releases;

    @Override
    public void reset() {
        releases = new ArrayList<>(List.of(
                new Release("1.0.0.0", 20, "First release."),
                new Release("1.1.0.1", 25, "Sleep reports for the whole family; faster bed connection."),
                new Release("1.2.0.0", 26, "Care alarm clocks on the home page; firmware upgrades over Wi-Fi.")));
    }

    @Override
    public void routes(Backend b) {
        b.route("POST", "/amappconf/app/version/newest", this::newest);
        b.route("GET", "/file/apk", this::apk);
    }

    private Object newest(Backend.Req r) throws Backend.ApiError {
        long installed = r.num("versionCode");
        Release newest = null;
        for (Release rel : releases) {
            if (rel.tenantAppId.equals(r.str("tenantAppId")) && rel.channelCode.equals(r.str("channelCode"))
                    && rel.platform.equals(r.str("platform")) && rel.versionCode > installed
                    && (newest == null || rel.versionCode > newest.versionCode)) {
                newest = rel;
            }
        }
        return newest;
    }

    private Object apk(Backend.Req r) throws Backend.ApiError {
        for (Release rel : releases) {
            if (rel.fileName().equals(r.arg(0))) {
                return Backend.Raw.of("application/vnd.android.package-archive", packageOf(rel));
            }
        }
        return Backend.notFound(r.method, r.path);
    }

    /** The release's package: a zip with a fixed time, so that its bytes and MD5 stay the same. */
    private static byte[] packageOf(Release rel) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("release.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("iSpring " + rel.versionName + " (" + rel.versionCode + ")\n" + rel.versionDescription + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
