/*
 * Turns the server's timestamp text into a Date and a Date into display text; each call builds its
 * own formatter, so no SimpleDateFormat instance is shared between calls.
 */
package com.jalvero.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server timestamps (2020-03-05T14:07:09) to display text (05 Mar 2020 02:07 PM).
 */
public class DateTimeHelper {

    public static Date parseDateFormat(String timestamp) throws ParseException {
        // The pattern has no zone, so the text is read in the device's default time zone;
        // Locale.ENGLISH keeps month names fixed.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(timestamp);
    }

    public static String toPostDateTime(Date date) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).format(date);
    }
}
