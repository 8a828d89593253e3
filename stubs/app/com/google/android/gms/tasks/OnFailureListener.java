// Stands in for Play services tasks (needs the Play services app, which the host lacks): told the error of a failed task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
