/*
 * Holds an authorization code with its used flag and creation time, plus the token and refresh
 * token, their expiry times and the phone.
 */
package com.brivitra.gold.dao.mapper.model;

import lombok.Data;

import java.util.Date;

@Data
public class AccessTokenDto {

    private Long id;

    private String code;

    private Integer codeUsed;

    private Date createTime;

    private String token;

    private String refreshToken;

    private Date expiresTime;

    private Date refreshExpiresTime;

    private String phone;
}
