/*
 * Lists four sort orders with fixed int wire ids, which ContainerSortMemory persists; fromWire
 * returns null for an unknown id.
 */
package com.dallavo.sata.sort;

public enum SortMode {
    NAME(0),
    MOD(1),
    QUANTITY(2),
    TAG(3);

    private final int wireId;

    SortMode(int wireId) {
        this.wireId = wireId;
    }

    public int wireId() {
        return wireId;
    }

    /**
     * Cycles in declaration order and wraps around, for example TAG at ordinal 3 gives (3 + 1) % 4
     * = 0, which is NAME.
     */
    public SortMode next() {
        SortMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static SortMode fromWire(int wireId) {
        for (SortMode mode : values()) {
            if (mode.wireId == wireId) {
                return mode;
            }
        }
        return null;
    }
}
