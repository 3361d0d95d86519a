/*
 * Runs a code-for-token flow stored through AuthorizeMapper: getCode stores a new code with an
 * access token, searchAccessToken exchanges a code for an access and refresh token pair,
 * getRefreshAccessToken swaps a refresh token for a fresh pair, and getPhone turns a live access
 * token into a phone number. Each lookup uses only the first matching row. Each rejection is
 * thrown as a BaseException with a numeric code string and a message.
 */
package com.brivitra.gold.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.gold.common.DateUtils;
import com.brivitra.gold.common.GoldConfig;
import com.brivitra.gold.common.RandomDigital;
import com.brivitra.gold.dal.mapper.AuthorizeMapper;
import com.brivitra.gold.dao.mapper.model.AccessTokenDto;
import com.brivitra.gold.dao.mapper.model.HaiPayAccessTokenDto;
import com.brivitra.gold.domain.AuthorizeService;
import com.brivitra.gold.model.AccessTokenCommand;
import com.brivitra.gold.model.FindAccessTokenCommand;
import com.brivitra.gold.model.PhoneTokenCommand;
import com.brivitra.gold.model.RefreshAccessTokenCommand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthorizeServiceImp implements AuthorizeService {
    @Autowired
    private AuthorizeMapper authorizeMapper;
    @Autowired
    private GoldConfig goldConfig;
    @Override
    public FindAccessTokenCommand searchAccessToken(AccessTokenCommand accessTokenCommand) {
        FindAccessTokenCommand command = new FindAccessTokenCommand();
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not safe to
        // share between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty or null result gives error 30003; rows past the first are ignored.
        List<AccessTokenDto> list = authorizeMapper.findByCode(accessTokenCommand.getCode());
        if (list!=null && list.size()>0) {
            //更新token
            AccessTokenDto token = list.get(0);
            // Checked before the age test, so a code that is both used and old reports 30001, not
            // 30002.
            if (token.getCodeUsed() == 1){
                throw new BaseException("30001","code已使用");
            }
            // The window is 2*60*60*1000 = 7,200,000 ms from the row's creation time, inclusive; a
            // code made at 10:00 still passes at 11:59 (7,140,000 ms) but fails at 12:00:01.
            if ( ( new Date().getTime() - token.getCreateTime().getTime() ) <= 2*60*60*1000 ){
                AccessTokenDto updateDto = new AccessTokenDto();
                String accessToken = "access" + RandomDigital.randomNumberAll(32);
                String refreshToken = "refresh"+ RandomDigital.randomNumberAll(32);

                Date accessExpiresTime = DateUtils.getNextHour(new Date(), 2);
                Date refreshExpiresTime = DateUtils.getNextDay(new Date(), 30);
                updateDto.setRefreshExpiresTime(refreshExpiresTime);
                updateDto.setRefreshToken(refreshToken);
                updateDto.setToken(accessToken);
                updateDto.setExpiresTime(accessExpiresTime);
                // Marking the code used makes any second exchange of the same code fail at the
                // 30001 check.
                updateDto.setCodeUsed(1);
                // The update targets the existing row by id, so the new tokens replace the old
                // ones on that row rather than adding a row.
                updateDto.setId(token.getId());
                authorizeMapper.update(updateDto);
                command.setAccessToken(accessToken);
                command.setRefreshToken(refreshToken);
                // ExpiresIn holds the formatted expiry timestamp, not a duration in seconds.
                command.setExpiresIn( sdf.format(accessExpiresTime));
            }else{
                throw new BaseException("30002","code过期");
            }

        }else{
            throw new BaseException("30003","code错误");
        }
        return command;
    }

    @Override
    public FindAccessTokenCommand getRefreshAccessToken(RefreshAccessTokenCommand accessTokenCommand) {
        FindAccessTokenCommand command = new FindAccessTokenCommand();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<AccessTokenDto> list = authorizeMapper.findByRefreshToken(accessTokenCommand.getRefreshToken());
        if (list!=null && list.size()>0) {
            //更新token
            AccessTokenDto token = list.get(0);
            // Equality counts as still valid, so a refresh token is accepted up to and including
            // its expiry instant.
            if (token.getRefreshExpiresTime().getTime() >= new Date().getTime()){
                AccessTokenDto newToken = new AccessTokenDto();
                String accessToken = "access" + RandomDigital.randomNumberAll(32);
                String refreshToken = "refresh"+RandomDigital.randomNumberAll(32);

                Date accessExpiresTime = DateUtils.getNextHour(new Date(), 2);
                Date refreshExpiresTime = DateUtils.getNextDay(new Date(), 30);
                newToken.setToken(accessToken);
                newToken.setRefreshToken(refreshToken);
                newToken.setExpiresTime(accessExpiresTime);
                newToken.setRefreshExpiresTime(refreshExpiresTime);
                // The same row receives the new pair, so the refresh token just used is replaced
                // by the one returned here.
                newToken.setId(token.getId());
                // Keeps the row's code marked used; the code cannot be exchanged again after a
                // refresh.
                newToken.setCodeUsed(1);
                authorizeMapper.update(newToken);
                command.setAccessToken(accessToken);
                command.setRefreshToken(refreshToken);
                command.setExpiresIn( sdf.format(accessExpiresTime));
            }else{
                throw new BaseException("30006","refreshToken过期");
            }

        }else{
            throw new BaseException("30007","refreshToken错误");
        }
        return command;
    }

    @Override
    public PhoneTokenCommand getPhone(String token) {
        PhoneTokenCommand command = new PhoneTokenCommand();
        List<AccessTokenDto> list = authorizeMapper.findByToken(token);
        if (list!=null && list.size()>0) {
            AccessTokenDto dto = list.get(0);
            // Like the refresh check, an expiry equal to now still returns the phone.
            if (dto.getExpiresTime().getTime()>= new Date().getTime()){
                command.setPhone(dto.getPhone());
                return command;
            }else{
                throw new BaseException("30004","token过期");
            }

        }else{
            throw new BaseException("30005","token错误");
        }
    }

    @Override
    public String getCode() {
        String url = goldConfig.getHost()+":"+goldConfig.getPort()+goldConfig.getBusiActInfoEntry();
        HaiPayAccessTokenDto newToken = new HaiPayAccessTokenDto();
        // Only the code is returned; the generated access token is kept only in the stored row.
        String accessCode = "code" + RandomDigital.randomNumberAll(28);
        String accessToken = "access" + RandomDigital.randomNumberAll(32);
        newToken.setCode(accessCode);
        newToken.setScope("snsapi_base");
        newToken.setToken(accessToken);
        authorizeMapper.insertHaipayOpen(newToken);
        return accessCode;
    }
}
