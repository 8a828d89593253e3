package com.jalvero.config;

import android.content.Context;
import android.location.LocationManager;

import com.jalvero.utils.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Look-ups in the shared lists of Constant and small checks used by the forms.
 */
public class Common {

    /**
     * The context is not kept; the instance holds no state.
     */
    public Common(Context context) {
    }

    /** True when the GPS or the network location provider is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as location switched off.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Id of the payment mode with this name in Constant.PAYMENTMODE, or null. */
    public static String paymentMode(Context context, String name) {
        // A null list counts as empty. Names are compared exactly, and the first match wins when a
        // name repeats.
        for (int i = 0; Constant.PAYMENTMODE != null && i < Constant.PAYMENTMODE.size(); i++) {
            if (Constant.PAYMENTMODE.get(i).getPaymentmode().equals(name))
                return Constant.PAYMENTMODE.get(i).getId();
        }
        return null;
    }

    /** Id of the bank with this name in Constant.BANK, or null. */
    public static String bankMode(Context context, String name) {
        for (int i = 0; Constant.BANK != null && i < Constant.BANK.size(); i++) {
            if (Constant.BANK.get(i).getBankname().equals(name))
                return Constant.BANK.get(i).getId();
        }
        return null;
    }

    /** A real calendar date written as yyyy-MM-dd. */
    public boolean validateMinus(String date) {
        // The pattern check comes first because parse() accepts trailing text and is not tied to
        // two-digit month and day.
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}"))
            return false;
        SimpleDateFormat format = new SimpleDateFormat(AppConfig.YYYY_MM_DD, Locale.ENGLISH);
        // Non-lenient parsing rejects month 13 or day 32 instead of rolling them into the next
        // month.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Code of the operator with this name and provider type in Constant.OP, or "". */
    public String opListCode(Context context, String name, String providerType) {
        // Both the name and the provider type must match. A miss gives "", unlike the null from
        // paymentMode.
        for (int i = 0; Constant.OP != null && i < Constant.OP.size(); i++) {
            if (Constant.OP.get(i).getProvidername().equals(name)
                    && Constant.OP.get(i).getProvidertype().equals(providerType))
                return Constant.OP.get(i).getProvidercode();
        }
        return "";
    }

    /** Code of the operator with this name in Constant.OP, or "". */
    public String opCodeMobile(Context context, String name) {
        for (int i = 0; Constant.OP != null && i < Constant.OP.size(); i++) {
            if (Constant.OP.get(i).getProvidername().equals(name))
                return Constant.OP.get(i).getProvidercode();
        }
        return "";
    }

    /** Amount value of the entry with this name in Constant.AMT_CONT, or "". */
    public String paymentAmt(Context context, String name) {
        // A null list counts as empty; the first entry with this exact name wins.
        for (int i = 0; Constant.AMT_CONT != null && i < Constant.AMT_CONT.size(); i++) {
            if (Constant.AMT_CONT.get(i).getName().equals(name))
                return Constant.AMT_CONT.get(i).getValue();
        }
        return "";
    }
}
