package com.beetle.utils;

import com.cynefen.utils.ObjUtils;

/**
 * The IM library's name for ObjUtils.obj2Json.
 */
public class ObjUtil {

    public static String obj2Json(Object obj) {
        return ObjUtils.obj2Json(obj);
    }
}
