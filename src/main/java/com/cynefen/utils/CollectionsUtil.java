package com.cynefen.utils;

/**
 * The collection checks of CommonUtils under the name some modules call them by.
 */
public class CollectionsUtil extends CommonUtils {
}
