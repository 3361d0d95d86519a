/*
 * Carries an authorization code together with its scope and token.
 */
package com.brivitra.gold.dao.mapper.model;

import lombok.Data;

@Data
public class HaiPayAccessTokenDto {

    private String code;

    private String scope;

    private String token;
}
