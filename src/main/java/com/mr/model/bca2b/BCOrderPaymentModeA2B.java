/*
 * Bundles an order, its delivery address, the chosen payment mode and proof info, plus two
 * behaviour flags, so that one object describes a payment step.
 */
package com.mr.model.bca2b;

import com.mr.model.BaseKEYS;
import com.mr.model.bcback.BCOrderAddressB2A;
import com.mr.model.bcentity.BCOrderProofInfo;
import com.mr.model.bcenum.EBCPaymentMode;

public class BCOrderPaymentModeA2B implements BaseKEYS {

    private static final long serialVersionUID = -2774876067930453346L;

    /** 订单信息 */
    public BCOrderConfirmA2B orderInfo;

    /** 配送地址 */
    public BCOrderAddressB2A orderAddrInfo;

    /** 支付方式 */
    public EBCPaymentMode orderPaymentModeInfo;
    
    /** 订单证明信息 */
    public BCOrderProofInfo orderProofInfo;

    /** 是否立即返回不做操作 */
    public boolean isBackNow = false;
    
    /** 是否自动重发验证码 */
    public boolean isAutoResendActCode = true;

    @Override
    public String toString() {
        // Nested objects print through their own toString, so orderInfo shows its id, card and
        // amount; a null member prints as the word null.
        return "BCOrderPaymentModeA2B [orderInfo=" + orderInfo + ", orderAddrInfo=" + orderAddrInfo
                + ", orderPaymentModeInfo=" + orderPaymentModeInfo + ", orderProofInfo=" + orderProofInfo
                + ", isBackNow=" + isBackNow + ", isAutoResendActCode=" + isAutoResendActCode + "]";
    }
}
