/*
 * Holds the settings for the gold marketing service and exposes them through getters. The host, H5
 * domain, port, key and IV come from the gold.marketing.* properties, and the request paths are
 * fixed strings. The class is a Spring configuration bean, and it also registers a second instance
 * of itself.
 */
package com.brivitra.gold.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GoldConfig {

    /**
     * Spring fills these fields from property placeholders with no defaults, so a missing property
     * stops the context from starting. All of them are Strings, so nothing checks the port's
     * format at startup.
     */
    @Value("${gold.marketing.host}")
    public String host;

    @Value("${gold.marketing.h5domain}")
    public String h5domain;

    @Value("${gold.marketing.port}")
    public String port;

    /**
     * Unlike host, h5domain and port, the key and IV fields are private, so callers can read them
     * only through getIv and getKey.
     */
    @Value("${gold.marketing.key}")
    private String key;

    @Value("${gold.marketing.iv}")
    private String iv;

    /**
     * These paths are set in code and are not driven by properties. Each one starts with a slash.
     */
    public String calcGoldUrl = "/efmp-actinst-web/goldact/calcGold";

    public String receiveGoldUrl = "/efmp-actinst-web/goldact/receiveGold";

    public String fetchUserBalance = "/efmp-actinst-web/goldact/fetchUserBalance";

    public String fetchGoldDetail = "/efmp-actinst-web/goldact/fetchGoldDetail";

    public String goldAcctExchangeEntry = "/efmp-selfhelp-web/goldAcctExchange/goldAcctExchangeEntry";

    public String busiActInfoEntry = "/efmp-selfhelp-web//busiActInfo/busiActInfoEntry";

    public String exchangeToPhoneBalance = "/efmp-actinst-web/goldact/exchangeToPhoneBalance";

    /**
     * Builds a separate instance with new and registers it under the name "aGoldConfig". This bean
     * is separate from the bean Spring creates for this configuration class itself.
     */
    @Bean(name = "aGoldConfig")
    public GoldConfig getGoldConfig(){
        return new GoldConfig();
    }

    public String getHost() {
        return host;
    }

    public String getH5domain() {
        return h5domain;
    }

    public String getPort() {
        return port;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }

    public String getCalcGoldUrl() {
        return calcGoldUrl;
    }

    public String getReceiveGoldUrl() {
        return receiveGoldUrl;
    }

    public String getFetchUserBalance() {
        return fetchUserBalance;
    }

    public String getFetchGoldDetail() {
        return fetchGoldDetail;
    }

    public String getGoldAcctExchangeEntry() {
        return goldAcctExchangeEntry;
    }

    public String getBusiActInfoEntry() {
        return busiActInfoEntry;
    }

    public String getExchangeToPhoneBalance() {
        return exchangeToPhoneBalance;
    }
}
