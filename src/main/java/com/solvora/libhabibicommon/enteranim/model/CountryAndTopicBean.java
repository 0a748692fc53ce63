/*
 * A model type with no fields or methods of its own.
 */
package com.solvora.libhabibicommon.enteranim.model;

public class CountryAndTopicBean {
}
