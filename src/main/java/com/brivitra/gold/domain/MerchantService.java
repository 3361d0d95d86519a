/*
 * Declares a single operation that looks up a merchant record by its id.
 */
package com.brivitra.gold.domain;

import com.brivitra.gold.dao.mapper.model.MerchantDto;

public interface MerchantService {

    MerchantDto get(Long merchantId);
}
