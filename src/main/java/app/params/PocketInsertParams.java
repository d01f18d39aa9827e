/*
 * Serializable value holding one insert flag, fixed at construction, exposed by isInsert and
 * printed by toString.
 */
package app.params;

import java.io.Serializable;

public class PocketInsertParams implements Serializable {

    private boolean insert;

    public PocketInsertParams(boolean insert) {
        this.insert = insert;
    }

    public boolean isInsert() {
        return insert;
    }

    @Override
    public String toString() {
        return "PocketInsertParams [insert=" + insert + "  ]";
    }


}
