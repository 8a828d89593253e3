/*
 * Bundles one UPI payment and starts it. The Builder fills a single Upi object field by field, and
 * build hands it to a UpiPayment together with the activity and the order response. The listener
 * is attached afterwards with setTransactionListener. startPayment publishes that listener in
 * UpiAppsActivity's static field, then opens that screen with the Upi and, when the order has one,
 * its allowed app list as extras.
 */
package com.dalvanex.upisdk;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TRANSACTION_MODE;
import com.dalvanex.upisdk.model.Upi;
import com.dalvanex.upisdk.ui.UpiAppsActivity;

import java.util.ArrayList;

/**
 * One payment of an order: startPayment opens the list of UPI apps (UpiAppsActivity), which pays
 * in the chosen app and reports its answer to the order's callback and then to the listener.
 */
public class UpiPayment {

    public AppCompatActivity activity;
    public OrderUpiResponse orderUpiResponse;
    public Upi upi;
    public TransactionListener listener;

    /**
     * Copies only what the Builder holds; the listener starts null until setTransactionListener is
     * called.
     */
    private UpiPayment(Builder builder) {
        activity = builder.activity;
        orderUpiResponse = builder.orderUpiResponse;
        upi = builder.upi;
    }

    public void setTransactionListener(TransactionListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        // The screen reads its listener from this static field, so setTransactionListener must
        // come before startPayment, and the next startPayment replaces it.
        UpiAppsActivity.listener = listener;
        Intent intent = new Intent(activity, UpiAppsActivity.class);
        intent.putExtra(UpiAppsActivity.UPI, upi);
        if (orderUpiResponse.getAllowedApiAppList() != null) {
            // putStringArrayListExtra takes an ArrayList, so the list is copied into one; without
            // a list the extra is absent and the screen shows every UPI app.
            intent.putStringArrayListExtra(UpiAppsActivity.APPS, new ArrayList<>(orderUpiResponse.getAllowedApiAppList()));
        }
        activity.startActivity(intent);
    }

    public static class Builder {
        private final AppCompatActivity activity;
        private final OrderUpiResponse orderUpiResponse;
        /**
         * Each builder holds one Upi, every setter writes into it, and build passes this same
         * instance on.
         */
        private final Upi upi = new Upi();

        public Builder(AppCompatActivity activity, OrderUpiResponse orderUpiResponse) {
            this.activity = activity;
            this.orderUpiResponse = orderUpiResponse;
        }

        public Builder setPayeeVpa(String pa) {
            upi.pa = pa;
            return this;
        }

        public Builder setPayeeName(String pn) {
            upi.pn = pn;
            return this;
        }

        public Builder setTransactionId(String tid) {
            upi.tid = tid;
            return this;
        }

        public Builder setTransactionRefId(String tr) {
            upi.tr = tr;
            return this;
        }

        public Builder setDescription(String tn) {
            upi.tn = tn;
            return this;
        }

        public Builder setAmount(String am) {
            upi.am = am;
            return this;
        }

        /**
         * Must be set before paying, because UpiUtil.buildUpiUri reads mode.code.
         */
        public Builder setMode(TRANSACTION_MODE mode) {
            upi.mode = mode;
            return this;
        }

        public UpiPayment build() {
            return new UpiPayment(this);
        }
    }
}
