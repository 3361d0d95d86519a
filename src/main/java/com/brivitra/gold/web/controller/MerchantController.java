/*
 * Merchant endpoints under /merchant. A GET returns one MerchantDto by numeric id from
 * MerchantService, and a POST runs SynService.syn with no input and returns an empty
 * CamelResponse.
 */
package com.brivitra.gold.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.gold.dao.mapper.model.MerchantDto;
import com.brivitra.gold.domain.MerchantService;
import com.brivitra.gold.domain.SynService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/merchant")
public class MerchantController {

    @Autowired
    private MerchantService merchantService;

    @Autowired
    private SynService synService;

    /**
     * merchantId is bound as a Long from the query string, so Spring rejects a request whose value
     * is not numeric.
     */
    @GetMapping("/get")
    public CamelResponse<MerchantDto> get(@RequestParam Long merchantId) {
        return new CamelResponse<>(merchantService.get(merchantId));
    }

    @PostMapping("/syn")
    public CamelResponse<Void> syn() throws Exception {
        synService.syn();
        return new CamelResponse<>();
    }
}
