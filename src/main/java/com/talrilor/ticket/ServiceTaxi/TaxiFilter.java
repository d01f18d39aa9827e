/*
 * Holds filter choices for a taxi trip list and removes non-matching trips from a given list in
 * place. Setters change time-of-day flags, a sameOrigin flag and three name-to-checked maps.
 * addFilterKeys and addTypeKeys supply the map keys: companyFilters holds car types and
 * stationFilters holds company names. applyFilters then runs up to five passes in a fixed order,
 * each keeping only trips that pass it, so the survivors must satisfy every active pass. A pass
 * whose criterion is off is skipped, so with nothing set the list comes back unchanged. The
 * getters return the live maps, so callers editing them change what applyFilters sees.
 */
package com.talrilor.ticket.ServiceTaxi;

import android.content.Context;

import app.bus.ticket.Ticket;
import app.bus.ticket.TicketList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaxiFilter {

    private boolean sameOrigin = false;
    private boolean morning = false;
    private boolean afternoon = false;
    private boolean evening = false;
    private boolean night = false;

    private HashMap<String, Boolean> companyFilters;
    private HashMap<String, Boolean> typeFilters;
    private HashMap<String, Boolean> stationFilters;

    public TaxiFilter(Context context) {
        companyFilters = new HashMap<>();
        typeFilters = new HashMap<>();
        stationFilters = new HashMap<>();
    }

    /**
     * Also true for an empty map; applyFilters combines it with anyTypeSelected, so an empty type
     * map never filters.
     */
    private boolean allTypesSelected() {
        for (Map.Entry<String, Boolean> typeFilter : typeFilters.entrySet()) {
            if (!typeFilter.getValue()) {
                return false;
            }
        }
        return true;
    }

    private boolean anyCompanySelected() {
        for (Map.Entry<String, Boolean> cinemaFilter : companyFilters.entrySet()) {
            if (cinemaFilter.getValue()) {
                return true;
            }
        }
        return false;
    }

    private boolean anyStationSelected() {
        for (Map.Entry<String, Boolean> filter : stationFilters.entrySet()) {
            if (filter.getValue()) {
                return true;
            }
        }
        return false;
    }

    private boolean anyTypeSelected() {
        for (Map.Entry<String, Boolean> filter : typeFilters.entrySet()) {
            if (filter.getValue()) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<String> selectedCompanies() {
        ArrayList<String> selectedSubjects = new ArrayList<>();
        for (Map.Entry<String, Boolean> filter : companyFilters.entrySet()) {
            if (filter.getValue()) {
                selectedSubjects.add(filter.getKey());
            }
        }
        return selectedSubjects;
    }

    private ArrayList<String> selectedStations() {
        ArrayList<String> selectedSubjects = new ArrayList<>();
        for (Map.Entry<String, Boolean> filter : stationFilters.entrySet()) {
            if (filter.getValue()) {
                selectedSubjects.add(filter.getKey());
            }
        }
        return selectedSubjects;
    }

    private ArrayList<String> selectedTypes() {
        ArrayList<String> selectedSubjects = new ArrayList<>();
        for (Map.Entry<String, Boolean> filter : typeFilters.entrySet()) {
            if (filter.getValue()) {
                selectedSubjects.add(filter.getKey());
            }
        }
        return selectedSubjects;
    }

    public HashMap<String, Boolean> getCompanyFilters() {
        return companyFilters;
    }

    /**
     * Each trip's car type becomes a companyFilters key and its company name a stationFilters key,
     * both unchecked. put overwrites existing keys, so calling this again unchecks keys that were
     * checked.
     */
    public void addFilterKeys(TicketList list) {
        for (int i = 0; i < list.size(); i++) {
            companyFilters.put(list.get(i).getCarType(), false);
            stationFilters.put(list.get(i).getCompanyName(), false);
        }
    }

    /**
     * Marks each given name checked, adding it as a key if it was absent.
     */
    public void enableCompanies(ArrayList<String> filters) {
        for (int i = 0; i < filters.size(); i++) {
            companyFilters.put(filters.get(i), true);
        }
    }

    public void setCompanyFilter(String name, boolean value) {
        companyFilters.put(name, value);
    }

    /**
     * Like addFilterKeys, this overwrites existing keys, so re-adding a checked type unchecks it.
     */
    public void addTypeKeys(String[] filters) {
        for (int i = 0; i < filters.length; i++) {
            typeFilters.put(filters[i], false);
        }
    }

    public void setSameOrigin(boolean sameOrigin) {
        this.sameOrigin = sameOrigin;
    }

    public HashMap<String, Boolean> getStationFilters() {
        return stationFilters;
    }

    /**
     * Removes from inputTickets itself; pass a copy to keep the full list. In every pass, i--
     * after a removal re-checks the index the next trip shifted into.
     */
    public void applyFilters(TicketList inputTickets) {
        if (sameOrigin) {
            for (int i = 0; i < inputTickets.size(); i++) {
                // The sameOrigin pass removes trips whose price string equals the original price,
                // ignoring case, so only differently priced trips remain.
                if (inputTickets.get(i).getPrice().equalsIgnoreCase(inputTickets.get(i).getOriginalPrice())) {
                    inputTickets.remove(i);
                    i--;
                }
            }
        }
        if (morning || afternoon || evening || night) {
            try {
                // Both times are parsed with the same "HH:mm" format, so the difference is minutes
                // since midnight. Bands: morning 0–480, afternoon 481–900, evening 901–1200, night
                // 1201–1440. Example: "09:30" is 570 minutes, kept only when afternoon is on.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                java.util.Date mainDate = dateFormat.parse("00:00");
                for (int i = 0; i < inputTickets.size(); i++) {
                    Ticket ticket = inputTickets.get(i);
                    java.util.Date date = dateFormat.parse(ticket.getTimeMove());
                    long diff = date.getTime() - mainDate.getTime();
                    int minutes = (int) (diff / (60 * 1000));
                    boolean ok=false;
                    if(morning && minutes<=8*60)
                        ok=true;
                    if(afternoon && minutes>8*60 && minutes<=15*60)
                        ok=true;
                    if(evening && minutes>15*60 && minutes<=20*60)
                        ok=true;
                    if(night && minutes>20*60 && minutes<=24*60)
                        ok=true;
                    if(!ok) {
                        inputTickets.remove(i);
                        i--;
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Keeps a trip if its car type contains any checked key as a substring. Example: the key
        // "Van" keeps a trip whose car type is "Van Plus".
        if (anyCompanySelected()) {
            ArrayList<String> selectedFilters = selectedCompanies();
            for (int i = 0; i < inputTickets.size(); i++) {
                Ticket ticket = inputTickets.get(i);
                boolean ok = false;
                for (int j = 0; j < selectedFilters.size(); j++) {
                    if (ticket.getCarType().contains(selectedFilters.get(j))) {
                        ok = true;
                    }
                }
                if (!ok) {
                    inputTickets.remove(i);
                    i--;
                }
            }
        }
        // Same substring rule, applied to the company name against the checked station keys.
        if (anyStationSelected()) {
            ArrayList<String> selectedFilters = selectedStations();
            for (int i = 0; i < inputTickets.size(); i++) {
                Ticket ticket = inputTickets.get(i);
                boolean ok = false;
                for (int j = 0; j < selectedFilters.size(); j++) {
                    if (ticket.getCompanyName().contains(selectedFilters.get(j))) {
                        ok = true;
                    }
                }
                if (!ok) {
                    inputTickets.remove(i);
                    i--;
                }
            }
        }
        // Runs only when some but not all types are checked. A trip stays if any checked key
        // accepts it: length-3 keys accept trips whose final destination lacks the fixed marker
        // text, and other keys accept trips containing it.
        if (anyTypeSelected() && !allTypesSelected()) {
            ArrayList<String> selectedFilters = selectedTypes();
            for (int i = 0; i < inputTickets.size(); i++) {
                Ticket ticket = inputTickets.get(i);
                boolean ok = false;
                for (int j = 0; j < selectedFilters.size(); j++) {
                    // a type key of length 3 keeps trips that are not round trips
                    if (selectedFilters.get(j).length() == 3) {
                        if (!ticket.getFinalDestName().contains("رفت و برگشت")) {
                            ok = true;
                        }
                    } else {
                        if (ticket.getFinalDestName().contains("رفت و برگشت")) {
                            ok = true;
                        }
                    }
                }
                if (!ok) {
                    inputTickets.remove(i);
                    i--;
                }
            }
        }
    }

    public void setStationFilter(String name, boolean value) {
        stationFilters.put(name, value);
    }

    public void setEvening(boolean evening) {
        this.evening = evening;
    }

    public HashMap<String, Boolean> getTypeFilters() {
        return typeFilters;
    }

    public void setTypeFilter(String name, boolean value) {
        typeFilters.put(name, value);
    }

    public void setMorning(boolean morning) {
        this.morning = morning;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public boolean isSameOrigin() {
        return sameOrigin;
    }

    public void setAfternoon(boolean afternoon) {
        this.afternoon = afternoon;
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

    public boolean isAfternoon() {
        return afternoon;
    }

    /**
     * Turns sameOrigin and all four time flags on and unchecks every map key. After this,
     * applyFilters still runs the sameOrigin and time passes, while the three map passes are
     * skipped.
     */
    public void reset() {
        sameOrigin = true;
        morning = true;
        afternoon = true;
        evening = true;
        night = true;
        for (Map.Entry<String, Boolean> mapEntry : companyFilters.entrySet()) {
            // put on an existing key is not a structural change to the HashMap, so iterating
            // entrySet does not throw ConcurrentModificationException.
            companyFilters.put(mapEntry.getKey(), false);
        }

        for (Map.Entry<String, Boolean> mapEntry : typeFilters.entrySet()) {
            typeFilters.put(mapEntry.getKey(), false);
        }

        for (Map.Entry<String, Boolean> mapEntry : stationFilters.entrySet()) {
            stationFilters.put(mapEntry.getKey(), false);
        }
    }
}
