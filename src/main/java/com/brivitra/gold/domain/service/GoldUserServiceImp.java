/*
 * Keeps gold users in the local database, fetches their gold details and balance from the gold
 * service, and issues authorization codes. Registration, login-time and existence checks all go
 * through GoldUserMapper.countByPhone by phone number. The detail and balance calls build a JSON
 * body, AES-encrypt it, post it with HttpClientUtils and scale amounts down by 100. getCode stores
 * a new code together with its access and refresh tokens through AuthorizeMapper and returns only
 * the code.
 */
package com.brivitra.gold.domain.service;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.gold.common.AES;
import com.brivitra.gold.common.DateUtils;
import com.brivitra.gold.common.GoldConfig;
import com.brivitra.gold.common.HttpClientUtils;
import com.brivitra.gold.common.RandomDigital;
import com.brivitra.gold.dal.mapper.AuthorizeMapper;
import com.brivitra.gold.dal.mapper.GoldUserMapper;
import com.brivitra.gold.dao.mapper.model.AccessTokenDto;
import com.brivitra.gold.domain.GoldUserService;
import com.brivitra.gold.model.GoldBalanceDto;
import com.brivitra.gold.model.GoldDetailDto;
import com.brivitra.gold.model.GoldUserDto;
import com.brivitra.gold.model.UserGoldInfosVo;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoldUserServiceImp implements GoldUserService {

    @Autowired
    private GoldUserMapper goldUserMapper;

    @Autowired
    private GoldConfig aGoldConfig;
    @Autowired
    private AuthorizeMapper authorizeMapper;

    @Override
    public void save(GoldUserDto goldUserDto) {
        // A phone already present is updated only when an Ali or WeChat openid is supplied.
        // Otherwise the call does nothing.
        int count = goldUserMapper.countByPhone(goldUserDto.getPhone());
        if(count==0){
            goldUserMapper.insert(goldUserDto);
        }else{
            if(StringUtils.isNotBlank(goldUserDto.getAliOpenid()) || StringUtils.isNotBlank(goldUserDto.getWxOpenid())){
                goldUserMapper.update(goldUserDto);
            }
        }
    }

    @Override
    public void updateLastLoginTime(GoldUserDto goldUserDto) {
        int count = goldUserMapper.countByPhone(goldUserDto.getPhone());
        if(count==0){
            // Unknown phones are rejected before any timestamp is written.
            throw new BaseException("亲，非金币用户无法登录哦");
        }else{
            // The login time is stored as a formatted string, not a Date.
            goldUserDto.setLastLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            goldUserMapper.updateLoginTime(goldUserDto);
        }
    }

    /**
     * Returns the raw row count for the phone, so 0 means absent.
     */
    public Integer userIsExist(String phone) {
        return goldUserMapper.countByPhone(phone);
    }

    @Override
    public void checkUserIsExist(String phone) {
        int count = goldUserMapper.countByPhone(phone);
        if(count==0){
            throw new BaseException("亲，非金币用户无法登录哦");
        }
    }

    @Override
    public List<UserGoldInfosVo> searchInfos(String month, String phone) throws Exception {
        // The formatters are created per call, because SimpleDateFormat is not safe to share
        // across threads.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String url =aGoldConfig.getHost()+":"+aGoldConfig.getPort()+aGoldConfig.getFetchGoldDetail();
        StringBuffer params = new StringBuffer();
        params.append("{")
                .append("\"phoneNum\":").append(JSONObject.toJSONString(phone))
                .append(",\"month\":").append(JSONObject.toJSONString(month))
                .append("}");
        String paramsAES = new AES().encryptAES(params.toString(), aGoldConfig.getKey(), aGoldConfig.getIv());
        JavaType javaType = TypeFactory.defaultInstance().constructType(GoldDetailDto.class);
        HttpClientUtils.RequestResult<GoldDetailDto> res = HttpClientUtils.post(url, paramsAES, javaType);
        List<UserGoldInfosVo> list = new ArrayList<>();
        List<UserGoldInfosVo> dataList = new ArrayList<>();
        if (res.result) {
            GoldDetailDto data = res.content;
            // A non-zero resultCode yields an empty list, not an error. Only a failed call throws.
            if(data.getResultCode() ==0){
                list = data.getData();
                for(UserGoldInfosVo item : list){
                    // Amounts arrive in hundredths, and dividing by 100 is always exact (1234
                    // becomes 12.34).
                    item.setAmount(item.getAmount().divide(new BigDecimal(100)));
                    // statusDate is converted from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss. Any
                    // other input makes parse throw and aborts the whole call.
                    item.setStatusDate(sdf2.format(sdf.parse(item.getStatusDate())));
                    dataList.add(item);
                }
            }
            return dataList;
        }
        throw new BaseException(res.status+"",res.toString());
    }

    @Override
    public Double getBalance(String phone) throws Exception {
        String url =aGoldConfig.getHost()+":"+aGoldConfig.getPort()+aGoldConfig.getFetchUserBalance();
        StringBuffer params = new StringBuffer();
        params.append("{")
                .append("\"phoneNum\":").append(JSONObject.toJSONString(phone))
                .append("}");
        String paramsAES = new AES().encryptAES(params.toString(), aGoldConfig.getKey(), aGoldConfig.getIv());
        JavaType javaType = TypeFactory.defaultInstance().constructType(GoldBalanceDto.class);
        HttpClientUtils.RequestResult<GoldBalanceDto> res = HttpClientUtils.post(url, paramsAES, javaType);
        Double balance = 0D;
        if (res.result) {
            GoldBalanceDto data = res.content;
            if(data.getResultCode() ==0){
                // The balance string is read as hundredths: "12345" becomes 123.45. A non-zero
                // resultCode returns 0.0.
                balance= Double.parseDouble(data.getBalance())/100;
            }
            return balance;
        }
        throw new BaseException(res.status+"",res.toString());
    }

    @Override
    public String getCode(String phone) throws Exception {
        AccessTokenDto newToken = new AccessTokenDto();
        // Only the code is returned to the caller. The tokens are kept in the same stored row,
        // keyed with the phone.
        String accessCode = "code"+ RandomDigital.randomNumberAll(32);
        String accessToken = "access"+ RandomDigital.randomNumberAll(32);
        String refreshToken = "refresh"+ RandomDigital.randomNumberAll(32);
        // The access expiry and the refresh expiry are both derived from the current time through
        // DateUtils.
        Date accessExpiresTime = DateUtils.getNextHour(new Date(),2);
        Date refreshExpiresTime = DateUtils.getNextDay(new Date(),30);
        newToken.setCode(accessCode);
        newToken.setToken(accessToken);
        newToken.setRefreshToken(refreshToken);
        newToken.setExpiresTime(accessExpiresTime);
        newToken.setRefreshExpiresTime(refreshExpiresTime);
        newToken.setPhone(phone);
        // The row is inserted before the code is returned, so the code is stored by the time the
        // caller gets it.
        authorizeMapper.insert(newToken);
        return accessCode;
    }
}
