/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this row, which links a gold
 * activity to a merchant along with read-tracking dates.
 */
package com.brivitra.gold.dao.mapper.model;

import lombok.Data;

import java.util.Date;

@Data
public class SynDto {

    private Long    id;

    private Long actMercIntfId;

    private Long goldActId;

    private String goldActCode;

    private Integer mercId;

    private String polymeMercCode;

    private Integer isRead;

    private Date    readDate;

    private Date createDate;
}
