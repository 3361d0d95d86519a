/*
 * Balance reply with result code and message; the balance arrives as text.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class GoldBalanceDto {

    private Integer resultCode;

    private String resultMsg;

    /** 余额，单位分 */
    private String balance;
}
