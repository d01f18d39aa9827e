package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

/**
 * Stands in for the backend's in-way (roadside pickup, keys 08..11, 23, 45..49) and
 * charter (keys 27, 29, 31, 33, 36, 39, 41, 44) calls, over data.json's "inWayRoutes"
 * (buses on the road and their stations, each with its fare from the first one), "charterPrices"
 * (per vehicle type), "charterTenders" (one offer per company) and "charterNames" (the names a person's charter
 * requests list writes back for the codes the app sent). Requests, tickets and charter
 * requests live in memory. A BW ticket (its code is the BWPayment code) or a tender (its payment
 * token) is paid only once a test calls billing.markPaid(code). A ticket's trip is over at its
 * "Arrive" (epoch seconds) and rated by the ratings sent for its BWCode; a charter request's tenders
 * are open for a day from its "Created" (epoch seconds).
 */
public class InWayCharter {
    final StandInServer s;
    final Map<String, JsonObject> passengers = new HashMap<>();     // IDBWPassenger → in-way request
    public final Map<String, JsonObject> tickets = new LinkedHashMap<>();  // BWCode → ticket
    final Map<String, String> charterCodes = new HashMap<>();       // mobile → SMS code
    public final Map<String, JsonObject> charters = new LinkedHashMap<>(); // tracking code → charter request
    final Map<String, String> tenderTokens = new HashMap<>();       // payment token → tracking code
    int serial;

    InWayCharter(StandInServer s) {
        this.s = s;
    }

    static InWayCharter register(StandInServer s) {
        InWayCharter h = new InWayCharter(s);
        h.bw("/k09", h::ticket);          // BW ticket by code
        h.bw("/k10", h::ticketsOf);       // BW tickets of a person
        h.bw("/k11", h::support);         // support request
        h.bw("/k08", h::activeTicket);    // active ticket? (getLoginEndpoint)
        h.bw("/k46", h::available);       // in-way service on a route? (getPriceEndpoint)
        h.bw("/k49", h::book);            // booking: the BWPayment code (loadBookingCredentials)
        h.bw("/k47", h::services);        // services found for a request
        h.bw("/k48", h::request);         // passenger request
        h.bw("/k45", h::passengerTicket); // request + service info (InfoService)
        s.route("/k23", true, h::cancel); // MelsaNixSubmitter: status "6" cancels a request
        s.route("/k41", true, h::charterPrice); // charter price
        s.route("/k31", true, h::charterSms);   // SMS code
        s.route("/k29", true, h::charterBook);  // booking: the tracking code
        s.route("/k27", true, h::chartersOf);   // charter requests of a person
        s.route("/k36", true, h::activate);     // activate/cancel
        s.route("/k33", true, h::charterTicket); // ticket link, /k33/<tracking code>
        s.route("/charterticket.ashx", false, h::charterTicketPage);
        s.route("/k39", true, h::tenders);      // tenders, /k39/<tracking code>
        s.route("/k44", true, h::payTender);    // payment token of a tender
        return h;
    }

    /** A "--" key of the BW API: the app posts to its address part, with its credentials in the body. */
    void bw(String key, StandInServer.Handler h) {
        s.route(key, true, r ->
                StandInServer.USER.equals(r.get("Username")) && StandInServer.PASS.equals(r.get("Password"))
                        ? h.handle(r) : fail("-1", "نام کاربری یا رمز عبور نادرست است"));
    }

    static String today() {
        int[] d = Tickets.shamsi(LocalDate.now());
        return String.format("%d/%02d/%02d", d[0], d[1], d[2]);
    }

    static String now() {
        return String.format("%s %tR", today(), LocalTime.now());
    }

    static long epoch() {
        return System.currentTimeMillis() / 1000;
    }

    /** The field want of the row of a data list whose field key is value; "" if none. */
    String find(String list, String key, String value, String want) {
        for (JsonObject o : s.list(list)) if (str(o, key).equals(value)) return str(o, want);
        return "";
    }

    JsonObject body(StandInServer.Req r) {
        JsonObject o = r.json.getAsJsonObject().deepCopy();
        o.remove("Username");
        o.remove("Password");
        return o;
    }

    // ---- in-way ----

    /** The services of the routes that stop at origin and later at dest, as BusService. */
    JsonArray inWay(String origin, String dest) {
        JsonArray a = new JsonArray();
        for (JsonObject route : s.list("inWayRoutes")) {
            JsonArray st = route.getAsJsonArray("Stations");
            int o = -1, d = -1;
            for (int i = 0; i < st.size(); i++) {
                String city = str(st.get(i).getAsJsonObject(), "City");
                if (o < 0 && city.equals(origin)) o = i;
                if (o >= 0 && city.equals(dest)) d = i;
            }
            if (o >= 0 && d > o) a.add(service(route, st, o, d));
        }
        return a;
    }

    JsonObject service(JsonObject route, JsonArray st, int o, int d) {
        JsonObject v = new JsonObject(), first = st.get(0).getAsJsonObject(), last = st.get(st.size() - 1).getAsJsonObject();
        JsonObject from = st.get(o).getAsJsonObject(), to = st.get(d).getAsJsonObject();
        for (String k : List.of("IDStatementBW", "ServiceCode", "CarType", "BusColor", "Plaque1", "Plaque2", "Plaque3")) v.add(k, route.get(k));
        v.add("BaseCompany", route.get("Company"));
        v.addProperty("CompanyName", find("companies", "Code", str(route, "Company"), "Name"));
        stop(v, "BWOrigin", from);
        stop(v, "BWDest", to);
        stop(v, "MainOrigin", first);
        stop(v, "MainDest", last);
        v.addProperty("BWDateMove", today());
        v.add("BWTimeMove", from.get("Time"));
        v.add("BWTimeArrive", to.get("Time"));
        v.addProperty("MainOriginDateMove", today());
        v.add("MainOriginTimeMove", first.get("Time"));
        v.addProperty("MainDestDateArrive", today());
        v.add("MainDestTimeArrive", last.get("Time"));
        v.add("OriginTerminal", first.get("Station"));
        v.addProperty("BWPrice", String.valueOf(to.get("Fare").getAsLong() - from.get("Fare").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < st.size(); i++) {
            JsonObject x = st.get(i).getAsJsonObject(), t = new JsonObject();
            t.addProperty("Activity", i >= o && i <= d);
            t.addProperty("DateMove", today());
            t.addProperty("OriginCode", find("cities", "Name", str(x, "City"), "Code"));
            t.add("OriginName", x.get("City"));
            t.add("OriginStation", x.get("Station"));
            t.add("TimeMove", x.get("Time"));
            list.add(t);
        }
        v.add("StationList", list);
        return v;
    }

    /** prefix+Name, Code and Station of a station. */
    void stop(JsonObject v, String prefix, JsonObject station) {
        v.add(prefix + "Name", station.get("City"));
        v.addProperty(prefix + "Code", find("cities", "Name", str(station, "City"), "Code"));
        v.add(prefix + "Station", station.get("Station"));
    }

    /** The service IDStatementBW found for a request, or null. */
    JsonObject serviceOf(JsonObject p, String statement) {
        if (p != null) for (JsonElement e : p.getAsJsonArray("Services"))
            if (str(e.getAsJsonObject(), "IDStatementBW").equals(statement)) return e.getAsJsonObject();
        return null;
    }

    /**
     * A ticket as the app reads it (BusTicketInfo): paid or not, as billing says; once paid, finished at its
     * arrival; rated by the last rating sent for its BWCode (service type "1").
     */
    JsonObject view(JsonObject t) {
        boolean paid = s.billing.isPaid(str(t, "BWCode"));
        JsonObject o = t.deepCopy(), rating = null;
        for (JsonObject x : s.parcels.ratings)
            if (str(x, "ServiceType").equals("1") && str(x, "ServiceCode").equals(str(t, "BWCode"))) rating = x;
        o.addProperty("IsFinished", paid && epoch() >= t.get("Arrive").getAsLong());
        o.addProperty("HasFeedBack", rating != null);
        o.addProperty("Score", rating == null ? "0" : str(rating, "Score"));
        o.add("TotalScore", s.data.getAsJsonObject("questionnaire").get("TotalScore"));
        o.addProperty("AllowSupport", paid);
        o.addProperty("DriverMobile", paid ? find("inWayRoutes", "IDStatementBW", str(t, "IDBWStatement"), "DriverMobile") : "");
        o.addProperty("Status", paid ? "1" : "0");
        o.addProperty("StatusText", paid ? "در انتظار سوار شدن" : "در انتظار پرداخت");
        return o;
    }

    /** A request for a route of the data gets an id and its services; another route "-12". */
    Object request(StandInServer.Req r) {
        JsonArray found = inWay(r.get("OriginName"), r.get("DestName"));
        if (found.isEmpty()) return fail("-12", "برای این مسیر اتوبوس بین راهی پیدا نشد");
        JsonObject p = body(r);
        String id = String.valueOf(40000 + ++serial);
        p.add("Services", found);
        p.addProperty("PayTimeStamp", String.valueOf(epoch() + 900));
        passengers.put(id, p);
        JsonObject o = new JsonObject();
        JsonArray statements = new JsonArray();
        for (JsonElement e : found) statements.add(e.getAsJsonObject().get("IDStatementBW"));
        o.addProperty("IDBWPassenger", id);
        o.addProperty("NextTimeStamp", String.valueOf(epoch() + 300));
        o.addProperty("TimeWaitingSecond", "300");
        o.addProperty("TimeCallServiceSecond", "5");
        o.addProperty("TimeCachePassengerRequestSecond", "600");
        o.add("IDStatementMelsaNix", statements);
        return ok(o);
    }

    /** ServiceResponse of a request; "-6" once it is cancelled or unknown. */
    Object services(StandInServer.Req r) {
        JsonObject p = passengers.get(r.get("IDBWPassenger"));
        if (p == null || p.has("Canceled")) return fail("-6", "درخواست شما فعال نیست");
        JsonObject o = new JsonObject();
        o.add("PayTimeStamp", p.get("PayTimeStamp"));
        o.addProperty("PayTimeSecond", "900");
        o.add("ServiceList", p.get("Services"));
        return ok(o);
    }

    /** PassengerTicket (InfoService asks it too), the request with the chosen service as ServiceInfo. */
    Object passengerTicket(StandInServer.Req r) {
        JsonObject p = passengers.get(r.get("IDBWPassenger")), v = serviceOf(p, r.get("IDStatementBW"));
        if (v == null) return fail("-1", "سرویس پیدا نشد");
        JsonObject t = new JsonObject();
        for (String k : List.of("OriginName", "DestName", "FullName", "NationalCode", "Mobile", "Nationality",
                "ApproximateTime", "VehicleType", "MenCount", "WomenCount")) t.add(k, p.get(k));
        t.addProperty("RequestFromBW", "1");
        t.addProperty("DriverMobileNumber", "");
        t.add("ServiceInfo", v);
        return ok(t);
    }

    /** The ticket of a request on a service, unpaid; its BWCode is the payment code. */
    Object book(StandInServer.Req r) {
        JsonObject p = passengers.get(r.get("IDBWPassenger")), v = serviceOf(p, r.get("IDStatementBW"));
        if (v == null) return fail("-1", "سرویس پیدا نشد");
        if (p.has("Canceled")) return fail("-6", "درخواست شما فعال نیست");
        for (JsonObject t : tickets.values())
            if (str(t, "IDBWPassenger").equals(r.get("IDBWPassenger")) && str(t, "IDBWStatement").equals(r.get("IDStatementBW")))
                return ok(str(t, "BWCode"));
        String code = String.valueOf(70000 + ++serial);
        JsonObject t = new JsonObject();
        for (String k : List.of("FullName", "Mobile", "NationalCode", "Nationality", "MenCount", "WomenCount", "ApproximateTime", "VehicleType"))
            t.add(k, p.get(k));
        for (String k : List.of("CompanyName", "BaseCompany", "CarType", "ServiceCode", "Plaque1", "Plaque2", "Plaque3", "BusColor"))
            t.add(k, v.get(k));
        int count = Integer.parseInt(str(p, "MenCount")) + Integer.parseInt(str(p, "WomenCount"));
        t.addProperty("IDBWPassenger", r.get("IDBWPassenger"));
        t.addProperty("IDBWStatement", r.get("IDStatementBW"));
        t.addProperty("BWCode", code);
        t.add("DateMove", v.get("BWDateMove"));
        t.add("TimeMove", v.get("BWTimeMove"));
        t.add("OriginName", v.get("BWOriginName"));
        t.add("DestName", v.get("BWDestName"));
        t.add("OriginStation", v.get("BWOriginStation"));
        t.add("DestStation", v.get("BWDestStation"));
        t.add("Price", v.get("BWPrice"));
        t.addProperty("TotalPrice", String.valueOf(Long.parseLong(str(v, "BWPrice")) * count));
        t.addProperty("PlaqueSeri ", find("inWayRoutes", "IDStatementBW", r.get("IDStatementBW"), "PlaqueSeri"));
        t.addProperty("StatusDateTime", now());
        t.addProperty("RequestFromBW", "1");
        t.addProperty("Arrive", LocalDate.now().atTime(LocalTime.parse(str(v, "BWTimeArrive"))).atZone(ZoneId.systemDefault()).toEpochSecond());
        tickets.put(code, t);
        return ok(code);
    }

    /** BusTicketInfo of a BWCode. */
    Object ticket(StandInServer.Req r) {
        JsonObject t = tickets.get(r.get("BWCode"));
        return t == null ? fail("-1", "بلیت پیدا نشد") : ok(view(t));
    }

    /** [BusTicketInfo] of a national code and mobile. */
    Object ticketsOf(StandInServer.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : tickets.values())
            if (str(t, "NationalCode").equals(r.get("NationalCode")) && str(t, "Mobile").equals(r.get("Mobile"))) a.add(view(t));
        return ok(a);
    }

    /** A support request on a ticket; the text shown to the user. */
    Object support(StandInServer.Req r) {
        for (JsonObject t : tickets.values())
            if (str(t, "IDBWPassenger").equals(r.get("IDBWPassenger")) && str(t, "IDBWStatement").equals(r.get("IDStatementBW")))
                return ok("درخواست پشتیبانی شما ثبت شد");
        return fail("-1", "بلیت پیدا نشد");
    }

    /** The BWCode of a paid ticket of the person, or "" when none. */
    Object activeTicket(StandInServer.Req r) {
        for (JsonObject t : tickets.values())
            if (str(t, "NationalCode").equals(r.get("NationalCode")) && str(t, "Mobile").equals(r.get("Mobile"))
                    && s.billing.isPaid(str(t, "BWCode"))) return ok(str(t, "BWCode"));
        return ok("");
    }

    /** "true" when an in-way bus serves the route, else "false". */
    Object available(StandInServer.Req r) {
        return ok(String.valueOf(!inWay(r.get("OriginName"), r.get("DestName")).isEmpty()));
    }

    /** MelsaNixSubmitter: {IDBWPassenger, IDStatementMelsaNix, Status "6"} cancels the request; the text shown. */
    Object cancel(StandInServer.Req r) {
        JsonObject p = passengers.get(r.get("IDBWPassenger"));
        if (p == null || !"6".equals(r.get("Status"))) return fail("-1", "درخواست پیدا نشد");
        p.addProperty("Canceled", true);
        return ok("درخواست سوار شدن بین راه شما لغو شد");
    }

    // ---- charter ----

    /** The price of a charter request: the vehicle type's price × count, twice for a return trip; null if unknown. */
    String price(StandInServer.Req r) {
        JsonElement p = s.data.getAsJsonObject("charterPrices").get(String.valueOf(r.get("VehicleType")));
        if (p == null || find("cities", "Code", String.valueOf(r.get("OriginCode")), "Name").isEmpty()
                || find("cities", "Code", String.valueOf(r.get("DestCode")), "Name").isEmpty()) return null;
        int trips = String.valueOf(r.get("ServiceType")).startsWith("went-return") ? 2 : 1;
        return String.valueOf(p.getAsLong() * Long.parseLong(r.get("VehicleCount")) * trips);
    }

    /** The price, as text. */
    Object charterPrice(StandInServer.Req r) {
        String price = price(r);
        return price == null ? fail("-1", "مسیر یا نوع خودرو پشتیبانی نمی‌شود") : ok(price);
    }

    /** {Code, RemainingTime "mm:ss"}; the code goes to the SMS log, the app checks it itself. */
    Object charterSms(StandInServer.Req r) {
        String mobile = r.get("Mobile");
        JsonObject o = new JsonObject();
        o.addProperty("Code", "");
        o.addProperty("RemainingTime", "");
        if (mobile == null || !mobile.matches("09\\d{9}")) {
            JsonObject f = fail("-2", "شماره همراه نادرست است");
            f.add("Response", o);
            return f;
        }
        String code = String.valueOf(10000 + s.random.nextInt(90000));
        charterCodes.put(mobile, code);
        s.sms(mobile, code);
        o.addProperty("Code", code);
        o.addProperty("RemainingTime", "02:00");
        return ok(o);
    }

    /** With the SMS code (InterimCode) of its mobile, the request is stored; the tracking code. */
    Object charterBook(StandInServer.Req r) {
        String mobile = r.get("Mobile"), price = price(r);
        if (mobile == null || !String.valueOf(r.get("InterimCode")).equals(charterCodes.get(mobile)))
            return fail("-3", "کد تایید نادرست است");
        if (price == null) return fail("-1", "مسیر یا نوع خودرو پشتیبانی نمی‌شود");
        charterCodes.remove(mobile);
        JsonObject c = body(r);
        c.remove("InterimCode");
        String code = String.valueOf(810000 + ++serial);
        c.addProperty("TrackingCode", code);
        c.addProperty("OriginName", find("cities", "Code", r.get("OriginCode"), "Name"));
        c.addProperty("DestName", find("cities", "Code", r.get("DestCode"), "Name"));
        c.addProperty("Price", price);
        c.addProperty("Created", epoch());
        c.addProperty("CreateUtc", now());
        c.addProperty("Activity", "true");
        c.addProperty("ActivityDateTime", now());
        charters.put(code, c);
        JsonObject o = ok(code);
        o.addProperty("Description", "درخواست شما با کد پیگیری " + code + " ثبت شد");
        return o;
    }

    /** The seconds left of the charter request's tender window (a day from its booking), 0 once passed. */
    long credit(JsonObject c) {
        return Math.max(0, c.get("Created").getAsLong() + 86400 - epoch());
    }

    /** Whether a tender of the charter request has been paid. */
    boolean paid(String tracking) {
        for (Map.Entry<String, String> e : tenderTokens.entrySet())
            if (e.getValue().equals(tracking) && s.billing.isPaid(e.getKey())) return true;
        return false;
    }

    /** The name of a code the app sent (data's charterNames), as the server writes it back; the code if none. */
    String name(JsonObject c, String key) {
        JsonElement n = s.data.getAsJsonObject("charterNames").get(str(c, key));
        return n == null ? str(c, key) : n.getAsString();
    }

    /** [TripRecord] of a mobile and national code; types by name, the vehicle as "type - model". */
    Object chartersOf(StandInServer.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : charters.values())
            if (str(c, "Mobile").equals(r.get("Mobile")) && str(c, "NationalCode").equals(r.get("NationalCode"))) {
                JsonObject o = c.deepCopy();
                for (String k : List.of("TypeTrip", "TypeBusCharter", "ServiceType")) o.addProperty(k, name(c, k));
                o.addProperty("VehicleType", name(c, "VehicleType") + (str(c, "VehicleModel").isEmpty() ? "" : " - " + name(c, "VehicleModel")));
                boolean paid = paid(str(c, "TrackingCode"));
                o.addProperty("IsExpired", !paid && credit(c) == 0);
                o.addProperty("IsPayment", paid);
                o.addProperty("IsCanceled", !"true".equals(str(c, "Activity")));
                a.add(o);
            }
        return ok(a);
    }

    /** Activity "true" activates, "false" cancels; the time of the change. */
    Object activate(StandInServer.Req r) {
        JsonObject c = charters.get(r.get("TrackingCode"));
        if (c == null) return fail("-9", "درخواست پیدا نشد");
        c.addProperty("Activity", String.valueOf(r.get("Activity")));
        c.addProperty("ActivityDateTime", now());
        return ok(str(c, "ActivityDateTime"));
    }

    /** The link of the ticket of a paid request. */
    Object charterTicket(StandInServer.Req r) {
        String code = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!charters.containsKey(code)) return fail("-9", "درخواست پیدا نشد");
        if (!paid(code)) return fail("-2", "پیشنهادی برای این درخواست پرداخت نشده است");
        return ok(s.url() + "/charterticket.ashx?code=" + code);
    }

    /** The page that the ticket link points to. */
    Object charterTicketPage(StandInServer.Req r) {
        JsonObject c = charters.get(r.get("code"));
        String text = c == null || !paid(str(c, "TrackingCode")) ? "پیدا نشد (not found)"
                : str(c, "OriginName") + " - " + str(c, "DestName") + " " + str(c, "DateMove") + " (" + str(c, "TrackingCode") + ")";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body><p>" + text + "</p></body></html>");
    }

    /** [Payment], one tender of each company of charterTenders; "-9" unknown, "-10" cancelled. */
    Object tenders(StandInServer.Req r) {
        JsonObject c = charters.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        if (c == null) return fail("-9", "درخواست پیدا نشد");
        if (!"true".equals(str(c, "Activity"))) return fail("-10", "درخواست غیرفعال است");
        JsonArray a = new JsonArray();
        long credit = credit(c);
        for (JsonObject t : s.list("charterTenders")) {
            long amount = Long.parseLong(str(c, "Price")) * t.get("Share").getAsLong() / 100, first = amount * 30 / 100;
            boolean agreement = str(t, "PaymentMethod").equals("agreement");
            JsonObject o = new JsonObject();
            o.addProperty("TenderCode", str(c, "TrackingCode") + "-" + str(t, "Company"));
            o.addProperty("CompanyName", find("companies", "Code", str(t, "Company"), "Name"));
            o.add("CreateUtc", c.get("CreateUtc"));
            o.addProperty("Amount", String.valueOf(amount));
            o.add("PaymentMethod", t.get("PaymentMethod"));
            o.addProperty("OnlinePayment", String.valueOf(first));
            o.addProperty("PrimitivePay", String.valueOf(first));
            o.addProperty("RemainingPay", String.valueOf(amount - first));
            o.addProperty("OtherPayment", String.valueOf(amount - first));
            o.addProperty("RemainingPayDate", agreement ? "" : str(c, "DateMove"));
            o.add("Comment", t.get("Comment"));
            o.addProperty("CreditDate", String.valueOf(credit));
            o.addProperty("IsExpired", String.valueOf(credit == 0));
            o.add("VehicleModel", t.get("VehicleModel"));
            o.add("VehicleAge", t.get("VehicleAge"));
            o.addProperty("FakeAmount", "");
            JsonArray facilities = new JsonArray();
            for (JsonElement f : t.getAsJsonArray("Facilities")) {
                JsonObject x = new JsonObject();
                x.add("FarsiTitle", f);
                x.addProperty("PngImage", "");
                facilities.add(x);
            }
            o.add("FacilityList", facilities);
            a.add(o);
        }
        return ok(a);
    }

    /** The charterpayment token of a tender (TenderCode = tracking code-company), unpaid. */
    Object payTender(StandInServer.Req r) {
        String tender = String.valueOf(r.get("TenderCode"));
        int dash = tender.lastIndexOf('-');
        JsonObject c = dash < 0 ? null : charters.get(tender.substring(0, dash));
        if (c == null || find("charterTenders", "Company", tender.substring(dash + 1), "Company").isEmpty())
            return fail("-1", "پیشنهاد پیدا نشد");
        if (!"true".equals(str(c, "Activity"))) return fail("-10", "درخواست غیرفعال است");
        String token = "CP" + (900000 + ++serial);
        tenderTokens.put(token, str(c, "TrackingCode"));
        return ok(token);
    }
}
