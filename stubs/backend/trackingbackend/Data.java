// Stand-in for the app's tracking backend (written for tests and the local start).
// Data: reads the seed file (see seed.txt for its line format) into accounts, devices, POIs,
// maintenance and other lists, and turns each device's waypoint tracks into positions
// (a point every 2 minutes) relative to today and to the current minute; "now" tracks are cut
// at today's midnight. A "park" track starts when the owner's parking service first polls.
package trackingbackend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

final class Data {
    static final long MIN = 60_000L;
    static final long STEP = 2 * MIN;

    static final class Account {
        int mid, parent;
        String name, password, mobile, state;
        LocalDate validity;
        List<String> dids = new ArrayList<>(); // a sub-user's devices; empty for a main user
        boolean sub;
    }

    static final class Device {
        String did, name, type, model, company, capacity;
        int owner;
        LocalDate expiry;
        LinkedHashMap<Integer, String> inputs = new LinkedHashMap<>();
        List<Track> tracks = new ArrayList<>();
        long parkStart = -1; // the minute its owner's parking service first polled, or -1
    }

    record Poi(int mid, String name, double lat, double lng) {}

    static final class Maint {
        int id, type;
        String did, image, remark;
        LocalDate expiry;
    }

    static final class Track {
        boolean now, park;
        int day;
        List<Wp> wps = new ArrayList<>();
    }

    static final class Wp {
        int min;            // minutes of the day, or minutes relative to now (negative = before)
        double lat, lng;
        boolean idle;
        Map<String, Integer> flags = new LinkedHashMap<>();
    }

    /** One position of a device. */
    static final class Pos {
        long t;
        double lat, lng, speed, angle, fuel;
        boolean ign, ac, pwr, gps;
        int inputs; // bit n = input n on
        boolean in(int id) { return (inputs >> id & 1) == 1; }
    }

    String version = "";
    final Map<Integer, String> reports = new LinkedHashMap<>();
    final List<String> complainTypes = new ArrayList<>();
    final Map<Integer, String> mtypes = new LinkedHashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Poi> pois = new ArrayList<>();
    final List<Maint> maints = new ArrayList<>();
    final List<Map<String, String>> complaints = new ArrayList<>();
    final List<Map<String, String>> requests = new ArrayList<>();

    static Data load(Path file) throws IOException {
        Data d = new Data();
        LocalDate today = LocalDate.now();
        Map<String, double[]> places = new HashMap<>();
        List<String[]> trackLines = new ArrayList<>();
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            try {
                switch (f[0]) {
                    case "version" -> d.version = f[1];
                    case "report" -> d.reports.put(Integer.parseInt(f[1]), f[2]);
                    case "complaintype" -> d.complainTypes.add(f[1]);
                    case "mtype" -> d.mtypes.put(Integer.parseInt(f[1]), f[2]);
                    case "account" -> {
                        Account a = new Account();
                        a.mid = Integer.parseInt(f[1]);
                        a.name = f[2]; a.password = f[3]; a.mobile = f[4]; a.state = f[5];
                        a.validity = today.plusDays(Integer.parseInt(f[6]));
                        a.parent = a.mid;
                        if (f[7].startsWith("sub:")) {
                            String[] s = f[7].split(":");
                            a.sub = true;
                            a.parent = Integer.parseInt(s[1]);
                            a.dids.addAll(Arrays.asList(s[2].split(",")));
                        }
                        d.accounts.put(a.mid, a);
                    }
                    case "poi" -> {
                        Poi p = new Poi(Integer.parseInt(f[1]), f[2].replace('_', ' '),
                                Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                        d.pois.add(p);
                        places.put(f[2], new double[]{p.lat(), p.lng()});
                    }
                    case "device" -> {
                        Device v = new Device();
                        v.did = f[1]; v.name = f[2]; v.type = f[3];
                        v.owner = Integer.parseInt(f[4]);
                        v.expiry = today.plusDays(Integer.parseInt(f[5]));
                        v.model = f[6]; v.company = f[7]; v.capacity = f[8];
                        for (String in : f[9].split(","))
                            if (in.contains(":")) v.inputs.put(Integer.parseInt(in.split(":")[0].trim()), in.split(":", 2)[1].trim());
                        d.devices.put(v.did, v);
                    }
                    case "maint" -> {
                        Maint m = new Maint();
                        m.id = Integer.parseInt(f[1]); m.did = f[2]; m.type = Integer.parseInt(f[3]);
                        m.expiry = today.plusDays(Integer.parseInt(f[4]));
                        m.image = f[5]; m.remark = f[6];
                        d.maints.add(m);
                    }
                    case "complaint" -> d.complaints.add(new HashMap<>(Map.of("mid", f[1], "did", f[2], "complaintype", f[3], "status", f[4],
                            "date", today.plusDays(Integer.parseInt(f[5])) + " " + f[6] + ":00", "complainmsg", f[7], "adminremark", f[8], "resolvedby", f[9])));
                    case "request" -> d.requests.add(Map.of("did", f[1], "msg", f[2], "date", today.plusDays(Integer.parseInt(f[3])) + " " + f[4] + ":00"));
                    case "day", "now", "park" -> trackLines.add(f);
                    default -> throw new IllegalArgumentException("unknown record " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e.getMessage(), e);
            }
        }
        for (String[] f : trackLines) {   // after all POIs are known
            Device v = d.devices.get(f[1]);
            if (v == null) throw new IOException("track for unknown device " + f[1]);
            Track t = new Track();
            t.now = f[0].equals("now");
            t.park = f[0].equals("park");
            boolean relative = t.now || t.park;
            if (!relative) t.day = Integer.parseInt(f[2]);
            for (String w : f[relative ? 2 : 3].split(";")) {
                String[] p = w.trim().split("\\s+");
                Wp wp = new Wp();
                if (relative) wp.min = Integer.parseInt(p[0]);
                else { String[] hm = p[0].split(":"); wp.min = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]); }
                double[] ll = places.get(p[1]);
                if (ll == null) { String[] c = p[1].split(","); ll = new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1])}; }
                wp.lat = ll[0]; wp.lng = ll[1];
                for (int i = 2; i < p.length; i++) {
                    if (p[i].equals("idle")) wp.idle = true;
                    else { String[] kv = p[i].split("="); wp.flags.put(kv[0], Integer.parseInt(kv[1])); }
                }
                t.wps.add(wp);
            }
            v.tracks.add(t);
        }
        return d;
    }

    // ---- positions ----

    private long cacheMinute = -1;
    private final Map<String, List<Pos>> cache = new HashMap<>();

    /** The device's positions up to now, in time order (rebuilt once a minute). */
    synchronized List<Pos> positions(Device v) {
        long minute = System.currentTimeMillis() / MIN * MIN;
        if (minute != cacheMinute) { cache.clear(); cacheMinute = minute; }
        return cache.computeIfAbsent(v.did, k -> build(v, minute));
    }

    /** The owner's parking service polls: the device's park track, if it has one, starts at this minute, once. */
    synchronized void parkingPolled(Device v) {
        if (v.parkStart >= 0 || v.tracks.stream().noneMatch(t -> t.park)) return;
        v.parkStart = System.currentTimeMillis() / MIN * MIN;
        cache.remove(v.did);
    }

    private static List<Pos> build(Device v, long nowMinute) {
        List<Pos> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        long midnight = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Track tr : v.tracks) {
            if (tr.park && v.parkStart < 0) continue;
            List<Pos> ps = new ArrayList<>();
            generate(tr, tr.park ? v.parkStart : tr.now ? nowMinute : today.plusDays(tr.day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), ps);
            if (tr.now) ps.removeIf(p -> p.t < midnight); // keeps past days' reports stable just after midnight
            if (!tr.park && v.parkStart >= 0) ps.removeIf(p -> p.t >= v.parkStart); // the park track goes on from there
            out.addAll(ps);
        }
        out.removeIf(p -> p.t > nowMinute);
        out.sort(Comparator.comparingLong(p -> p.t));
        return out;
    }

    private static void generate(Track tr, long base, List<Pos> out) {
        double fuel = 40, angle = 0, lastSpeed = 0;
        boolean ac = false, pwr = true, gps = true, lastIgn = false;
        int inputs = 0;
        List<Wp> w = tr.wps;
        for (int i = 0; i < w.size(); i++) {
            Wp a = w.get(i);
            for (Map.Entry<String, Integer> e : a.flags.entrySet()) {
                boolean on = e.getValue() != 0;
                switch (e.getKey()) {
                    case "ac" -> ac = on;
                    case "pwr" -> pwr = on;
                    case "gps" -> gps = on;
                    default -> {
                        int bit = Integer.parseInt(e.getKey().substring(1));
                        inputs = on ? inputs | 1 << bit : inputs & ~(1 << bit);
                    }
                }
            }
            long ta = base + a.min * MIN;
            if (i == w.size() - 1) {
                out.add(pos(ta, a.lat, a.lng, lastSpeed, angle, lastIgn, ac, pwr, gps, fuel, inputs));
                break;
            }
            Wp b = w.get(i + 1);
            long tb = base + b.min * MIN;
            double km = Geo.km(a.lat, a.lng, b.lat, b.lng);
            double speed = km < 0.005 || tb <= ta ? 0 : Math.round(km / ((tb - ta) / 3_600_000.0) * 10) / 10.0;
            if (speed > 0) angle = Math.round(Geo.bearing(a.lat, a.lng, b.lat, b.lng));
            boolean ign = speed > 0 || a.idle;
            for (long t = ta; t < tb; t += STEP) {
                double q = (t - ta) / (double) (tb - ta);
                out.add(pos(t, a.lat + (b.lat - a.lat) * q, a.lng + (b.lng - a.lng) * q, speed, angle, ign,
                        ac, pwr, gps, fuel - 0.1 * km * q, inputs));
            }
            fuel -= 0.1 * km;
            lastSpeed = speed;
            lastIgn = ign;
        }
    }

    private static Pos pos(long t, double lat, double lng, double speed, double angle, boolean ign,
                           boolean ac, boolean pwr, boolean gps, double fuel, int inputs) {
        Pos p = new Pos();
        p.t = t; p.lat = Math.round(lat * 1e6) / 1e6; p.lng = Math.round(lng * 1e6) / 1e6;
        p.speed = speed; p.angle = angle; p.ign = ign; p.ac = ac; p.pwr = pwr; p.gps = gps;
        p.fuel = Math.round(fuel * 10) / 10.0; p.inputs = inputs;
        return p;
    }

    // ---- look-ups ----

    /** The devices a manager id sees: a main user's own devices, or a sub-user's listed ones. */
    List<Device> devicesOf(String mid) {
        Account a = account(mid);
        List<Device> r = new ArrayList<>();
        if (a == null) return r;
        if (a.sub) { for (String did : a.dids) if (devices.containsKey(did)) r.add(devices.get(did)); }
        else for (Device v : devices.values()) if (v.owner == a.mid) r.add(v);
        return r;
    }

    Account account(String mid) {
        try { return accounts.get(Integer.parseInt(mid.trim())); } catch (RuntimeException e) { return null; }
    }

    /** POIs of an account (a sub-user gets its main user's). */
    List<Poi> poisOf(int mid) {
        Account a = accounts.get(mid);
        int owner = a == null ? mid : a.parent;
        List<Poi> r = new ArrayList<>();
        for (Poi p : pois) if (p.mid() == owner) r.add(p);
        return r;
    }

    /** A text for a place: at or how far from the nearest POI, else the coordinates. */
    String describe(double lat, double lng, int ownerMid) {
        Poi best = null;
        double bd = Double.MAX_VALUE;
        List<Poi> own = poisOf(ownerMid);
        for (Poi p : own.isEmpty() ? pois : own) {
            double km = Geo.km(lat, lng, p.lat(), p.lng());
            if (km < bd) { bd = km; best = p; }
        }
        if (best == null) return String.format(Locale.US, "%.5f, %.5f", lat, lng);
        if (bd <= 0.3) return "Near " + best.name();
        return String.format(Locale.US, "%.1f km from %s", bd, best.name());
    }
}
