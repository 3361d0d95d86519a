/*
 * Creates a login token for a phone number and records it in Redis so the token can later be
 * resolved back to that phone.
 */
package com.brivitra.gold.domain.service;

import com.brivitra.gold.domain.LoginService;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceImp implements LoginService {
    public static final String SESSION_USER = "SESSION_USER";

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    public String getToken(String phone) {
        // The random UUID makes each call's token differ, even for the same phone.
        String token = phone + UUID.randomUUID();
        String tokenMd5 = DigestUtils.md5Hex(token);
        redisTemplate.opsForValue().set(tokenMd5,phone,30,TimeUnit.MINUTES);
        return tokenMd5;
    }
}
