// Part of the backend stand-in: sleep sessions uploaded by networked beds and the reports computed from them.
package com.rensavio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sleep reports (services ammsreport and amalgorithm). A networked device uploads a night's
 * samples over its own cloud link ({@code POST /_iot/sleepdata}: its IoT device name, the first
 * minute's epoch second and one sample a minute [onBed, heart rate, breath rate, movements,
 * snores]); the stand-in cuts the on-bed spans into sessions kept per device and per the user the
 * device is bound to, dated by the day they end. A day's report is that day's longest session of
 * at least three hours, with its shorter sessions as naps: stages from 10-minute blocks (awake
 * when the sleeper moved 3 times or more, deep or REM when the heart rate lies 4 below or above
 * the night's mean, light otherwise), bed and wake times, hourly heart and breath rates, hourly
 * snore and movement counts, a score and tags of the label config (AppConfigApi). The family
 * list, the calendars and the month report are made of the day reports; the pump endpoints
 * answer the same from sessions of pump devices, in the pump's string format.
 */
final class ReportApi implements Backend.Part {

    static final int MIN_NIGHT_MIN = 180;
    static final int BLOCK_MIN = 10;
    /** Stage codes of sleep_data (SleepStateEnum). */
    static final int DEEP = 1, LIGHT = 2, REM = 3, AWAKE = 4;

    /** One on-bed span of one device for its user; samples one a minute from start. */
    static final class Session {
        long did;
        long uid;
        String day;
        long start;
        long end;
        transient List<int[]> samples;
    }

    List<Session> sessions;
    private transient Backend backend;

    @Override
    public void reset() {
        sessions = new ArrayList<>();
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("POST", "/_iot/sleepdata", this::upload);
        b.route("POST", "/ammsreport/app/reportsummary/getgroup", this::family);
        b.route("POST", "/ammsreport/app/report/getday/def", r -> day(r.str("day"), user(r)));
        b.route("POST", "/ammsreport/app/report/getmonthscore/def", r -> calendar(YearMonth.parse(r.str("month")), user(r), false));
        b.route("POST", "/ammsreport/app/report/getmonth/def", this::month);
        b.route("POST", "/amalgorithm/report/mongo/home", this::pumpFamily);
        b.route("POST", "/amalgorithm/report/mongo/day", r -> pumpDay(user(r), r.str("date").substring(0, 10)));
        b.route("POST", "/amalgorithm/report/score/everyday",
                r -> calendar(YearMonth.parse(r.str("date").substring(0, 7)), user(r), true));
    }

    // ---- the device's upload ----

    private Object upload(Backend.Req r) throws Backend.ApiError {
        DeviceApi.Device d = null;
        for (DeviceApi.Device x : backend.part(DeviceApi.class).devices) {
            if (x.iotDeviceName != null && x.iotDeviceName.equals(r.str("devName"))) {
                d = x;
            }
        }
        if (d == null || d.bindUid == 0) {
            throw new Backend.ApiError(Backend.FAIL, "unknown or unbound device " + r.str("devName"));
        }
        long t0 = Long.parseLong(r.str("start"));
        JsonArray rows = r.body.getAsJsonArray("samples");
        List<int[]> samples = new ArrayList<>();
        for (JsonElement row : rows) {
            JsonArray a = row.getAsJsonArray();
            samples.add(new int[]{a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt(), a.get(3).getAsInt(), a.get(4).getAsInt()});
        }
        int added = 0;
        for (int i = 0; i < samples.size(); ) {
            if (samples.get(i)[0] == 0) {
                i++;
                continue;
            }
            int j = i;
            while (j < samples.size() && samples.get(j)[0] == 1) {
                j++;
            }
            Session s = new Session();
            s.did = d.did;
            s.uid = d.bindUid;
            s.start = t0 + 60L * i;
            s.end = t0 + 60L * j;
            s.day = local(s.end).toLocalDate().toString();
            s.samples = new ArrayList<>(samples.subList(i, j));
            // A device sending the same span again replaces it.
            sessions.removeIf(o -> o.did == s.did && o.start < s.end && s.start < o.end);
            sessions.add(s);
            added++;
            i = j;
        }
        return added;
    }

    // ---- who may read whose reports ----

    /** The uid asked for (the caller when absent), when it shares a home with the caller. */
    private long user(Backend.Req r) throws Backend.ApiError {
        long caller = backend.part(AccountApi.class).caller(r).uid;
        String asked = r.str("uid");
        long uid = asked == null || asked.equals("-1") || asked.equals("0") ? caller : Long.parseLong(asked);
        HomeApi homes = backend.part(HomeApi.class);
        for (HomeApi.Member m : homes.members) {
            if (m.uid == caller && homes.member(m.gid, uid) != null) {
                return uid;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no member of the caller's homes");
    }

    private int home(Backend.Req r) throws Backend.ApiError {
        long caller = backend.part(AccountApi.class).caller(r).uid;
        int gid = r.num("gid");
        if (backend.part(HomeApi.class).member(gid, caller) == null) {
            throw new Backend.ApiError(Backend.FAIL, "操作人非家庭成员");
        }
        return gid;
    }

    // ---- the reports ----

    /** The day's night of the user (longest session of at least 3 h) and its naps; null without. */
    private List<Session> night(long uid, String day, boolean pump) {
        Session main = null;
        List<Session> all = new ArrayList<>();
        for (Session s : sessions) {
            if (s.uid == uid && s.day.equals(day) && isPump(s.did) == pump) {
                all.add(s);
                if (s.samples.size() >= MIN_NIGHT_MIN && (main == null || s.samples.size() > main.samples.size())) {
                    main = s;
                }
            }
        }
        if (main == null) {
            return null;
        }
        all.remove(main);
        all.add(0, main);
        return all;
    }

    private boolean isPump(long did) {
        for (DeviceApi.Device d : backend.part(DeviceApi.class).devices) {
            if (d.did == did) {
                for (ProductApi.Product p : backend.part(ProductApi.class).products) {
                    if (p.pid == d.pid) {
                        return "LOCAL_WIFI".equals(p.protocolTypeKey);
                    }
                }
            }
        }
        return false;
    }

    /** GET_DAY_REPORT_DEF: the HealthReportBean of the day, null when the user slept no night. */
    Map<String, Object> day(String day, long uid) {
        List<Session> night = night(uid, day, false);
        return night == null ? null : report(night, day);
    }

    private Map<String, Object> report(List<Session> night, String day) {
        Session s = night.get(0);
        int n = s.samples.size();
        int hrSum = 0;
        int brSum = 0;
        int moves = 0;
        int snores = 0;
        int snoreMin = 0;
        int turns = 0;
        for (int[] m : s.samples) {
            hrSum += m[1];
            brSum += m[2];
            moves += m[3];
            snores += m[4];
            snoreMin += m[4] > 0 ? 1 : 0;
            turns += m[3] >= 2 ? 1 : 0;
        }
        int hrAvg = Math.round((float) hrSum / n);
        int[] minutes = new int[5];
        List<Map<String, Object>> stages = new ArrayList<>();
        int firstSleep = -1;
        for (int b = 0; b * BLOCK_MIN < n; b++) {
            int from = b * BLOCK_MIN;
            int to = Math.min(n, from + BLOCK_MIN);
            int hr = 0;
            int mv = 0;
            for (int i = from; i < to; i++) {
                hr += s.samples.get(i)[1];
                mv += s.samples.get(i)[3];
            }
            float mean = (float) hr / (to - from);
            int status = mv >= 3 ? AWAKE : mean <= hrAvg - 4 ? DEEP : mean >= hrAvg + 4 ? REM : LIGHT;
            if (status != AWAKE && firstSleep < 0) {
                firstSleep = from;
            }
            minutes[status] += to - from;
            Map<String, Object> last = stages.isEmpty() ? null : stages.get(stages.size() - 1);
            if (last != null && (int) last.get("status") == status) {
                last.put("end", s.start + 60L * to);
            } else {
                Map<String, Object> seg = new LinkedHashMap<>();
                seg.put("status", status);
                seg.put("start", s.start + 60L * from);
                seg.put("end", s.start + 60L * to);
                stages.add(seg);
            }
        }
        int sleepMin = minutes[DEEP] + minutes[LIGHT] + minutes[REM];
        int deepPct = Math.round(100f * minutes[DEEP] / n);
        int score = Math.max(1, Math.min(100, Math.round(100 - Math.max(0, 450 - sleepMin) / 6f
                - Math.max(0, 20 - deepPct) - minutes[AWAKE] / 3f - snores / 10f)));

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("day", day);
        out.put("did", s.did);
        out.put("score", score);
        out.put("time_start", s.start);
        out.put("go_to_bed_time", s.start);
        out.put("wake_up_time", s.end);
        out.put("heart_beat_avg", hrAvg);
        out.put("breath_avg", Math.round((float) brSum / n));
        out.put("sleep_data", stages);
        String[] names = {null, "deep", "light", "rem", "awake"};
        for (int k = 1; k <= 4; k++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("value", minutes[k]);
            d.put("percentage", Math.round(100f * minutes[k] / n));
            out.put(names[k], d);
        }
        out.put("heart_beat", hourly(s, 1));
        out.put("breath", hourly(s, 2));
        out.put("body_move", counts(s, 3));
        out.put("snore_count", counts(s, 4));
        out.put("sleepLong", sleepMin);
        out.put("body_move_size", moves);
        out.put("body_revolve_size", turns);
        out.put("snore_count_size", snores);
        out.put("snore_size", snoreMin);
        List<Map<String, Object>> naps = new ArrayList<>();
        for (Session nap : night.subList(1, night.size())) {
            Map<String, Object> rest = new LinkedHashMap<>();
            rest.put("start", nap.start);
            rest.put("end", nap.end);
            rest.put("minute", nap.samples.size());
            naps.add(rest);
        }
        out.put("sporadicsleep", naps);
        out.put("sleepQualityTagKeys", labels(quality(score)));
        out.put("tagKeys", labels(tags(sleepMin, deepPct, firstSleep, snores, moves * 60f / n)).toArray(new String[0]));
        out.put("tagTextKeys", new ArrayList<String>());
        return out;
    }

    private static String quality(int score) {
        return score >= 80 ? "SLEEP_QUALITY_GOOD" : score >= 60 ? "SLEEP_QUALITY_NORMAL" : "SLEEP_QUALITY_BAD";
    }

    private static String[] tags(int sleepMin, int deepPct, int fallAsleepMin, int snores, float movesPerHour) {
        return new String[]{sleepMin >= 420 ? "SLEEP_LONG_ENOUGH" : "SLEEP_LONG_SHORT",
                deepPct >= 20 ? "DEEP_SLEEP_ENOUGH" : "DEEP_SLEEP_LACK",
                fallAsleepMin >= 0 && fallAsleepMin <= 20 ? "FALL_ASLEEP_FAST" : "FALL_ASLEEP_SLOW",
                snores >= 30 ? "SNORE_MUCH" : "SNORE_LITTLE",
                movesPerHour >= 4 ? "BODY_MOVE_MUCH" : "BODY_MOVE_LITTLE"};
    }

    /** The keys the label config knows (ConfigHelper shows only those). */
    private List<String> labels(String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            for (AppConfigApi.Label l : backend.part(AppConfigApi.class).labels) {
                if (l.tagKey.equals(k)) {
                    out.add(k);
                }
            }
        }
        return out;
    }

    /** HealthHourData: the mean of column c in each clock hour, with the hour's start in ms. */
    private static Map<String, Object> hourly(Session s, int c) {
        List<int[]> hours = new ArrayList<>();
        List<Long> starts = new ArrayList<>();
        for (int i = 0; i < s.samples.size(); i++) {
            long hour = (s.start + 60L * i) / 3600 * 3600;
            if (starts.isEmpty() || starts.get(starts.size() - 1) != hour) {
                starts.add(hour);
                hours.add(new int[2]);
            }
            hours.get(hours.size() - 1)[0] += s.samples.get(i)[c];
            hours.get(hours.size() - 1)[1]++;
        }
        int[] num = new int[hours.size()];
        int[] time = new int[hours.size()];
        long[] dateTime = new long[hours.size()];
        for (int h = 0; h < num.length; h++) {
            num[h] = Math.round((float) hours.get(h)[0] / hours.get(h)[1]);
            time[h] = local(starts.get(h)).getHour();
            dateTime[h] = starts.get(h) * 1000;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("num", num);
        out.put("time", time);
        out.put("dateTime", dateTime);
        return out;
    }

    /** HealthSectionData[]: the events of column c in each clock hour (epoch s of the hour). */
    private static List<Map<String, Object>> counts(Session s, int c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < s.samples.size(); i++) {
            long hour = (s.start + 60L * i) / 3600 * 3600;
            Map<String, Object> last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last == null || (long) last.get("time") != hour) {
                last = new LinkedHashMap<>();
                last.put("time", hour);
                last.put("value", 0);
                out.add(last);
            }
            last.put("value", (int) last.get("value") + s.samples.get(i)[c]);
        }
        return out;
    }

    /** GET_FAMILY_REPORT: each member of the home with a report of the day. */
    private Object family(Backend.Req r) throws Backend.ApiError {
        int gid = home(r);
        List<Object> out = new ArrayList<>();
        for (HomeApi.Member m : backend.part(HomeApi.class).members) {
            Map<String, Object> d = m.gid == gid ? day(r.str("day"), m.uid) : null;
            if (d != null) {
                out.add(summary(m.uid, d));
            }
        }
        return out;
    }

    /** A day report as SimpleResportDataResponce / HealthCompareBean read it. */
    static Map<String, Object> summary(long uid, Map<String, Object> d) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("reportUid", uid);
        s.put("reportDid", d.get("did"));
        s.put("day", d.get("day"));
        s.put("score", d.get("score"));
        s.put("sleepLong", d.get("sleepLong"));
        s.put("heartBeatAvg", d.get("heart_beat_avg"));
        s.put("breathAvg", d.get("breath_avg"));
        s.put("bodyMoveSize", d.get("body_move_size"));
        s.put("bodyRevolveSize", d.get("body_revolve_size"));
        s.put("snoreCountSize", d.get("snore_count_size"));
        s.put("snoreSize", d.get("snore_size"));
        s.put("report_state", "FINISHED");
        s.put("tagKeys", d.get("tagKeys"));
        s.put("sleepQualityTagKeys", ((List<?>) d.get("sleepQualityTagKeys")).toArray(new String[0]));
        s.put("textTagKeys", new String[0]);
        return s;
    }

    /** The calendars: {day, score, did} for each day of the month with a report. */
    private List<Object> calendar(YearMonth month, long uid, boolean pump) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            String day = month.atDay(i).toString();
            List<Session> night = night(uid, day, pump);
            if (night != null) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("day", day);
                e.put("date", day);
                e.put("score", pump ? Integer.parseInt((String) pumpReport(night, day).get("score")) : report(night, day).get("score"));
                e.put("did", night.get(0).did);
                out.add(e);
            }
        }
        return out;
    }

    /** GET_MONTH_REPORT_DEF: the month's day reports, tagged by the month's averages. */
    private Object month(Backend.Req r) throws Backend.ApiError {
        long uid = user(r);
        YearMonth month = YearMonth.parse(r.str("month"));
        List<Map<String, Object>> days = new ArrayList<>();
        int score = 0;
        int sleep = 0;
        int deep = 0;
        int snores = 0;
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            Map<String, Object> d = day(month.atDay(i).toString(), uid);
            if (d != null) {
                days.add(d);
                score += (int) d.get("score");
                sleep += (int) d.get("sleepLong");
                deep += (int) ((Map<?, ?>) d.get("deep")).get("percentage");
                snores += (int) d.get("snore_count_size");
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        int n = Math.max(1, days.size());
        out.put("detailsList", days);
        out.put("sleepQualityTagKeys", days.isEmpty() ? new String[0] : labels(quality(score / n)).toArray(new String[0]));
        out.put("tagKeys", days.isEmpty() ? new String[0]
                : labels(tags(sleep / n, deep / n, 0, snores / n, 0)).toArray(new String[0]));
        out.put("textTagKeys", new String[0]);
        return out;
    }

    // ---- pump reports (PumpHealthData: scalars as strings) ----

    private Object pumpFamily(Backend.Req r) throws Backend.ApiError {
        int gid = home(r);
        String today = LocalDate.now().toString();
        List<Object> out = new ArrayList<>();
        for (HomeApi.Member m : backend.part(HomeApi.class).members) {
            List<Session> night = m.gid == gid ? night(m.uid, today, true) : null;
            if (night != null) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("uid", m.uid);
                e.put("pumpId", String.valueOf(night.get(0).did));
                e.put("date", today);
                e.put("reportObj", pumpReport(night, today));
                out.add(e);
            }
        }
        return out;
    }

    private Object pumpDay(long uid, String day) {
        List<Session> night = night(uid, day, true);
        return night == null ? null : pumpReport(night, day);
    }

    private Map<String, Object> pumpReport(List<Session> night, String day) {
        Map<String, Object> d = report(night, day);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("score", String.valueOf(d.get("score")));
        Session s = night.get(0);
        p.put("timeInBed", String.valueOf((s.end - s.start) / 3600f));
        p.put("sleepLong", String.valueOf((int) d.get("sleepLong") / 60f));
        List<String> stage = new ArrayList<>();
        List<String> times = new ArrayList<>();
        for (Object o : (List<?>) d.get("sleep_data")) {
            Map<?, ?> seg = (Map<?, ?>) o;
            stage.add(String.valueOf(5 - (int) seg.get("status")));
            times.add(local((long) seg.get("start")).format(f));
        }
        p.put("stage", stage);
        p.put("timeInSeconds", times);
        for (String k : new String[]{"awake", "light", "deep", "rem"}) {
            p.put(k, String.valueOf(60 * (int) ((Map<?, ?>) d.get(k)).get("value")));
        }
        p.put("bodyMoveCount", String.valueOf(d.get("body_move_size")));
        p.put("sleepCycle", String.valueOf(Math.max(1, (int) d.get("sleepLong") / 90)));
        p.put("sleepStartTimeSet", List.of(local(s.start).format(f)));
        p.put("sleepEndTimeSet", List.of(local(s.end).format(f)));
        List<String> settle = new ArrayList<>();
        List<String> unsettled = new ArrayList<>();
        for (Object o : (List<?>) d.get("body_move")) {
            Map<?, ?> c = (Map<?, ?>) o;
            settle.add(local((long) c.get("time")).format(f));
            unsettled.add(String.valueOf(c.get("value")));
        }
        p.put("settletime", settle);
        p.put("unsettled", unsettled);
        p.put("breathsAverage", String.valueOf(d.get("breath_avg")));
        Map<?, ?> breath = (Map<?, ?>) d.get("breath");
        List<String> rate = new ArrayList<>();
        List<String> rateTimes = new ArrayList<>();
        for (int h = 0; h < ((int[]) breath.get("num")).length; h++) {
            rate.add(String.valueOf(((int[]) breath.get("num"))[h]));
            rateTimes.add(local(((long[]) breath.get("dateTime"))[h] / 1000).format(f));
        }
        p.put("breathsRate", rate);
        p.put("breathsTimeInSeconds", rateTimes);
        // Lying postures are not sensed by this stand-in's samples: all of the night on the back.
        p.put("back", "100");
        p.put("left", "0");
        p.put("right", "0");
        p.put("tagKeys", List.of((String[]) d.get("tagKeys")));
        p.put("sleepQualityTagKeys", ((List<?>) d.get("sleepQualityTagKeys")).toArray(new String[0]));
        return p;
    }

    private static LocalDateTime local(long epochSecond) {
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), ZoneId.systemDefault()).toLocalDateTime();
    }
}
