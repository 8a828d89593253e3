package com.jalvero.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.jalvero.config.AppConfig;

/**
 * Format checks for PAN, Aadhaar and the dd-MM-yyyy dates of the report forms.
 */
public class ValidationUtils {

    /** PAN: five letters, four digits, one letter (ABCDE1234F). */
    public static boolean validatePanNumber(String pan) {
        // matches() must cover the whole string, so lower-case letters or surrounding spaces fail.
        return pan != null && pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    /** Aadhaar: twelve digits. */
    public static boolean validateAadharNumber(String aadhaar) {
        return aadhaar != null && aadhaar.matches("[0-9]{12}");
    }

    /** A real calendar date written as dd-MM-yyyy. */
    public boolean validate(String date) {
        // The regex fixes the shape first. A strict parse would still take one-digit fields and
        // ignore trailing text.
        if (date == null || !date.matches("\\d{2}-\\d{2}-\\d{4}"))
            return false;
        SimpleDateFormat format = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
        // Strict parsing, so 31-02-2020 is refused instead of rolling over into March.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
