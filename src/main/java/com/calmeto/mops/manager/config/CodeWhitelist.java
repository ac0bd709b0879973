/*
 * Holds a fixed set of seven code strings, filled in the constructor.
 */
package com.calmeto.mops.manager.config;

import java.util.HashSet;
import java.util.Set;

public final class CodeWhitelist {

    public CodeWhitelist() {
        validCodes = new HashSet<String>();
        validCodes.add("0100");
        validCodes.add("0302");
        validCodes.add("0310");
        validCodes.add("0425");
        validCodes.add("0317");
        validCodes.add("0489");
        validCodes.add("0102");
    }

    /**
     * This initializer runs before the constructor body despite its position, so the null never
     * replaces the filled set.
     */
    private Set<String> validCodes = null;

}
