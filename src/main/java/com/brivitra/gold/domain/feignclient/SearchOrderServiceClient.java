package com.brivitra.gold.domain.feignclient;

import com.brivitra.statisticsquery.web.controller.SearchOrderInterface;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * @description 调用统计查询接口Client
 */
@FeignClient("statistics-query")
public interface SearchOrderServiceClient extends SearchOrderInterface {
}
