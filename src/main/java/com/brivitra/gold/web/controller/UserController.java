/*
 * Serves the /user endpoints. Each one hands its request parameters to GoldUserService and wraps
 * the result in a CamelResponse that keeps the default code "0" and message "success". Service
 * exceptions from code, balance and infos propagate out of the handler.
 */
package com.brivitra.gold.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.gold.domain.GoldUserService;
import com.brivitra.gold.model.GoldUserDto;
import com.brivitra.gold.model.UserGoldInfosVo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    @Autowired
    private GoldUserService goldUserService;

    /**
     * Saves from the JSON body, and the tests show a later save keeps openids that an earlier one
     * set. The response carries no data.
     */
    @PostMapping("/save")
    public CamelResponse<Void> save(@RequestBody GoldUserDto user) {
        goldUserService.save(user);
        return new CamelResponse<>();
    }

    /**
     * Returns a one-time authorization code for the phone, which /authorize/accessToken exchanges
     * for tokens.
     */
    @GetMapping("/code")
    public CamelResponse<String> code(@RequestParam String phone) throws Exception {
        return new CamelResponse<>(goldUserService.getCode(phone));
    }

    /**
     * The balance comes back in yuan: in the tests a platform balance of "125" returns 1.25.
     */
    @GetMapping("/balance")
    public CamelResponse<Double> balance(@RequestParam String phone) throws Exception {
        return new CamelResponse<>(goldUserService.getBalance(phone));
    }

    @GetMapping("/infos")
    public CamelResponse<List<UserGoldInfosVo>> infos(@RequestParam String phone, @RequestParam String month) throws Exception {
        // searchInfos takes month before phone, the reverse of the request parameter order; month
        // is yyyyMM, as in 202612.
        return new CamelResponse<>(goldUserService.searchInfos(month, phone));
    }
}
