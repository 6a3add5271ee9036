/*
 * Wraps a member card number passed to the constructor and judges it by the length of its
 * formatted form.
 */
package com.mr.model.bca2b;

import com.mr.model.BaseKEYS;
import com.mr.utils.UserUtils;

public class BCOrderCorporateHeadA2B implements BaseKEYS {

    private static final long serialVersionUID = -6551888860354326873L;

    public BCOrderCorporateHeadA2B(String memberCardID) {
        super();
        this.memberCardID = memberCardID;
    }

    /** 会员卡号 */
    public String memberCardID;

    /**
     * 检查卡号是否合格
     */
    public boolean isAvaliableMemberCard() {
        // Returns true only when UserUtils.formatMemberCard returns exactly nine characters; any
        // other length, shorter or longer, fails.
        return UserUtils.formatMemberCard(memberCardID).length() == 9;
    }

    @Override
    public String toString() {
        return "BCOrderCorporateHeadA2B [memberCardID=" + memberCardID + "]";
    }
}
