// Part of the backend stand-in: the report figures' Lottie files named by the app's figure_3d_path.json.
package com.rensavio.standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Lottie animations of the health-report figure (Feature3DApi.getFeatureAnimatorFile,
 * ConfigHelper.getFeatureAnimator): {@code /file/lottie/<ROLE><band>_<in|cycle>.json}, one per
 * family role (the member's userGroupImage), score band (HealthScoreEnum.animatorType: 0 very good
 * to 3 bad) and kind ("in" grows the figure once, "cycle" makes it breathe in a loop). The figure
 * is a disc whose size follows the role and whose colour follows the band.
 */
final class FeatureApi implements Backend.Part {

    private static final Pattern NAME = Pattern.compile("([A-Z_]+)(\\d)_(in|cycle)\\.json");

    /** Role to the figure's diameter in a 200x200 frame. */
    Map<String, Integer> roles;
    /** Band to the figure's RGB colour. */
    List<String> bandColors;

    @Override
    public void reset() {
        roles = new LinkedHashMap<>();
        roles.put("MALE", 120);
        roles.put("FEMALE", 110);
        roles.put("OLDER_MEN", 115);
        roles.put("OLDER_WOMEN", 105);
        roles.put("YOUNG_MALE", 90);
        roles.put("YOUNG_FEMALE", 85);
        bandColors = List.of("C8AB80", "58BFAE", "9D9BFF", "E07B6A");
    }

    @Override
    public void routes(Backend b) {
        b.route("GET", "/file/lottie", this::lottie);
    }

    private Object lottie(Backend.Req r) throws Backend.ApiError {
        Matcher m = NAME.matcher(r.arg(0));
        if (!m.matches() || !roles.containsKey(m.group(1)) || Integer.parseInt(m.group(2)) >= bandColors.size()) {
            return Backend.notFound(r.method, r.path);
        }
        int size = roles.get(m.group(1));
        int rgb = Integer.parseInt(bandColors.get(Integer.parseInt(m.group(2))), 16);
        boolean in = m.group(3).equals("in");
        int frames = in ? 30 : 60;
        String scale = in
                ? "{\"a\":1,\"k\":[{\"t\":0,\"s\":[0,0,100],\"i\":{\"x\":[0.4],\"y\":[1]},\"o\":{\"x\":[0.6],\"y\":[0]}},"
                + "{\"t\":30,\"s\":[100,100,100]}]}"
                : "{\"a\":1,\"k\":[{\"t\":0,\"s\":[100,100,100],\"i\":{\"x\":[0.5],\"y\":[1]},\"o\":{\"x\":[0.5],\"y\":[0]}},"
                + "{\"t\":30,\"s\":[108,108,100],\"i\":{\"x\":[0.5],\"y\":[1]},\"o\":{\"x\":[0.5],\"y\":[0]}},"
                + "{\"t\":60,\"s\":[100,100,100]}]}";
        String json = String.format(Locale.ROOT, "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":%d,\"w\":200,\"h\":200,"
                        + "\"nm\":\"%s\",\"ddd\":0,\"assets\":[],\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":4,\"nm\":\"figure\","
                        + "\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[100,100,0]},"
                        + "\"a\":{\"a\":0,\"k\":[0,0,0]},\"s\":%s},\"ao\":0,\"shapes\":[{\"ty\":\"el\",\"nm\":\"disc\",\"d\":1,"
                        + "\"p\":{\"a\":0,\"k\":[0,0]},\"s\":{\"a\":0,\"k\":[%d,%d]}},{\"ty\":\"fl\",\"nm\":\"fill\","
                        + "\"c\":{\"a\":0,\"k\":[%.3f,%.3f,%.3f,1]},\"o\":{\"a\":0,\"k\":100},\"r\":1}],"
                        + "\"ip\":0,\"op\":%d,\"st\":0,\"bm\":0}]}",
                frames, m.group(0), scale, size, size,
                (rgb >> 16) / 255.0, (rgb >> 8 & 0xFF) / 255.0, (rgb & 0xFF) / 255.0, frames);
        return Backend.Raw.of("application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
