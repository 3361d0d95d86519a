/*
 * Receive reply; its nested data object carries a single integer, locationFlag, and Lombok
 * generates accessors for both classes.
 */
package com.brivitra.gold.model;

import lombok.Data;

@Data
public class GoldReceiveDto {

    private Integer resultCode;

    private String resultMsg;

    private ReceiveData data;

    @Data
    public static class ReceiveData {

        private Integer locationFlag;
    }
}
