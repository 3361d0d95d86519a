package com.brivitra.gold.dao.mapper.model;

/**
 * 活动商户(act_merchant)，与同步数据同一行
 */
public class MerchantDto extends SynDto {
}
