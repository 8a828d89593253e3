package com.jalvero.usingupi.activity;

import com.jalvero.R;
import com.jalvero.config.AppConfig;

/**
 * UsingUPIActivity with the order made by the MobRob UPI route.
 */
public class UsingMobRobUPIActivity extends UsingUPIActivity {

    public UsingMobRobUPIActivity() {
        // The parent's field initializers run before this constructor, so these values replace
        // them before onCreate and onClick read them.
        orderUrl = AppConfig.GENERATE_ORORDER_M_ROB_UPI_URL;
        title = R.string.mobrob_upi;
    }
}
