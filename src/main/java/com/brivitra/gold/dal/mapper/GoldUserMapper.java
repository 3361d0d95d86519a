/*
 * Declares the persistence operations for gold users: insert, update, a login-time update, and a
 * count of users that have a given phone.
 */
package com.brivitra.gold.dal.mapper;

import com.brivitra.gold.model.GoldUserDto;

import org.springframework.data.repository.query.Param;

public interface GoldUserMapper {


    void insert(GoldUserDto goldUserDto);

    void update(GoldUserDto goldUserDto);

    int countByPhone(@Param("phone")String phone);

    int updateLoginTime(GoldUserDto goldUserDto);
}
