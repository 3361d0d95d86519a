package com.brivitra.commons.response;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stand-in for the maker's shared response body (not served by any registry): a code, a message and the data.
 */
@Data
@NoArgsConstructor
public class CamelResponse<T> {

    private String code = "0";

    private String message = "success";

    private T data;

    public CamelResponse(T data) {
        this.data = data;
    }
}
