/*
 * User record; the login flow sets only phone before it updates the last login time.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class GoldUserDto {

    private String phone;

    private String aliOpenid;

    private String wxOpenid;

    private String lastLoginTime;
}
