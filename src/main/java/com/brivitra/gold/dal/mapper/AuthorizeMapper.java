/*
 * Declares the persistence operations for access token records. There are three lookups, by
 * authorization code, by refresh token and by token, and each returns a list. It also declares
 * insert, update, and a separate insert for HaiPay token records.
 */
package com.brivitra.gold.dal.mapper;

import com.brivitra.gold.dao.mapper.model.AccessTokenDto;
import com.brivitra.gold.dao.mapper.model.HaiPayAccessTokenDto;

import java.util.List;

import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthorizeMapper {

    List<AccessTokenDto> findByCode(@Param("code") String code);

    List<AccessTokenDto> findByRefreshToken(@Param("refreshToken") String refreshToken);

    /**
     * Unlike the two inserts, update returns an int to the caller.
     */
    int update(AccessTokenDto accessTokenDto);

    List<AccessTokenDto> findByToken(@Param("token") String token);

    void insert(AccessTokenDto accessTokenDto);

    void insertHaipayOpen(HaiPayAccessTokenDto haiPayAccessTokenDto);
}
