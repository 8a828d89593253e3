/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.jalvero.plan.planlistener;

public interface SelectListener {
}
