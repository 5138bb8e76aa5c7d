// Stand-in for com.github.javiersantos.materialstyleddialogs (not served by any registry): only the members this app calls.
package com.github.javiersantos.materialstyleddialogs.enums;

/** Look of a MaterialStyledDialog. */
public enum Style {
    /** The title sits on a band of the header colour. */
    HEADER_WITH_TITLE
}
