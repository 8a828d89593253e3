// Stands in for Play services tasks (needs the Play services app, which the host lacks): told the result of a passed task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
