/*
 * Image and background URL kinds, each with a numeric id; toString gives that id, so HEADER_IMAGE
 * prints as 3.
 */
package com.galrenor.library.constants;

public enum URLEnum {
    WELCOME_IMAGE(1),
    THANKYOU_IMAGE(2),
    HEADER_IMAGE(3),
    FORM_BG_URL(4),
    BACKGROUND_URL(5);

    final int id;

    URLEnum(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return String.valueOf(this.id);
    }
}
