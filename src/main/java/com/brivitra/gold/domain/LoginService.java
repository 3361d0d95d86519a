/*
 * Declares one operation: obtain a token string for a phone number.
 */
package com.brivitra.gold.domain;

public interface LoginService {

    String getToken(String phone);
}
