// Stand-in for the app's tracking backend (written for tests and the local start).
// Reports: what the report answers compute from a device's positions in a time range:
// drive/idle/stop times and distance, stops, stretches over a speed limit, time in speed bands,
// visits near a place and on/off stretches of a digital input.
package trackingbackend;

import java.util.ArrayList;
import java.util.List;

import trackingbackend.Data.Pos;

final class Reports {
    /** Two points further apart than this are a gap in the data: the time between them counts nowhere. */
    static final long GAP = 15 * Data.MIN;

    private Reports() {}

    static List<Pos> slice(List<Pos> all, long from, long to) {
        List<Pos> r = new ArrayList<>();
        for (Pos p : all) if (p.t >= from && p.t <= to) r.add(p);
        return r;
    }

    /** Times in ms (drive: speed > 0; idle: speed 0, ignition on; stop: speed 0, ignition off), km, max speed. */
    record Totals(long drive, long idle, long stop, double km, double max) {
        double avg() { return drive == 0 ? 0 : km / (drive / 3_600_000.0); }
    }

    static Totals totals(List<Pos> ps) {
        long drive = 0, idle = 0, stop = 0;
        double km = 0, max = 0;
        for (int i = 0; i < ps.size(); i++) {
            Pos a = ps.get(i);
            max = Math.max(max, a.speed);
            if (i + 1 == ps.size()) break;
            Pos b = ps.get(i + 1);
            km += Geo.km(a, b);
            long dt = b.t - a.t;
            if (dt > GAP) continue;
            if (a.speed > 0) drive += dt; else if (a.ign) idle += dt; else stop += dt;
        }
        return new Totals(drive, idle, stop, km, max);
    }

    /** A stop (a stretch of speed 0) and the moving stretch before it. */
    record Stop(long arrive, long depart, double lat, double lng, long movingMs, double movingKm) {
        long hold() { return depart - arrive; }
        double avg() { return movingMs == 0 ? 0 : movingKm / (movingMs / 3_600_000.0); }
    }

    static List<Stop> stops(List<Pos> ps) {
        List<Stop> r = new ArrayList<>();
        if (ps.isEmpty()) return r;
        long movStart = ps.get(0).t;
        double movKm = 0;
        for (int i = 0; i < ps.size(); i++) {
            if (i > 0) movKm += Geo.km(ps.get(i - 1), ps.get(i));
            Pos a = ps.get(i);
            if (a.speed > 0) continue;
            int j = i;
            while (j + 1 < ps.size() && ps.get(j + 1).speed == 0) j++;
            long depart = j + 1 < ps.size() ? ps.get(j + 1).t : ps.get(j).t;
            if (depart > a.t) r.add(new Stop(a.t, depart, a.lat, a.lng, a.t - movStart, movKm));
            movStart = depart;
            movKm = 0;
            i = j;
        }
        return r;
    }

    /** A stretch of points over a speed limit; end is the first point after it (or its last point). */
    record Stretch(Pos start, Pos end, double avg, double max) {}

    static List<Stretch> over(List<Pos> ps, double limit) {
        List<Stretch> r = new ArrayList<>();
        for (int i = 0; i < ps.size(); i++) {
            if (ps.get(i).speed <= limit) continue;
            int j = i;
            double sum = ps.get(i).speed, max = sum;
            while (j + 1 < ps.size() && ps.get(j + 1).speed > limit && ps.get(j + 1).t - ps.get(j).t <= GAP) {
                j++;
                sum += ps.get(j).speed;
                max = Math.max(max, ps.get(j).speed);
            }
            Pos end = j + 1 < ps.size() && ps.get(j + 1).t - ps.get(j).t <= GAP ? ps.get(j + 1) : ps.get(j);
            r.add(new Stretch(ps.get(i), end, sum / (j - i + 1), max));
            i = j;
        }
        return r;
    }

    /** Moving time (ms) in the bands (0,20], (20,40], (40,60], (60,80], above 80 km/h. */
    static long[] bands(List<Pos> ps) {
        long[] b = new long[5];
        for (int i = 0; i + 1 < ps.size(); i++) {
            Pos a = ps.get(i);
            long dt = ps.get(i + 1).t - a.t;
            if (a.speed <= 0 || dt > GAP) continue;
            b[Math.min(4, (int) Math.ceil(a.speed / 20) - 1)] += dt;
        }
        return b;
    }

    /** Stretches of points within km of a place: first and last point inside. */
    record Visit(long in, long out) {}

    static List<Visit> visits(List<Pos> ps, double lat, double lng, double km) {
        List<Visit> r = new ArrayList<>();
        for (int i = 0; i < ps.size(); i++) {
            if (Geo.km(ps.get(i).lat, ps.get(i).lng, lat, lng) > km) continue;
            int j = i;
            while (j + 1 < ps.size() && ps.get(j + 1).t - ps.get(j).t <= GAP
                    && Geo.km(ps.get(j + 1).lat, ps.get(j + 1).lng, lat, lng) <= km) j++;
            r.add(new Visit(ps.get(i).t, ps.get(j).t));
            i = j;
        }
        return r;
    }

    /** Stretches of one state of input id; a stretch ends where the next begins, or at its last point before a gap. */
    record Run(boolean on, long start, long end) {}

    static List<Run> inputRuns(List<Pos> ps, int id) {
        List<Run> r = new ArrayList<>();
        for (int i = 0; i < ps.size(); i++) {
            boolean on = ps.get(i).in(id);
            int j = i;
            while (j + 1 < ps.size() && ps.get(j + 1).in(id) == on && ps.get(j + 1).t - ps.get(j).t <= GAP) j++;
            boolean next = j + 1 < ps.size() && ps.get(j + 1).t - ps.get(j).t <= GAP;
            r.add(new Run(on, ps.get(i).t, next ? ps.get(j + 1).t : ps.get(j).t));
            i = j;
        }
        return r;
    }
}
