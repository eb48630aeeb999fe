/*
 * Declares the contract for an image item: an identifier plus a path.
 */
package com.tencent.qcloud.tim.uikit.bean;

public interface IImageBean {
    String getID();
    String getPath();
}
