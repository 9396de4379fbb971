// Part of the backend stand-in: the bed modes ("patterns") saved for each electric bed.
package com.rensavio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The modes of a bed (feature_controlbedmodel): three angles, a name, an icon key and a place in
 * the list, kept per did. A bed starts with its two factory modes (lie flat, zero gravity; their
 * icons are the app's own, not the cloud's icon set), given the first time its list is asked for. The list (DEVICE_MODEL_GET_LIST) comes sorted by place; adding
 * (DEVICE_ADD_MODEL) is refused past MAX modes of a bed; the sort (DEVICE_MODIFY_MODEL_SORT) takes
 * a JSON array of {patternId, sortNum}; deletes take one id (path) or an array of ids (body).
 */
final class PatternApi implements Backend.Part {

    /** The most modes a bed keeps, as BedModelEditPresenter.checkCurrentMax counts them. */
    static final int MAX = 11;

    /** A mode (ModelHttpResult). */
    static final class Pattern {
        long id;
        long did;
        String iconKey;
        String patternName;
        int headAngle;
        int waistAngle;
        int legAngle;
        int sortNum;
        int typeLevel;
        long uid;
    }

    private transient Backend backend;
    List<Pattern> patterns;
    /** The beds whose factory modes were given. */
    List<Long> seeded;
    long nextId;

    @Override
    public void reset() {
        patterns = new ArrayList<>();
        seeded = new ArrayList<>();
        nextId = 501;
    }

    @Override
    public void routes(Backend b) {
        backend = b;
        b.route("GET", "/amelectricbed/app/pattern/list", this::list);
        b.route("POST", "/amelectricbed/app/pattern/addpattern", this::add);
        b.route("POST", "/amelectricbed/app/pattern/updatepattern", this::update);
        b.route("POST", "/amelectricbed/app/pattern/editsortnums", this::sort);
        b.route("POST", "/amelectricbed/app/pattern/delpatterns", this::deleteList);
        b.route("GET", "/amelectricbed/app/pattern/del", this::delete);
    }

    private List<Pattern> of(long did) {
        List<Pattern> list = new ArrayList<>();
        for (Pattern p : patterns) {
            if (p.did == did) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt(p -> p.sortNum));
        return list;
    }

    private Pattern byId(long did, long id) throws Backend.ApiError {
        for (Pattern p : patterns) {
            if (p.id == id && p.did == did) {
                return p;
            }
        }
        throw new Backend.ApiError(Backend.FAIL, "no mode " + id + " of device " + did);
    }

    private Object list(Backend.Req r) throws Backend.ApiError {
        long uid = r.uid();
        long did = Long.parseLong(r.arg(0));
        if (!seeded.contains(did)) {
            seeded.add(did);
            factory(uid, did, "Lie flat", "flat", 0, 0, 0);
            factory(uid, did, "Zero G", "zerog", 20, 4, 30);
        }
        return of(did);
    }

    private void factory(long uid, long did, String name, String icon, int head, int waist, int leg) {
        Pattern p = new Pattern();
        p.id = nextId++;
        p.did = did;
        p.uid = uid;
        p.patternName = name;
        p.iconKey = icon;
        p.headAngle = head;
        p.waistAngle = waist;
        p.legAngle = leg;
        p.sortNum = of(did).size() + 1;
        patterns.add(p);
    }

    private Object add(Backend.Req r) throws Backend.ApiError {
        long uid = r.uid();
        long did = r.num("did");
        if (of(did).size() >= MAX) {
            throw new Backend.ApiError(Backend.FAIL, "a bed keeps at most " + MAX + " modes");
        }
        Pattern p = new Pattern();
        p.id = nextId++;
        p.did = did;
        p.uid = uid;
        p.typeLevel = r.num("typeLevel");
        fill(p, r);
        patterns.add(p);
        return p.id;
    }

    private Object update(Backend.Req r) throws Backend.ApiError {
        r.uid();
        fill(byId(r.num("did"), r.num("patternId")), r);
        return null;
    }

    private void fill(Pattern p, Backend.Req r) throws Backend.ApiError {
        String name = r.str("patternName");
        if (name == null || name.isEmpty()) {
            throw new Backend.ApiError(Backend.FAIL, "a mode needs a name");
        }
        p.patternName = name;
        p.iconKey = r.str("iconKey");
        p.headAngle = r.num("headAngle");
        p.waistAngle = r.num("waistAngle");
        p.legAngle = r.num("legAngle");
        p.sortNum = r.num("sortNum");
    }

    /** The did in the path, the new places in the body: [{"patternId":..,"sortNum":..},...]. */
    private Object sort(Backend.Req r) throws Backend.ApiError {
        r.uid();
        long did = Long.parseLong(r.arg(0));
        for (JsonElement e : JsonParser.parseString(r.raw).getAsJsonArray()) {
            byId(did, e.getAsJsonObject().get("patternId").getAsLong()).sortNum =
                    e.getAsJsonObject().get("sortNum").getAsInt();
        }
        return null;
    }

    private Object deleteList(Backend.Req r) throws Backend.ApiError {
        r.uid();
        long did = r.num("did");
        JsonArray ids = r.body.getAsJsonArray("patternIds");
        for (JsonElement id : ids) {
            byId(did, id.getAsLong());
        }
        for (JsonElement id : ids) {
            patterns.remove(byId(did, id.getAsLong()));
        }
        return null;
    }

    /** GET parameters come as path segments in the order the app put them: did, then the id. */
    private Object delete(Backend.Req r) throws Backend.ApiError {
        r.uid();
        patterns.remove(byId(Long.parseLong(r.arg(0)), Long.parseLong(r.arg(1))));
        return null;
    }
}
