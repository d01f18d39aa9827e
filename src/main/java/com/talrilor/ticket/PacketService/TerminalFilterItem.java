/*
 * One terminal in the filter list, with a name, a direction and a selection flag kept as the
 * string "1" for selected or "" for not selected.
 */
package com.talrilor.ticket.PacketService;

public class TerminalFilterItem {
    private String name, selected;
    private String direction;

    public TerminalFilterItem(String name, String direction) {
        this.name = name;
        this.direction = direction;
        // New items start selected, so a freshly built TerminalFilterList reports isAllSelected as
        // true.
        this.selected = "1";
    }

    public String getName() {
        return name;
    }

    public void setSelected(String newValue) {
        selected = newValue;
    }

    public String getSelected() {
        return selected;
    }

    public String getDirection() {
        return direction;
    }
}
