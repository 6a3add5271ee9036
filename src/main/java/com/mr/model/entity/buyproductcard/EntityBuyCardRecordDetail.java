/*
 * One key and value pair for a record's detail rows.
 */
package com.mr.model.entity.buyproductcard;

public class EntityBuyCardRecordDetail {
    public EntityBuyCardRecordDetail(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }
    public String key;
    public String value;

    /**
     * True only when value equals the not-uploaded literal exactly; a null value gives false.
     */
    public boolean isNotUpload() {
        return "未上传".equals(value);
    }
}
