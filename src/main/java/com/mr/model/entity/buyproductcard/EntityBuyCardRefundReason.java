/*
 * Carries one refund reason string as a BaseBack; the no-argument constructor leaves reason null
 * until it is assigned.
 */
package com.mr.model.entity.buyproductcard;

import com.mr.model.BaseBack;

public class EntityBuyCardRefundReason implements BaseBack {
    private static final long serialVersionUID = 8370831743215098883L;
    public EntityBuyCardRefundReason() {
    }

    public EntityBuyCardRefundReason(String reason) {
        this.reason = reason;
    }

    public String reason;
}
