/*
 * Reply of both token endpoints; expiresIn is held as a string.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class FindAccessTokenCommand {

    private String accessToken;

    private String refreshToken;

    private String expiresIn;
}
