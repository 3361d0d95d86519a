/*
 * Declares a single synchronization operation that may throw any checked exception.
 */
package com.brivitra.gold.domain;

public interface SynService {

    void syn() throws Exception;
}
