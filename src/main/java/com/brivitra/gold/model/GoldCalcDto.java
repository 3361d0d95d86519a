/*
 * Reply of the calc endpoint: result code, message and a Long amount.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class GoldCalcDto {

    private Integer resultCode;

    private String resultMsg;

    /** 计算出的金币，单位分 */
    private Long goldAmount;
}
