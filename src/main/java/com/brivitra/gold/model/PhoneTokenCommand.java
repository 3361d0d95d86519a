/*
 * Wraps the phone number that the phone endpoint returns for a token.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class PhoneTokenCommand {

    private String phone;
}
