/*
 * Gives each of the three actions a fixed int wire id; fromWire maps an id back and returns null
 * for an unknown one.
 */
package com.dallavo.sata.sort;

public enum SortAction {
    QUERY(0),
    SET_MODE(1),
    SORT(2);

    private final int wireId;

    SortAction(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return wireId;
    }

    public static SortAction fromWire(int wireId) {
        for (SortAction action : values()) {
            if (action.wireId == wireId) {
                return action;
            }
        }
        return null;
    }
}
