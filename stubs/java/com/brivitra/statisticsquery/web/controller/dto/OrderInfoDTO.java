package com.brivitra.statisticsquery.web.controller.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * Stand-in for the statistics-query service's order: the fields that the gold pages take.
 */
@Data
public class OrderInfoDTO {

    private String orderNumber;

    private String flagId;

    private String storeId;

    private BigDecimal amount;

    private String payTime;
}
