/*
 * Holds a current position, a map destination and the destination's name and address, all as
 * strings, set together by the constructor.
 */
package com.mr.model.bca2b;

import com.mr.model.BaseKEYS;

public class BCSaleOutletsDetailMapA2B implements BaseKEYS {

    private static final long serialVersionUID = 7721059758502151246L;

    /** 当前位置（经度） */
    public String lngCurrent;

    /** 当前位置（纬度） */
    public String latCurrent;

    /** 地图目的地（经度） */
    public String lngTarget;

    /** 地图目的地（纬度） */
    public String latTarget;

    /** 目标名称 */
    public String targetName;
    
    /** 目标地址 */
    public String targetAddr;

    /**
     * The parameters take latitude before longitude for each point, the reverse of the field
     * order. For example, passing "31.2" then "121.4" first sets latCurrent to 31.2 and lngCurrent
     * to 121.4, so swapping the arguments moves the point.
     */
    public BCSaleOutletsDetailMapA2B(String latCurrent, String lngCurrent, String latTarget, String lngTarget,
                                     String targetName, String targetAddr) {
        this.latCurrent = latCurrent;
        this.lngCurrent = lngCurrent;
        this.latTarget = latTarget;
        this.lngTarget = lngTarget;
        this.targetName = targetName;
        this.targetAddr = targetAddr;
    }

    @Override
    public String toString() {
        return "BCSaleOutletsDetailMapA2B [latCurrent=" + latCurrent + ", lngCurrent=" + lngCurrent + ", latTarget="
                + latTarget + ", lngTarget=" + lngTarget + ", targetName=" + targetName + ", targetAddr=" + targetAddr
                + "]";
    }
}
