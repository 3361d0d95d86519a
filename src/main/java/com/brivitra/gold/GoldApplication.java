/*
 * Starts the gold Spring Boot service with Feign clients, scheduled jobs and MyBatis mappers
 * enabled.
 */
package com.brivitra.gold;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableFeignClients
@EnableScheduling
@MapperScan({"com.brivitra.gold.dal.mapper", "com.brivitra.gold.syn"})
public class GoldApplication {

    public static void main(String[] args) {
        SpringApplication.run(GoldApplication.class, args);
    }
}
