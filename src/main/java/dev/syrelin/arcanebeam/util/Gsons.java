/*
 * Holds one shared Gson set up for pretty printing, so the JSON it writes is indented across
 * lines.
 */
package dev.syrelin.arcanebeam.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Gsons {
    /** Shared pretty-printing Gson instance. */
    public static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();

    private Gsons() {
    }
}
