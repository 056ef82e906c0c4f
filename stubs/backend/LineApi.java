// Stand-in for the app's backend (shared/survey/api.md §3, §8, §10.3): home lines, suggestions, route search,
// commuter line detail and bookable days, transfer lines, stations and their pictures and corrections,
// crowdfunded lines, bus positions, and the place suggestion API that the app names by a fixed URL
// (a setting points it here). City names are not used to filter: the seed holds one city, and the app
// may send its built-in default city instead of the located one.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.blank;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.o;

final class LineApi {
    private final Store s;

    LineApi(Store s) {
        this.s = s;
    }

    Object handle(BackendServer.Req r) {
        String p = r.path;
        if ("/app_lineInfo/getHomeRecommandLines".equals(p)) return home(r);
        if ("/app_lineInfo/suggestion".equals(p)) return suggestion(r);
        if ("/app_lineInfo/queryLinesByPage".equals(p) || "/app_lineInfo/queryLinesByPage.action".equals(p)) return search(r);
        if ("/app_lineInfo/userLines".equals(p)) return crowdSearch(r);
        if (p.startsWith("/app_lineInfo/userLines/")) return crowdDetail(r, r.seg(2));
        if ("/app_lineInfo/addUserLine.action".equals(p)) return addCrowdLine(r);
        if ("/app_lineInfo/enrollLineList.action".equals(p)) return myCrowdLines(r);
        if ("/app_lineInfo/enrollLine.action".equals(p)) return enroll(r);
        if ("/app_lineInfo/cancelApply.action".equals(p)) return cancelEnroll(r);
        if ("/app_lineInfo/crowdfundingPayDetail.action".equals(p)) return crowdPay(r);
        if (p.startsWith("/app_lineInfo/workLines/") && r.segs() == 4 && "schedules".equals(r.seg(3))) return schedules(r, r.seg(2));
        if (p.startsWith("/app_lineInfo/workLines/") && r.segs() == 3) return workLine(r, r.seg(2));
        if ("/app_lineInfo/getStationsByLineId.action".equals(p)) return stationsOfLine(r);
        if ("/app_lineInfo/getTranshipLine".equals(p)) return transhipLine(r);
        if (p.startsWith("/app_lineInfo/stations/") && r.segs() == 4 && "images".equals(r.seg(3))) {
            return "POST".equals(r.method) ? uploadPictures(r, r.seg(2)) : pictures(r, r.seg(2));
        }
        if (p.startsWith("/app_lineInfo/stations/") && r.segs() == 4 && "correct".equals(r.seg(3))) return correct(r, r.seg(2));
        if ("/app_GPS/getBusPosition.action".equals(p)) return busPosition(r);
        if ("/app_GPS/getBusStation".equals(p)) return busStation(r);
        if ("/app_GPS/getTranshipBusPosition".equals(p)) return transhipBuses(r);
        if ("/place/v2/suggestion".equals(p)) return placeSuggestion(r);
        if (p.startsWith("/files/pictures/")) return pictureFile(r.seg(2));
        if (p.startsWith("/share/line/")) return sharePage(r.seg(2));
        return null;
    }

    // ---------------------------------------------------------------- shared shapes

    static String shareUrl(Store.Line l, String root) {
        return root + "/share/line/" + l.id + "?type=" + l.kind;
    }

    /** A line between two stops in the RouteSearchBean / RouteBaseBean shape (api.md §3.1, §3.3). */
    Map<String, Object> routeItem(Store.Line l, Store.Stop b, Store.Stop e, String root) {
        List<Object> stations = new ArrayList<Object>();
        for (Store.Stop st : l.stops) {
            stations.add(o("id", st.st.id, "name", st.st.name, "lng", String.valueOf(st.st.lng), "lat", String.valueOf(st.st.lat),
                    "desc", st.st.desc, "type", String.valueOf(st.type), "time", st.time));
        }
        boolean discount = l.originalPrice > l.price;
        List<String> cars = l.vehicles.isEmpty() ? Collections.singletonList(l.vehicle) : l.vehicles;
        return o("type", l.kind, "lineId", l.id, "slineId", Store.slineId(l, b, e), "bstationId", b.st.id, "estationId", e.st.id,
                "bstation", b.st.name, "estation", e.st.name, "firstStation", l.stops.get(0).st.name, "lineName", l.name,
                "startTime", l.work() ? b.time : l.startTime, "endTime", l.work() ? e.time : l.endTime,
                "barriveTime", b.time, "earriveTime", e.time, "price", money(l.price),
                "originalPrice", discount ? money(l.originalPrice) : "0", "isDiscount", discount ? "1" : "0",
                "costTime", String.valueOf(Math.max(0, Store.minutes(e.time) - Store.minutes(b.time))), "lineKm", num(l.km),
                "vehicleNumber", l.vehicle, "carNumbers", join(cars), "alias", l.alias, "interval", l.interval, "status", 1,
                "lineSubType", l.subType, "upCity", b.st.area, "downCity", e.st.area, "shareUrl", shareUrl(l, root),
                "stations", stations);
    }

    static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String x : l) sb.append(sb.length() > 0 ? "," : "").append(x);
        return sb.toString();
    }

    private static double coord(String v) {
        return Store.parseDouble(v, 0);
    }

    // ---------------------------------------------------------------- §3.1 home

    private Object home(BackendServer.Req r) {
        List<Object> history = new ArrayList<Object>();
        List<String> seen = new ArrayList<String>();
        if (r.user != null) {
            List<Store.Order> mine = new ArrayList<Store.Order>(s.orders.values());
            Collections.reverse(mine);
            for (Store.Order o : mine) {
                Store.Line l = s.lines.get(o.lineId);
                if (l == null || !r.user.id.equals(o.userId) || !"PAID".equals(o.state)) continue;
                Store.Stop[] pr = s.pair(l, null, o.bId, o.eId);
                String key = o.lineId + o.bId + o.eId;
                if (pr == null || seen.contains(key) || history.size() >= 5) continue;
                seen.add(key);
                history.add(routeItem(l, pr[0], pr[1], r.root));
            }
        }
        final double lat = coord(r.p("lat")), lon = coord(r.p("lon"));
        final boolean fix = lat != 0 && lon != 0;
        List<Object[]> near = new ArrayList<Object[]>();
        for (Store.Line l : s.lines.values()) {
            if (!l.online) continue;
            Store.Stop best = null;
            double bestKm = Double.MAX_VALUE;
            for (Store.Stop st : l.stops) {
                double d = fix ? Store.km(lat, lon, st.st.lat, st.st.lng) : s.index(l, st);
                if (st.type == 1 && d < bestKm) {
                    best = st;
                    bestKm = d;
                }
            }
            if (best == null || (fix && bestKm > 20)) continue;
            near.add(new Object[]{bestKm, routeItem(l, best, s.lastAlight(l), r.root)});
        }
        return o("errorCode", 0, "isLogin", r.user != null ? 1 : 0, "historyLines", history, "linesNearby", nearestFirst(near));
    }

    /** The items of {distance, item} pairs, nearest first. */
    private static List<Object> nearestFirst(List<Object[]> found) {
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[0], (Double) b[0]);
            }
        });
        List<Object> items = new ArrayList<Object>();
        for (Object[] f : found) items.add(f[1]);
        return items;
    }

    // ---------------------------------------------------------------- §3.2 suggestions

    private Object suggestion(BackendServer.Req r) {
        String text = r.p("text") == null ? "" : r.p("text").trim();
        List<Object> out = new ArrayList<Object>();
        if (text.length() > 0) {
            String city = s.firstCity();
            for (Store.Station st : s.stations.values()) {
                if (st.name.contains(text)) {
                    out.add(o("type", 1, "name", st.name, "lat", String.valueOf(st.lat), "lng", String.valueOf(st.lng),
                            "city", city, "area", st.area, "stationType", 1, "lineBaseId", ""));
                }
            }
            for (Map<String, Object> pl : Store.maps(s.seed, "places")) {
                if (Store.str(pl, "name").contains(text)) {
                    out.add(o("type", 1, "name", Store.str(pl, "name"), "lat", Store.str(pl, "lat"), "lng", Store.str(pl, "lng"),
                            "city", city, "area", Store.str(pl, "district"), "stationType", 0, "lineBaseId", ""));
                }
            }
            for (Store.Line l : s.lines.values()) {
                if (l.work() && l.online && l.name.contains(text)) {
                    Store.Station first = s.firstBoard(l).st;
                    out.add(o("type", 2, "name", l.name, "lat", String.valueOf(first.lat), "lng", String.valueOf(first.lng),
                            "city", city, "area", first.area, "stationType", 0, "lineBaseId", l.id));
                }
            }
        }
        return o("errorCode", 0, "suggestions", out);
    }

    // ---------------------------------------------------------------- §3.3 route search

    private Object search(BackendServer.Req r) {
        final double sLat = coord(r.p("sLat")), sLon = coord(r.p("sLon")), eLat = coord(r.p("eLat")), eLon = coord(r.p("eLon"));
        boolean hasS = sLat != 0 && sLon != 0, hasE = eLat != 0 && eLon != 0;
        double radius = Store.dbl(s.settings, "searchRadiusKm", 3);
        List<Object[]> found = new ArrayList<Object[]>();
        for (Store.Line l : s.lines.values()) {
            if (!l.online) continue;
            Store.Stop bestB = null, bestE = null;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < l.stops.size(); i++) {
                Store.Stop b = l.stops.get(i);
                if (b.type != 1) continue;
                double db = hasS ? Store.km(sLat, sLon, b.st.lat, b.st.lng) : i * 1e-6;
                if (db > radius) continue;
                for (int j = i + 1; j < l.stops.size(); j++) {
                    Store.Stop e = l.stops.get(j);
                    if (e.type != 2) continue;
                    double de = hasE ? Store.km(eLat, eLon, e.st.lat, e.st.lng) : (l.stops.size() - j) * 1e-6;
                    if (de > radius || db + de >= best) continue;
                    best = db + de;
                    bestB = b;
                    bestE = e;
                }
            }
            if (bestB != null) found.add(new Object[]{best, routeItem(l, bestB, bestE, r.root)});
        }
        return Store.page(nearestFirst(found), r.p("currentPage"), r.p("pageSize"));
    }

    // ---------------------------------------------------------------- §3.4 - §3.10 crowdfunded lines

    private static boolean joined(Store.CrowdLine c, Store.User u) {
        return u != null && c.enrolled.contains(u.id);
    }

    private static boolean funded(Store.CrowdLine c, Store.User u) {
        return u != null && c.funded.contains(u.id);
    }

    private static int count(Store.CrowdLine c) {
        return "applying".equals(c.status) ? c.enrolled.size() : c.funded.size();
    }

    private static String crowdStatus(Store.CrowdLine c, Store.User u) {
        return ("applying".equals(c.status) ? joined(c, u) : funded(c, u)) ? "1" : "0";
    }

    private Map<String, Object> crowdItem(Store.CrowdLine c, Store.User u) {
        List<Object> stations = new ArrayList<Object>();
        stations.add(o("id", c.id + "-1", "name", c.startName, "arriveTime", c.startTime, "type", "1"));
        stations.add(o("id", c.id + "-2", "name", c.endName, "arriveTime", Store.hhmm(Store.minutes(c.startTime) + c.duration), "type", "2"));
        return o("id", c.id, "name", c.startName + "—" + c.endName, "startAddress", c.startName, "startTime", c.startTime,
                "price", c.price, "distance", (double) c.distance, "duration", (double) c.duration, "enrollNum", c.enrolled.size(),
                "count", String.valueOf(count(c)), "crowNum", c.crowNum, "status", c.status,
                "crowdfundingStatus", crowdStatus(c, u), "leader", u != null && u.id.equals(c.leaderId),
                "hadEnroll", joined(c, u), "hadCroufund", funded(c, u), "createOn", Store.time(c.created), "stations", stations);
    }

    private static double[] lngLat(String v) {
        if (blank(v) || !v.contains(",")) return null;
        String[] p = v.split(",");
        double lng = coord(p[0]), lat = coord(p[1]);
        return lng == 0 || lat == 0 ? null : new double[]{lat, lng};
    }

    private Object crowdSearch(BackendServer.Req r) {
        double[] start = lngLat(r.p("startLonAndLat")), end = lngLat(r.p("endLonAndLat"));
        boolean own = "2".equals(r.p("type"));
        int wanted = Store.minutes(r.p("startTime") == null ? "" : r.p("startTime"));
        double radius = Store.dbl(s.settings, "searchRadiusKm", 3);
        List<Object> out = new ArrayList<Object>();
        for (Store.CrowdLine c : s.crowdLines.values()) {
            if (start != null && Store.km(start[0], start[1], c.sLat, c.sLng) > radius) continue;
            if (end != null && Store.km(end[0], end[1], c.eLat, c.eLng) > radius) continue;
            if (own && (!"GO".equals(c.travel) || (wanted >= 0 && Math.abs(Store.minutes(c.startTime) - wanted) > 60))) continue;
            out.add(crowdItem(c, r.user));
        }
        return o("errorCode", 0, "lines", out);
    }

    private Object crowdDetail(BackendServer.Req r, String id) {
        if (r.user == null) return o("errorCode", "401");
        Store.CrowdLine c = s.crowdLines.get(id);
        if (c == null) return o("errorCode", "404");
        Store.User u = r.user;
        List<Object> stations = new ArrayList<Object>();
        stations.add(o("id", c.id + "-1", "name", c.startName, "arriveTime", c.startTime, "type", "1", "pos", o("lat", c.sLat, "lng", c.sLng)));
        stations.add(o("id", c.id + "-2", "name", c.endName, "arriveTime", Store.hhmm(Store.minutes(c.startTime) + c.duration),
                "type", "2", "pos", o("lat", c.eLat, "lng", c.eLng)));
        Map<String, Object> line = o("id", c.id, "associatedId", c.associatedId, "travel", c.travel, "name", c.startName + "—" + c.endName,
                "leader", u.id.equals(c.leaderId), "status", c.status, "crowdfundingStatus", crowdStatus(c, u),
                "count", String.valueOf(count(c)), "enrollNum", c.enrolled.size(), "crowNum", c.crowNum,
                "hadEnroll", joined(c, u), "hadCrowfund", funded(c, u), "price", c.price, "distance", c.distance,
                "duration", c.duration, "startAddress", c.startName, "startTime", c.startTime, "code", c.code,
                "createOn", Store.time(c.created), "stations", stations);
        return o("errorCode", "0", "line", line);
    }

    private Object addCrowdLine(BackendServer.Req r) {
        Store.User u = r.user;
        if (u == null) return o("a1", "0");
        double hLat = coord(r.p("hlat")), hLon = coord(r.p("hlon")), cLat = coord(r.p("clat")), cLon = coord(r.p("clon"));
        String stime = r.p("stime"), xtime = r.p("xtime"), haddr = r.p("haddr"), caddr = r.p("caddr");
        if (hLat == 0 || hLon == 0 || cLat == 0 || cLon == 0 || Store.minutes(stime) < 0 || Store.minutes(xtime) < 0
                || blank(haddr) || blank(caddr)) {
            return o("a1", "-1");
        }
        int open = 0;
        for (Store.CrowdLine c : s.crowdLines.values()) {
            if (!u.id.equals(c.leaderId) || !"GO".equals(c.travel)) continue;
            if (c.startName.equals(haddr) && c.endName.equals(caddr) && c.startTime.equals(stime)) return o("a1", "3");
            if (!"released".equals(c.status)) open++;
        }
        if (open >= s.setting("crowdLineLimit", 3)) return o("a1", "2");
        Store.CrowdLine go = newCrowdLine(u, "GO", haddr, caddr, hLat, hLon, cLat, cLon, stime);
        Store.CrowdLine back = newCrowdLine(u, "BACK", caddr, haddr, cLat, cLon, hLat, hLon, xtime);
        go.associatedId = back.id;
        back.associatedId = go.id;
        return o("a1", go.id);
    }

    private Store.CrowdLine newCrowdLine(Store.User u, String travel, String from, String to, double sLat, double sLng,
                                         double eLat, double eLng, String time) {
        Store.CrowdLine c = new Store.CrowdLine();
        c.id = s.nextId("C");
        c.travel = travel;
        c.leaderId = u.id;
        c.status = "applying";
        c.startName = from;
        c.endName = to;
        c.sLat = sLat;
        c.sLng = sLng;
        c.eLat = eLat;
        c.eLng = eLng;
        c.startTime = time;
        c.created = Store.now();
        c.enrolled.add(u.id);
        s.setupCrowdLine(c);
        s.crowdLines.put(c.id, c);
        return c;
    }

    private Object myCrowdLines(BackendServer.Req r) {
        Store.User u = r.user;
        if (u == null) return o("a1", "0", "list", new ArrayList<Object>());
        List<Object> out = new ArrayList<Object>();
        List<Store.CrowdLine> all = new ArrayList<Store.CrowdLine>(s.crowdLines.values());
        Collections.reverse(all);
        for (Store.CrowdLine c : all) {
            boolean mine = u.id.equals(c.leaderId) || joined(c, u) || funded(c, u);
            Store.CrowdLine pairLine = s.crowdLines.get(c.associatedId);
            boolean pairMine = pairLine != null && (u.id.equals(pairLine.leaderId) || joined(pairLine, u) || funded(pairLine, u));
            if (!mine || ("BACK".equals(c.travel) && pairMine)) continue;
            out.add(o("a1", c.startTime, "a2", money(c.price), "a3", c.startName, "a4", c.endName, "a5", String.valueOf(c.distance),
                    "a6", String.valueOf(c.duration), "a7", String.valueOf(count(c)), "a8", c.id, "a9", c.status));
        }
        return o("a1", "1", "list", Store.page(out, r.p("currentPage"), r.p("pageSize")));
    }

    private Object enroll(BackendServer.Req r) {
        if (r.user == null) return o("a1", "0");
        Store.CrowdLine c = s.crowdLines.get(r.p("lineId"));
        if (c == null || !"applying".equals(c.status) || c.enrolled.contains(r.user.id)) return o("a1", "-1");
        c.enrolled.add(r.user.id);
        if (c.enrolled.size() >= c.crowNum) c.status = "crowdfunding";
        return o("a1", "1");
    }

    private Object cancelEnroll(BackendServer.Req r) {
        if (r.user == null) return o("a1", "0");
        Store.CrowdLine c = s.crowdLines.get(r.p("lineId"));
        if (c == null || !"applying".equals(c.status) || !c.enrolled.contains(r.user.id) || r.user.id.equals(c.leaderId)) {
            return o("a1", "-1");
        }
        c.enrolled.remove(r.user.id);
        return o("a1", "1");
    }

    // §3.10: an unpaid crowdfunding order for price x crowdTrips rides, paid like any other order (§4.6).
    private Object crowdPay(BackendServer.Req r) {
        if (r.user == null) return o("a1", "0");
        Store.CrowdLine c = s.crowdLines.get(r.p("lineId"));
        if (c == null || !("crowdfunding".equals(c.status) || "wait release".equals(c.status))) return o("a1", "-2");
        if (c.funded.contains(r.user.id)) return o("a1", "-1");
        for (Store.Order o : s.orders.values()) {
            if ("crowd".equals(o.kind) && c.id.equals(o.crowdLineId) && r.user.id.equals(o.userId) && "UNPAID".equals(o.state)) {
                return o("a1", money(o.real), "a2", o.no);
            }
        }
        Store.Order o = s.newOrder("crowd", r.user, null);
        o.crowdLineId = c.id;
        o.total = o.real = Store.round1(c.price * s.setting("crowdTrips", 10));
        return o("a1", money(o.real), "a2", o.no);
    }

    // ---------------------------------------------------------------- §3.11 - §3.14 lines and stations

    private Object workLine(BackendServer.Req r, String id) {
        Store.Line l = s.lines.get(id);
        if (l == null || !l.work()) return o("errorCode", 404);
        Store.Stop[] pr = s.pair(l, r.p("slineId"), null, null);
        if (pr == null) pr = new Store.Stop[]{s.firstBoard(l), s.lastAlight(l)};
        List<Object> stations = new ArrayList<Object>();
        for (Store.Stop st : l.stops) {
            stations.add(o("id", st.st.id, "name", st.st.name, "stationType", st.type, "baiduLat", st.st.lat, "baiduLng", st.st.lng,
                    "arriveTime", st.time, "referLat", 0, "referLng", 0, "level", 0, "vertical", 0, "tipdesc", st.st.desc));
        }
        return o("errorCode", l.online ? 0 : 4, "bstation", pr[0].st.name, "estation", pr[1].st.name, "vehicleNumber", l.vehicle,
                "lineHint", l.lineHint, "travel", l.travel, "associatedId", l.associatedId, "lineName", l.name,
                "shareUrl", shareUrl(l, r.root), "stations", stations);
    }

    private Object schedules(BackendServer.Req r, String id) {
        Store.Line l = s.lines.get(id);
        if (l == null || !l.work()) return o("errorCode", 404, "allFull", "0", "noClass", "1", "classes", new ArrayList<Object>());
        Store.Stop board = s.lastBoard(l);
        List<Object> classes = new ArrayList<Object>();
        boolean any = false, free = false;
        String day = Store.today();
        for (int i = 0; i < s.setting("scheduleDays", 30); i++, day = Store.dayPlus(day, 1)) {
            String seat = s.freeSeat(l, day, board);
            any |= !"-1".equals(seat);
            free |= Integer.parseInt(seat) > 0;
            boolean booked = false;
            if (r.user != null) {
                for (Store.Ticket t : s.tickets.values()) {
                    Store.Order o = s.orders.get(t.orderNo);
                    booked |= day.equals(t.date) && "1".equals(t.status) && "PAID".equals(o.state)
                            && r.user.id.equals(o.userId) && l.id.equals(o.lineId);
                }
            }
            classes.add(o("lineClassid", Store.classId(l, day), "lineBaseId", l.id, "orderDate", day, "price", money(l.price),
                    "freeSeat", seat, "isbook", booked ? "1" : "0", "discountContent", l.discountContent));
        }
        int until = Integer.parseInt(Store.str(Store.map(s.seed, "meta"), "buyTicketUntil"));
        return o("errorCode", 0, "allFull", any && !free ? "1" : "0", "noClass", any ? "0" : "1",
                "bookDeadLine", Store.hhmm(Store.minutes(board.time) + until), "ticketAward", l.ticketAward, "classes", classes);
    }

    private Object stationsOfLine(BackendServer.Req r) {
        Store.Line l = s.lines.get(r.p("lineId"));
        List<Object> out = new ArrayList<Object>();
        if (l == null) return out;
        for (Store.Stop st : l.stops) {
            out.add(o("a1", st.st.id, "a2", st.st.name, "a3", String.valueOf(st.st.lng), "a4", String.valueOf(st.st.lat),
                    "a5", String.valueOf(st.type), "a6", st.time, "a7", st.st.desc, "referLat", 0, "referLng", 0, "level", 0, "vertical", 0));
        }
        return out;
    }

    private Object transhipLine(BackendServer.Req r) {
        Store.Line l = s.lines.get(r.p("lineId"));
        if (l == null) return o("errorCode", 1, "message", "线路不存在");
        Store.Stop[] pr = s.pair(l, null, r.p("bstationId"), r.p("estationId"));
        if (pr == null) pr = new Store.Stop[]{s.firstBoard(l), s.lastAlight(l)};
        return o("errorCode", l.online ? 0 : 4, "line", routeItem(l, pr[0], pr[1], r.root));
    }

    // ---------------------------------------------------------------- §3.15 - §3.16 pictures, corrections

    private Object pictures(BackendServer.Req r, String stationId) {
        List<Object> images = new ArrayList<Object>();
        for (Store.Picture p : s.pictures.values()) {
            if (!p.stationId.equals(stationId)) continue;
            String url = r.root + "/files/pictures/" + p.id + ".jpg";
            images.add(o("originalImgUrl", url, "thumbnailUrl", url + "?size=thumb", "description", p.description, "stationId", p.stationId));
        }
        return o("errorCode", 0, "images", images);
    }

    private Object uploadPictures(BackendServer.Req r, String stationId) {
        if (r.user == null) return o("errorCode", 401, "status", -1);
        if (!s.stations.containsKey(stationId) || r.files.isEmpty()) return o("errorCode", 0, "status", -1);
        int today = 0;
        for (Store.Picture p : s.pictures.values()) {
            if (r.user.id.equals(p.userId) && p.created > Store.now() - Store.DAY) today++;
        }
        if (today + r.files.size() > s.setting("uploadDailyLimit", 9)) return o("errorCode", 0, "status", 1);
        for (Object[] f : r.files) {
            Store.Picture p = new Store.Picture();
            p.id = s.nextId("P");
            p.stationId = stationId;
            p.description = r.p("desc") == null ? "" : r.p("desc");
            p.userId = r.user.id;
            p.bytes = (byte[]) f[2];
            p.created = Store.now();
            s.pictures.put(p.id, p);
        }
        return o("errorCode", 0, "status", 0);
    }

    private Object pictureFile(String name) {
        Store.Picture p = name == null ? null : s.pictures.get(name.replace(".jpg", ""));
        if (p == null) return new BackendServer.Raw(404, "text/plain", BackendServer.utf8("no such picture"));
        boolean png = p.bytes.length > 3 && p.bytes[1] == 'P' && p.bytes[2] == 'N' && p.bytes[3] == 'G';
        return new BackendServer.Raw(200, png ? "image/png" : "image/jpeg", p.bytes);
    }

    private Object correct(BackendServer.Req r, String stationId) {
        if (r.user == null) return o("errorCode", "401", "status", "-1");
        double lat = Store.parseDouble(r.p("lat"), Double.NaN), lng = Store.parseDouble(r.p("lng"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || !s.stations.containsKey(stationId)) return o("errorCode", "400", "status", "-1");
        for (Map<String, Object> c : s.corrections) {
            if (r.user.id.equals(c.get("userId")) && stationId.equals(c.get("stationId")) && (Long) c.get("time") > Store.now() - Store.DAY) {
                return o("errorCode", "0", "status", "1");
            }
        }
        s.corrections.add(o("userId", r.user.id, "stationId", stationId, "lat", lat, "lng", lng, "desc", r.p("desc"), "time", Store.now()));
        return o("errorCode", "0", "status", "0");
    }

    // ---------------------------------------------------------------- §8 bus positions (simulated from the timetable)

    /** Where a commuter bus is now: {lat, lng (BD-09), angle, index of the next stop}, or null when not running. */
    double[] busAt(Store.Line l) {
        String day = Store.today();
        if (!s.runsOn(l, day)) return null;
        long t = Store.now();
        List<Store.Stop> st = l.stops;
        long first = Store.at(day, st.get(0).time), last = Store.at(day, st.get(st.size() - 1).time);
        if (t < first - 20 * Store.MIN || t > last) return null;
        if (t <= first) {
            Store.Stop a = st.get(0), b = st.get(1);
            return new double[]{a.st.lat, a.st.lng, Store.bearing(a.st.lat, a.st.lng, b.st.lat, b.st.lng), 0};
        }
        for (int i = 0; i + 1 < st.size(); i++) {
            Store.Stop a = st.get(i), b = st.get(i + 1);
            long ta = Store.at(day, a.time), tb = Store.at(day, b.time);
            if (t >= ta && t <= tb) {
                double f = tb == ta ? 1 : (t - ta) / (double) (tb - ta);
                return new double[]{a.st.lat + (b.st.lat - a.st.lat) * f, a.st.lng + (b.st.lng - a.st.lng) * f,
                        Store.bearing(a.st.lat, a.st.lng, b.st.lat, b.st.lng), i + 1};
            }
        }
        return null;
    }

    private Store.Line lineOfVehicle(String lineId, String vehicle) {
        Store.Line l = s.lines.get(lineId);
        if (l != null && (blank(vehicle) || vehicle.equals(l.vehicle))) return l;
        for (Store.Line x : s.lines.values()) {
            if (x.work() && x.vehicle.equals(vehicle)) return x;
        }
        return l;
    }

    private Object busPosition(BackendServer.Req r) {
        Store.Line l = lineOfVehicle(r.p("lineBaseId"), r.p("No"));
        double[] at = l == null ? null : busAt(l);
        if (at == null) return o("lat", "0", "lon", "0", "angle", "0");
        double[] wgs = Store.bdToWgs(at[0], at[1]);
        return o("lat", String.valueOf(wgs[0]), "lon", String.valueOf(wgs[1]), "angle", String.valueOf(Math.round(at[2])));
    }

    private Object busStation(BackendServer.Req r) {
        Store.Line l = s.lines.get(r.p("lineBaseId"));
        double[] at = l == null ? null : busAt(l);
        if (at == null) return o("errorCode", "0", "hasMsg", "0", "msg", "");
        int next = (int) at[3];
        String msg = next == 0 ? "车辆将于" + l.stops.get(0).time + "从" + l.stops.get(0).st.name + "发车"
                : "车辆即将到达" + l.stops.get(next).st.name;
        return o("errorCode", "0", "hasMsg", "1", "msg", msg);
    }

    /** Transfer buses run the stops in a loop over the service hours, spread evenly over the loop. */
    private Object transhipBuses(BackendServer.Req r) {
        Store.Line l = s.lines.get(r.p("lineId"));
        List<Object> gps = new ArrayList<Object>();
        String day = Store.today();
        long t = Store.now();
        if (l != null && l.online && t >= Store.at(day, l.startTime) && t <= Store.at(day, l.endTime) && l.stops.size() > 1) {
            List<Store.Stop> st = l.stops;
            int base = Store.minutes(st.get(0).time);
            int loop = Math.max(1, (Store.minutes(st.get(st.size() - 1).time) - base) * 2);
            double minute = (t - Store.at(day, l.startTime)) / (double) Store.MIN;
            for (int v = 0; v < l.vehicles.size(); v++) {
                double m = (minute + v * loop / (double) l.vehicles.size()) % loop;
                double half = loop / 2.0;
                double along = m <= half ? m : loop - m;   // out to the last stop, then back
                Store.Stop a = st.get(0), b = st.get(1);
                double f = 0;
                for (int i = 0; i + 1 < st.size(); i++) {
                    int ta = Store.minutes(st.get(i).time) - base, tb = Store.minutes(st.get(i + 1).time) - base;
                    if (along >= ta && along <= tb) {
                        a = st.get(i);
                        b = st.get(i + 1);
                        f = tb == ta ? 0 : (along - ta) / (tb - ta);
                        break;
                    }
                }
                double lat = a.st.lat + (b.st.lat - a.st.lat) * f, lng = a.st.lng + (b.st.lng - a.st.lng) * f;
                double angle = m <= half ? Store.bearing(a.st.lat, a.st.lng, b.st.lat, b.st.lng) : Store.bearing(b.st.lat, b.st.lng, a.st.lat, a.st.lng);
                double[] wgs = Store.bdToWgs(lat, lng);
                gps.add(o("lat", String.valueOf(wgs[0]), "lon", String.valueOf(wgs[1]), "angle", String.valueOf(Math.round(angle)),
                        "vehicleNo", l.vehicles.get(v)));
            }
        }
        return o("errorCode", "0", "gps", gps);
    }

    // ---------------------------------------------------------------- §10.3 place suggestion (the fixed Baidu URL, pointed here)

    private Object placeSuggestion(BackendServer.Req r) {
        String q = r.p("query") == null ? "" : r.p("query").trim();
        List<Object> result = new ArrayList<Object>();
        if (q.length() > 0) {
            String city = s.firstCity();
            for (Map<String, Object> pl : Store.maps(s.seed, "places")) {
                if (Store.str(pl, "name").contains(q)) {
                    result.add(o("name", Store.str(pl, "name"), "location", o("lat", Store.dbl(pl, "lat", 0), "lng", Store.dbl(pl, "lng", 0)),
                            "uid", "place-" + Store.str(pl, "name").hashCode(), "city", city, "district", Store.str(pl, "district"), "business", ""));
                }
            }
            for (Store.Station st : s.stations.values()) {
                if (st.name.contains(q)) {
                    result.add(o("name", st.name, "location", o("lat", st.lat, "lng", st.lng), "uid", "station-" + st.id,
                            "city", city, "district", st.area, "business", ""));
                }
            }
        }
        return o("status", 0, "message", "ok", "result", result);
    }

    // ---------------------------------------------------------------- share page (shareUrl + lineId)

    private Object sharePage(String id) {
        Store.Line l = s.lines.get(id);
        Store.CrowdLine c = s.crowdLines.get(id);
        String title = l != null ? l.name : c != null ? c.startName + "—" + c.endName : null;
        if (title == null) return new BackendServer.Raw(404, "text/plain", BackendServer.utf8("no such line"));
        String detail = l != null ? l.startTime + " " + s.firstBoard(l).st.name + " → " + s.lastAlight(l).st.name + "，票价" + money(l.price) + "元"
                : c.startTime + " 出发，已有" + count(c) + "人参与";
        return BackendServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + detail + "</p></body></html>");
    }
}
