/*
 * Mutable holder of four fields, with Lombok generating accessors, equals, hashCode and toString.
 */
package com.brivitra.gold.domain.model;

import lombok.Data;

@Data
public class GoldReceiveCommon {
    private String tradeSerial;
    private String polymeMercCode;
    private String phoneNum;
    private Integer netFlag;
    /**
     * Leaves netFlag null, so it must be set afterwards through its setter.
     */
    public GoldReceiveCommon(String tradeSerial,String polymeMercCode,String phoneNum){
        this.tradeSerial = tradeSerial;
        this.polymeMercCode = polymeMercCode;
        this.phoneNum = phoneNum;
    }
    public GoldReceiveCommon(){}
}
