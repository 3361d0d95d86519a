/*
 * Detail reply with result code, message and a list of amount and date entries.
 */
package com.brivitra.gold.model;

import lombok.Data;

import java.util.List;

@Data
public class GoldDetailDto {

    private Integer resultCode;

    private String resultMsg;

    private List<UserGoldInfosVo> data;
}
