/*
 * Log4j constants for storage logging: one custom level and a family of SQL statement markers.
 */
package com.norlarel.daf.storage.logging;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;

public final class LoggingUtils {
    private LoggingUtils(){}

    /**
     * Intensity 550 falls between DEBUG (500) and TRACE (600), so these messages show only when
     * the configured threshold is TRACE or more verbose.
     */
    public static final Level STORAGE = Level.forName("STORAGE", 550);

    public static final Marker SQL = MarkerManager.getMarker("SQL");
    /**
     * Each statement marker has SQL as its parent, so a filter on SQL matches all four.
     */
    public static final Marker SELECT = MarkerManager.getMarker("SQL_SELECT").setParents(SQL);
    public static final Marker UPDATE = MarkerManager.getMarker("SQL_UPDATE").setParents(SQL);
    public static final Marker INSERT = MarkerManager.getMarker("SQL_INSERT").setParents(SQL);
    public static final Marker DELETE = MarkerManager.getMarker("SQL_DELETE").setParents(SQL);
}
