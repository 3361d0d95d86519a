/*
 * One entry of a gold detail list: an amount, with its date as text.
 */
package com.brivitra.gold.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class UserGoldInfosVo {

    private BigDecimal amount;

    private String statusDate;
}
