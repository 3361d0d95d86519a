/*
 * Wraps a single code string, built through the all-arguments constructor.
 */
package com.brivitra.gold.domain.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CodeMsg {

    private String code;
}
