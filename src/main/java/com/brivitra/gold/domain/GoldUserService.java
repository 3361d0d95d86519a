/*
 * Declares user operations keyed by mobile number: saving a user, recording the last login,
 * checking existence, listing gold info by month, and looking up the balance and code.
 */
package com.brivitra.gold.domain;

import com.brivitra.gold.model.GoldUserDto;
import com.brivitra.gold.model.UserGoldInfosVo;

import java.util.List;

public interface GoldUserService {

    void save(GoldUserDto user);

    void updateLastLoginTime(GoldUserDto user);

    void checkUserIsExist(String mobileNo);

    List<UserGoldInfosVo> searchInfos(String month, String phone) throws Exception;

    Double getBalance(String phone) throws Exception;

    String getCode(String phone) throws Exception;
}
