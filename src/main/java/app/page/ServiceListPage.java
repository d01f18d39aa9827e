/*
 * Holds the search behind a service list route: origin, destination and date, plus filter flags
 * and lists read from the router's field map. The constructor sets the type to List, turns each
 * flag on only when its value equals "true" ignoring case, and splits the car, terminal and
 * company values on commas into their lists. The list getters return the page's own lists, so a
 * caller's changes show up in the page.
 */
package app.page;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListPage extends Page {
    private String origin;
    private String destination;
    private String date;

    private boolean coupon = false;
    private boolean discount = false;
    private boolean between = false;
    private boolean freeSeat = false;

    /**
     * Time-of-day flags are set independently, so several can be true at once.
     */
    private boolean morning = false;
    private boolean noon = false;
    private boolean evening = false;
    private boolean night = false;

    private ArrayList<String> cars = new ArrayList<>();
    private ArrayList<String> terminals = new ArrayList<>();
    private ArrayList<String> companies = new ArrayList<>();

    public ServiceListPage(String origin,
                           String destination,
                           String date,
                           HashMap<String, String> fields) {
        super();
        this.origin = origin;
        this.destination = destination;
        this.date = date;
        // Replaces the Bus type that super() set.
        this.type = PageType.List;
        // Keys are looked up in lowercase because PageRouter lowercases them; a missing key or any
        // value other than "true" leaves the flag false, so "discount=yes" stays false.
        if (fields.get("discount") != null && fields.get("discount").equalsIgnoreCase("true"))
            this.discount = true;
        if (fields.get("between") != null && fields.get("between").equalsIgnoreCase("true"))
            this.between = true;
        if (fields.get("coupon") != null && fields.get("coupon").equalsIgnoreCase("true"))
            this.coupon = true;
        if (fields.get("freeseat") != null && fields.get("freeseat").equalsIgnoreCase("true"))
            this.freeSeat = true;

        if (fields.get("morning") != null && fields.get("morning").equalsIgnoreCase("true"))
            this.morning = true;
        if (fields.get("noon") != null && fields.get("noon").equalsIgnoreCase("true"))
            this.noon = true;
        if (fields.get("night") != null && fields.get("night").equalsIgnoreCase("true"))
            this.night = true;
        if (fields.get("evening") != null && fields.get("evening").equalsIgnoreCase("true"))
            this.evening = true;

        // Example: "car=a,,b" gives ["a", "", "b"] and "car=" gives one empty string, while a
        // missing key leaves the list empty.
        if (fields.get("car") != null) {
            String[] arr = fields.get("car").split(",");
            for (int i = 0; i < arr.length; i++) {
                cars.add(arr[i]);
            }
        }
        if (fields.get("terminal") != null) {
            String[] arr = fields.get("terminal").split(",");
            for (int i = 0; i < arr.length; i++) {
                terminals.add(arr[i]);
            }
        }
        if (fields.get("company") != null) {
            String[] arr = fields.get("company").split(",");
            for (int i = 0; i < arr.length; i++) {
                companies.add(arr[i]);
            }
        }
    }

    /**
     * Returns the page's own list, not a copy.
     */
    public ArrayList<String> getCars() {
        return cars;
    }

    public ArrayList<String> getCompanies() {
        return companies;
    }

    public String getDate() {
        return date;
    }

    public String getDestination() {
        return destination;
    }

    public String getOrigin() {
        return origin;
    }

    public ArrayList<String> getTerminals() {
        return terminals;
    }

    public boolean isBetween() {
        return between;
    }

    public boolean isDiscount() {
        return discount;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public boolean isFreeSeat() {
        return freeSeat;
    }

    public boolean isEvening() {
        return evening;
    }

    public boolean isMorning() {
        return morning;
    }

    public boolean isNight() {
        return night;
    }

    public boolean isNoon() {
        return noon;
    }
}
