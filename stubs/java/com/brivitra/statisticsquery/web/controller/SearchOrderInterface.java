package com.brivitra.statisticsquery.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.statisticsquery.web.controller.condition.SearchOrderInfoCondition;
import com.brivitra.statisticsquery.web.controller.dto.OrderInfoDTO;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Stand-in for the API of the statistics-query service (the maker's, not served by any registry).
 */
public interface SearchOrderInterface {

    @RequestMapping(value = "/searchOrder/searchOrderInfo", method = RequestMethod.POST)
    CamelResponse<OrderInfoDTO> searchOrderInfo(@RequestBody SearchOrderInfoCondition condition);
}
