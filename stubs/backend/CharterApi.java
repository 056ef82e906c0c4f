// Stand-in for the app's backend (shared/survey/api.md §7): the chartered-bus JSON API (choose car, quote,
// save, invoice details, list, detail, refund quote, refund, pay), the car pictures and the charter web page at
// orderListUrl.
// The operator's steps are done by the server (Store.tick): WAIT -> WAIT_PAY -> (paid) ADVANCE -> FINISH.
// Fees are whole yuan: several of the app's beans declare them as int.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.blank;
import static backend.Store.o;

final class CharterApi {
    private final Store s;

    CharterApi(Store s) {
        this.s = s;
    }

    Object handle(BackendServer.Req r) {
        String p = r.path;
        if (p.startsWith("/charter/orders")) return page(r, p.substring("/charter/orders".length()));
        if (p.startsWith("/images/ib/")) return carPicture(p.substring("/images/ib/".length()));
        if (!p.startsWith("/api/v1_2/order/")) return null;
        String a = r.seg(3), b = r.seg(4);
        if (r.user == null) return o("errorCode", "2", "message", "请先登录", "result", "pay".equals(a) ? "-1" : null);
        if ("chooseCar".equals(a)) return chooseCar(r);
        if ("prepare".equals(a)) return prepare(r);
        if ("save".equals(a)) return save(r);
        if ("list".equals(a)) return list(r);
        if (b != null) {
            Store.CharterOrder co = own(r, b);
            if (co == null) return o("errorCode", "1", "message", "订单不存在", "result", "pay".equals(a) ? "-1" : null);
            if ("advance".equals(a)) return advance(r, co);
            if ("prepareRefund".equals(a)) return refund(co, false);
            if ("refund".equals(a)) return refund(co, true);
            if ("pay".equals(a)) return pay(r, co);
            return null;
        }
        Store.CharterOrder co = own(r, a);
        return co == null ? o("errorCode", "1", "message", "订单不存在") : o("errorCode", "0", "result", json(co));
    }

    private Store.CharterOrder own(BackendServer.Req r, String no) {
        Store.CharterOrder co = s.charterOrders.get(no);
        if (co == null || !r.user.id.equals(co.userId)) return null;
        s.tick(co);
        return co;
    }

    // ---------------------------------------------------------------- trip, price

    private static Map<String, Object> car(Map<String, Object> t) {
        return o("carTypeId", Store.str(t, "carTypeId"), "carTypeName", Store.str(t, "carTypeName"), "seat", (int) Store.dbl(t, "seat", 0),
                "partTime", false, "carAd", o("imgId", Store.str(t, "imgId"), "description", Store.list(t, "description")));
    }

    /** The trip of a request body: {type, addresses, locations, times}; null when a location is missing. */
    private Map<String, Object> trip(BackendServer.Req r) {
        double sLat = r.jd("startLocation", "lat"), sLng = r.jd("startLocation", "lng");
        double dLat = r.jd("distLocation", "lat"), dLng = r.jd("distLocation", "lng");
        if (Double.isNaN(sLat) || Double.isNaN(sLng) || Double.isNaN(dLat) || Double.isNaN(dLng)) return null;
        String type = "ROUND".equals(r.js("type")) ? "ROUND" : "SINGLE";
        String back = r.js("backTime");
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        g.put("type", type);
        g.put("startAddress", r.js("startAddress"));
        g.put("distAddress", r.js("distAddress"));
        g.put("startLocation", o("lat", sLat, "lng", sLng));
        g.put("distLocation", o("lat", dLat, "lng", dLng));
        g.put("startTime", r.js("startTime"));
        g.put("backTime", "ROUND".equals(type) && !blank(back) ? back : null);
        double km = Store.km(sLat, sLng, dLat, dLng) * 1.3 * ("ROUND".equals(type) ? 2 : 1);
        g.put("distance", Store.round1(km));
        return g;
    }

    private Map<String, Object> carType(String id, String seat) {
        Map<String, Object> bySeat = null;
        for (Map<String, Object> t : Store.maps(s.seed, "carTypes")) {
            if (Store.str(t, "carTypeId").equals(id)) return t;
            if (bySeat == null && Store.str(t, "seat").equals(seat)) bySeat = t;
        }
        return bySeat;
    }

    /** Start price covers startDistance km, then unitPrice a km; a weekend trip adds 10%. Per car, whole yuan. */
    private static Map<String, Object> expense(Map<String, Object> t, Map<String, Object> trip) {
        double km = (Double) trip.get("distance");
        double startDistance = Store.dbl(t, "startDistance", 30);
        double over = Math.max(0, Store.round1(km - startDistance));
        int startPrice = (int) Store.dbl(t, "startPrice", 0);
        int overPrice = (int) Math.round(over * Store.dbl(t, "unitPrice", 0));
        long start = Store.parse(String.valueOf(trip.get("startTime")), "yyyy-MM-dd HH:mm");
        int holiday = 0;
        if (start > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            int d = c.get(Calendar.DAY_OF_WEEK);
            if (d == Calendar.SATURDAY || d == Calendar.SUNDAY) holiday = (int) Math.round((startPrice + overPrice) * 0.1);
        }
        return o("distance", km, "startDistance", startDistance, "startPrice", startPrice, "unitPrice", Store.dbl(t, "unitPrice", 0),
                "overDistance", over, "overDistancePrice", overPrice, "holidayPrice", holiday);
    }

    private static Map<String, Object> goods(Map<String, Object> trip, Map<String, Object> t, Map<String, Object> ex, String demand) {
        Map<String, Object> g = new LinkedHashMap<String, Object>(trip);
        g.put("seatCount", (int) Store.dbl(t, "seat", 0));
        g.put("carTypeVo", o("carTypeId", Store.str(t, "carTypeId"), "carTypeName", Store.str(t, "carTypeName")));
        g.put("startPrice", ex.get("startPrice"));
        g.put("overDistancePrice", ex.get("overDistancePrice"));
        g.put("holidayPrice", ex.get("holidayPrice"));
        g.put("regulatePrice", 0);
        g.put("attachDemand", demand == null ? "" : demand);
        return g;
    }

    private static int perCar(Map<String, Object> ex) {
        return (Integer) ex.get("startPrice") + (Integer) ex.get("overDistancePrice") + (Integer) ex.get("holidayPrice");
    }

    private static int carCount(BackendServer.Req r) {
        return Store.parseInt(r.js("carCount"), 1);
    }

    // ---------------------------------------------------------------- §7.1 - §7.4

    private Object chooseCar(BackendServer.Req r) {
        if (trip(r) == null) return o("errorCode", "1", "message", "请选择上下车地点");
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map<String, Object> t : Store.maps(s.seed, "carTypes")) {
            String seat = Store.str(t, "seat");
            if (!result.containsKey(seat)) result.put(seat, new ArrayList<Object>());
            @SuppressWarnings("unchecked")
            List<Object> cars = (List<Object>) result.get(seat);
            cars.add(car(t));
        }
        return o("errorCode", 0, "result", result);
    }

    private Object prepare(BackendServer.Req r) {
        Map<String, Object> trip = trip(r);
        Map<String, Object> t = carType(r.js("carModel"), r.js("seatCount"));
        int cars = carCount(r);
        if (trip == null || t == null || cars < 1 || cars > 20 || (Double) trip.get("distance") > Store.dbl(t, "maxDistance", 600)) {
            return o("errorCode", "1", "message", "超出该车型服务范围");
        }
        Map<String, Object> ex = expense(t, trip);
        String no = s.newOrderNo();
        Map<String, Object> order = o("orderNo", no, "carCount", cars, "totalFee", perCar(ex) * cars, "expenseDetail", ex,
                "goodsVo", goods(trip, t, ex, ""));
        return o("errorCode", "0", "result", o("order", order, "recommend", null));
    }

    private Object save(BackendServer.Req r) {
        String no = r.p("orderNo");
        Store.CharterOrder existing = s.charterOrders.get(no);
        if (existing != null && r.user.id.equals(existing.userId)) return o("errorCode", "0", "result", json(existing));
        Map<String, Object> trip = trip(r);
        Map<String, Object> t = carType(r.js("carModel"), r.js("seatCount"));
        int cars = carCount(r);
        if (trip == null || t == null || cars < 1 || cars > 20) return o("errorCode", "1", "message", "订单信息不完整");
        Map<String, Object> ex = expense(t, trip);
        int total = perCar(ex) * cars;
        Store.Coupon coupon = null;
        int cut = 0;
        if (!blank(r.js("couponId"))) {
            coupon = s.coupons.get(r.js("couponId"));
            double d = s.couponUsable(coupon, r.user, "3", null) ? Store.deduction(coupon, total, total) : -1;
            if (d < 0) return o("errorCode", "1", "message", "优惠券不可用");
            cut = (int) Math.ceil(d);
        }
        Store.CharterOrder co = new Store.CharterOrder();
        co.no = blank(no) || s.charterOrders.containsKey(no) || s.orders.containsKey(no) ? s.newOrderNo() : no;
        co.userId = r.user.id;
        co.carCount = cars;
        co.totalFee = total;
        co.realFee = Math.max(0, total - cut);
        co.goods = goods(trip, t, ex, r.js("attachDemand"));
        co.created = Store.now();
        co.startAt = Store.parse(String.valueOf(trip.get("startTime")), "yyyy-MM-dd HH:mm");
        long back = Store.parse(String.valueOf(trip.get("backTime")), "yyyy-MM-dd HH:mm");
        co.endAt = Math.max(co.startAt, back) + (co.startAt > 0 ? 2 * 60 * Store.MIN : 0);
        if (coupon != null) {
            co.couponId = coupon.id;
            s.lockCoupon(coupon, co.no);
        }
        s.charterOrders.put(co.no, co);
        return o("errorCode", "0", "result", json(co));
    }

    private Object advance(BackendServer.Req r, Store.CharterOrder c) {
        if (r.json != null && r.json.has("type")) {
            Map<String, Object> inv = new LinkedHashMap<String, Object>();
            inv.put("type", r.js("type"));
            Map<String, Object> company = new LinkedHashMap<String, Object>();
            if (r.json.has("company") && r.json.get("company").isJsonObject()) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : r.json.getAsJsonObject("company").entrySet()) {
                    company.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            }
            inv.put("company", company);
            inv.put("addressee", r.js("addressee"));
            inv.put("telephone", r.js("telephone"));
            inv.put("address", r.js("address"));
            c.invoice = inv;
        }
        return o("errorCode", "0", "result", json(c));
    }

    // ---------------------------------------------------------------- §7.5 - §7.9

    private Object list(BackendServer.Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Store.CharterOrder co : s.charterOrders.values()) {
            if (r.user.id.equals(co.userId)) {
                s.tick(co);
                out.add(json(co));
            }
        }
        Collections.reverse(out);
        return o("errorCode", "0", "result", out);
    }

    /** 20% commission within 24 h of departure, else a full refund. */
    private Object refund(Store.CharterOrder co, boolean doIt) {
        if (!"ADVANCE".equals(co.status)) return o("errorCode", "1", "message", "当前状态不可退款");
        int commission = co.startAt > 0 && Store.now() > co.startAt - 24 * 60 * Store.MIN ? (int) Math.round(co.realFee * 0.2) : 0;
        if (!doIt) {
            Map<String, Object> res = json(co);
            res.put("refundCommission", commission);
            res.put("refundFee", co.realFee - commission);
            return o("errorCode", "0", "result", res);
        }
        co.status = "REFUNDED";
        co.refundedAt = Store.now();
        co.refundCommission = commission;
        co.refundFee = co.realFee - commission;
        return o("errorCode", "0", "result", json(co));
    }

    /** Payment creation; the order moves to ADVANCE when the billing stand-in notifies /stub/payNotify. */
    private Object pay(BackendServer.Req r, Store.CharterOrder c) {
        if (!"WAIT_PAY".equals(c.status)) return o("errorCode", "1", "message", "当前状态不可支付", "result", "-1");
        Map<String, Object> res = OrderApi.paymentResult("3".equals(r.p("payType")) ? "3" : "2", c.no, c.realFee, "包车订单", r.root);
        res.put("errorCode", "0");
        return res;
    }

    private Map<String, Object> json(Store.CharterOrder co) {
        Map<String, Object> m = o("orderNo", co.no, "status", co.status, "manageStatus", co.status,
                "createTime", Store.time(co.created), "handleTime", Store.time(co.handled), "payTime", Store.time(co.paidAt),
                "refundTime", Store.time(co.refundedAt), "totalFee", co.totalFee, "realFee", co.realFee, "refundFee", co.refundFee,
                "refundCommission", co.refundCommission, "carCount", co.carCount, "couponId", co.couponId, "payModel", co.payModel,
                "realOrderNo", co.no, "invoice", co.invoice, "goodsVo", co.goods);
        if (co.dispatch != null) m.put("dispatchInfo", co.dispatch);
        return m;
    }

    /** The picture of a seeded car type: /images/ib/<imgId>.jpg (api.md §10.1). */
    private Object carPicture(String file) {
        for (Map<String, Object> t : Store.maps(s.seed, "carTypes")) {
            if ((Store.str(t, "imgId") + ".jpg").equals(file)) return new BackendServer.Raw(200, "image/png", BackendServer.SAMPLE_PNG);
        }
        return null;
    }

    // ---------------------------------------------------------------- §7.11 the charter web page

    /** orderListUrl + "?sid=<sid>" or orderListUrl + "<sid>": the session comes from either. */
    private Object page(BackendServer.Req r, String tail) {
        Store.User u = r.user;
        if (!blank(tail)) {
            Store.User byTail = s.userBySession(tail.startsWith("?sid=") ? tail.substring(5) : tail.replaceFirst("^/", ""));
            if (byTail != null) u = byTail;
        }
        StringBuilder rows = new StringBuilder();
        if (u != null) {
            for (Store.CharterOrder co : s.charterOrders.values()) {
                if (!u.id.equals(co.userId)) continue;
                s.tick(co);
                rows.append("<li class=\"order\">").append(co.no).append(" ").append(co.goods.get("startAddress")).append(" → ")
                        .append(co.goods.get("distAddress")).append(" ").append(co.status).append(" ￥").append(co.realFee);
                if ("WAIT_PAY".equals(co.status)) {
                    rows.append(" <button onclick=\"Android.doPayOrder('").append(co.no).append("','").append(co.realFee)
                            .append("','onPay')\">支付</button>");
                }
                rows.append("</li>");
            }
        }
        String body = u == null ? "<p>请先登录</p><button onclick=\"Android.goToLogin()\">登录</button>"
                : "<p>" + u.phone + " 的包车订单</p><ul>" + (rows.length() == 0 ? "<li>暂无订单</li>" : rows.toString()) + "</ul>";
        return BackendServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>包车</title><script>"
                + "var ICBus={appAction:{sid:'',getSid:function(s){ICBus.appAction.sid=s;location.href='/charter/orders?sid='+encodeURIComponent(s);},"
                + "payCallbackAndroid:function(r){location.reload();}}};function onPay(r){location.reload();}"
                + "</script></head><body><h1>包车服务</h1>" + body + "</body></html>");
    }
}
