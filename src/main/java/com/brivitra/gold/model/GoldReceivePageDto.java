/*
 * Order data posted to the calc endpoint; amount is a BigDecimal, while payTime stays a string.
 */
package com.brivitra.gold.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class GoldReceivePageDto {

    private String orderNumber;

    private String flagId;

    private String storeId;

    private BigDecimal amount;

    private String payTime;
}
