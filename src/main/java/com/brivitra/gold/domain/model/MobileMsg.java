/*
 * Lombok data holder whose four message fields keep their wire names, such as rec_num.
 */
package com.brivitra.gold.domain.model;

import lombok.Data;

/**
 * 短信网关从redis读取的短信
 */
@Data
public class MobileMsg {

    private Integer type;

    private String rec_num;

    private String[] message;

    private String sms_param;
}
