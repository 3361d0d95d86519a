/*
 * Exposes token operations under /authorize. Each one delegates straight to AuthorizeService and
 * wraps the result in a CamelResponse. The POSTs take JSON bodies with a code or a refresh token,
 * the phone lookup takes the token as a query parameter, and /code takes no input.
 */
package com.brivitra.gold.web.controller;

import com.brivitra.commons.response.CamelResponse;
import com.brivitra.gold.domain.AuthorizeService;
import com.brivitra.gold.model.AccessTokenCommand;
import com.brivitra.gold.model.FindAccessTokenCommand;
import com.brivitra.gold.model.PhoneTokenCommand;
import com.brivitra.gold.model.RefreshAccessTokenCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/authorize")
public class AuthorizeController {

    @Autowired
    private AuthorizeService authorizeService;

    /**
     * Exchanges the posted code for an access token, a refresh token and an expiry.
     */
    @PostMapping("/accessToken")
    public CamelResponse<FindAccessTokenCommand> accessToken(@RequestBody AccessTokenCommand command) {
        return new CamelResponse<>(authorizeService.searchAccessToken(command));
    }

    /**
     * Same reply shape as accessToken, but obtained from a refresh token instead of a code.
     */
    @PostMapping("/refreshAccessToken")
    public CamelResponse<FindAccessTokenCommand> refreshAccessToken(@RequestBody RefreshAccessTokenCommand command) {
        return new CamelResponse<>(authorizeService.getRefreshAccessToken(command));
    }

    /**
     * The token is a required query parameter, so Spring rejects a request without it before the
     * service runs.
     */
    @GetMapping("/phone")
    public CamelResponse<PhoneTokenCommand> phone(@RequestParam String token) {
        return new CamelResponse<>(authorizeService.getPhone(token));
    }

    @GetMapping("/code")
    public CamelResponse<String> code() {
        return new CamelResponse<>(authorizeService.getCode());
    }
}
