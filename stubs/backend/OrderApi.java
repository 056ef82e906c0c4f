// Stand-in for the app's backend (shared/survey/api.md §4, §5, §6): commuter and transfer bookings (unpaid
// orders), pay types, enterprise pay, cancel, pay summary, payment creation for Alipay/WeChat (the order is
// paid only when the billing stand-in notifies /stub/payNotify), orders, tickets, refund, rebook, coupons,
// prize activities and draws.
package backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Store.blank;
import static backend.Store.money;
import static backend.Store.o;

/**
 * Answers the app's order, payment, ticket, refund, rebook, coupon and prize requests. handle
 * matches the request path and returns a map, a list or a raw page built from the shared Store, or
 * null when no path matches. Booking creates an order, its tickets, sold-seat counts and a locked
 * coupon in the Store. settle marks the order paid at once only when nothing is left to pay;
 * otherwise payment creation returns data to sign and the order stays unpaid. Ticket, refund and
 * rebook handlers look up the caller's own orders and change ticket status, dates and class seat
 * counts in place. Draw keys kept in the Store let each user draw once per activity and line or
 * order.
 */
final class OrderApi {
    private final Store s;
    private final LineApi lines;

    OrderApi(Store s, LineApi lines) {
        this.s = s;
        this.lines = lines;
    }

    Object handle(BackendServer.Req r) {
        String p = r.path;
        if ("/app_book/bookTicket".equals(p)) return book(r);
        if ("/app_book/cancelOrder.action".equals(p)) return cancel(r);
        if ("/app_payNew/getPayType".equals(p)) return payTypes(r);
        if ("/app_payNew/enterprisePay".equals(p)) return enterprisePay(r);
        if ("/app_book/payInfo.action".equals(p)) return payInfo(r);
        if ((p.startsWith("/ali_pay/orders/") || p.startsWith("/weixin_pay/orders/")) && r.segs() == 3) {
            return createPayment(r, r.seg(2), !blank(r.p("payType")) ? r.p("payType") : p.startsWith("/ali_pay") ? "2" : "3");
        }
        if ("/app_book/bookTranship".equals(p)) return bookTranship(r);
        if ("/app_book/getNewOrderList".equals(p)) return orderList(r);
        if ("/app_book/getOrderInfoByV2_1.action".equals(p)) return orderDetail(r);
        if ("/app_book/getNewTicketList".equals(p)) return ticketList(r);
        if ("/app_ticket/showTicket".equals(p)) return showTicket(r);
        if ("/app_ticket/showTranshipTicket.action".equals(p)) return showTranshipTicket(r);
        if ("/app_ticket/returnTicketDetail_V2_1.action".equals(p)) return refundPreview(r);
        if ("/app_payNew/returnOrder.action".equals(p)) return refund(r);
        if ("/app_book/changeDateList.action".equals(p)) return rebookDates(r);
        if ("/app_ticket/changeTicket".equals(p)) return rebook(r);
        if ("/api/v1/coupon/coupons".equals(p) || "/api/v1/coupon/coupons.action".equals(p)) return coupons(r);
        if ("/api/v1/coupon/returnCoupon".equals(p)) return returnCoupon(r);
        if ("/app_activity/prizes".equals(p)) return prizes(r);
        if ("/app_activity/prizes/draw".equals(p)) return draw(r);
        if (p.startsWith("/activity/redpacket/")) return redPacketPage(r.seg(2));
        return null;
    }

    private Store.Order ownOrder(BackendServer.Req r, String no) {
        Store.Order o = no == null ? null : s.orders.get(no);
        return o != null && r.user != null && r.user.id.equals(o.userId) ? o : null;
    }

    // ---------------------------------------------------------------- §4.1 commuter booking

    private static Map<String, Object> bookingError(String status) {
        return o("errorCode", 0, "status", status);
    }

    /** Spreads the price over the tickets, locks the coupon to the order and marks a free order paid; true if free. */
    private boolean settle(Store.Order o, Store.Coupon coupon) {
        Store.spread(o);
        if (coupon != null) {
            o.couponId = coupon.id;
            s.lockCoupon(coupon, o.no);
        }
        boolean free = o.real <= 0;
        if (free) s.markPaid(o.no, "0");
        return free;
    }

    private Object book(BackendServer.Req r) {
        Store.User u = r.user;
        if (u == null) return o("errorCode", 401);
        Store.Line l = s.lines.get(r.p("lineBaseid"));
        if (l == null || !l.work() || !l.online) return bookingError("4");
        Store.Stop[] pr = s.pair(l, r.p("lineSplitId"), r.p("bstationId"), r.p("estationId"));
        if (pr == null) return bookingError("1");
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : (r.p("lineClassIds") == null ? "" : r.p("lineClassIds")).split(",")) {
            if (id.trim().length() > 0) ids.add(id.trim());
        }
        if (ids.isEmpty()) return bookingError("2");
        List<Store.LineClass> chosen = new ArrayList<Store.LineClass>();
        double total = 0, highest = 0;
        for (String id : ids) {
            Store.LineClass c = s.classById(id);
            if (c == null || !c.lineId.equals(l.id)) return bookingError("2");
            if (c.date.equals(Store.today()) && s.salesClosed(c.date, pr[0])) return bookingError("7");
            if (c.capacity - c.sold <= 0) return bookingError("3");
            chosen.add(c);
            total += c.price;
            highest = Math.max(highest, c.price);
        }
        total = Store.round1(total);
        Store.Coupon coupon = null;
        double cut = 0;
        if (!blank(r.p("gifId"))) {
            coupon = s.coupons.get(r.p("gifId"));
            if (!s.couponUsable(coupon, u, "1", l.id)) return bookingError("6");
            cut = Store.deduction(coupon, total, highest);
            if (cut < 0) return bookingError("6");
        }
        Store.Order o = s.newOrder("work_line", u, l);
        o.slineId = blank(r.p("lineSplitId")) ? Store.slineId(l, pr[0], pr[1]) : r.p("lineSplitId");
        o.bId = pr[0].st.id;
        o.eId = pr[1].st.id;
        o.total = total;
        o.real = Math.max(0, Store.round1(total - cut));
        for (Store.LineClass c : chosen) {
            c.sold++;
            s.newTicket(o, c.id, c.date, c.price);
        }
        boolean free = settle(o, coupon);
        List<Object> others = new ArrayList<Object>();
        for (Store.Line x : s.lines.values()) {
            if (x.work() && x.online && !x.id.equals(l.id) && !x.id.equals(l.associatedId) && others.size() < 2) {
                others.add(lines.routeItem(x, s.firstBoard(x), s.lastAlight(x), r.root));
            }
        }
        return o("errorCode", 0, "status", "0", "payStatus", free ? "0" : "1", "orderNo", o.no, "realPrice", money(o.real),
                "linkType", l.linkType, "linkManner", l.linkManner, "warmPrompt", l.warmPrompt, "recommandLines", others);
    }

    // §4.2: no-op for paid orders
    private Object cancel(BackendServer.Req r) {
        Store.Order o = ownOrder(r, r.p("orderNo"));
        if (o != null) s.cancel(o);
        return o("errorCode", "0");
    }

    // §4.3: three entries (the third is the enterprise account) only for enterprise users
    private Object payTypes(BackendServer.Req r) {
        Store.Order o = s.orders.get(r.p("orderNo"));
        Store.User u = o != null ? s.users.get(o.userId) : r.user;
        List<Object> out = new ArrayList<Object>();
        out.add(o("payName", "微信支付", "payType", 3));
        out.add(o("payName", "支付宝", "payType", 2));
        if (u != null && !blank(u.enterprise)) out.add(o("payName", "企业支付", "payType", 4));
        return out;
    }

    private Object enterprisePay(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401", "data", false);
        Store.Order o = ownOrder(r, r.p("orderNo"));
        if (o == null || blank(r.user.enterprise) || !"UNPAID".equals(o.state)) return o("errorCode", "1", "data", false);
        s.markPaid(o.no, "4");
        return o("errorCode", "0", "data", true);
    }

    // §4.5: pay summary; with a coupon id the order is priced again with that coupon
    private Object payInfo(BackendServer.Req r) {
        if (r.user == null) return o("a1", "0");
        Store.Order o = ownOrder(r, r.p("orderNo"));
        if (o == null) return o("a1", "-1", "a2", "0.0", "a3", "0.0", "a5", "0.0", "a6", "0.0");
        String couponId = r.p("counponTeleId");
        double cut = Store.round1(o.total - o.real);
        if (!blank(couponId) && "UNPAID".equals(o.state) && !couponId.equals(o.couponId)) {
            Store.Coupon c = s.coupons.get(couponId);
            Store.Line l = s.lines.get(o.lineId);
            String category = "tranship".equals(o.kind) ? "2" : "1";
            double highest = 0;
            for (Store.Ticket t : o.tickets) highest = Math.max(highest, t.price);
            double d = s.couponUsable(c, r.user, category, l == null ? null : l.id) ? Store.deduction(c, o.total, highest) : -1;
            if (d >= 0) {
                s.releaseCoupon(o.couponId);
                o.couponId = c.id;
                s.lockCoupon(c, o.no);
                o.real = Math.max(0, Store.round1(o.total - d));
                Store.spread(o);
                cut = d;
            }
        }
        return o("a1", "1", "a2", money(o.total), "a3", "0.0", "a5", money(cut), "a6", money(o.real));
    }

    // ---------------------------------------------------------------- §4.6 / §4.7 payment creation

    /** The signed order a payment SDK would get; the order stays unpaid until the provider notifies. */
    static Map<String, Object> paymentResult(String channel, String orderNo, double amount, String subject, String root) {
        if ("3".equals(channel)) {
            String prepay = "wx" + Store.fmt(Store.now(), "yyyyMMddHHmmss") + orderNo;
            // Unlike WeChat Pay, whose prepayid comes from WeChat and whose sign is made with the
            // merchant key (MD5 or HMAC-SHA256 over the sorted parameters), this stub builds the
            // prepayid locally from the time and order number, uses fixed appid and partnerid
            // values, and signs with the first 32 hex digits of an unkeyed SHA-256 of the joined
            // fields.
            String base = "appid=wx0000000000000000&noncestr=" + sha(orderNo + Store.now()).substring(0, 16)
                    + "&package=Sign=WXPay&partnerid=1900000001&prepayid=" + prepay + "&timestamp=" + Store.now() / 1000;
            Map<String, Object> p = o("appid", "wx0000000000000000", "partnerid", "1900000001", "prepayid", prepay,
                    "package", "Sign=WXPay", "noncestr", base.split("noncestr=")[1].substring(0, 16),
                    "timestamp", String.valueOf(Store.now() / 1000), "total_fee", money(amount), "out_trade_no", orderNo,
                    "sign", sha(base).substring(0, 32).toUpperCase());
            return o("result", BackendServer.GSON.toJson(p));
        }
        String base = "partner=\"2088000000000000\"&seller_id=\"pay@bus.example\"&out_trade_no=\"" + orderNo + "\"&subject=\""
                + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + money(amount) + "\"&notify_url=\"" + root
                + "/stub/payNotify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // Alipay checks sign as an RSA signature over this string. Here sign is a plain SHA-256
        // hex digest even though sign_type says RSA, and partner and seller_id are fixed values.
        return o("result", base + "&sign=\"" + sha(base) + "\"&sign_type=\"RSA\"");
    }

    static String sha(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(BackendServer.utf8(text));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object createPayment(BackendServer.Req r, String orderNo, String channel) {
        Store.Order o = s.orders.get(orderNo);
        if (o != null && "UNPAID".equals(o.state) && (r.user == null || r.user.id.equals(o.userId))) {
            Store.Line l = s.lines.get(o.lineId);
            Store.CrowdLine c = s.crowdLines.get(o.crowdLineId);
            String subject = l != null ? l.name : c != null ? "众筹" + c.startName + "—" + c.endName : "车票";
            return paymentResult(channel, o.no, o.real, subject, r.root);
        }
        Store.CharterOrder co = s.charterOrders.get(orderNo);
        if (co != null && "WAIT_PAY".equals(co.status) && (r.user == null || r.user.id.equals(co.userId))) {
            return paymentResult(channel, co.no, co.realFee, "包车订单", r.root);
        }
        return o("result", "-1");
    }

    // ---------------------------------------------------------------- §4.8 transfer booking (today only)

    private Object bookTranship(BackendServer.Req r) {
        Store.User u = r.user;
        if (u == null) return o("errorCode", 401, "message", "请先登录");
        Store.Line l = s.lines.get(r.p("lineId"));
        if (l == null || l.work() || !l.online) return o("errorCode", 4, "message", "线路已下线");
        Store.Stop[] pr = s.pair(l, null, r.p("bstationId"), r.p("estationId"));
        if (pr == null) return o("errorCode", 1, "message", "上下车站点不正确");
        String day = Store.today();
        long t = Store.now();
        if (t < Store.at(day, l.startTime) || t > Store.at(day, l.endTime)) return o("errorCode", 5, "message", "不在服务时间内");
        Store.Coupon coupon = null;
        double cut = 0;
        if (!blank(r.p("gifId"))) {
            coupon = s.coupons.get(r.p("gifId"));
            cut = s.couponUsable(coupon, u, "2", l.id) ? Store.deduction(coupon, l.price, l.price) : -1;
            if (cut < 0) return o("errorCode", 6, "message", "优惠券不可用");
        }
        Store.Order o = s.newOrder("tranship", u, l);
        o.slineId = Store.slineId(l, pr[0], pr[1]);
        o.bId = pr[0].st.id;
        o.eId = pr[1].st.id;
        o.total = l.price;
        o.real = Math.max(0, Store.round1(l.price - cut));
        s.newTicket(o, null, day, l.price);
        boolean free = settle(o, coupon);
        Map<String, Object> order = o("orderId", o.no, "createTime", Store.time(o.created), "lineId", l.id, "userId", u.id,
                "payModel", 0, "status", free ? 1 : 0, "realPrice", o.real, "totalPrice", o.total);
        return o("errorCode", 0, "message", "", "result", o("needPay", !free, "uri", r.root + "/ali_pay/orders/" + o.no, "order", order));
    }

    // ---------------------------------------------------------------- §4.9 / §4.10 orders

    private List<Store.Order> paidOrders(Store.User u) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        for (Store.Order o : s.orders.values()) {
            if (u.id.equals(o.userId) && "PAID".equals(o.state) && !"crowd".equals(o.kind)) out.add(o);
        }
        Collections.reverse(out);
        return out;
    }

    private Object orderList(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401", "orders", new ArrayList<Object>());
        List<Object> out = new ArrayList<Object>();
        for (Store.Order o : paidOrders(r.user)) {
            Store.Line l = s.lines.get(o.lineId);
            Store.Stop b = s.stop(l, o.bId), e = s.stop(l, o.eId);
            out.add(o("orderNo", o.no, "orderTime", Store.time(o.created), "totalPrice", money(o.total), "realPrice", money(o.real),
                    "ticketNum", String.valueOf(o.tickets.size()), "lineId", l.id, "lineType", l.kind, "lineName", l.name,
                    "lineSubType", l.subType, "bstation", b.st.name, "estation", e.st.name, "bstationId", b.st.id, "estationId", e.st.id,
                    "bcity", b.st.area, "ecity", e.st.area, "firstStation", l.stops.get(0).st.name,
                    "startTime", l.work() ? b.time : l.startTime, "endTime", l.work() ? e.time : l.endTime,
                    "ticketDate", o.tickets.get(0).date, "lineKm", Store.num(l.km),
                    "costTime", String.valueOf(Store.minutes(e.time) - Store.minutes(b.time)), "delFlag", l.online ? "0" : "1"));
        }
        return o("errorCode", "0", "orders", Store.page(out, r.p("currentPage"), r.p("pageSize")));
    }

    private Object orderDetail(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401");
        Store.Order o = ownOrder(r, r.p("orderNo"));
        if (o == null || !s.lines.containsKey(o.lineId)) return o("errorCode", "404");
        Store.Line l = s.lines.get(o.lineId);
        Store.Stop b = s.stop(l, o.bId), e = s.stop(l, o.eId);
        List<Object> list = new ArrayList<Object>();
        for (Store.Ticket t : o.tickets) list.add(o("a1", t.id, "a2", t.date, "a3", t.status));
        return o("errorCode", "0", "a1", o.no, "a2", Store.time(o.created), "a3", money(o.total), "a4", money(o.real),
                "a5", b.time, "a6", Store.num(l.km), "a7", String.valueOf(Store.minutes(e.time) - Store.minutes(b.time)),
                "a8", l.stops.get(0).st.name, "a9", b.st.name, "a10", e.st.name, "a11", l.id, "a12", o.slineId,
                "a13", l.online ? (l.work() ? "3" : "0") : "4", "a14", l.name, "list", list);
    }

    // ---------------------------------------------------------------- §5 tickets

    private long boardAt(Store.Ticket t, Store.Order o, Store.Line l) {
        return l.work() ? Store.at(t.date, s.stop(l, o.bId).time) : Store.at(t.date, l.startTime);
    }

    private long endAt(Store.Ticket t, Store.Order o, Store.Line l) {
        return l.work() ? Store.at(t.date, s.stop(l, o.eId).time) : Store.at(t.date, l.endTime);
    }

    private boolean current(Store.Ticket t, Store.Order o, Store.Line l) {
        return "1".equals(t.status) && Store.now() <= endAt(t, o, l) + 30 * Store.MIN;
    }

    /** "0" not yet open, "1" open for checking (bus running), "2" trip over. */
    private String checkStatus(Store.Ticket t, Store.Order o, Store.Line l) {
        long now = Store.now(), open = l.work() ? boardAt(t, o, l) - 30 * Store.MIN : boardAt(t, o, l);
        return now < open ? "0" : now <= endAt(t, o, l) ? "1" : "2";
    }

    /** "0" refundable; "2" too late, "3" rebooked, "4" line does not refund. */
    private String refundState(Store.Ticket t, Store.Order o, Store.Line l) {
        if (!"1".equals(t.status)) return "2";
        if (!l.work() || !l.refundable) return "4";
        if (t.changed) return "3";
        if (Store.now() > boardAt(t, o, l) - s.setting("refundBeforeMinutes", 30) * Store.MIN) return "2";
        return "0";
    }

    /** "0" may be rebooked; "2" rebooked once already, "3" too late, "4" line does not rebook. */
    private String changeState(Store.Ticket t, Store.Order o, Store.Line l) {
        if (!"1".equals(t.status)) return "3";
        if (!l.work() || !l.changeable) return "4";
        if (t.changed) return "2";
        if (Store.now() > boardAt(t, o, l) - s.setting("refundBeforeMinutes", 30) * Store.MIN) return "3";
        return "0";
    }

    private Map<String, Object> ticketItem(Store.Ticket t, Store.Order o, Store.Line l) {
        Store.Stop b = s.stop(l, o.bId), e = s.stop(l, o.eId);
        List<String> cars = l.vehicles.isEmpty() ? Collections.singletonList(l.vehicle) : l.vehicles;
        return o("lineType", l.kind, "orderNo", o.no, "classId", t.classId == null ? "" : t.classId, "ticketId", t.id,
                "checkStatus", checkStatus(t, o, l), "status", t.status, "ticketDate", t.date,
                "startTime", l.work() ? b.time : l.startTime, "endTime", l.work() ? e.time : l.endTime,
                "barriveTime", b.time, "earriveTime", e.time, "bstation", b.st.name, "estation", e.st.name,
                "bstationId", b.st.id, "estationId", e.st.id, "bstationStatus", "0", "estationStatus", "0",
                "lineId", l.id, "slineId", o.slineId, "lineName", l.name, "firstStation", l.stops.get(0).st.name,
                "lineSubType", l.subType, "price", money(t.price), "vehicleNumber", l.vehicle, "carNumbers", LineApi.join(cars),
                "alias", l.alias, "interval", String.valueOf(l.interval), "bcity", b.st.area, "ecity", e.st.area,
                "orderTime", Store.time(o.created), "commentNum", "0", "color", l.color);
    }

    private Object ticketList(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401", "now", Store.nowText(), "tickets", new ArrayList<Object>());
        final boolean valid = !"2".equals(r.p("type"));
        List<Object[]> found = new ArrayList<Object[]>();
        for (Store.Order o : s.orders.values()) {
            Store.Line l = s.lines.get(o.lineId);
            if (l == null || !r.user.id.equals(o.userId) || !"PAID".equals(o.state)) continue;
            for (Store.Ticket t : o.tickets) {
                if (current(t, o, l) == valid) found.add(new Object[]{boardAt(t, o, l), ticketItem(t, o, l)});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int c = ((Long) a[0]).compareTo((Long) b[0]);
                return valid ? c : -c;
            }
        });
        List<Object> items = new ArrayList<Object>();
        for (Object[] f : found) items.add(f[1]);
        return o("errorCode", "0", "now", Store.nowText(), "tickets", Store.page(items, r.p("currentPage"), r.p("pageSize")));
    }

    private Store.Ticket findTicket(Store.Order o, String key) {
        if (o == null || key == null) return null;
        for (Store.Ticket t : o.tickets) {
            if (key.equals(t.classId) || key.equals(t.bookedClassId) || key.equals(t.id)) return t;
        }
        return null;
    }

    private Object showTicket(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401");
        Store.Order o = ownOrder(r, r.p("leaseOrderNo"));
        Store.Ticket t = findTicket(o, r.p("cid"));
        if (t == null || !"PAID".equals(o.state)) return o("errorCode", "404");
        Store.Line l = s.lines.get(o.lineId);
        Store.Stop b = s.stop(l, o.bId), e = s.stop(l, o.eId);
        return o("errorCode", "0", "localId", t.id, "lineBaseId", l.id, "slineId", o.slineId, "orderDate", t.date,
                "startTime", b.time, "endTime", e.time, "orderStartTime", l.stops.get(0).time,
                "checkTimeStart", Store.time(boardAt(t, o, l) - 30 * Store.MIN), "checkTimeEnd", Store.time(endAt(t, o, l)),
                "qrdeviceNo", "00000000", "status", t.status, "ticketStatus", "0", "resetTicket", "0",
                "changeStatus", changeState(t, o, l), "returnStatus", refundState(t, o, l), "lineStatus", l.online ? "1" : "4",
                "bstationStatus", "0", "estationStatus", "0", "bstation", b.st.name, "estation", e.st.name,
                "firstStation", l.stops.get(0).st.name, "lineName", l.name, "vehicleNumber", l.vehicle, "price", money(t.price),
                "classprice", money(t.price), "leaseOrderTime", Store.time(o.created), "count", String.valueOf(o.tickets.size()),
                "isdiscount", o.couponId != null ? "1" : "0", "fontColor", l.fontColor, "bgColor", l.color,
                "shareUrl", LineApi.shareUrl(l, r.root));
    }

    private Object showTranshipTicket(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401");
        Store.Ticket t = s.tickets.get(r.p("ticketId"));
        Store.Order o = t == null ? null : ownOrder(r, t.orderNo);
        if (o == null || !"PAID".equals(o.state)) return o("errorCode", "404");
        Store.Line l = s.lines.get(o.lineId);
        Store.Stop b = s.stop(l, o.bId), e = s.stop(l, o.eId);
        List<Object> stations = new ArrayList<Object>();
        for (Store.Stop st : l.stops) {
            String type = st == b ? "1" : st == e ? "2" : "0";
            stations.add(o("name", st.st.name, "lng", String.valueOf(st.st.lng), "lat", String.valueOf(st.st.lat), "type", type, "desc", st.st.desc));
        }
        List<String> cars = l.vehicles.isEmpty() ? Collections.singletonList(l.vehicle) : l.vehicles;
        Map<String, Object> ticket = o("ticketId", t.id, "status", t.status, "checkStatus", checkStatus(t, o, l), "ticketDate", t.date,
                "startTime", l.startTime, "endTime", l.endTime, "lineSubType", l.subType, "lineId", l.id, "lineName", l.name,
                "alias", l.alias, "carNumbers", LineApi.join(cars), "costTime", String.valueOf(Store.minutes(e.time) - Store.minutes(b.time)),
                "bstation", b.st.name, "estation", e.st.name, "bstationStatus", "0", "estationStatus", "0",
                "delFlag", l.online ? "0" : "1", "fontColor", l.fontColor, "bgColor", l.color, "shareUrl", LineApi.shareUrl(l, r.root),
                "price", money(t.price), "stations", stations);
        return o("errorCode", "0", "ticket", ticket);
    }

    // §5.4
    private Object refundPreview(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401");
        Store.Order o = ownOrder(r, r.p("orderNo"));
        Store.Ticket t = findTicket(o, r.p("localId"));
        if (t == null || !"PAID".equals(o.state)) return o("errorCode", "0", "a1", "1");
        Store.Line l = s.lines.get(o.lineId);
        Store.Stop b = s.stop(l, o.bId), e = s.stop(l, o.eId);
        String state = refundState(t, o, l);
        return o("errorCode", "0", "a1", o.no, "a4", b.time, "a5", Store.time(o.created), "a6", money(t.paid),
                "a8", money("0".equals(state) ? t.paid : 0), "a9", b.st.name, "a10", e.st.name, "a11", l.stops.get(0).st.name,
                "a12", money(Math.max(0, t.price - t.paid)), "a13", t.date, "a14", l.name,
                "list", Collections.singletonList(o("a1", t.id, "a3", money(t.price), "a6", state)));
    }

    // §5.5
    private Object refund(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401", "a1", "0");
        Store.Order o = ownOrder(r, r.p("orderNo"));
        if (o == null || !"PAID".equals(o.state)) return o("errorCode", "0", "a1", "0");
        Store.Line l = s.lines.get(o.lineId);
        List<Store.Ticket> chosen = new ArrayList<Store.Ticket>();
        for (String id : (r.p("localIds") == null ? "" : r.p("localIds")).split(",")) {
            Store.Ticket t = findTicket(o, id.trim());
            if (t == null || !"0".equals(refundState(t, o, l))) return o("errorCode", "0", "a1", "0");
            chosen.add(t);
        }
        double back = 0;
        for (Store.Ticket t : chosen) {
            t.status = "4";
            t.refundedAt = Store.now();
            t.refundReason = r.p("returnReason") == null ? "" : r.p("returnReason");
            Store.LineClass c = s.classes.get(t.classId);
            if (c != null) c.sold = Math.max(0, c.sold - 1);
            back += t.paid;
        }
        return o("errorCode", "0", "a1", "1", "refundAmount", money(back));
    }

    // §5.6: other bookable days of the same line
    private Object rebookDates(BackendServer.Req r) {
        Store.Order o = ownOrder(r, r.p("orderNo"));
        List<Object> out = new ArrayList<Object>();
        if (o == null || !s.lines.containsKey(o.lineId) || !s.lines.get(o.lineId).work()) return o("errorCode", r.user == null ? "401" : "0", "list", out);
        Store.Line l = s.lines.get(o.lineId);
        Store.Stop board = s.stop(l, o.bId);
        Set<String> held = new LinkedHashSet<String>();
        for (Store.Ticket t : o.tickets) if ("1".equals(t.status)) held.add(t.date);
        String day = Store.today();
        for (int i = 0; i < s.setting("scheduleDays", 30); i++, day = Store.dayPlus(day, 1)) {
            if (held.contains(day) || Integer.parseInt(s.freeSeat(l, day, board)) <= 0) continue;
            out.add(o("a1", Store.classId(l, day), "a2", day.substring(5, 7) + "." + day.substring(8, 10), "a3", Store.weekdayLabel(day), "a4", day));
        }
        return o("errorCode", "0", "list", Store.page(out, r.p("currentPage"), r.p("pageSize")));
    }

    // §5.7: cids = "<localId>@<target lineClassid>"[,...]
    private Object rebook(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401");
        Store.Order o = ownOrder(r, r.p("orderNo"));
        if (o == null || !"PAID".equals(o.state)) return o("errorCode", "0", "status", "6");
        Store.Line l = s.lines.get(o.lineId);
        List<Object[]> moves = new ArrayList<Object[]>();
        for (String cid : (r.p("cids") == null ? "" : r.p("cids")).split(",")) {
            String[] p = cid.trim().split("@");
            Store.Ticket t = p.length == 2 ? findTicket(o, p[0]) : null;
            if (t == null) return o("errorCode", "0", "status", "6");
            String state = changeState(t, o, l);
            if ("2".equals(state)) return o("errorCode", "0", "status", "5");
            if (!"0".equals(state)) return o("errorCode", "0", "status", "1".equals(t.status) ? "7" : "6");
            Store.LineClass c = s.classById(p[1]);
            if (c == null || !c.lineId.equals(l.id) || c.date.equals(t.date)
                    || (c.date.equals(Store.today()) && s.salesClosed(c.date, s.stop(l, o.bId)))) {
                return o("errorCode", "0", "status", "4");
            }
            if (c.capacity - c.sold <= 0) return o("errorCode", "0", "status", "3");
            moves.add(new Object[]{t, c});
        }
        for (Object[] m : moves) {
            Store.Ticket t = (Store.Ticket) m[0];
            Store.LineClass c = (Store.LineClass) m[1];
            Store.LineClass old = s.classes.get(t.classId);
            if (old != null) old.sold = Math.max(0, old.sold - 1);
            c.sold++;
            t.classId = c.id;
            t.date = c.date;
            t.changed = true;
        }
        return o("errorCode", "0", "status", "1");
    }

    // ---------------------------------------------------------------- §6 coupons, prizes

    private Object coupons(BackendServer.Req r) {
        String cur = Store.today();
        if (r.user == null) return o("isLogin", "0", "curdate", cur, "hasHistory", "0", "list", new ArrayList<Object>());
        Set<String> states = new LinkedHashSet<String>();
        for (String st : (blank(r.p("useState")) ? "unused" : r.p("useState")).split(",")) states.add(st.trim());
        String category = r.p("category"), lineId = r.p("lineBaseId");
        if (blank(category) && !blank(lineId)) category = "1";
        final boolean usable = states.size() == 1 && states.contains("unused");
        List<Store.Coupon> found = new ArrayList<Store.Coupon>();
        boolean history = false;
        for (Store.Coupon c : s.coupons.values()) {
            if (!r.user.id.equals(c.userId)) continue;
            String st = s.couponState(c);
            history |= "used".equals(st) || "expired".equals(st);
            if (!states.contains(st) || (!blank(category) && !category.equals(c.category))) continue;
            if (!blank(lineId) && !c.lineIds.isEmpty() && !c.lineIds.contains(lineId)) continue;
            if (usable && Store.now() < c.effective) continue;
            found.add(c);
        }
        Collections.sort(found, new Comparator<Store.Coupon>() {
            @Override
            public int compare(Store.Coupon a, Store.Coupon b) {
                return usable ? Long.compare(a.expiration, b.expiration) : Long.compare(b.expiration, a.expiration);
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Store.Coupon c : Store.page(found, r.p("currentPage"), r.p("pageSize"))) list.add(s.couponJson(c));
        return o("isLogin", "1", "curdate", cur, "hasHistory", history ? "1" : "0", "list", list);
    }

    // §6.2: "isLogin":"2" is the success answer
    private Object returnCoupon(BackendServer.Req r) {
        if (r.user == null) return o("isLogin", "0");
        Store.Coupon c = s.coupons.get(r.p("couponId"));
        if (c == null || !r.user.id.equals(c.userId) || !"locked".equals(c.state)) return o("isLogin", "1");
        Store.Order o = s.orders.get(c.lockOrder);
        if (o != null && "UNPAID".equals(o.state)) {
            o.couponId = null;
            o.real = o.total;
            Store.spread(o);
        }
        s.releaseCoupon(c.id);
        return o("isLogin", "2");
    }

    private String drawKey(Store.User u, Map<String, Object> act, String lineId, String orderId) {
        return u.id + "|" + Store.str(act, "proId") + "|" + (blank(orderId) ? lineId : orderId);
    }

    private boolean activityFits(Map<String, Object> act, String lineId, String position) {
        List<String> ids = Store.strs(act, "lineIds");
        return (position == null || position.equals(Store.str(act, "position"))) && (ids.isEmpty() || ids.contains(lineId));
    }

    private Object prizes(BackendServer.Req r) {
        String lineId = r.p("lineId"), position = r.p("position"), orderId = r.p("orderId");
        if ("FTICKET".equals(position)) {
            Store.Order o = ownOrder(r, orderId);
            if (o == null || !"PAID".equals(o.state)) return o("errorCode", "0", "hasActivity", "0");
        }
        for (Map<String, Object> act : Store.maps(s.seed, "prizeActivities")) {
            if (!activityFits(act, lineId, position)) continue;
            if (r.user != null && s.draws.contains(drawKey(r.user, act, lineId, orderId))) continue;
            List<Object> prizes = new ArrayList<Object>();
            for (Map<String, Object> p : Store.maps(act, "prizes")) {
                prizes.add(o("pid", Store.str(p, "pid"), "priName", Store.str(p, "priName"), "isWin", false));
            }
            return o("errorCode", "0", "hasActivity", "1", "prizeActivity",
                    o("proId", Store.str(act, "proId"), "prjType", Store.str(act, "prjType"), "prizes", prizes));
        }
        return o("errorCode", "0", "hasActivity", "0");
    }

    /** The red-packet draw sends proId and prjType under an empty name; what is sent there is taken as it is. */
    private Object draw(BackendServer.Req r) {
        String cur = Store.today();
        if (r.user == null) return o("errorCode", 401, "result", "LOSE", "priName", "请先登录", "curdate", cur);
        String proId = r.p("proId"), type = r.p("prjType"), lineId = r.p("lineId"), orderId = r.p("orderId");
        List<Map<String, Object>> acts = Store.maps(s.seed, "prizeActivities");
        for (String v : r.all("")) {
            if ("LOTTERY".equals(v) || "REDPACKET".equals(v)) type = v;
            for (Map<String, Object> a : acts) if (Store.str(a, "proId").equals(v)) proId = v;
        }
        Map<String, Object> act = null;
        for (Map<String, Object> a : acts) {
            boolean byId = !blank(proId) && proId.equals(Store.str(a, "proId"));
            boolean byKind = blank(proId) && (blank(type) || type.equals(Store.str(a, "prjType")))
                    && activityFits(a, lineId, blank(orderId) ? "DLINE" : "FTICKET");
            if (act == null && (byId || byKind)) act = a;
        }
        if (act == null) return o("errorCode", 1, "result", "LOSE", "priName", "活动已结束", "curdate", cur);
        type = Store.str(act, "prjType");
        String key = drawKey(r.user, act, lineId, orderId);
        if (s.draws.contains(key)) {
            return o("errorCode", 0, "result", "LOSE", "priName", "您已参与过该活动", "prjType", type, "curdate", cur, "couponList", new ArrayList<Object>());
        }
        s.draws.add(key);
        String proKey = Store.str(act, "proId");
        int n = s.drawCounts.containsKey(proKey) ? s.drawCounts.get(proKey) : 0;
        s.drawCounts.put(proKey, n + 1);
        List<Map<String, Object>> prizes = Store.maps(act, "prizes");
        Map<String, Object> prize = prizes.get(n % prizes.size());
        if (Boolean.TRUE.equals(prize.get("lose"))) {
            return o("errorCode", 0, "result", "LOSE", "priName", Store.str(prize, "priName"), "pid", Store.str(prize, "pid"),
                    "prjType", type, "curdate", cur, "couponList", new ArrayList<Object>());
        }
        List<Object> won = new ArrayList<Object>();
        for (Map<String, Object> t : Store.maps(prize, "coupons")) won.add(s.couponJson(s.grantCoupon(r.user.id, t)));
        String url = null;
        if (won.isEmpty()) {
            String id = s.nextId("R");
            s.redPackets.put(id, o("priName", Store.str(prize, "priName"), "userId", r.user.id));
            url = r.root + "/activity/redpacket/" + id;
        }
        return o("errorCode", 0, "result", "WIN", "priName", Store.str(prize, "priName"), "pid", Store.str(prize, "pid"),
                "prjType", type, "curdate", cur, "couponList", won, "url", url);
    }

    private Object redPacketPage(String id) {
        Map<String, Object> rp = s.redPackets.get(id);
        if (rp == null) return new BackendServer.Raw(404, "text/plain", BackendServer.utf8("no such red packet"));
        return BackendServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>红包</title></head><body><h1>恭喜获得"
                + rp.get("priName") + "</h1></body></html>");
    }
}
