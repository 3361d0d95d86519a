/*
 * Carries a message code, its creation time and an order number addressed to a list of user names.
 */
package com.brivitra.gold.domain.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageReceiveCommon {

    private List<String> userName;

    private String messageCode;

    private Date createTime;

    private String orderNumber;
}
