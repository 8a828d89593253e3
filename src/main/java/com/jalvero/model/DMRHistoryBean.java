package com.jalvero.model;

/**
 * One money-transfer row of the DMR history: the same fields as a recharge row.
 */
public class DMRHistoryBean extends HistoryBean {
}
