package com.brivitra.commons.exception;

/**
 * Stand-in for the maker's shared BaseException (not served by any registry): an unchecked error with a code.
 */
public class BaseException extends RuntimeException {

    private String code;

    public BaseException(String msg) {
        super(msg);
    }

    public BaseException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
