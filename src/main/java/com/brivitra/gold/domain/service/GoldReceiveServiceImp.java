/*
 * Issues, sends and checks SMS verification codes kept in Redis, and makes AES-encrypted HTTP
 * calls to a configured gold service to exchange, receive and price gold for an order. Each code
 * lives under a key made of a phone or order number plus a flag, with a companion key that counts
 * wrong attempts. A send method must store a code before the matching check method can find it. A
 * successful check deletes both keys. The HTTP methods build a JSON body, encrypt it, post it with
 * HttpClientUtils and turn a failed call or a result code of 1 into a BaseException.
 */
package com.brivitra.gold.domain.service;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.gold.common.AES;
import com.brivitra.gold.common.GoldConfig;
import com.brivitra.gold.common.HttpClientUtils;
import com.brivitra.gold.domain.GoldReceiveService;
import com.brivitra.gold.domain.feignclient.SearchOrderServiceClient;
import com.brivitra.gold.domain.model.CodeMsg;
import com.brivitra.gold.domain.model.GoldReceiveCommon;
import com.brivitra.gold.domain.model.MessageReceiveCommon;
import com.brivitra.gold.domain.model.MessageUserCommon;
import com.brivitra.gold.model.GoldCalcDto;
import com.brivitra.gold.model.GoldReceiveDto;
import com.brivitra.gold.model.GoldReceivePageDto;
import com.brivitra.statisticsquery.web.controller.condition.SearchOrderInfoCondition;
import com.brivitra.statisticsquery.web.controller.dto.OrderInfoDTO;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class GoldReceiveServiceImp implements GoldReceiveService {
    private static final Logger log = LoggerFactory.getLogger(GoldReceiveServiceImp.class);

    /**
     * Flag values are appended to a phone or order number to form Redis keys, so login and receive
     * codes for the same identifier stay under separate keys.
     */
    public static final String RECEIVE_FLAG = "GOLD_RECEIVE";

    public static final String LOGIN_FLAG = "GOLD_LOGIN";

    /**
     * This suffix goes on the code key to form the wrong-attempt counter key, and discardCode
     * deletes the two keys together.
     */
    private static final String WRONG_CODES = "_WRONG_CODES";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private RedisDomainServiceImp redisDomainService;

    @Autowired
    private GoldConfig aGoldConfig;

    @Autowired
    private SearchOrderServiceClient searchOrderServiceClient;

    @Override
    public void checkSMS(String phone, String msgCode, String flag) throws Exception {
        // The key must be built the same way as in sendSMS (phone + flag), or the stored code will
        // not be found.
        String redisName = phone + flag;
        String  messageUserStr =  stringRedisTemplate.opsForValue().get(redisName);
        MessageUserCommon messageUser = JSONObject.parseObject(messageUserStr,MessageUserCommon.class);
        // The value is null when no code was sent, its 15-minute TTL has passed, or an earlier
        // check already consumed it.
        if(messageUser==null) {
            throw new BaseException("验证码不存在或已过期");
        }
        String code = messageUser.getMessageCode();
        // wrongCode updates the attempt counter and only returns the exception, so it has to be
        // thrown here.
        if (!code.equals(msgCode)) {
            throw wrongCode(redisName);
        }
        // A correct code is consumed at once, so the same code cannot pass a second check.
        discardCode(redisName);
    }

    @Override
    public void checkGoldReceiveSMS(String phone, String msgCode, String flag,String orderNumber) throws Exception {
        // The key is the order number, not the phone, so every phone that asked for a code on this
        // order shares one entry.
        String redisName = orderNumber + flag;
        String  messageUserStr =  stringRedisTemplate.opsForValue().get(redisName);
        log.info("re:"+redisName);
        MessageReceiveCommon messageUser = JSONObject.parseObject(messageUserStr,MessageReceiveCommon.class);
        if(messageUser==null) {
            throw new BaseException("验证码不存在或已过期");
        }
        String code = messageUser.getMessageCode();
        List<String> phones = messageUser.getUserName();
        // A phone that never requested a code for this order gets the same error as a missing
        // code, even if it sends the right digits.
        if(phones.contains(phone)){
            if (!code.equals(msgCode)) {
                throw wrongCode(redisName);
            }
            discardCode(redisName);
        }else{
            throw new BaseException("验证码不存在或已过期");
        }

    }

    /** counts a wrong code, kept 15 minutes from the last; the fifth discards the code and its count */
    private BaseException wrongCode(String redisName) {
        // The increment creates the counter at 1 if it is absent. After four wrong tries the fifth
        // returns 5, both keys are deleted, and the next check fails as if no code was sent.
        if (stringRedisTemplate.opsForValue().increment(redisName + WRONG_CODES, 1) >= 5) {
            discardCode(redisName);
        } else {
            // Each wrong attempt below the limit restarts the counter's 15-minute TTL.
            stringRedisTemplate.expire(redisName + WRONG_CODES, 15, TimeUnit.MINUTES);
        }
        return new BaseException("验证码错误");
    }

    private void discardCode(String redisName) {
        stringRedisTemplate.delete(Arrays.asList(redisName, redisName + WRONG_CODES));
    }

    @Override
    public void sendSMS(String phone,String flag) throws Exception {
        // nextInt(900000) gives 0..899999, so the code is always six digits, from 100000 to
        // 999999.
        String code = 100000 + new SecureRandom().nextInt(900000) + "";
        CodeMsg codeMsg = new CodeMsg(code);

        String redisName = phone + flag;
        String  messageUserStr =  stringRedisTemplate.opsForValue().get(redisName);
        if(messageUserStr == null){
            MessageUserCommon messageUser = new MessageUserCommon(phone,code,new Date());
            messageUserStr = JSONObject.toJSONString(messageUser);
            stringRedisTemplate.opsForValue().set(redisName,messageUserStr,15, TimeUnit.MINUTES);
        }else{
            MessageUserCommon messageUser = JSONObject.parseObject(messageUserStr,MessageUserCommon.class);
            Date createTime = messageUser.getCreateTime();
            // A resend within 60 seconds of the stored createTime is rejected. For example, 30 s
            // later throws, while 90 s later stores a new code with a fresh 15-minute TTL and
            // leaves the wrong-attempt counter as it is.
            if(new Date().getTime()-createTime.getTime()<60000){
                throw new BaseException("0001201", "发送短信太频繁了，请稍后再试");
            }
            messageUser = new MessageUserCommon(phone,code,new Date());
            messageUserStr = JSONObject.toJSONString(messageUser);
            stringRedisTemplate.opsForValue().set(redisName,messageUserStr,15, TimeUnit.MINUTES);
        }
        // The SMS is pushed only after the Redis write, so a rejected resend sends nothing.
        redisDomainService.pushRongLianSMS(phone,2,codeMsg,code);
    }

    @Override
    public void sendGoldReceiveSMS(String phone, String flag,String orderNumber) throws Exception {
        // This fresh code is kept only on the first send for the order. A later send replaces it
        // with the stored one.
        String code = 100000 + new SecureRandom().nextInt(900000) + "";

        String redisName = orderNumber + flag;
        String  messageUserStr =  stringRedisTemplate.opsForValue().get(redisName);
        if(messageUserStr == null){
            List<String> phones = new ArrayList<>();
            phones.add(phone);
            MessageReceiveCommon messageUser = new MessageReceiveCommon(phones,code,new Date(),orderNumber);
            messageUserStr = JSONObject.toJSONString(messageUser);
            stringRedisTemplate.opsForValue().set(redisName,messageUserStr,15, TimeUnit.MINUTES);
        }else{
            MessageReceiveCommon messageUser = JSONObject.parseObject(messageUserStr,MessageReceiveCommon.class);
            Date createTime = messageUser.getCreateTime();
            if(new Date().getTime()-createTime.getTime()<60000){
                throw new BaseException("0001201", "发送短信太频繁了，请稍后再试");
            }
            // all phones of one order share the same code
            code = messageUser.getMessageCode();
            List<String> phones = messageUser.getUserName();
            // The phone is appended without a duplicate check, so a phone that asks twice is
            // listed twice, and contains still matches it.
            phones.add(phone);
            // createTime is reset on every send. A send by any phone on the order therefore blocks
            // all its phones for the next 60 seconds.
            messageUser = new MessageReceiveCommon(phones,code,new Date(),orderNumber);
            messageUserStr = JSONObject.toJSONString(messageUser);
            log.info("phone Code:"+phones);
            stringRedisTemplate.opsForValue().set(redisName,messageUserStr,15, TimeUnit.MINUTES);
        }
        // CodeMsg is built only after the code is settled, so a resend carries the shared code.
        CodeMsg codeMsg = new CodeMsg(code);
        redisDomainService.pushRongLianSMS(phone,2,codeMsg,code);
    }

    @Override
    public void exchangeGold(String orderNumber) throws Exception {
        // The URL is host:port followed by the configured path. The same pattern is used by each
        // HTTP method here.
        String url =aGoldConfig.getHost()+":"+aGoldConfig.getPort()+aGoldConfig.getExchangeToPhoneBalance();
        StringBuffer params = new StringBuffer();
        // toJSONString quotes and escapes the order number, so the hand-built body stays valid
        // JSON.
        params.append("{")
                .append("\"tradeSerial\":").append(JSONObject.toJSONString(orderNumber))
                .append("}");
        // The JSON body is AES-encrypted with the configured key and IV before posting. The
        // response is deserialized into the type given by javaType.
        String paramsAES = new AES().encryptAES(params.toString(), aGoldConfig.getKey(), aGoldConfig.getIv());
        JavaType javaType = TypeFactory.defaultInstance().constructType(GoldReceiveDto.class);
        HttpClientUtils.RequestResult<GoldReceiveDto> res = HttpClientUtils.post(url, paramsAES, javaType);
        log.info(orderNumber+"兑换话费结果:" + JSONObject.toJSONString(res));
        // A failed call throws with its HTTP status. A successful call throws only when resultCode
        // is 1, and any other code counts as success.
        if (res.result) {
            GoldReceiveDto data = res.content;
            if(data.getResultCode()==1){
                throw new BaseException(data.getResultCode()+"",data.getResultMsg());
            }
            return ;
        }
        throw new BaseException(res.status+"",res.toString());
    }

    @Override
    public Integer receiveGold(GoldReceiveCommon goldReceiveCommon) throws Exception {
        String url =aGoldConfig.getHost()+":"+aGoldConfig.getPort()+aGoldConfig.getReceiveGoldUrl();
        StringBuffer params = new StringBuffer();
        params.append("{")
                .append("\"tradeSerial\":").append(JSONObject.toJSONString(goldReceiveCommon.getTradeSerial()))
                .append(",\"polymeMercCode\":").append(JSONObject.toJSONString(goldReceiveCommon.getPolymeMercCode()))
                .append(",\"phoneNum\":").append(JSONObject.toJSONString(goldReceiveCommon.getPhoneNum()))
                .append("}");
        String paramsAES = new AES().encryptAES(params.toString(), aGoldConfig.getKey(), aGoldConfig.getIv());
        JavaType javaType = TypeFactory.defaultInstance().constructType(GoldReceiveDto.class);
        HttpClientUtils.RequestResult<GoldReceiveDto> res = HttpClientUtils.post(url, paramsAES, javaType);
        log.info(JSONObject.toJSONString(goldReceiveCommon)+"领取结果:" + JSONObject.toJSONString(res));
        if (res.result) {
            GoldReceiveDto data = res.content;
            if(data.getResultCode()==1){
                throw new BaseException(data.getResultCode()+"",data.getResultMsg());
            }
            // On success the caller receives the locationFlag from the response data.
            return data.getData().getLocationFlag();
        }
        throw new BaseException(res.status+"",res.toString());
    }

    @Override
    public GoldCalcDto getActMerchantAmount(GoldReceivePageDto goldReceivePageDto) throws Exception {
        String url =aGoldConfig.getHost()+":"+aGoldConfig.getPort()+aGoldConfig.getCalcGoldUrl();
        StringBuffer params = new StringBuffer();
        params.append("{")
                .append("\"tradeSerial\":").append(JSONObject.toJSONString(goldReceivePageDto.getOrderNumber()))
                .append(",\"polymeMercCode\":").append(JSONObject.toJSONString(goldReceivePageDto.getFlagId()))
                .append(",\"storeId\":").append(JSONObject.toJSONString(goldReceivePageDto.getStoreId()))
                .append(",\"tradeAmount\":\"").append(goldReceivePageDto.getAmount()).append("\"")
                .append(",\"tradeTime\":").append(JSONObject.toJSONString(goldReceivePageDto.getPayTime()))
                .append("}");
        String paramsAES = new AES().encryptAES(params.toString(), aGoldConfig.getKey(), aGoldConfig.getIv());
        JavaType javaType = TypeFactory.defaultInstance().constructType(GoldCalcDto.class);
        HttpClientUtils.RequestResult<GoldCalcDto> res = HttpClientUtils.post(url, paramsAES, javaType);
        log.info("结算接口返回:" +res.toString());
        // No resultCode check is made here, so the caller gets the response content as it is,
        // business errors included.
        if (res.result) {
            return res.content;
        }
        throw new BaseException(res.status+"",res.toString());
    }

    /**
     * Returns null when the Feign response is null. Otherwise it returns the response data, which
     * can itself be null.
     */
    public OrderInfoDTO searchOrder(String orderNumber){
        SearchOrderInfoCondition condition = new SearchOrderInfoCondition();
        condition.setOrderNumber(orderNumber);
        CamelResponse<OrderInfoDTO> order = searchOrderServiceClient.searchOrderInfo(condition);
        if(order!=null) {
            return order.getData();
        }else{
            return null;
        }
    }
}
