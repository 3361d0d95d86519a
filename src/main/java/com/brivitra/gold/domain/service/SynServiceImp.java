/*
 * Copies merchant rows read through SynMapper into the act-merchant table, replacing its contents,
 * and runs that copy once a day on a schedule.
 */
package com.brivitra.gold.domain.service;

import com.brivitra.gold.dal.mapper.MerchantMapper;
import com.brivitra.gold.dao.mapper.model.SynDto;
import com.brivitra.gold.domain.SynService;
import com.brivitra.gold.syn.SynMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class SynServiceImp implements SynService {
    private static final Logger log = LoggerFactory.getLogger(SynServiceImp.class);
    @Autowired
    private SynMapper synMapper;

    @Autowired
    private MerchantMapper merchantMapper;

    @Override
    public void syn() throws Exception {
        List<SynDto> data = synMapper.getData();
        log.info("查询同步商户数"+data.size());
        // The table is truncated before the insert, so after a run it holds only the rows read in
        // this run.
        merchantMapper.truncateActMerchant();
        List<SynDto>dataList = new ArrayList<>();
        long i=1;
        for(SynDto item : data){
            // Ids are renumbered from 1 in read order: three rows get ids 1, 2 and 3.
            item.setId(i);
            item.setIsRead(3);
            item.setReadDate(new Date());
            log.info("商户数据"+item.toString());
            dataList.add(item);
            i++;
        }

        merchantMapper.insertActMerchant(dataList);
        // Source rows are marked as read only after the insert has returned.
        synMapper.updateIsRead();
        log.info("同步商户数"+dataList.size());

    }

    /**
     * The Spring cron fields are second, minute and hour, so this fires daily at 00:10:00.
     * Exceptions are logged and swallowed, so one failed run does not stop later runs.
     */
    @Scheduled(cron = "0 10 0 * * ?")
    public void syntask(){
        try {
            syn();
        }catch (Exception e){
            log.error(e.getMessage());
            e.printStackTrace();
        }

    }

}
