/*
 * Request body with the single code that accessToken exchanges for tokens.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class AccessTokenCommand {

    private String code;
}
