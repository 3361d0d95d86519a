/*
 * Runs a two-step text-code login under /login. sendSMS checks the phone through GoldUserService
 * and sends a code under LOGIN_FLAG. login then checks that code, records the login time and
 * returns a token from LoginService.
 */
package com.brivitra.gold.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.gold.domain.GoldReceiveService;
import com.brivitra.gold.domain.GoldUserService;
import com.brivitra.gold.domain.LoginService;
import com.brivitra.gold.domain.service.GoldReceiveServiceImp;
import com.brivitra.gold.model.GoldUserDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/login")
public class LoginController {

    @Autowired
    private GoldUserService goldUserService;

    @Autowired
    private GoldReceiveService goldReceiveService;

    @Autowired
    private LoginService loginService;

    @PostMapping("/sendSMS")
    public CamelResponse<Void> sendSMS(@RequestParam String phone) throws Exception {
        // Runs before the send, so an exception here means no code goes out.
        goldUserService.checkUserIsExist(phone);
        goldReceiveService.sendSMS(phone, GoldReceiveServiceImp.LOGIN_FLAG);
        return new CamelResponse<>();
    }

    @PostMapping
    public CamelResponse<String> login(@RequestParam String phone, @RequestParam String code) throws Exception {
        // Runs first, so the login time and the token are reached only after the check returns
        // normally.
        goldReceiveService.checkSMS(phone, code, GoldReceiveServiceImp.LOGIN_FLAG);
        // Only phone is set, so updateLastLoginTime gets a user whose other fields are all null.
        GoldUserDto user = new GoldUserDto();
        user.setPhone(phone);
        goldUserService.updateLastLoginTime(user);
        return new CamelResponse<>(loginService.getToken(phone));
    }
}
