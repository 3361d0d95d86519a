/*
 * Declares the authorization operations. These find an access token from a command, get one from a
 * refresh command, resolve the phone bound to a token, and produce a code.
 */
package com.brivitra.gold.domain;

import com.brivitra.gold.model.AccessTokenCommand;
import com.brivitra.gold.model.FindAccessTokenCommand;
import com.brivitra.gold.model.PhoneTokenCommand;
import com.brivitra.gold.model.RefreshAccessTokenCommand;

public interface AuthorizeService {
    /**
     * 获取授权账户token
     * @param accessTokenCommand
     */
    FindAccessTokenCommand searchAccessToken(AccessTokenCommand accessTokenCommand);

    /**
     * 获取授权账户token
     * @param refreshAccessTokenCommand
     */
    FindAccessTokenCommand getRefreshAccessToken(RefreshAccessTokenCommand refreshAccessTokenCommand);

    /**
     * 获取绑定手机号
     *
     * @return
     */
    PhoneTokenCommand getPhone(String token);

    /**
     * 获取openId
     * @return
     */
    String getCode();
}
