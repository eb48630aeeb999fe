/*
 * Container holding a directory's region list together with its deputy list.
 */
package com.syneren.module.im.bean;

import java.util.List;

public class DirectoryData {
    public List<Region> regions;
    public List<Deputy> deputys;
}
