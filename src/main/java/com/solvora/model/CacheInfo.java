package com.solvora.model;

import java.util.List;

import db.CacheBean;

/**
 * The server's configurations and their current versions.
 */
public class CacheInfo {
    private List<CacheBean> caches;

    public List<CacheBean> getCaches() {
        return caches;
    }
}
