package com.bravatec.authentication.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class SystemLogContainer {
    private static final Logger log = LoggerFactory.getLogger(SystemLogContainer.class);
    private LogThread logThread;
    @Autowired
    private RestTemplate restTemplate;

    private LinkedBlockingDeque<String> linkedBlockingDeque = new LinkedBlockingDeque<>();

    public SystemLogContainer() {
        logThread = new LogThread();
        logThread.start();
    }

    /**
     * Offering never blocks the caller. Entries are posted later, one at a time, in arrival order
     * by the sender thread.
     */
    public void addLog(String logStr){
        linkedBlockingDeque.offer(logStr);
    }

    class LogThread extends Thread{
        @Override
        @SneakyThrows
        public void run() {
            // The loop polls and sleeps 30 ms when the queue is empty or yields an empty string. A
            // failed post is logged and the entry is lost.
            while(true){
                String logStr = linkedBlockingDeque.poll();
                if(!StringUtils.isEmpty(logStr)){
                    try{
                        // Entries that are not JSON object text fail here and are only logged.
                        JSONObject object = JSON.parseObject(logStr);

                        HttpHeaders headers = new HttpHeaders();
                        MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
                        headers.setContentType(type);
                        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
                        HttpEntity<Map<String, Object>> requestEntity = new HttpEntity(object, headers);
                        restTemplate.postForObject("http://aorta-user-server/systemLog/insert", requestEntity, String.class);
                    }catch(Exception e){
                        log.error("异步发送系统日志异常：{}", logStr, e);
                    }
                }else{
                    Thread.sleep(30);
                }
            }
        }
    }
}
