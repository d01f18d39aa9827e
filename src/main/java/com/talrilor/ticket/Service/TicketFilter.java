/*
 * Keeps the user's ticket filter choices and applies them to a TicketList by removing the tickets
 * that fail. Companies, car types and source terminals are maps from a key to a selected flag. The
 * register and collect methods first add keys unselected, the set and select methods then turn
 * them on, and a map that is empty or all false skips its step. applyFilters runs the eight flag
 * checks, then terminals, car types and companies, each step narrowing what is left. The company
 * step reads labels and the two bus-type lists loaded in the constructor, so setLabels has to be
 * called before it runs.
 */
package com.talrilor.ticket.Service;

import android.content.Context;

import app.model.config.SelectItem;
import app.bus.ticket.TicketList;
import app.bus.storage.BusTypeDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketFilter {
    /**
     * The map getters return these live maps, so changes made through them reach the filter.
     */
    private HashMap<String, Boolean> baseCompanies;
    private HashMap<String, Boolean> carTypes;
    private boolean onlyOpen, excludeSameRoute, onlyActive, excludeFree, morningOnly, noonOnly, afternoonOnly, eveningOnly;
    /**
     * Read at indexes 0 to 3 in the company step, where each entry is one company choice compared
     * with the selected keys.
     */
    private String[] labels;
    /**
     * Bus-type lists loaded once from BusTypeDao; their titles are matched as substrings of a
     * ticket's car type.
     */
    private List<SelectItem> vipList, vipClassicList;
    private HashMap<String, Boolean> sourceTerminals;

    public TicketFilter(Context context) {

        baseCompanies = new HashMap<>();
        sourceTerminals = new HashMap<>();
        carTypes = new HashMap<>();

        // Two separate DAO instances read the lists for the two type keys given here.
        vipList = new BusTypeDao(context).getBusTypes("vip");
        vipClassicList = new BusTypeDao(context).getBusTypes("vipcassic");
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public boolean isExcludeSameRoute() {
        return excludeSameRoute;
    }

    public void setExcludeSameRoute(boolean excludeSameRoute) {
        this.excludeSameRoute = excludeSameRoute;
    }

    public boolean isOnlyOpen() {
        return onlyOpen;
    }

    public void setOnlyOpen(boolean onlyOpen) {
        this.onlyOpen = onlyOpen;
    }

    public boolean isOnlyActive() {
        return onlyActive;
    }

    public void setOnlyActive(boolean onlyActive) {
        this.onlyActive = onlyActive;
    }

    public boolean isExcludeFree() {
        return excludeFree;
    }

    public void setExcludeFree(boolean excludeFree) {
        this.excludeFree = excludeFree;
    }

    public boolean isMorningOnly() {
        return morningOnly;
    }

    public void setMorningOnly(boolean morningOnly) {
        this.morningOnly = morningOnly;
    }

    public boolean isNoonOnly() {
        return noonOnly;
    }

    public void setNoonOnly(boolean noonOnly) {
        this.noonOnly = noonOnly;
    }

    public boolean isAfternoonOnly() {
        return afternoonOnly;
    }

    public void setAfternoonOnly(boolean afternoonOnly) {
        this.afternoonOnly = afternoonOnly;
    }

    public boolean isEveningOnly() {
        return eveningOnly;
    }

    public void setEveningOnly(boolean eveningOnly) {
        this.eveningOnly = eveningOnly;
    }

    /**
     * Stops at the first true value; an empty map gives false, which makes applyFilters skip the
     * matching step.
     */
    private boolean anyBaseCompanySelected() {
        for (Map.Entry<String, Boolean> entry : baseCompanies.entrySet()) {
            boolean isSelected = entry.getValue();
            if (isSelected)
                return true;
        }
        return false;
    }

    private boolean anyCarTypeSelected() {
        for (Map.Entry<String, Boolean> entry : carTypes.entrySet()) {
            boolean isSelected = entry.getValue();
            if (isSelected)
                return true;
        }
        return false;
    }

    private boolean anySourceTerminalSelected() {
        for (Map.Entry<String, Boolean> entry : sourceTerminals.entrySet()) {
            boolean isSelected = entry.getValue();
            if (isSelected)
                return true;
        }
        return false;
    }

    public HashMap<String, Boolean> getBaseCompanies() {
        return baseCompanies;
    }

    /**
     * Collects the keys whose flag is true, in the map's iteration order.
     */
    private ArrayList<String> selectedBaseCompanies() {
        ArrayList<String> baseCompaniesList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : baseCompanies.entrySet()) {
            if (entry.getValue()) {
                baseCompaniesList.add(entry.getKey());
            }
        }
        return baseCompaniesList;
    }

    private ArrayList<String> selectedCarTypes() {
        ArrayList<String> carTypesList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : carTypes.entrySet()) {
            if (entry.getValue()) {
                carTypesList.add(entry.getKey());
            }
        }
        return carTypesList;
    }

    private ArrayList<String> selectedSourceTerminals() {
        ArrayList<String> sourceTerminalList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : sourceTerminals.entrySet()) {
            if (entry.getValue()) {
                sourceTerminalList.add(entry.getKey());
            }
        }
        return sourceTerminalList;
    }

    /**
     * Sets all eight flags to true and every known key to false; the keys themselves are kept.
     * With all four time flags on, any time from 0 to 1440 minutes passes the time step.
     */
    public void resetFilters() {
        excludeSameRoute = true;
        onlyOpen = true;
        onlyActive = true;
        excludeFree = true;
        morningOnly = true;
        noonOnly = true;
        afternoonOnly = true;
        eveningOnly = true;

        // put on an existing key is not a structural change to a HashMap, so updating values while
        // iterating the entry set does not throw ConcurrentModificationException.
        for (Map.Entry<String, Boolean> entry : baseCompanies.entrySet()) {
            baseCompanies.put(entry.getKey(), false);
        }
        for (Map.Entry<String, Boolean> entry : carTypes.entrySet()) {
            carTypes.put(entry.getKey(), false);
        }
        for (Map.Entry<String, Boolean> entry : sourceTerminals.entrySet()) {
            sourceTerminals.put(entry.getKey(), false);
        }
    }

    /**
     * Adds each name unselected; a name that is already present is reset to false.
     */
    public void registerBaseCompanies(String[] baseCompanies) {

        for (int i = 0; i < baseCompanies.length; i++) {
            this.baseCompanies.put(baseCompanies[i], false);
        }
    }

    public void registerSourceTerminals(String[] sourceTerminals) {
        // A null array is ignored.
        if (sourceTerminals != null)
            for (int i = 0; i < sourceTerminals.length; i++) {
                this.sourceTerminals.put(sourceTerminals[i], false);
            }
    }

    /**
     * Builds the car-type choices from the tickets themselves and skips taxis. Repeated types
     * collapse into one key, and a type that is already present is reset to false.
     */
    public void collectCarTypes(TicketList ticketList) {
        for (int i = 0; i < ticketList.size(); i++) {
            if (ticketList.get(i).isTaxi())
                continue;

            String key = ticketList.get(i).getCarType();
            carTypes.put(key, false);
        }
    }

    public HashMap<String, Boolean> getCarTypes() {
        return carTypes;
    }

    /**
     * Filters the list in place. Each step loops by index and steps back after a removal, because
     * the next ticket shifts into the freed slot: with [A, B], removing A at 0 moves B to 0, and
     * i-- followed by i++ checks index 0 again.
     */
    public void applyFilters(TicketList ticketList) {
        // Keeps only tickets whose isBetweenWay is true.
        if (onlyOpen) {
            for (int i = 0; i < ticketList.size(); i++) {
                if (!ticketList.get(i).isBetweenWay()) {
                    ticketList.remove(i);
                    i--;
                }
            }
        }

        // Keeps only tickets whose final destination name equals the selected destination name,
        // ignoring case.
        if (onlyActive) {
            for (int i = 0; i < ticketList.size(); i++) {
                if (!ticketList.get(i).getFinalDestName().equalsIgnoreCase(ticketList.get(i).getSelectedDestName())) {
                    ticketList.remove(i);
                    i--;
                }
            }
        }

        // Drops tickets with zero free chairs.
        if (excludeFree) {
            for (int i = 0; i < ticketList.size(); i++) {
                if (ticketList.get(i).getFreeChairCount() == 0) {
                    ticketList.remove(i);
                    i--;
                }
            }
        }

        // Drops tickets whose price text equals their original price text, ignoring case.
        if (excludeSameRoute) {
            for (int i = 0; i < ticketList.size(); i++) {
                if (ticketList.get(i).getPrice().equalsIgnoreCase(ticketList.get(i).getOriginalPrice())) {
                    ticketList.remove(i);
                    i--;
                }
            }
        }

        // A ticket is removed only when its time lies outside every period whose flag is set. The
        // periods in minutes are: morning up to 480, noon 481 to 900, afternoon 901 to 1200,
        // evening 1201 to 1440. For example 10:30 gives 630: with only morningOnly set it is
        // removed, and with noonOnly also set it is kept.
        if (morningOnly || noonOnly || afternoonOnly || eveningOnly) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // Parsing both values with one formatter puts them on the same day, so their
                // difference reflects only the clock time.
                Date startDate = sdf.parse("00:00");

                for (int i = 0; i < ticketList.size(); i++) {
                    // A time that fails to parse ends this step at that ticket: later tickets skip
                    // the time check, but the steps after this one still run.
                    final Date dateTime = sdf.parse(ticketList.get(i).getTimeMove());
                    // minutes since midnight
                    final int diff = (int) ((dateTime.getTime() - startDate.getTime()) / (60 * 1000));

                    // keep the ticket only if it falls into one of the selected day periods
                    if ((!morningOnly || diff > 480) && (!noonOnly || diff <= 480 || diff > 900) && (!afternoonOnly || diff <= 900 || diff > 1200) && (!eveningOnly || diff <= 1200 || diff > 1440)) {
                        ticketList.remove(i);
                        i--;
                    }
                }
            } catch (Exception ex) {
            }
        }

        // A ticket is kept when its origin terminal contains any selected terminal key.
        if (anySourceTerminalSelected()) {
            ArrayList<String> terminalList = selectedSourceTerminals();
            for (int i = 0; i < ticketList.size(); i++) {
                boolean canRemove = true;
                for (int j = 0; j < terminalList.size(); j++) {

                    // For this one fixed terminal name the match must be the whole text or the
                    // name next to a space, so a longer word that merely contains it does not
                    // count.
                    if (terminalList.get(j).equalsIgnoreCase("صفه")) {
                        if (ticketList.get(i).getOriginTerminal().equalsIgnoreCase("صفه") || ticketList.get(i).getOriginTerminal().contains(" صفه") || ticketList.get(i).getOriginTerminal().contains("صفه ")) {
                            canRemove = false;
                        }
                    } else {
                        if (ticketList.get(i).getOriginTerminal().contains(terminalList.get(j))) {
                            canRemove = false;
                        }
                    }
                }

                if (canRemove) {
                    ticketList.remove(i);
                    i--;
                }
            }
        }

        // A ticket is kept when its car type contains any selected key as a substring.
        if (anyCarTypeSelected()) {
            ArrayList<String> carTypeList = selectedCarTypes();
            for (int i = 0; i < ticketList.size(); i++) {
                boolean canRemove = true;
                for (int j = 0; j < carTypeList.size(); j++) {
                    if (ticketList.get(i).getCarType().contains(carTypeList.get(j))) {
                        canRemove = false;
                    }
                }

                if (canRemove) {
                    ticketList.remove(i);
                    i--;
                }
            }
        }

        // Each selected key is compared with labels entries, ignoring case, and a key equal to
        // none of them keeps no ticket. Taxis can be kept only by labels[3], other tickets only by
        // labels[0] to labels[2].
        if (anyBaseCompanySelected()) {
            ArrayList<String> companyList = selectedBaseCompanies();
            for (int i = 0; i < ticketList.size(); i++) {
                boolean canRemove = true;

                if (ticketList.get(i).isTaxi()) {
                    for (int j = 0; j < companyList.size(); j++) {
                        // labels[3] is the only choice that keeps taxis.
                        if (companyList.get(j).equalsIgnoreCase(labels[3])) {
                            if (ticketList.get(i).isTaxi()) {
                                canRemove = false;
                                break;
                            }
                        }
                    }
                    if (!canRemove)
                        continue;
                } else {
                    // the ticket is kept if any selected label keeps it
                    for (int j = 0; j < companyList.size(); j++) {
                        // labels[2] keeps car types that contain any title from vipList.
                        if (companyList.get(j).equalsIgnoreCase(labels[2])) {
                            for (int k = 0; k < vipList.size(); k++) {
                                if (ticketList.get(i).getCarType().contains(vipList.get(k).getTitle())) {
                                    canRemove = false;
                                }
                            }
                        }
                        if (companyList.get(j).equalsIgnoreCase(labels[1])) {
                            // labels[1] keeps car types that contain a vipClassicList title,
                            // unless they contain this fixed word.
                            if (!ticketList.get(i).getCarType().contains("تخت")) {
                                for (int k = 0; k < vipClassicList.size(); k++) {
                                    if (ticketList.get(i).getCarType().contains(vipClassicList.get(k).getTitle())) {
                                        canRemove = false;
                                    }
                                }
                            }
                        }
                        if (companyList.get(j).equalsIgnoreCase(labels[0])) {
                            // Each break stops at the first matching title, since one match is
                            // enough to set the flag.
                            boolean inVip = false, inVipClassic = false;
                            for (int k = 0; k < vipList.size(); k++) {
                                if (ticketList.get(i).getCarType().contains(vipList.get(k).getTitle())) {
                                    inVip = true;
                                    break;
                                }
                            }
                            for (int k = 0; k < vipClassicList.size(); k++) {
                                if (ticketList.get(i).getCarType().contains(vipClassicList.get(k).getTitle())) {
                                    inVipClassic = true;
                                    break;
                                }
                            }

                            // labels[0] keeps buses that match neither list. A bus in either list
                            // is not kept by this option.
                            if (!inVip && !inVipClassic)
                                canRemove = false;
                        }
                    }

                    if (!canRemove)
                        continue;
                }

                // Reached only when no selected choice kept the ticket.
                ticketList.remove(i);
                i--;
            }
        }
    }

    /**
     * Adds the key if it is absent, so a key that was never registered also becomes a choice.
     */
    public void setBaseCompany(String key, boolean isChecked) {
        baseCompanies.put(key, isChecked);
    }

    public void setSourceTerminal(String key, boolean isChecked) {
        sourceTerminals.put(key, isChecked);
    }

    public void setCarType(String key, boolean isChecked) {
        carTypes.put(key, isChecked);
    }

    /**
     * Marks each listed key selected and adds keys not yet present; keys not in the list keep
     * their state.
     */
    public void selectBaseCompanies(ArrayList<String> baseCompanies) {
        for (int i = 0; i < baseCompanies.size(); i++) {
            this.baseCompanies.put(baseCompanies.get(i), true);
        }
    }

    public void selectSourceTerminals(ArrayList<String> sourceTerminals) {
        for (int i = 0; i < sourceTerminals.size(); i++) {
            this.sourceTerminals.put(sourceTerminals.get(i), true);
        }
    }

    public void selectCarTypes(ArrayList<String> carTypes) {
        for (int i = 0; i < carTypes.size(); i++) {
            this.carTypes.put(carTypes.get(i), true);
        }
    }

    public HashMap<String, Boolean> getSourceTerminals() {
        return sourceTerminals;
    }

}
