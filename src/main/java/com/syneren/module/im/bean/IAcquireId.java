package com.syneren.module.im.bean;

/**
 * 获取唯一性id的接口
 */
public interface IAcquireId {
    /**
     * 获取id
     */
    String acquireId();
}
