/*
 * Carries an address mode together with the address info it applies to, with no logic of its own.
 */
package com.mr.model.bca2b;

import com.mr.model.BaseKEYS;
import com.mr.model.bcapi.QryContactAddrRespInfo;
import com.mr.model.bcenum.EBCAddressMode;

public class BCOrderAddressAddA2B implements BaseKEYS {

    private static final long serialVersionUID = -7272362230326901523L;

    /** 地址处理方式 */
    public EBCAddressMode addressMode;

    /** 地址信息 */
    public QryContactAddrRespInfo addressInfo;

}
