/*
 * Declares the merchant persistence operations: a bulk insert of synchronized entries, a truncate
 * of the act merchant table, and a lookup by merchant id.
 */
package com.brivitra.gold.dal.mapper;

import com.brivitra.gold.dao.mapper.model.MerchantDto;
import com.brivitra.gold.dao.mapper.model.SynDto;

import java.util.List;

import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MerchantMapper {

    /**
     * The whole batch goes in as one call, with the list bound under the parameter name "list".
     */
    int insertActMerchant(@Param("list") List<SynDto> list);

    int truncateActMerchant();

    MerchantDto get(@Param("merchantId") Long merchantId);
}
