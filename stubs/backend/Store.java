// Stand-in for the app's backend (shared/survey/api.md): the server's state, held in memory and seeded
// from seed.json, with the rules every area shares (time, money, seats, coupons, orders, payment).
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {
    static final long MIN = 60000L;
    static final long DAY = 24 * 60 * MIN;

    final Map<String, Object> seed;
    final Map<String, Object> settings;
    final Random random = new Random();
    private int seq = 100;

    final Map<String, Station> stations = new LinkedHashMap<String, Station>();
    final Map<String, Line> lines = new LinkedHashMap<String, Line>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    final Map<String, LineClass> classes = new HashMap<String, LineClass>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Ticket> tickets = new LinkedHashMap<String, Ticket>();
    final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
    final Map<String, CrowdLine> crowdLines = new LinkedHashMap<String, CrowdLine>();
    final Map<String, Picture> pictures = new LinkedHashMap<String, Picture>();
    final List<Map<String, Object>> corrections = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
    final Map<String, Integer> drawCounts = new HashMap<String, Integer>();
    final Set<String> draws = new HashSet<String>();
    final Map<String, Map<String, Object>> redPackets = new HashMap<String, Map<String, Object>>();
    final Map<String, CharterOrder> charterOrders = new LinkedHashMap<String, CharterOrder>();
    final Set<String> customerIds = new HashSet<String>();
    final List<Map<String, Object>> accesses = new ArrayList<Map<String, Object>>();
    final Map<String, Object> version;
    private final String startDay;

    // ---------------------------------------------------------------- model

    static final class Station {
        String id, name, area, desc;
        double lat, lng;
    }

    static final class Stop {
        Station st;
        int type;       // 0 pass-through, 1 boarding, 2 alighting
        String time;    // HH:mm
    }

    /** A commuter line ("work_line") or a transfer line ("tranship"). */
    static final class Line {
        String id, kind, name, travel, associatedId, vehicle, lineHint, color, fontColor, linkType, linkManner,
                warmPrompt, discountContent, subType, alias, startTime, endTime;
        double price, originalPrice, km;
        int seats, interval;
        boolean online = true, refundable = true, changeable = true;
        Set<Integer> weekdays = new HashSet<Integer>();
        List<Stop> stops = new ArrayList<Stop>();
        List<String> vehicles = new ArrayList<String>();
        List<Object> ticketAward = new ArrayList<Object>();
        Map<String, Object> soldByDayOffset = new HashMap<String, Object>();
        boolean work() { return "work_line".equals(kind); }
    }

    static final class LineClass {
        String id, lineId, date;
        double price;
        int capacity, sold;
    }

    static final class User {
        String id, phone, nick, gender = "0", userType = "1", enterprise = "", status = "ok", inviterId, customerId;
        List<String> lines = new ArrayList<String>();
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
    }

    static final class Order {
        String no, kind, userId, lineId, slineId, bId, eId, couponId, state = "UNPAID", payModel = "", crowdLineId;
        long created, paidAt;
        double total, real;
        List<Ticket> tickets = new ArrayList<Ticket>();
    }

    static final class Ticket {
        // bookedClassId: the class it was bought in, which the app keeps as the ticket's key after a rebook
        String id, orderNo, classId, bookedClassId, date, status = "1", refundReason = "";
        double price, paid;
        boolean changed;
        long refundedAt;
    }

    static final class Coupon {
        String id, userId, name, type, category, state = "unused", lockOrder, msg;
        double value, con;
        long effective, expiration, usedAt;
        List<String> lineIds = new ArrayList<String>();
    }

    static final class CrowdLine {
        String id, associatedId, travel, leaderId, status, startName, endName, startTime, code;
        double sLat, sLng, eLat, eLng, price;
        int distance, duration, crowNum;
        long created;
        Set<String> enrolled = new LinkedHashSet<String>();
        Set<String> funded = new LinkedHashSet<String>();
    }

    static final class Picture {
        String id, stationId, description, userId;
        byte[] bytes;
        long created;
    }

    static final class CharterOrder {
        String no, userId, status = "WAIT", couponId;
        Map<String, Object> goods, invoice, dispatch;
        int carCount, totalFee, realFee, refundFee, refundCommission, payModel;
        long created, handled, paidAt, refundedAt, startAt, endAt;
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    static Map<String, Object> loadSeed() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        try {
            if (in == null) {
                in = new FileInputStream(new File("stubs/backend/seed.json"));
            }
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                return new Gson().fromJson(reader, Map.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed data not found: /backend/seed.json", e);
        }
    }

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> seed) {
        this.seed = seed;
        this.settings = map(seed, "settings");
        this.version = new LinkedHashMap<String, Object>(map(seed, "version"));
        this.startDay = today();
        for (Map<String, Object> m : maps(seed, "stations")) {
            Station st = new Station();
            st.id = str(m, "id");
            st.name = str(m, "name");
            st.area = str(m, "area");
            st.desc = str(m, "desc");
            st.lat = dbl(m, "lat", 0);
            st.lng = dbl(m, "lng", 0);
            stations.put(st.id, st);
        }
        for (Map<String, Object> m : maps(seed, "workLines")) {
            addLine(m, "work_line");
        }
        for (Map<String, Object> m : maps(seed, "transhipLines")) {
            addLine(m, "tranship");
        }
        for (Map<String, Object> m : maps(seed, "users")) {
            User u = new User();
            u.id = str(m, "id");
            u.phone = str(m, "phone");
            u.nick = str(m, "nick");
            if (m.get("userType") != null) u.userType = str(m, "userType");
            if (m.get("enterpriseName") != null) u.enterprise = str(m, "enterpriseName");
            if (m.get("status") != null) u.status = str(m, "status");
            u.lines.addAll(strs(m, "lines"));
            users.put(u.id, u);
            grantNewUserCoupons(u);
            for (Map<String, Object> t : maps(m, "coupons")) grantCoupon(u.id, t);
        }
        for (Map<String, Object> m : maps(seed, "crowdLines")) {
            CrowdLine c = new CrowdLine();
            c.id = str(m, "id");
            c.associatedId = str(m, "associatedId");
            c.travel = str(m, "travel");
            c.leaderId = str(m, "leader");
            c.status = str(m, "status");
            c.startName = str(m, "startAddress");
            c.endName = str(m, "endAddress");
            c.sLat = dbl(m, "sLat", 0);
            c.sLng = dbl(m, "sLng", 0);
            c.eLat = dbl(m, "eLat", 0);
            c.eLng = dbl(m, "eLng", 0);
            c.startTime = str(m, "startTime");
            c.enrolled.addAll(strs(m, "enrolled"));
            c.funded.addAll(strs(m, "funded"));
            c.created = now() - (long) dbl(m, "daysAgo", 0) * DAY;
            setupCrowdLine(c);
            crowdLines.put(c.id, c);
        }
        byte[] sample = BackendServer.SAMPLE_PNG;
        for (Map<String, Object> m : maps(seed, "stationPictures")) {
            Picture p = new Picture();
            p.id = nextId("P");
            p.stationId = str(m, "stationId");
            p.description = str(m, "description");
            p.bytes = sample;
            p.created = now();
            pictures.put(p.id, p);
        }
    }

    private void addLine(Map<String, Object> m, String kind) {
        Line l = new Line();
        l.kind = kind;
        l.id = str(m, "id");
        l.name = str(m, "name");
        l.travel = str(m, "travel");
        l.associatedId = str(m, "associatedId");
        l.vehicle = str(m, "vehicleNumber");
        l.lineHint = str(m, "lineHint");
        l.color = m.get("color") == null ? "2BB673" : str(m, "color");
        l.fontColor = m.get("fontColor") == null ? "FFFFFF" : str(m, "fontColor");
        l.linkType = m.get("linkType") == null ? "0" : str(m, "linkType");
        l.linkManner = str(m, "linkManner");
        l.warmPrompt = str(m, "warmPrompt");
        l.discountContent = str(m, "discountContent");
        l.subType = m.get("subType") == null ? "" : str(m, "subType");
        l.alias = str(m, "alias");
        l.price = dbl(m, "price", 0);
        l.originalPrice = dbl(m, "originalPrice", 0);
        l.km = dbl(m, "km", 0);
        l.seats = (int) dbl(m, "seats", 40);
        l.interval = (int) dbl(m, "interval", 0);
        for (Object d : list(m, "weekdays")) {
            l.weekdays.add(((Number) d).intValue());
        }
        if (l.weekdays.isEmpty()) {
            for (int i = 1; i <= 7; i++) l.weekdays.add(i);
        }
        for (Map<String, Object> s : maps(m, "stops")) {
            Stop stop = new Stop();
            stop.st = stations.get(str(s, "station"));
            stop.type = (int) dbl(s, "type", 0);
            stop.time = str(s, "time");
            l.stops.add(stop);
        }
        l.vehicles.addAll(strs(m, "vehicles"));
        if (l.vehicle.length() == 0 && !l.vehicles.isEmpty()) l.vehicle = l.vehicles.get(0);
        l.ticketAward.addAll(list(m, "ticketAward"));
        l.soldByDayOffset.putAll(map(m, "soldByDayOffset"));
        l.startTime = m.get("startTime") != null ? str(m, "startTime") : l.stops.get(0).time;
        l.endTime = m.get("endTime") != null ? str(m, "endTime") : l.stops.get(l.stops.size() - 1).time;
        lines.put(l.id, l);
    }

    String firstCity() {
        List<String> cities = strs(map(seed, "meta"), "cities");
        return cities.isEmpty() ? "" : cities.get(0);
    }

    int setting(String key, int def) {
        return (int) dbl(settings, key, def);
    }

    // ---------------------------------------------------------------- ids, time, money, geometry

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    /** Order numbers are date-time plus a running number: never "1" (which the refund screen reads as "failed"). */
    String newOrderNo() {
        return fmt(now(), "yyyyMMddHHmmss") + (++seq);
    }

    String newToken() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** How far the server's clock is set from the wall clock (BackendServer.setClock); 0 = the wall clock. */
    static volatile long clockOffset;

    /** Wall-clock time through java.util.Date (not System.currentTimeMillis, which a test host may fake). */
    static long now() {
        return new Date().getTime() + clockOffset;
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    static String nowText() {
        return fmt(now(), "yyyy-MM-dd HH:mm:ss");
    }

    static String time(long t) {
        return t <= 0 ? null : fmt(t, "yyyy-MM-dd HH:mm:ss");
    }

    static String today() {
        return fmt(now(), "yyyy-MM-dd");
    }

    static String dayPlus(String date, int days) {
        long t = parse(date, "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.DAY_OF_MONTH, days);
        return fmt(c.getTimeInMillis(), "yyyy-MM-dd");
    }

    static long parse(String s, String pattern) {
        if (s == null) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The moment of HH:mm on a yyyy-MM-dd day. */
    static long at(String date, String hhmm) {
        return parse(date + " " + hhmm, "yyyy-MM-dd HH:mm");
    }

    static int minutes(String hhmm) {
        try {
            String[] p = hhmm.split(":");
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String hhmm(int minutes) {
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** ISO weekday 1 (Monday) .. 7 (Sunday). */
    static int weekday(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(date, "yyyy-MM-dd"));
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    static String weekdayLabel(String date) {
        return new String[]{"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"}[weekday(date)];
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    static double round1(double v) {
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** BD-09 (what stations are kept in) to WGS-84 (what a bus GPS reports). */
    static double[] bdToWgs(double lat, double lng) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double gLng = z * Math.cos(theta), gLat = z * Math.sin(theta);
        double a = 6378245.0, ee = 0.00669342162296594323;
        double dx = gLng - 105.0, dy = gLat - 35.0;
        double dLat = -100.0 + 2.0 * dx + 3.0 * dy + 0.2 * dy * dy + 0.1 * dx * dy + 0.2 * Math.sqrt(Math.abs(dx))
                + (20.0 * Math.sin(6.0 * dx * Math.PI) + 20.0 * Math.sin(2.0 * dx * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(dy * Math.PI) + 40.0 * Math.sin(dy / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(dy / 12.0 * Math.PI) + 320 * Math.sin(dy * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + dx + 2.0 * dy + 0.1 * dx * dx + 0.1 * dx * dy + 0.1 * Math.sqrt(Math.abs(dx))
                + (20.0 * Math.sin(6.0 * dx * Math.PI) + 20.0 * Math.sin(2.0 * dx * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(dx * Math.PI) + 40.0 * Math.sin(dx / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(dx / 12.0 * Math.PI) + 300.0 * Math.sin(dx / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = gLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{gLat - dLat, gLng - dLng};
    }

    // ---------------------------------------------------------------- users, sessions, SMS

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** The session of "<token>#<userId>", or of the token alone (a URL cut at the '#'). */
    User userBySession(String sid) {
        if (blank(sid)) return null;
        String[] parts = sid.split("#", 2);
        String id = sessions.get(parts[0]);
        if (id == null || parts.length > 1 && !parts[1].equals(id)) return null;
        return users.get(id);
    }

    User createUser(String phone) {
        User u = new User();
        u.id = String.valueOf(10001 + users.size());
        while (users.containsKey(u.id)) u.id = String.valueOf(Integer.parseInt(u.id) + 1);
        u.phone = phone;
        u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(u.id, u);
        grantNewUserCoupons(u);
        return u;
    }

    String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    // ---------------------------------------------------------------- coupons

    void grantNewUserCoupons(User u) {
        for (Map<String, Object> t : maps(seed, "newUserCoupons")) {
            grantCoupon(u.id, t);
        }
    }

    Coupon grantCoupon(String userId, Map<String, Object> t) {
        Coupon c = new Coupon();
        c.id = nextId("D");
        c.userId = userId;
        c.name = str(t, "couponName");
        c.type = str(t, "couponType");
        c.value = dbl(t, "couponValue", 0);
        c.con = dbl(t, "couponCon", 0);
        c.category = str(t, "category");
        c.msg = str(t, "msg");
        c.lineIds.addAll(strs(t, "lineIds"));
        int days = (int) dbl(t, "validDays", 30);
        long start = parse(today(), "yyyy-MM-dd");
        if (days < 0) {
            c.effective = start + days * 10L * DAY;
            c.expiration = start - 1000;
        } else {
            c.effective = start;
            c.expiration = start + (days + 1) * DAY - 1000;
        }
        coupons.put(c.id, c);
        return c;
    }

    /** unused / used / expired as the app lists them; a coupon held by an unpaid order is "locked". */
    String couponState(Coupon c) {
        if ("unused".equals(c.state) && now() > c.expiration) return "expired";
        return c.state;
    }

    boolean couponUsable(Coupon c, User u, String category, String lineId) {
        return c != null && u != null && u.id.equals(c.userId) && "unused".equals(couponState(c))
                && now() >= c.effective && (category == null || category.equals(c.category))
                && (lineId == null || c.lineIds.isEmpty() || c.lineIds.contains(lineId));
    }

    /** What a coupon takes off a total (the app's coupon strategies do the same sums). -1: condition not met. */
    static double deduction(Coupon c, double total, double highest) {
        double d;
        if ("discount".equals(c.type)) {
            d = total * (1 - c.value / 10.0);
            if (c.con > 0) d = Math.min(d, c.con);
            d = Math.max(d, 0.1);
            d = Math.ceil(round1(d * 100) / 10.0 - 1e-9) / 10.0;
        } else if ("deduct".equals(c.type)) {
            d = highest;
        } else {
            if (total < c.con) return -1;
            d = c.value;
        }
        return Math.min(round1(d), total);
    }

    Map<String, Object> couponJson(Coupon c) {
        return o("detailId", c.id, "couponType", c.type, "couponValue", num(c.value), "couponCon", money(c.con),
                "category", c.category, "useState", "locked".equals(c.state) ? "unused" : couponState(c),
                "effectiveTime", time(c.effective), "expirationTime", time(c.expiration),
                "useTime", c.usedAt > 0 ? time(c.usedAt) : "", "couponName", c.name, "msg", c.msg);
    }

    void lockCoupon(Coupon c, String orderNo) {
        c.state = "locked";
        c.lockOrder = orderNo;
    }

    void releaseCoupon(String couponId) {
        Coupon c = couponId == null ? null : coupons.get(couponId);
        if (c != null && "locked".equals(c.state)) {
            c.state = "unused";
            c.lockOrder = null;
        }
    }

    void useCoupon(String couponId) {
        Coupon c = couponId == null ? null : coupons.get(couponId);
        if (c != null && !"used".equals(c.state)) {
            c.state = "used";
            c.usedAt = now();
        }
    }

    // ---------------------------------------------------------------- lines, classes, seats

    Stop stop(Line l, String stationId) {
        for (Stop s : l.stops) {
            if (s.st.id.equals(stationId)) return s;
        }
        return null;
    }

    int index(Line l, Stop s) {
        return l.stops.indexOf(s);
    }

    Stop firstBoard(Line l) {
        for (Stop s : l.stops) if (s.type == 1) return s;
        return l.stops.get(0);
    }

    Stop lastBoard(Line l) {
        Stop last = firstBoard(l);
        for (Stop s : l.stops) if (s.type == 1) last = s;
        return last;
    }

    Stop lastAlight(Line l) {
        for (int i = l.stops.size() - 1; i >= 0; i--) if (l.stops.get(i).type == 2) return l.stops.get(i);
        return l.stops.get(l.stops.size() - 1);
    }

    /** The default (or slineId-named) boarding/alighting pair; slineId is "<lineId>_<boardStationId>_<alightStationId>". */
    Stop[] pair(Line l, String slineId, String bId, String eId) {
        if (!blank(slineId) && blank(bId) && blank(eId)) {
            String[] p = slineId.split("_");
            if (p.length == 3 && p[0].equals(l.id)) {
                bId = p[1];
                eId = p[2];
            }
        }
        Stop b = blank(bId) ? firstBoard(l) : stop(l, bId);
        Stop e = blank(eId) ? lastAlight(l) : stop(l, eId);
        if (b == null || e == null || b.type != 1 || e.type != 2 || index(l, b) >= index(l, e)) return null;
        return new Stop[]{b, e};
    }

    static String slineId(Line l, Stop b, Stop e) {
        return l.id + "_" + b.st.id + "_" + e.st.id;
    }

    boolean runsOn(Line l, String date) {
        return l.online && l.weekdays.contains(weekday(date));
    }

    boolean inHorizon(String date) {
        String first = today();
        String last = dayPlus(first, setting("scheduleDays", 30) - 1);
        return date.compareTo(first) >= 0 && date.compareTo(last) <= 0;
    }

    static String classId(Line l, String date) {
        return l.id + "_" + date.replace("-", "");
    }

    LineClass classById(String id) {
        if (id == null) return null;
        LineClass c = classes.get(id);
        if (c != null) return c;
        int k = id.lastIndexOf('_');
        if (k < 0 || id.length() - k != 9) return null;
        Line l = lines.get(id.substring(0, k));
        String d = id.substring(k + 1);
        String date = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
        if (l == null || !l.work() || !inHorizon(date) || !runsOn(l, date)) return null;
        return classFor(l, date);
    }

    LineClass classFor(Line l, String date) {
        String id = classId(l, date);
        LineClass c = classes.get(id);
        if (c == null) {
            c = new LineClass();
            c.id = id;
            c.lineId = l.id;
            c.date = date;
            c.price = l.price;
            c.capacity = l.seats;
            for (Map.Entry<String, Object> e : l.soldByDayOffset.entrySet()) {
                if (dayPlus(startDay, Integer.parseInt(e.getKey())).equals(date)) {
                    c.sold = Math.min(c.capacity, ((Number) e.getValue()).intValue());
                }
            }
            classes.put(id, c);
        }
        return c;
    }

    /** Today's sales close at the boarding stop's time plus metadata.buyTicketUntil minutes. */
    boolean salesClosed(String date, Stop board) {
        int until = Integer.parseInt(str(map(seed, "meta"), "buyTicketUntil"));
        return now() > at(date, board.time) + until * MIN;
    }

    /** "-1" no class, "-2" sales stopped, "0" sold out, N free seats. */
    String freeSeat(Line l, String date, Stop board) {
        if (!runsOn(l, date)) return "-1";
        if (date.equals(today()) && salesClosed(date, board)) return "-2";
        LineClass c = classFor(l, date);
        return String.valueOf(Math.max(0, c.capacity - c.sold));
    }

    // ---------------------------------------------------------------- orders and payment

    Order newOrder(String kind, User u, Line l) {
        Order o = new Order();
        o.no = newOrderNo();
        o.kind = kind;
        o.userId = u.id;
        o.lineId = l == null ? null : l.id;
        o.created = now();
        orders.put(o.no, o);
        return o;
    }

    Ticket newTicket(Order o, String classId, String date, double price) {
        Ticket t = new Ticket();
        t.id = nextId("T");
        t.orderNo = o.no;
        t.classId = classId;
        t.bookedClassId = classId;
        t.date = date;
        t.price = price;
        t.paid = price;
        o.tickets.add(t);
        tickets.put(t.id, t);
        return t;
    }

    /** Spreads the order's paid amount over its tickets (by price), for refunds. */
    static void spread(Order o) {
        double left = o.real;
        for (int i = 0; i < o.tickets.size(); i++) {
            Ticket t = o.tickets.get(i);
            double share = i == o.tickets.size() - 1 ? left : round1(o.total <= 0 ? 0 : o.real * t.price / o.total);
            share = Math.max(0, round1(share));
            t.paid = share;
            left = round1(left - share);
        }
    }

    /** An unpaid order is abandoned: seats and coupon go back. A paid order is left as it is. */
    void cancel(Order o) {
        if (!"UNPAID".equals(o.state)) return;
        o.state = "CANCELLED";
        for (Ticket t : o.tickets) {
            LineClass c = classes.get(t.classId);
            if (c != null) c.sold = Math.max(0, c.sold - 1);
        }
        releaseCoupon(o.couponId);
    }

    /** The provider (or the enterprise account) says the order is paid: tickets valid, coupon used. */
    boolean markPaid(String orderNo, String payModel) {
        Order o = orders.get(orderNo);
        if (o != null) {
            if ("PAID".equals(o.state)) return true;
            if (!"UNPAID".equals(o.state)) return false;
            o.state = "PAID";
            o.payModel = payModel;
            o.paidAt = now();
            useCoupon(o.couponId);
            if ("crowd".equals(o.kind)) {
                CrowdLine c = crowdLines.get(o.crowdLineId);
                if (c != null) {
                    c.funded.add(o.userId);
                    if ("crowdfunding".equals(c.status) && c.funded.size() >= c.crowNum) c.status = "wait release";
                }
            }
            return true;
        }
        CharterOrder co = charterOrders.get(orderNo);
        if (co != null) {
            tick(co);
            if ("ADVANCE".equals(co.status)) return true;
            if (!"WAIT_PAY".equals(co.status)) return false;
            co.payModel = parseInt(payModel, 0);
            paidCharter(co);
            return true;
        }
        return false;
    }

    void paidCharter(CharterOrder co) {
        co.status = "ADVANCE";
        co.paidAt = now();
        useCoupon(co.couponId);
        List<Map<String, Object>> drivers = maps(seed, "drivers");
        List<Object> cars = new ArrayList<Object>();
        for (int i = 0; i < co.carCount && !drivers.isEmpty(); i++) {
            cars.add(new LinkedHashMap<String, Object>(drivers.get((charterOrders.size() + i) % drivers.size())));
        }
        co.dispatch = o("cars", cars);
    }

    /** The operator's part of a charter order (api.md §7.10): confirm after a while, finish after the trip. */
    void tick(CharterOrder co) {
        long t = now();
        if ("WAIT".equals(co.status) && t >= co.created + setting("charterHandleSeconds", 2) * 1000L) {
            co.handled = Math.max(co.created + 1000, Math.min(t, co.created + setting("charterHandleSeconds", 2) * 1000L));
            co.status = "WAIT_PAY";
            if (co.realFee <= 0) paidCharter(co);
        }
        if ("ADVANCE".equals(co.status) && co.endAt > 0 && t > co.endAt) {
            co.status = "FINISH";
        }
    }

    /** Runs before every request: unpaid orders past their time are cancelled, charter orders move on. */
    void tick() {
        long limit = now() - setting("unpaidMinutes", 15) * MIN;
        for (Order o : orders.values()) {
            if ("UNPAID".equals(o.state) && o.created < limit) cancel(o);
        }
        for (CharterOrder co : charterOrders.values()) tick(co);
        for (Map.Entry<String, String[]> e : new ArrayList<Map.Entry<String, String[]>>(smsCodes.entrySet())) {
            if (Long.parseLong(e.getValue()[1]) < now()) smsCodes.remove(e.getKey());
        }
    }

    // ---------------------------------------------------------------- crowdfunded lines

    void setupCrowdLine(CrowdLine c) {
        double d = km(c.sLat, c.sLng, c.eLat, c.eLng) * 1.3;
        c.distance = (int) Math.max(1, Math.round(d));
        c.duration = (int) Math.max(5, Math.round(d / 30.0 * 60));
        c.price = Math.max(3, Math.ceil((2 + d * 0.4) * 2) / 2.0);
        c.crowNum = setting("crowdNum", 3);
        c.code = c.id;
    }

    // ---------------------------------------------------------------- small helpers

    static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A number as JSON text without a needless ".0". */
    static String num(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : money(v);
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.floor((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    static double dbl(Map<String, Object> m, String k, double def) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String) return parseDouble((String) v, def);
        return def;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof List ? (List<Object>) v : Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> m, String k) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object v : list(m, k)) {
            if (v instanceof Map) out.add((Map<String, Object>) v);
        }
        return out;
    }

    static List<String> strs(Map<String, Object> m, String k) {
        List<String> out = new ArrayList<String>();
        for (Object v : list(m, k)) {
            Map<String, Object> w = new HashMap<String, Object>();
            w.put("v", v);
            out.add(str(w, "v"));
        }
        return out;
    }

    static <T> List<T> page(List<T> all, String currentPage, String pageSize) {
        int size = parseInt(pageSize, 0);
        if (size <= 0) return all;
        int from = Math.max(0, parseInt(currentPage, 0)) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
