// Part of the backend stand-in: app configuration (GET_APP_CONFIG), the pages it names, health labels.
package com.rensavio.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-level configuration the app reads at start: config values per tenant app, module,
 * ability and key (ConfigHelper.initAppConfig keeps user_privacy and user_agreement, the URLs of
 * two pages this part also serves as small HTML), and the health-report tag labels
 * (ConfigHelper.initHealthLabel maps each tagKey to its tagName).
 */
final class AppConfigApi implements Backend.Part {

    /** One config value; the app reads configName and configValue (ConfigBean). */
    static final class AppConfig {
        String tenantAppId;
        String module;
        String ability;
        String configKey;
        String configName;
        String configValue;

        AppConfig(String configKey, String configName, String configValue) {
            this.tenantAppId = "ai_dream_ispring";
            this.module = "APP";
            this.ability = "APPINFO";
            this.configKey = configKey;
            this.configName = configName;
            this.configValue = configValue;
        }
    }

    /** A page served under /page/<name>. */
    static final class Page {
        String title;
        List<String> paragraphs;

        Page(String title, String... paragraphs) {
            this.title = title;
            this.paragraphs = List.of(paragraphs);
        }
    }

    /** A health-report tag (LabelHttpBean): the key reports carry and the text shown for it. */
    static final class Label {
        String tagKey;
        String tagGrade;
        String tagName;

        Label(String tagKey, String tagGrade, String tagName) {
            this.tagKey = tagKey;
            this.tagGrade = tagGrade;
            this.tagName = tagName;
        }
    }

    List<AppConfig> configs;
    Map<String, Page> pages;
    List<Label> labels;

    @Override
    public void reset() {
        configs = new ArrayList<>(List.of(
                new AppConfig("user_privacy", "Privacy Policy", Backend.BASE + "/page/privacy"),
                new AppConfig("user_agreement", "User Agreement", Backend.BASE + "/page/agreement")));
        pages = new LinkedHashMap<>();
        pages.put("privacy", new Page("Privacy Policy",
                "iSpring stores your account, your homes and members, your devices and the sleep data"
                        + " your bed records, to show you reports and to let your family share devices.",
                "Your data is not given to anyone outside your homes. You can delete your account in"
                        + " Settings; its data is deleted with it."));
        pages.put("agreement", new Page("User Agreement",
                "iSpring controls your smart bed and mattress and shows your sleep reports.",
                "Use the app only with devices you own or that were shared with you. Reports are for"
                        + " information and are no medical advice."));
        labels = new ArrayList<>(List.of(
                new Label("SLEEP_QUALITY_GOOD", "GOOD", "Good sleep quality"),
                new Label("SLEEP_QUALITY_NORMAL", "NORMAL", "Average sleep quality"),
                new Label("SLEEP_QUALITY_BAD", "BAD", "Poor sleep quality"),
                new Label("SLEEP_LONG_ENOUGH", "GOOD", "Enough sleep"),
                new Label("SLEEP_LONG_SHORT", "BAD", "Too little sleep"),
                new Label("DEEP_SLEEP_ENOUGH", "GOOD", "Enough deep sleep"),
                new Label("DEEP_SLEEP_LACK", "BAD", "Too little deep sleep"),
                new Label("FALL_ASLEEP_FAST", "GOOD", "Fell asleep quickly"),
                new Label("FALL_ASLEEP_SLOW", "BAD", "Slow to fall asleep"),
                new Label("SNORE_LITTLE", "GOOD", "Little snoring"),
                new Label("SNORE_MUCH", "BAD", "Frequent snoring"),
                new Label("BODY_MOVE_LITTLE", "GOOD", "Restful sleep"),
                new Label("BODY_MOVE_MUCH", "BAD", "Restless sleep")));
    }

    @Override
    public void routes(Backend b) {
        // GET_APP_CONFIG is a POST; the GET form with query parameters serves manual checks.
        b.route("POST", "/amappconf/app/base/getconf/noauth", this::config);
        b.route("GET", "/amappconf/app/base/getconf/noauth", this::config);
        b.route("GET", "/page", this::page);
        b.route("GET", "/ammsreport/app/config/gettagconflist", r -> labels);
    }

    private Object config(Backend.Req r) throws Backend.ApiError {
        for (AppConfig c : configs) {
            if (c.tenantAppId.equals(r.str("tenantAppId")) && c.module.equals(r.str("module"))
                    && c.ability.equals(r.str("ability")) && c.configKey.equals(r.str("configKey"))) {
                return c;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no config " + r.str("configKey"));
    }

    private Object page(Backend.Req r) throws Backend.ApiError {
        Page p = pages.get(r.arg(0));
        if (p == null) {
            return Backend.notFound(r.method, r.path);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(p.title).append("</title></head><body><h1>").append(p.title).append("</h1>");
        for (String paragraph : p.paragraphs) {
            html.append("<p>").append(paragraph).append("</p>");
        }
        return Backend.Raw.of("text/html; charset=utf-8",
                html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
