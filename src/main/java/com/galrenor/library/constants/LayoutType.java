/*
 * Orientation choices, each carrying a numeric id, 1 or 2, read through getId.
 */
package com.galrenor.library.constants;

public enum LayoutType {
    PROTRAIT(1),
    LANDSCAPE(2);

    final int id;

    LayoutType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
