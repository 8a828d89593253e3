/*
 * Drives a UPI payment in stages: generateOrder checks the request, posts it as a map built from
 * its getters, and accepts the order only if the returned hash equals the SHA-512 of the API token
 * and order id. On success it starts the payment with the single returned payee address, or shows
 * a selection dialog when there are several. startUpiPayment hands the order to UpiPayment with
 * the caller's listener, and callToBackend posts a signed final status to the order's callback
 * URL. The static fields carry the current request and response between stages, so callToBackend
 * relies on an earlier generateOrder having stored both.
 */
package com.dalvanex.upisdk;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvanex.upisdk.listeners.TransactionListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TRANSACTION_MODE;
import com.dalvanex.upisdk.model.TransactionRes;
import com.dalvanex.upisdk.model.TransactionResponse;
import com.dalvanex.upisdk.network.UpiNetworkClient;
import com.dalvanex.upisdk.utils.Constants;
import com.dalvanex.upisdk.utils.UpiSelectionDialog;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AtomUpiClient {

    /**
     * Holds the last dialog shown; replaced each time an order returns more than one payee
     * address.
     */
    public static UpiSelectionDialog upiSelectionDialog;
    /**
     * Overwritten by every order response body, including null and non-SUCCESS ones; callToBackend
     * reads its order id and callback URL.
     */
    public static OrderUpiResponse orderUpiResponse;
    /**
     * Set at the start of every generateOrder call, so even a request that fails validation
     * replaces the previous one.
     */
    public static OrderUpiRequest mOrderUpiRequest;

    /**
     * All results reach the listener asynchronously: onOrderFailed for invalid input, network
     * errors, a non-SUCCESS status or a hash mismatch; otherwise onOrderResponse, followed by the
     * start of payment.
     */
    public static void generateOrder(final AppCompatActivity context, final TransactionListener listener, final OrderUpiRequest orderUpiRequest, final FragmentManager supportFragmentManager) {
        mOrderUpiRequest = orderUpiRequest;
        // Validation may write default type and format into the request before it is serialised
        // below.
        final boolean checkOrderUpiRequest = checkOrderUpiRequest(orderUpiRequest);
        if (!checkOrderUpiRequest) {
            listener.onOrderFailed("Please check order upi request parameters.");
            return;
        }
        try {
            // The domain name selects the base URL, and the body is the reflective getter map of
            // the request.
            Call<OrderUpiResponse> call = UpiNetworkClient.getApiService(orderUpiRequest.getDomainName())
                    .getOrderUpi(convertObjectToMap(orderUpiRequest));
            call.enqueue(new Callback<OrderUpiResponse>() {
                @Override
                public void onResponse(Call<OrderUpiResponse> call, Response<OrderUpiResponse> response) {

                    // Retrofit gives a null body for unsuccessful HTTP responses, which the null
                    // branch below reports.
                    orderUpiResponse = response.body();

                    if (orderUpiResponse != null) {
                        if (orderUpiResponse.getStatusCode().equals("SUCCESS")) {

                            // For token "abc" and order "42" the hashed text is "abc|42".
                            String reqHash = orderUpiRequest.getApiToken() + "|" + orderUpiResponse.getOrderId();

                            final String sha = getSha(reqHash);

                            Log.d("MyTag", orderUpiResponse.getOrderId() + " = " + sha);

                            // Plain string equality, so the server hash must match getSha's
                            // lowercase, zero-padded 128-character hex exactly.
                            if (orderUpiResponse.getHash().equals(sha)) {
                                Log.d("MyTag", orderUpiResponse.toString());
                            } else {
                                listener.onOrderFailed("Something went wrong. Request hash done not match. Please try again!");
                                return;
                            }

                            // The listener learns of the order before any dialog or payment
                            // starts.
                            listener.onOrderResponse(orderUpiResponse);
                        } else {
                            Log.d("MyTag", orderUpiResponse.toString());
                            listener.onOrderFailed(orderUpiResponse.getStatus());
                            return;
                        }


                    } else {
                        listener.onOrderFailed("Something went wrong. Order response is null. Please try again!");
                        return;
                    }

                    // Only the SUCCESS path with a matching hash gets here; the size of this list
                    // decides whether the user must pick an address.
                    List<String> pa = orderUpiResponse.getIntentParams().getPa();

                    if (pa.size() > 1) {

                        Gson gson = new Gson();
                        // The address list travels to the dialog as a JSON string.
                        String paListJson = gson.toJson(pa);

                        upiSelectionDialog = UpiSelectionDialog.newInstance(paListJson);
                        upiSelectionDialog.setOnDialogUpiAddressSelected(new UpiSelectionDialog.OnDialogUpiAddressSelected() {
                            @Override
                            public void onUpiAddressSelected(String pa) {
                                startUpiPayment(context, orderUpiResponse, orderUpiRequest, listener, pa);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling still reports to the backend with status "Cancelled",
                                // so the listener hears onTransactionCompleted rather than
                                // onOrderFailed.
                                callToBackend(new TransactionResponse("Cancelled", "Transaction cancelled"), listener);
                            }
                        });
                        upiSelectionDialog.show(supportFragmentManager, "upiSelectionDialog");
                    } else {
                        startUpiPayment(context, orderUpiResponse, orderUpiRequest, listener, pa.get(0));
                    }
                }

                @Override
                public void onFailure(Call<OrderUpiResponse> call, Throwable t) {
                    t.printStackTrace();
                    listener.onOrderFailed(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onOrderFailed(e.getMessage());
        }
    }

    /**
     * Every outcome, whether a missing body, a network error or an exception while building the
     * call, reaches the listener as onTransactionCompleted, never as onOrderFailed.
     */
    public static void callToBackend(TransactionResponse transactionResponse, TransactionListener listener) {
        try {
            transactionResponse.setOrderId(orderUpiResponse.getOrderId());
            transactionResponse.setFormat("json");
            transactionResponse.setAmt(mOrderUpiRequest.getAmt());
            // The URI is cleared here, and the hash below carries the literal text "null" in its
            // place.
            transactionResponse.setGeneratedUri(null);

            // Concatenating null yields "null", so order 42, token abc, amount 10.00 and status
            // Cancelled sign "42|abc|10.00|null|Cancelled".
            String reqHash = orderUpiResponse.getOrderId() + "|" + mOrderUpiRequest.getApiToken() + "|" + mOrderUpiRequest.getAmt() + "|" + null + "|" + transactionResponse.getStatus();
            Log.d("MyTag", "To generate hash for order = " + orderUpiResponse.getOrderId());

            final String sha = getSha(reqHash);

            Log.d("MyTag", "Generated has = " + URLEncoder.encode(sha));

            Log.d(Constants.TAG, "Transaction Response = " + transactionResponse.toString());

            HashMap<String, Object> hashMap = convertObjectToMap(transactionResponse);

            Log.d(Constants.TAG, "Transaction Response = " + hashMap.toString());

            // The callback base URL comes from the order response, and the hash goes alongside the
            // response object itself.
            Call<TransactionRes> call = UpiNetworkClient.getApiServiceCallback(orderUpiResponse.getCallback())
                    .confirmTransaction(transactionResponse, sha);

            call.enqueue(new Callback<TransactionRes>() {
                @Override
                public void onResponse(Call<TransactionRes> call, Response<TransactionRes> response) {
                    TransactionRes transactionRes = response.body();
                    if (transactionRes == null) {
                        // A missing body becomes a result carrying the HTTP status code, for
                        // example 500.
                        listener.onTransactionCompleted(new TransactionRes("Transaction confirmation failed with status " + response.code(), orderUpiResponse.getOrderId()));
                        return;
                    }
                    Log.d("MyTag Success = ", transactionRes.toString());
                    listener.onTransactionCompleted(transactionRes);
                }

                @Override
                public void onFailure(Call<TransactionRes> call, Throwable t) {
                    Log.d("MyTag Failure = ", "network exception = " + t.getMessage());
                    TransactionRes transactionRes = new TransactionRes(t.getMessage(), orderUpiResponse.getOrderId());
                    listener.onTransactionCompleted(transactionRes);

                }
            });

        } catch (Exception e) {
            Log.d("MyTag", "exception = " + e.getMessage());
            // Exceptions raised before the call is queued are reported the same way as network
            // failures.
            listener.onTransactionCompleted(new TransactionRes(e.getMessage(), orderUpiResponse.getOrderId()));
        }
    }


    /**
     * Token and allowed app list are copied onto the response, since UpiPayment receives only the
     * response and the context.
     */
    public static void startUpiPayment(AppCompatActivity context, OrderUpiResponse orderUpiResponse, OrderUpiRequest orderUpiRequest, TransactionListener listener, String pa) {

        orderUpiResponse.setApiToken(orderUpiRequest.getApiToken());
        orderUpiResponse.setAllowedApiAppList(orderUpiRequest.getAllowedApiAppList());

        // Takes the first ten characters of a random UUID, hyphen included, e.g. "1b4e28ba-2"
        // becomes "1b4e28ba-2UPI".
        String transactionID = UUID.randomUUID().toString().substring(0, 10) + "UPI";
        String transactionRefID = UUID.randomUUID().toString().substring(0, 10);

        // An empty pn falls back to a fixed payee name, and the amount is reparsed as a double, so
        // "10" becomes "10.0" and "10.50" becomes "10.5"; a non-numeric amount throws
        // NumberFormatException here.
        UpiPayment upiPayment = new UpiPayment.Builder(context, orderUpiResponse)
                .setPayeeVpa(pa)
                .setPayeeName(orderUpiResponse.getIntentParams().getPn().length() == 0 ? "Demo Payee Services" : orderUpiResponse.getIntentParams().getPn())
                .setTransactionId(transactionID)
                .setTransactionRefId(transactionRefID)
                .setDescription(orderUpiResponse.getIntentParams().getTn())
                .setAmount(String.valueOf(Double.parseDouble(orderUpiRequest.getAmt())))
                .setMode(TRANSACTION_MODE.DEFAULT)
                .build();

        upiPayment.setTransactionListener(listener);

        // Called after the listener is set, so payment results reach that listener.
        upiPayment.startPayment();
    }

    // Maps each getter's name (without "get") to its value, using "" for null values.
    public static HashMap<String, Object> convertObjectToMap(Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // getMethods includes inherited public methods; keys keep the getter's capitalisation, so
        // getApiToken gives "ApiToken". Each matching getter is invoked with no arguments, so a
        // public get method that takes parameters makes invoke throw IllegalArgumentException.
        Class<?> c = obj.getClass();
        Method[] m = c.getMethods();

        HashMap<String, Object> map = new HashMap<>();
        for (Method method : m) {
            if (!method.getName().startsWith("get") || method.getName().startsWith("getClass"))
                continue;

            Object value = method.invoke(obj);

            if (value != null) {
                map.put(method.getName().substring(3), value);
            } else {
                map.put(method.getName().substring(3), "");
            }

        }

        return map;
    }

    /**
     * Only token and amount are required; blank type becomes "main" and blank format "json",
     * written back into the request. A null field throws NullPointerException, since equals is
     * called on it.
     */
    public static boolean checkOrderUpiRequest(OrderUpiRequest orderUpiRequest) {

        if (orderUpiRequest.getApiToken().equals("")) {
            return false;
        }
        if (orderUpiRequest.getAmt().equals("")) {
            return false;
        }
        if (orderUpiRequest.getType().equals("")) {
            orderUpiRequest.setType("main");
        }
        if (orderUpiRequest.getFormat().equals("")) {
            orderUpiRequest.setFormat("json");
        }

        return true;
    }

    public static String getSha(String key) {
        String string = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(key.getBytes());
            // Signum 1 reads the digest as a positive number, and toString drops leading zero
            // digits, which is why the padding loop follows.
            BigInteger bigInt = new BigInteger(1, hash);
            string = bigInt.toString(16);
            // Left-pad with zeros to the full 128 hex characters of SHA-512.
            while (string.length() < 128) {
                string = "0" + string;
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-512 is unavailable the method returns null, so callers comparing or
            // concatenating the result see null.
            e.printStackTrace();
        }
        return string;
    }

}
