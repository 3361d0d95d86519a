/*
 * Declares the gold-receiving operations: sending and checking SMS codes by phone and type, with a
 * variant of each that is tied to an order number, working out a merchant amount for a page
 * request, receiving gold and exchanging it by order number.
 */
package com.brivitra.gold.domain;

import com.brivitra.gold.domain.model.GoldReceiveCommon;
import com.brivitra.gold.model.GoldCalcDto;
import com.brivitra.gold.model.GoldReceivePageDto;

public interface GoldReceiveService {

    void checkSMS(String phone, String code, String type) throws Exception;

    void checkGoldReceiveSMS(String phone, String code, String type, String orderNumber) throws Exception;

    void sendSMS(String phone, String type) throws Exception;

    GoldCalcDto getActMerchantAmount(GoldReceivePageDto goldReceivePageDto) throws Exception;

    Integer receiveGold(GoldReceiveCommon goldReceiveCommon) throws Exception;

    void sendGoldReceiveSMS(String phone, String type, String orderNumber) throws Exception;

    void exchangeGold(String orderNumber) throws Exception;
}
