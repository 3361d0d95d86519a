/*
 * Looks up a single merchant by id through MerchantMapper and returns the mapper's result
 * unchanged.
 */
package com.brivitra.gold.domain.service;

import com.brivitra.gold.dal.mapper.MerchantMapper;
import com.brivitra.gold.dao.mapper.model.MerchantDto;
import com.brivitra.gold.domain.MerchantService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MerchantServiceImp implements MerchantService {
    @Autowired
    private MerchantMapper merchantMapper;

    @Override
    public MerchantDto get(Long merchantId) {
        return merchantMapper.get(merchantId);
    }
}
