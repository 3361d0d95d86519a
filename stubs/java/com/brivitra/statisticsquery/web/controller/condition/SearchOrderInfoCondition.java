package com.brivitra.statisticsquery.web.controller.condition;

import lombok.Data;

/**
 * Stand-in for the statistics-query service's order search condition.
 */
@Data
public class SearchOrderInfoCondition {

    private String orderNumber;
}
