/*
 * Holds one shared, mutable SPaisaModel instance in a static field for app-wide access.
 */
package com.jalvero.spdmr.utils;

import com.jalvero.spdmr.transfermodel.SPaisaModel;

public class SPConstant {
    public static SPaisaModel SPMSG = new SPaisaModel();
}
