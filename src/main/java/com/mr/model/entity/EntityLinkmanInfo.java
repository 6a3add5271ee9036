package com.mr.model.entity;

/**
 * Payee contact data; no constructor or parsing, the fields are set directly.
 */
public class EntityLinkmanInfo {
    public String imgUrl; //商户头像路径
    public String rcvName;//商户名称
    public String rcvNo; //商户的手机号
}
