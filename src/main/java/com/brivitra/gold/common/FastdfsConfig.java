/*
 * Holds the file-upload settings that Spring reads from properties: a selector between oss and
 * fastdfs, the FastDFS tracker and access paths, and the OSS endpoint, key pair and bucket. Spring
 * injects each field when it creates the bean, and callers only read the values through the
 * getters.
 */
package com.brivitra.gold.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name means lookups by name must use newFastdfsConfig, not the name derived
 * from the class.
 */
@Component("newFastdfsConfig")
public class FastdfsConfig {

    //oss或fastdfs
    @Value("${fileupload.system:''}")
    private   String uploadSystem;
    //Tracker服务器访问路径
    @Value("${fastdfs.fdfs.tracker.path:''}")
    private   String fastdfsTrackerPath;
    //接口访问路径
    @Value("${fastdfs.access.path:''}")
    private   String fastdfsAccessPath;
    //OSS通用地址
    @Value("${paasoss.access.path:''}")
    private   String paasOssAccessPath;
    //AccessKey
    @Value("${paasoss.access.key:''}")
    private   String paasOssAccessKey;
    //SecretKey
    @Value("${paasoss.secret.key:''}")
    private   String paasOssSecretKey;
    //bucket名
    @Value("${paasoss.buketname:''}")
    private   String bucketName;

    /**
     * When a property is missing, Spring injects the literal text after the colon in its
     * placeholder.
     */
    public String getUploadSystem() {
        return uploadSystem;
    }

    public String getFastdfsTrackerPath() {
        return fastdfsTrackerPath;
    }

    public String getFastdfsAccessPath() {
        return fastdfsAccessPath;
    }

    public String getPaasOssAccessPath() {
        return paasOssAccessPath;
    }

    public String getPaasOssAccessKey() {
        return paasOssAccessKey;
    }

    public String getPaasOssSecretKey() {
        return paasOssSecretKey;
    }

    public String getBucketName() {
        return bucketName;
    }
}
