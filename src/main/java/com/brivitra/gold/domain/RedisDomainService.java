/*
 * Declares sending an SMS to a phone, built from a code message and variable parameters.
 */
package com.brivitra.gold.domain;

import com.brivitra.gold.domain.model.CodeMsg;

public interface RedisDomainService {

    void pushRongLianSMS(String phone, Integer clientType, CodeMsg codeMsg, String... params);
}
