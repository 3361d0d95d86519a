/*
 * Serves the gold-receive flow under /gold, all through GoldReceiveServiceImp. A client looks up
 * an order, calculates its gold from posted order data, sends a text code for the order, and then
 * checks that code to receive the gold; exchange is a separate step. Every result is wrapped in a
 * CamelResponse.
 */
package com.brivitra.gold.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.gold.domain.model.GoldReceiveCommon;
import com.brivitra.gold.domain.service.GoldReceiveServiceImp;
import com.brivitra.gold.model.GoldCalcDto;
import com.brivitra.gold.model.GoldReceivePageDto;
import com.brivitra.statisticsquery.web.controller.dto.OrderInfoDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gold")
public class GoldController {

    @Autowired
    private GoldReceiveServiceImp goldReceiveService;

    @GetMapping("/order")
    public CamelResponse<OrderInfoDTO> order(@RequestParam String orderNumber) {
        return new CamelResponse<>(goldReceiveService.searchOrder(orderNumber));
    }

    @PostMapping("/calc")
    public CamelResponse<GoldCalcDto> calc(@RequestBody GoldReceivePageDto page) throws Exception {
        return new CamelResponse<>(goldReceiveService.getActMerchantAmount(page));
    }

    /**
     * Sends the code under RECEIVE_FLAG and this order number, the same pair that receive later
     * checks the code against.
     */
    @PostMapping("/sendSMS")
    public CamelResponse<Void> sendSMS(@RequestParam String phone, @RequestParam String orderNumber) throws Exception {
        goldReceiveService.sendGoldReceiveSMS(phone, GoldReceiveServiceImp.RECEIVE_FLAG, orderNumber);
        return new CamelResponse<>();
    }

    @PostMapping("/receive")
    public CamelResponse<Integer> receive(@RequestParam String phone, @RequestParam String code,
                                          @RequestParam String orderNumber, @RequestParam String polymeMercCode) throws Exception {
        // The check runs before receiveGold, so an exception from it stops the receive.
        goldReceiveService.checkGoldReceiveSMS(phone, code, GoldReceiveServiceImp.RECEIVE_FLAG, orderNumber);
        return new CamelResponse<>(goldReceiveService.receiveGold(new GoldReceiveCommon(orderNumber, polymeMercCode, phone)));
    }

    /**
     * Returns an empty CamelResponse whatever exchangeGold does, unless it throws.
     */
    @PostMapping("/exchange")
    public CamelResponse<Void> exchange(@RequestParam String orderNumber) throws Exception {
        goldReceiveService.exchangeGold(orderNumber);
        return new CamelResponse<>();
    }
}
