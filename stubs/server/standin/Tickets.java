package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the bus-ticket API of the backend (keys 54, 57..63: search, seat map, reservation,
 * discount, inquiry, purchases, refund mode, revocation) over the "services", "companies", "cities"
 * and "discounts" of data.json. A service's "Day" is its day offset from today; the app asks by the
 * solar (Shamsi) date "yyyy/mm/dd". Bare answers; errors are negative codes, as the app reads them.
 * Reservations live in memory; an order is paid only once a test calls billing.markPaid(order code).
 */
class Tickets {
    final StandInServer s;
    final Map<String, Order> orders = new LinkedHashMap<>();

    static class Order {
        String code, ticket, name, gender, mobile, nc;
        JsonObject service;
        List<Integer> seats = new ArrayList<>();
        long price;
        boolean revoked;
    }

    Tickets(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        Tickets t = new Tickets(s);
        s.route("/k62", false, t::search);   // bus/taxi service search
        s.route("/k57", false, t::service);  // service details + seat map
        s.route("/k63", false, t::reserve);  // reserve: the order code
        s.route("/k54", true, t::discount);  // discount code check
        s.route("/k58", false, t::inquiry);  // ticket inquiry by order or ticket code
        s.route("/k61", false, t::purchases); // paid tickets of a mobile + national code
        s.route("/k59", false, t::refundMode); // refund mode
        s.route("/k60", false, t::revoke);   // revoke: the refund amount
    }

    /** Shamsi y/m/d of a Gregorian date: day count from 1 Farvardin 1403 (2024-03-20), 33-year leap rule. */
    static int[] shamsi(LocalDate g) {
        long days = g.toEpochDay() - LocalDate.of(2024, 3, 20).toEpochDay();
        int y = 1403;
        while (days < 0) days += 365 + (leap(--y) ? 1 : 0);
        while (days >= 365 + (leap(y) ? 1 : 0)) days -= 365 + (leap(y++) ? 1 : 0);
        int m = 1;
        for (int len = 31; days >= len; len = m <= 6 ? 31 : 30) {
            days -= len;
            m++;
        }
        return new int[]{y, m, (int) days + 1};
    }

    static boolean leap(int y) {
        return (25 * y + 11) % 33 < 8;
    }

    /** The solar date "yyyy/mm/dd" of a service's day. */
    static String date(JsonObject v) {
        int[] d = shamsi(LocalDate.now().plusDays(v.get("Day").getAsInt()));
        return String.format("%d/%02d/%02d", d[0], d[1], d[2]);
    }

    /** Whether "y/m/d" (solar, or Gregorian for a year past 1700) is the service's day. */
    static boolean onDay(JsonObject v, String asked) {
        String[] p = asked.split("/");
        int y = Integer.parseInt(p[0].trim()), m = Integer.parseInt(p[1].trim()), d = Integer.parseInt(p[2].trim());
        LocalDate day = LocalDate.now().plusDays(v.get("Day").getAsInt());
        int[] want = y > 1700 ? new int[]{day.getYear(), day.getMonthValue(), day.getDayOfMonth()} : shamsi(day);
        return want[0] == y && want[1] == m && want[2] == d;
    }

    JsonObject byCode(String list, String code) {
        for (JsonObject o : s.list(list))
            if (o.has("Code") && StandInServer.str(o, "Code").equals(code) || o.has("ServiceCode") && StandInServer.str(o, "ServiceCode").equals(code))
                return o;
        return null;
    }

    String cityCode(String name) {
        for (JsonObject c : s.list("cities")) if (StandInServer.str(c, "Name").equals(name)) return StandInServer.str(c, "Code");
        return "";
    }

    /** Seat number → "m"/"f" for the seats that the data and the live reservations hold. */
    Map<Integer, String> taken(JsonObject v) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (var e : v.getAsJsonArray("Taken")) m.put(e.getAsInt(), "m");
        for (Order o : orders.values())
            if (o.service == v && !o.revoked) for (int n : o.seats) m.put(n, "man".equals(o.gender) ? "m" : "f");
        return m;
    }

    /** The fields that the search (Ticket) and the details (ServiceInfo) share. */
    JsonObject describe(JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", 1);
        o.add("ServiceCode", v.get("ServiceCode"));
        o.addProperty("ComanyName", StandInServer.str(byCode("companies", StandInServer.str(v, "Company")), "Name"));
        o.add("TimeMove", v.get("TimeMove"));
        o.add("OriginName", v.get("Origin"));
        o.add("FinalDestName", v.get("Dest"));
        o.add("SelectedDestName", v.get("Dest"));
        o.add("CarType", v.get("CarType"));
        o.addProperty("CountChairs", v.get("Chairs").getAsString());
        o.addProperty("CountFreeChairs", v.get("Chairs").getAsInt() - taken(v).size());
        o.addProperty("ServiceMessage", "");
        o.add("OriginTerminal", v.get("Terminal"));
        o.add("Price", v.get("Price"));
        o.add("OriginalPrice", v.get("Price"));
        o.addProperty("CancellationTime", "1");
        o.add("IsTaxi", v.get("Taxi"));
        return o;
    }

    /** Bare [Ticket] of the services from ?from= to ?to= on ?date=, taxis iff ?free=true. */
    Object search(StandInServer.Req r) {
        JsonArray a = new JsonArray();
        boolean taxi = "true".equals(r.get("free"));
        for (JsonObject v : s.list("services")) {
            if (v.get("Taxi").getAsBoolean() != taxi || !StandInServer.str(v, "Origin").equals(r.get("from"))
                    || !StandInServer.str(v, "Dest").equals(r.get("to")) || !onDay(v, r.get("date"))) continue;
            JsonObject o = describe(v);
            o.addProperty("SeatList", "");
            o.add("BaseCompany", v.get("Company"));
            String day = date(v);
            // a passing-through bus (its code holds "_") carries its whole route's stations, on the service's day
            JsonArray stations = v.has("Stations") ? v.getAsJsonArray("Stations").deepCopy() : new JsonArray();
            for (var station : stations) station.getAsJsonObject().addProperty("DateMove", day);
            o.addProperty("IsBetweenWay", v.has("Stations"));
            o.addProperty("AvgDistance", "");
            o.addProperty("AvgTravelTime", "");
            o.add("Stations", stations);
            o.addProperty("OriginCode", cityCode(StandInServer.str(v, "Origin")));
            o.addProperty("DestCode", cityCode(StandInServer.str(v, "Dest")));
            o.addProperty("DateMove", day);
            a.add(o);
        }
        return a;
    }

    /** Bare ServiceInfo of ?code=, its seats in rows of five cells (two seats, hallway, two seats). */
    Object service(StandInServer.Req r) {
        JsonObject v = byCode("services", r.get("code"));
        if (v == null) return result(-3);
        JsonObject o = describe(v);
        o.addProperty("CompanyTel", "");
        Map<Integer, String> taken = taken(v);
        JsonArray seats = new JsonArray();
        int chairs = v.get("Chairs").getAsInt(), n = 0;
        for (int row = 1; n < chairs; row++)
            for (int col = 1; col <= 5; col++) {
                JsonObject seat = new JsonObject();
                boolean isSeat = col != 3 && n < chairs;
                seat.addProperty("ChairNumber", isSeat ? ++n : 0);
                seat.addProperty("Row", row);
                seat.addProperty("Column", col);
                seat.addProperty("Status", isSeat ? taken.getOrDefault(n, "e") : "h");
                seats.add(seat);
            }
        o.add("SeatList", seats);
        return o;
    }

    static JsonObject result(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", code);
        return o;
    }

    /** POST ?service&name&gender&mobile&email&seats[&nc]&BazargahDiscountCode; bare string, the order code or "-N". */
    Object reserve(StandInServer.Req r) {
        JsonObject v = byCode("services", r.get("service"));
        if (v == null) return "-3";
        String seats = r.get("seats");
        if (seats == null || !seats.matches("\\d+(-\\d+)*")) return "-12";
        Order o = new Order();
        Map<Integer, String> taken = taken(v);
        for (String p : seats.split("-")) {
            int n = Integer.parseInt(p);
            if (n < 1 || n > v.get("Chairs").getAsInt() || taken.containsKey(n) || o.seats.contains(n)) return "-4";
            o.seats.add(n);
        }
        o.code = String.valueOf(100001 + orders.size());
        o.ticket = "7" + o.code;
        o.service = v;
        o.name = r.get("name");
        o.gender = r.get("gender");
        o.mobile = r.get("mobile");
        o.nc = r.get("nc") == null ? "" : r.get("nc");
        long total = Long.parseLong(StandInServer.str(v, "Price")) * o.seats.size();
        o.price = total - off(r.get("BazargahDiscountCode"), total);
        orders.put(o.code, o);
        return o.code;
    }

    /** The discount that a code of the data gives on a total; 0 for a code the data doesn't know. */
    long off(String code, long total) {
        JsonObject d = byCode("discounts", code);
        return d == null ? 0 : total * d.get("Percent").getAsLong() / 100;
    }

    /** Envelope {DiscountAmount, FinalPrice} for Price × ChairCount; a code the data doesn't know: -26. */
    Object discount(StandInServer.Req r) {
        if (byCode("discounts", r.get("DiscountCode")) == null) return StandInServer.fail("-26", "کد تخفیف درست نیست");
        long total = (long) (Double.parseDouble(r.get("Price")) * Double.parseDouble(r.get("ChairCount")));
        long off = off(r.get("DiscountCode"), total);
        JsonObject o = new JsonObject();
        o.addProperty("DiscountAmount", String.valueOf(off));
        o.addProperty("FinalPrice", String.valueOf(total - off));
        return StandInServer.ok(o);
    }

    /** The order of an order code or a ticket code. */
    Order find(String code) {
        for (Order o : orders.values()) if (o.code.equals(code) || o.ticket.equals(code)) return o;
        return null;
    }

    /** The order's fields that the inquiry and the purchases share. */
    JsonObject ticket(Order o) {
        JsonObject t = new JsonObject();
        t.addProperty("Result", 1);
        t.addProperty("CompanyName", StandInServer.str(byCode("companies", StandInServer.str(o.service, "Company")), "Name"));
        t.addProperty("DateMove", date(o.service));
        t.add("TimeMove", o.service.get("TimeMove"));
        t.add("OriginName", o.service.get("Origin"));
        t.add("DestName", o.service.get("Dest"));
        t.addProperty("Price", String.valueOf(o.price));
        t.addProperty("TicketCode", o.ticket);
        return t;
    }

    /** Bare InquiryResult of ?code=; -6 unknown, -9 not paid (the app drops it), -16 revoked (the app marks it so). */
    Object inquiry(StandInServer.Req r) {
        Order o = find(r.get("code"));
        if (o == null) return result(-6);
        if (!s.billing.isPaid(o.code)) return result(-9);
        return o.revoked ? result(-16) : ticket(o);
    }

    /** Bare [Transaction], the paid orders of ?mobile= and ?nc= of the bus (?taxi=false) or taxi services. */
    Object purchases(StandInServer.Req r) {
        JsonArray a = new JsonArray();
        boolean taxi = "true".equals(r.get("taxi"));
        for (Order o : orders.values()) {
            if (!s.billing.isPaid(o.code) || o.service.get("Taxi").getAsBoolean() != taxi
                    || !o.mobile.equals(r.get("mobile")) || !o.nc.equals(r.get("nc"))) continue;
            JsonObject t = ticket(o);
            t.addProperty("companyTel", "");
            t.addProperty("FullName", o.name);
            t.addProperty("Mobile", o.mobile);
            t.addProperty("TalrilorOrderCode", o.code);
            t.add("BaseCompany", o.service.get("Company"));
            t.addProperty("IsCanceled", o.revoked);
            t.addProperty("IsTaxi", taxi);
            t.addProperty("NumberChairs", String.join("-", o.seats.stream().map(String::valueOf).toList()));
            t.add("CarType", o.service.get("CarType"));
            a.add(t);
        }
        return a;
    }

    /** The answer of an order that can't be refunded, or null: -6 unknown, -8 not paid, -23 revoked. */
    String refusal(Order o) {
        return o == null ? "-6" : !s.billing.isPaid(o.code) ? "-8" : o.revoked ? "-23" : null;
    }

    /** Bare string, "card" (bus: the user types a card) or "auto" (taxi: the card paid with), else "-N". */
    Object refundMode(StandInServer.Req r) {
        Order o = find(r.get("code"));
        String no = refusal(o);
        return no != null ? no : o.service.get("Taxi").getAsBoolean() ? "auto" : "card";
    }

    /** POST ?code&name&card; bare string, the refunded amount; the order is revoked and its seats freed. */
    Object revoke(StandInServer.Req r) {
        Order o = find(r.get("code"));
        String no = refusal(o);
        if (no != null) return no;
        o.revoked = true;
        return String.valueOf(o.price);
    }
}
