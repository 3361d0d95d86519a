/*
 * Builds an SMS request from a phone number, a type flag, a CodeMsg and message strings,
 * serialises it to JSON and appends it to a Redis list.
 */
package com.brivitra.gold.domain.service;

import com.alibaba.fastjson.JSON;
import com.brivitra.gold.domain.RedisDomainService;
import com.brivitra.gold.domain.model.CodeMsg;
import com.brivitra.gold.domain.model.MobileMsg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisDomainServiceImp implements RedisDomainService{

    @Autowired
    private StringRedisTemplate redisTemplate;


    @Override
    public void pushRongLianSMS(String mobilePhone, Integer flag, CodeMsg codeMsg, String... params) {
        MobileMsg mobileMsg = new MobileMsg();
        mobileMsg.setType(flag);
        mobileMsg.setRec_num(mobilePhone);
        // Copies the varargs into a new array; with no params, the message array is empty rather
        // than null.
        String[] messages = new String[params.length];
        System.arraycopy(params, 0, messages, 0, params.length);
        mobileMsg.setMessage(messages);
        mobileMsg.setSms_param(JSON.toJSONString(codeMsg));
        // rightPush adds at the tail, so entries keep the order they were pushed.
        redisTemplate.opsForList().rightPush("ronglian_sfyz_sms", JSON.toJSONString(mobileMsg));
    }

}
