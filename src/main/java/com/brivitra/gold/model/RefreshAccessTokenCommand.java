/*
 * Request body with the refresh token that the refresh endpoint exchanges for new tokens.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class RefreshAccessTokenCommand {

    private String refreshToken;
}
