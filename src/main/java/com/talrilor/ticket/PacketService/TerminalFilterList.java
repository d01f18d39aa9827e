/*
 * List of terminal filter items that can report whether every entry is still selected.
 */
package com.talrilor.ticket.PacketService;

import java.util.ArrayList;

public class TerminalFilterList extends ArrayList<TerminalFilterItem> {
    public boolean isAllSelected() {
        for (int i = 0; i < this.size(); i++) {
            // Any item whose selected string is empty makes the result false; an empty list
            // returns true.
            if (this.get(i).getSelected().equalsIgnoreCase("")) {
                return false;
            }
        }
        return true;
    }
}
