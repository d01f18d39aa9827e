package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

/**
 * Part of the stand-in backend ({@link StandInServer}): the parcel account, addresses, boxes, courier
 * offers, bill and orders (with the registration step on key 53 and the courier list on
 * key 26) and the trip rating, over data.json's "parcel", "parcelSettings",
 * "parcelTariffs", "parcelCompanies" and "questionnaire". Users, addresses, parcels, orders and ratings
 * are kept here; an order's bill is paid only once a test marks its IDBill paid ({@link Billing}), and refunded
 * only by a test's call of {@link #refund}.
 */
public class Parcels {
    static final String NO_USER = "کاربر پیدا نشد", NO_ROUTE = "ارسال مرسوله در این مسیر انجام نمی‌شود";
    final StandInServer s;
    /** Users by IDUser; registrations waiting for their SMS code by mobile. */
    final Map<String, JsonObject> users = new HashMap<>(), pending = new HashMap<>();
    final Map<String, JsonObject> addresses = new LinkedHashMap<>(), parcels = new HashMap<>();
    /** Orders by BLCode; the ratings sent. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final List<JsonObject> ratings = new ArrayList<>();
    int next = 1000;

    Parcels(StandInServer s) {
        this.s = s;
        s.route("/k53", true, this::register);        // registration step 1 (RegistrationChecker → key 53): SMS code
        s.route("/k20", true, this::registered);      // registration step 2 (getUserInfoUrl → key 20)
        s.route("/k22", true, this::login);           // login step 2
        s.route("/k28", true, this::settings);        // parcel settings and the user's addresses
        s.route("/k14", true, r -> saveAddress(r, String.valueOf(++next))); // add address
        s.route("/k16", true, this::editAddress);     // edit address / set default
        s.route("/k21", true, this::deleteAddress);   // delete address
        s.route("/k15", true, this::destinations);    // destinations of an origin
        s.route("/k01", true, this::newParcel);       // new parcel (IDParcelMain)
        s.route("/k02", true, r -> attach(r, "Destination")); // destination address (sent by the box screen)
        s.route("/k06", true, r -> attach(r, "Source"));      // source address (sent by the destination list)
        s.route("/k13", true, this::boxPrice);        // per-box price (loadParcelPriceUrl → key 13)
        s.route("/k03", true, this::boxes);           // the cart
        s.route("/k55", true, this::deleteBox);       // delete a box
        s.route("/k26", true, this::companies);       // courier offers (CompanyListLoader)
        s.route("/k04", true, this::chooseCompany);   // chosen offer
        s.route("/k05", true, this::options);         // packing, insurance, vehicle, comment
        s.route("/k07", true, this::priceBreakdown);  // price breakdown (getOrderUrl → key 07)
        s.route("/k24", true, this::order);           // order and bill
        s.route("/k30", true, this::paid);            // paid check
        s.route("/k25", true, this::userOrders);      // the user's orders
        s.route("/k17", true, this::orderByCode);     // one order by BLCode
        s.route("/k12", true, this::receipt);         // bill link, /k12/<BLCode>
        s.route("/k18", true, this::feedback);        // comment on an order (loadFeedbackUrl → key 18)
        s.route("/k40", true, r -> ok(null));         // identity ping, answer ignored
        s.route("/k51", true, this::questionnaire);   // rating questionnaire
        s.route("/k52", true, this::rate);            // send a rating
    }

    static String val(StandInServer.Req r, String name) {
        return Objects.toString(r.get(name), "");
    }

    JsonObject user(StandInServer.Req r) {
        return users.get(r.get("UserID"));
    }

    JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (str(u, "Mobile").equals(mobile)) return u;
        return null;
    }

    /** The row of a list whose ID is id, or null. */
    static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject place(String id) {
        return find(s.data.getAsJsonObject("parcelSettings").getAsJsonArray("OriginList"), id);
    }

    /** The price of one box between two places (city or terminal) by their provinces, or null off the routes. */
    String route(JsonObject from, JsonObject to) {
        if (from == null || to == null) return null;
        for (JsonElement e : s.data.getAsJsonObject("parcelTariffs").getAsJsonArray("Routes")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "From").equals(str(from, "IDParcelProvince")) && str(t, "To").equals(str(to, "IDParcelProvince")))
                return str(t, "Price");
        }
        return null;
    }

    /** A box's price: its route's, plus its weight range's and a breakable's, times its count; null off the routes. */
    Long price(JsonObject box) {
        JsonObject t = s.data.getAsJsonObject("parcelTariffs");
        String route = route(place(str(box, "IDOriginCity")), place(str(box, "IDDestCity")));
        if (route == null) return null;
        JsonElement weight = t.getAsJsonObject("Weight").get(str(box, "IDParcelWeight"));
        long each = Long.parseLong(route) + (weight == null ? 0 : weight.getAsLong())
                + ("true".equals(str(box, "IsLiquidAndBreaking")) ? t.get("LiquidAndBreaking").getAsLong() : 0);
        return each * Long.parseLong(str(box, "CountParcel"));
    }

    /** Checks the SMS code that key 19 or key 53 sent to the mobile; a code serves once. */
    boolean codeOk(StandInServer.Req r) {
        String code = s.smsCodes.get(r.get("Mobile"));
        if (code == null || !code.equals(r.get("InterimCode"))) return false;
        s.smsCodes.remove(r.get("Mobile"));
        return true;
    }

    // ---- account ----

    /** Key 53: {Mobile, NationalCode, FullName, IsCompany}; keeps the registration and sends the code like key 19. */
    Object register(StandInServer.Req r) {
        if (byMobile(r.get("Mobile")) != null) return fail("-1", "این شماره همراه پیش‌تر ثبت نام شده است");
        JsonObject u = new JsonObject();
        u.addProperty("FullName", val(r, "FullName"));
        u.addProperty("NationalCode", val(r, "NationalCode"));
        u.addProperty("Mobile", val(r, "Mobile"));
        u.addProperty("IsOffice", "true".equals(r.get("IsCompany")));
        pending.put(val(r, "Mobile"), u);
        return s.sendCode(r);
    }

    /** The code of a registration makes the user; envelope UserInfo {IDUser, FullName, Role, ...}. */
    Object registered(StandInServer.Req r) {
        JsonObject u = pending.get(r.get("Mobile"));
        if (u == null || !str(u, "NationalCode").equals(r.get("NationalCode"))) return fail("-1", "ثبت نامی با این مشخصات پیدا نشد");
        if (!codeOk(r)) return fail("-1", "کد تایید نادرست است");
        pending.remove(r.get("Mobile"));
        u.addProperty("IDUser", String.valueOf(++next));
        u.addProperty("Role", "user");
        u.addProperty("RoleList", "user");
        users.put(str(u, "IDUser"), u);
        return ok(u);
    }

    /** The code of a registered user; envelope UserInfo {IDUser, FullName, RoleList, ...}. */
    Object login(StandInServer.Req r) {
        JsonObject u = byMobile(r.get("Mobile"));
        if (u == null || !str(u, "NationalCode").equals(r.get("NationalCode"))) return fail("-1", "کاربری با این مشخصات ثبت نام نکرده است");
        return codeOk(r) ? ok(u) : fail("-1", "کد تایید نادرست است");
    }

    // ---- settings and addresses ----

    /** ParcelInfo = data "parcel" and "parcelSettings", with the user's addresses. */
    Object settings(StandInServer.Req r) {
        JsonObject o = s.data.getAsJsonObject("parcel").deepCopy();
        for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("parcelSettings").entrySet()) o.add(e.getKey(), e.getValue());
        JsonArray mine = new JsonArray();
        for (JsonObject a : addresses.values()) if (str(a, "UserID").equals(r.get("UserID"))) mine.add(a);
        o.add("UserAddressList", mine);
        return ok(o);
    }

    /** Stores the address as a UserAddress; the default one of its kind (AddressType) is the one asked, or the only one. */
    Object saveAddress(StandInServer.Req r, String id) {
        if (user(r) == null) return fail("-1", NO_USER);
        JsonObject city = place(r.get("IDCity")), terminal = place(r.get("IDTerminal"));
        if (city == null) return fail("-1", "شهر پیدا نشد");
        JsonObject a = new JsonObject();
        for (String f : "AddressType UserID Address FullName Latitude Longitude Mobile NationalCode Tell ZipCode IDCity IDTerminal".split(" "))
            a.addProperty(f, val(r, f));
        a.addProperty("ID", id);
        a.addProperty("Province", str(city, "NameParcelProvince"));
        a.addProperty("City", str(city, "Name"));
        a.addProperty("Terminal", terminal == null ? "" : str(terminal, "Name"));
        boolean isDefault = "true".equals(r.get("IsDefault"));
        for (JsonObject o : addresses.values())
            if (!str(o, "ID").equals(id) && str(o, "UserID").equals(str(a, "UserID")) && str(o, "AddressType").equals(str(a, "AddressType"))) {
                if (isDefault) o.addProperty("IsDefault", false);
                else if (o.get("IsDefault").getAsBoolean()) a.addProperty("IsDefault", false);
            }
        if (!a.has("IsDefault")) a.addProperty("IsDefault", true);
        addresses.put(id, a);
        return ok(null);
    }

    JsonObject ownAddress(StandInServer.Req r, String idName) {
        JsonObject a = addresses.get(r.get(idName));
        return a != null && str(a, "UserID").equals(r.get("UserID")) ? a : null;
    }

    /** {ID, ...the fields of an added address}. */
    Object editAddress(StandInServer.Req r) {
        return ownAddress(r, "ID") == null ? fail("-1", "نشانی پیدا نشد") : saveAddress(r, r.get("ID"));
    }

    /** {UserID, IDUserAddress}. */
    Object deleteAddress(StandInServer.Req r) {
        if (ownAddress(r, "IDUserAddress") == null) return fail("-1", "نشانی پیدا نشد");
        addresses.remove(r.get("IDUserAddress"));
        return ok(null);
    }

    /** Bare [Province], the places (cities and terminals) a route leads to from IDOriginCity's province. */
    Object destinations(StandInServer.Req r) {
        JsonObject from = place(r.get("IDOriginCity"));
        JsonArray a = new JsonArray();
        for (JsonElement e : s.data.getAsJsonObject("parcelSettings").getAsJsonArray("OriginList"))
            if (route(from, e.getAsJsonObject()) != null) a.add(e);
        return a;
    }

    // ---- the parcel: IDParcelMain, addresses, boxes, offer, options ----

    /** {UserID, OrderType}; envelope text, a new IDParcelMain. */
    Object newParcel(StandInServer.Req r) {
        if (user(r) == null) return fail("-1", NO_USER);
        JsonObject p = new JsonObject();
        p.addProperty("UserID", r.get("UserID"));
        p.addProperty("OrderType", val(r, "OrderType"));
        p.add("Boxes", new JsonArray());
        String id = String.valueOf(++next);
        parcels.put(id, p);
        return ok(id);
    }

    /** {UserID, IDParcelMain, AddressID}, one of the user's addresses. */
    Object attach(StandInServer.Req r, String field) {
        JsonObject p = parcels.get(r.get("IDParcelMain"));
        if (p == null || ownAddress(r, "AddressID") == null) return fail("-1", "مرسوله یا نشانی پیدا نشد");
        p.addProperty(field, r.get("AddressID"));
        return ok(null);
    }

    /** {parcelSubList: [box]}; envelope [{ID, Price}]. */
    Object boxPrice(StandInServer.Req r) {
        JsonObject box = r.json.getAsJsonObject().getAsJsonArray("parcelSubList").get(0).getAsJsonObject();
        Long price = price(box);
        if (price == null) return fail("-1", NO_ROUTE);
        JsonObject o = new JsonObject();
        o.add("ID", box.get("ID"));
        o.addProperty("Price", price.toString());
        JsonArray a = new JsonArray();
        a.add(o);
        return ok(a);
    }

    /** A bare array of boxes, each with IDParcelMain; they become the parcel's boxes. */
    Object boxes(StandInServer.Req r) {
        JsonArray a = r.json.getAsJsonArray();
        JsonObject p = a.isEmpty() ? null : parcels.get(str(a.get(0).getAsJsonObject(), "IDParcelMain"));
        if (p == null) return fail("-1", "مرسوله پیدا نشد");
        for (JsonElement e : a) if (price(e.getAsJsonObject()) == null) return fail("-1", NO_ROUTE);
        p.add("Boxes", a);
        return ok(null);
    }

    /** Drops the parcel's first box like the one sent, if it has one. */
    Object deleteBox(StandInServer.Req r) {
        JsonObject p = parcels.get(r.get("IDParcelMain"));
        if (p == null) return fail("-1", "مرسوله پیدا نشد");
        JsonArray boxes = p.getAsJsonArray("Boxes");
        for (int i = 0; i < boxes.size(); i++) {
            JsonObject b = boxes.get(i).getAsJsonObject();
            boolean same = true;
            for (String f : "Title IDParcelPackage IDParcelContent IDParcelWeight ParcelValue".split(" ")) same &= str(b, f).equals(r.get(f));
            if (same) {
                boxes.remove(i);
                break;
            }
        }
        return ok(null);
    }

    /**
     * Key 26: {IDOriginCity, IDDestCity, OrderType, HasLiquidAndBreaking, ...}; envelope [CompanyInfo] of the companies
     * that serve the route, carry breakables if asked, and have the couriers the order type needs (0, 1 origin; 0, 2 destination).
     */
    Object companies(StandInServer.Req r) {
        JsonObject from = place(r.get("IDOriginCity")), to = place(r.get("IDDestCity"));
        if (route(from, to) == null) return fail("-1", NO_ROUTE);
        String type = val(r, "OrderType");
        JsonArray a = new JsonArray();
        for (JsonObject c : s.list("parcelCompanies")) {
            if ("true".equals(r.get("HasLiquidAndBreaking")) && !c.get("LiquidAndBreaking").getAsBoolean()
                    || type.matches("[01]") && !c.get("OriginHasCourier").getAsBoolean()
                    || type.matches("[02]") && !c.get("DestHasCourier").getAsBoolean()) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("IDOriginCity", str(from, "ID"));
            o.addProperty("NameOriginCity", str(from, "Name"));
            o.addProperty("IDDestCity", str(to, "ID"));
            o.addProperty("NameDestCity", str(to, "Name"));
            a.add(o);
        }
        return ok(a);
    }

    /** {UserID, IDParcelMain, serviceInfo {IDCompany, ...}}. */
    Object chooseCompany(StandInServer.Req r) {
        JsonObject p = parcels.get(r.get("IDParcelMain")), info = r.json.getAsJsonObject().getAsJsonObject("serviceInfo");
        if (p == null || find(s.data.getAsJsonArray("parcelCompanies"), str(info, "IDCompany")) == null)
            return fail("-1", "مرسوله یا شرکت حمل پیدا نشد");
        p.add("Company", info);
        return ok(null);
    }

    /** {UserID, IDParcelMain, HasPackage, HasInsurance, CourierVehicleType, Comment}. */
    Object options(StandInServer.Req r) {
        JsonObject p = parcels.get(r.get("IDParcelMain"));
        if (p == null) return fail("-1", "مرسوله پیدا نشد");
        for (String f : "HasPackage HasInsurance CourierVehicleType Comment".split(" ")) p.addProperty(f, val(r, f));
        return ok(null);
    }

    // ---- bill, payment, orders ----

    /** The PriceBreakdown of a price-breakdown or order body by the tariffs and the company's prices; null off the routes or for an unknown company. */
    JsonObject bill(JsonObject b) {
        JsonObject c = find(s.data.getAsJsonArray("parcelCompanies"), str(b, "IDParcelCompany"));
        if (c == null) return null;
        long sub = 0, count = 0, value = 0;
        for (JsonElement e : b.getAsJsonArray("ParcelSubList")) {
            JsonObject box = e.getAsJsonObject();
            Long price = price(box);
            if (price == null) return null;
            long n = Long.parseLong(str(box, "CountParcel"));
            sub += price;
            count += n;
            value += n * Long.parseLong(str(box, "ParcelValue"));
        }
        String type = str(b, "OrderType");
        long origin = type.matches("[01]") ? c.get("OriginCourierPrice").getAsLong() : 0;
        long dest = type.matches("[02]") ? c.get("DestCourierPrice").getAsLong() : 0;
        long packaging = "true".equals(str(b, "HasPackage")) ? count * c.get("PackagingPrice").getAsLong() : 0;
        long insurance = "true".equals(str(b, "HasInsurance")) ? value * c.get("CompanyInsurancePercent").getAsLong() / 100 : 0;
        JsonObject o = new JsonObject();
        o.addProperty("TotalSub", String.valueOf(sub));
        o.addProperty("OriginCourier", String.valueOf(origin));
        o.addProperty("DestCourier", String.valueOf(dest));
        o.addProperty("Packaging", String.valueOf(packaging));
        o.addProperty("Insurance", String.valueOf(insurance));
        o.addProperty("TotalMain", String.valueOf(sub + origin + dest + packaging + insurance));
        return o;
    }

    /** The order's body; envelope PriceBreakdown. */
    Object priceBreakdown(StandInServer.Req r) {
        JsonObject bill = bill(r.json.getAsJsonObject());
        return bill == null ? fail("-1", NO_ROUTE) : ok(bill);
    }

    /** Makes (or makes again) the parcel's order, unpaid; envelope BillResponse {BankToken, IDBill, TotalMain}. */
    Object order(StandInServer.Req r) {
        JsonObject b = r.json.getAsJsonObject(), bill = bill(b), p = parcels.get(r.get("IDParcelMain"));
        if (p == null || bill == null) return fail("-1", p == null ? "مرسوله پیدا نشد" : NO_ROUTE);
        String bl = p.has("BLCode") ? str(p, "BLCode") : "BL" + (++next);
        p.addProperty("BLCode", bl);
        JsonObject parcel = s.data.getAsJsonObject("parcel"), c = find(s.data.getAsJsonArray("parcelCompanies"), str(b, "IDParcelCompany"));
        JsonObject vehicle = find(parcel.getAsJsonArray("CourierVehicleList"), str(b, "CourierVehicleType"));
        JsonObject o = new JsonObject();
        for (String f : "RemainingTimeWaiting OrderTypeName OwnerShipTypeName UserMessage".split(" ")) o.addProperty(f, "");
        for (String f : ("UserID SFullName SNationalCode SMobile STell SZipCode SAddress RFullName RNationalCode RMobile RTell "
                + "RZipCode RAddress OrderType HasPackage HasInsurance SendDate Comment").split(" ")) o.addProperty(f, str(b, f));
        o.addProperty("BLCode", bl);
        o.addProperty("IDBill", "PB" + bl.substring(2));
        o.addProperty("SParcelCityName", name(place(str(b, "IDSParcelCity"))));
        o.addProperty("RParcelCityName", name(place(str(b, "IDRParcelCity"))));
        o.addProperty("ParcelCompanyName", str(c, "CompanyName"));
        o.addProperty("VehicleTypeName", str(c, "VehicleTypeName"));
        o.addProperty("CourierVehicleTypeName", vehicle == null ? "" : str(vehicle, "Name"));
        // the couriers of the order type (0, 1 origin; 0, 2 destination), on the courier vehicle chosen
        boolean origin = str(b, "OrderType").matches("[01]"), dest = str(b, "OrderType").matches("[02]");
        o.addProperty("OriginCourierType", origin ? str(b, "CourierVehicleType") : "");
        o.addProperty("OriginCourierText", origin ? str(o, "CourierVehicleTypeName") : "");
        o.addProperty("DestCourierType", dest ? str(b, "CourierVehicleType") : "");
        o.addProperty("DestCourierText", dest ? str(o, "CourierVehicleTypeName") : "");
        o.addProperty("DateRequest", LocalDate.now().toString().replace('-', '/'));
        o.addProperty("TotalAmount", str(bill, "TotalMain"));
        o.addProperty("TotalSubPrice", str(bill, "TotalSub"));
        o.addProperty("OriginCourierPrice", str(bill, "OriginCourier"));
        o.addProperty("DestCourierPrice", str(bill, "DestCourier"));
        o.addProperty("PackagingPrice", str(bill, "Packaging"));
        o.addProperty("InsurancePrice", str(bill, "Insurance"));
        o.addProperty("isAvailable", true);
        o.addProperty("IsRefund", false);
        JsonArray subs = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("ParcelSubList")) {
            JsonObject box = e.getAsJsonObject(), sub = new JsonObject();
            JsonObject weight = find(parcel.getAsJsonArray("WeightList"), str(box, "IDParcelWeight"));
            JsonObject pack = find(parcel.getAsJsonArray("PackageList"), str(box, "IDParcelPackage"));
            for (String f : "CountParcel Height Length Width Title".split(" ")) sub.addProperty(f, str(box, f));
            sub.addProperty("ParcelWeightFrom", weight == null ? "" : str(weight, "FromWeight"));
            sub.addProperty("ParcelWeightTo", weight == null ? "" : str(weight, "ToWeight"));
            sub.addProperty("ParcelValueFrom", str(box, "ParcelValue"));
            sub.addProperty("ParcelValueTo", str(box, "ParcelValue"));
            sub.addProperty("ParcelPackageName", pack == null ? "" : str(pack, "Title"));
            sub.addProperty("IsLiquidAndBreaking", "true".equals(str(box, "IsLiquidAndBreaking")));
            subs.add(sub);
        }
        o.add("ParcelSubList", subs);
        o.add("ParcelInquiryRefund", blank("CancelAmount IsPayment DatePayment CreatedUtcPersian CardNumber AccountHolderName"));
        o.add("DeliveryInfo", blank("NationalCode Mobile FullName DeliveryStatus DeliveryDate"));
        String driver = "FirstName LastName Mobile NationalCode CourierVehicleType PlateNumber DateDispatch";
        o.add("OriginCourierDriver", blank(driver));
        o.add("DestCourierDriver", blank(driver));
        o.add("Feedback", new JsonArray());
        orders.put(bl, o);
        JsonObject res = new JsonObject();
        res.addProperty("BankToken", UUID.randomUUID().toString());
        res.addProperty("IDBill", str(o, "IDBill"));
        res.addProperty("TotalMain", str(bill, "TotalMain"));
        return ok(res);
    }

    static String name(JsonObject place) {
        return place == null ? "" : str(place, "Name");
    }

    static JsonObject blank(String fields) {
        JsonObject o = new JsonObject();
        for (String f : fields.split(" ")) o.addProperty(f, "");
        return o;
    }

    /**
     * An order as the app reads it (Order), with its payment state from the bank stand-in; an origin courier is
     * followed up (OriginCourierFollowUpType "0") until a follow-up on it (a comment with AddressType "0") is sent ("1").
     */
    JsonObject view(JsonObject order) {
        boolean paid = s.billing.isPaid(str(order, "IDBill")), followed = false;
        for (JsonElement f : order.getAsJsonArray("Feedback")) followed |= str(f.getAsJsonObject(), "AddressType").equals("0");
        JsonObject v = order.deepCopy();
        v.remove("Feedback");
        v.addProperty("IsFollowUpOriginCourier", String.valueOf(followed));
        v.addProperty("OriginCourierFollowUpType", str(order, "OriginCourierType").isEmpty() ? "" : followed ? "1" : "0");
        v.addProperty("OrderStatusTypeName", paid ? "پرداخت شده" : "در انتظار پرداخت");
        v.addProperty("DatePay", paid ? LocalDate.now().toString().replace('-', '/') : "");
        JsonArray steps = new JsonArray();
        String[] names = {"ثبت سفارش", "پرداخت"};
        for (int i = 0; i < names.length; i++) {
            JsonObject step = blank("Description GreenImgUrl GrayImgUrl");
            step.addProperty("ID", i + 1);
            step.addProperty("Name", names[i]);
            step.addProperty("IsActive", i == 0 || paid);
            steps.add(step);
        }
        v.add("OrderStatusList", steps);
        return v;
    }

    JsonObject ownOrder(StandInServer.Req r, String blCode) {
        JsonObject o = blCode == null ? null : orders.get(blCode);
        return o != null && str(o, "UserID").equals(r.get("UserID")) ? o : null;
    }

    /** {UserID, ParcelMainID}; envelope text "true" once the bill is paid, else "false". */
    Object paid(StandInServer.Req r) {
        JsonObject p = parcels.get(r.get("ParcelMainID"));
        JsonObject o = p == null || !p.has("BLCode") ? null : ownOrder(r, str(p, "BLCode"));
        return o == null ? fail("-1", "صورتحساب پیدا نشد") : ok(String.valueOf(s.billing.isPaid(str(o, "IDBill"))));
    }

    /** {UserID, IDParcel, CountParcel}; envelope [Order], the newest first, at most CountParcel. */
    Object userOrders(StandInServer.Req r) {
        if (user(r) == null) return fail("-1", NO_USER);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values()) if (str(o, "UserID").equals(r.get("UserID"))) mine.add(0, view(o));
        String count = r.get("CountParcel");
        return ok(mine.subList(0, Math.min(mine.size(), count == null ? mine.size() : Integer.parseInt(count))));
    }

    /** {UserID, BLCode}; envelope Order. */
    Object orderByCode(StandInServer.Req r) {
        JsonObject o = ownOrder(r, r.get("BLCode"));
        return o == null ? fail("-1", "سفارشی با این کد پیدا نشد") : ok(view(o));
    }

    /** GET /k12/<BLCode>; envelope text, the address of the order's bill page. */
    Object receipt(StandInServer.Req r) {
        JsonObject o = orders.get(r.path.substring("/k12/".length()));
        return o == null ? fail("-1", "سفارشی با این کد پیدا نشد") : ok(s.url() + "/ParcelPayment.ashx?IDBill=" + str(o, "IDBill"));
    }

    /** {UserID, BLCode, AddressType, Comment}; kept with the order. */
    Object feedback(StandInServer.Req r) {
        JsonObject o = ownOrder(r, r.get("BLCode")), f = new JsonObject();
        if (o == null) return fail("-1", "سفارشی با این کد پیدا نشد");
        f.addProperty("AddressType", val(r, "AddressType"));
        f.addProperty("Comment", val(r, "Comment"));
        o.getAsJsonArray("Feedback").add(f);
        JsonObject res = ok(null);
        res.addProperty("Description", "نظر شما ثبت شد");
        return res;
    }

    /**
     * A refund of a paid order's amount to a card, as the back office makes it (no call of the app asks one; a test
     * calls it, as it marks a bill paid): the order list and the order show it (IsRefund, ParcelInquiryRefund). False for an unpaid order.
     */
    public boolean refund(String blCode, String card, String holder) {
        JsonObject o = orders.get(blCode);
        if (o == null || !s.billing.isPaid(str(o, "IDBill"))) return false;
        JsonObject refund = o.getAsJsonObject("ParcelInquiryRefund");
        refund.add("CancelAmount", o.get("TotalAmount"));
        refund.addProperty("CreatedUtcPersian", InWayCharter.today());
        refund.addProperty("CardNumber", card);
        refund.addProperty("AccountHolderName", holder);
        o.addProperty("IsRefund", true);
        return true;
    }

    // ---- rating ----

    static boolean credentials(StandInServer.Req r) {
        return StandInServer.USER.equals(r.get("Username")) && StandInServer.PASS.equals(r.get("Password"));
    }

    /** {Username, Password, ServiceCode, ServiceType}; envelope Questionnaire {QuestionList, TotalScore}. */
    Object questionnaire(StandInServer.Req r) {
        return credentials(r) ? ok(s.data.getAsJsonObject("questionnaire")) : fail("-1", "دسترسی مجاز نیست");
    }

    /** {Username, Password, Comment, Score, ServiceType, ServiceCode, AnswerList}; stored; envelope FeedbackModel. */
    Object rate(StandInServer.Req r) {
        if (!credentials(r)) return fail("-1", "دسترسی مجاز نیست");
        JsonObject q = s.data.getAsJsonObject("questionnaire");
        JsonObject b = r.json.getAsJsonObject();
        String score = val(r, "Score");
        if (!score.matches("\\d+") || Integer.parseInt(score) > q.get("TotalScore").getAsInt()) return fail("-1", "امتیاز نادرست است");
        Set<String> questions = new HashSet<>();
        for (JsonElement e : q.getAsJsonArray("QuestionList")) questions.add(str(e.getAsJsonObject(), "IDQuestion"));
        for (JsonElement a : b.getAsJsonArray("AnswerList"))
            if (!questions.contains(a.getAsString())) return fail("-1", "پاسخ نادرست است");
        ratings.add(b);
        JsonObject res = new JsonObject();
        for (String f : "Score ServiceType ServiceCode".split(" ")) res.addProperty(f, val(r, f));
        return ok(res);
    }
}
