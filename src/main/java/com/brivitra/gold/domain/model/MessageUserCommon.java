/*
 * Carries a message code and its creation time for one user name.
 */
package com.brivitra.gold.domain.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageUserCommon {

    private String userName;

    private String messageCode;

    private Date createTime;
}
