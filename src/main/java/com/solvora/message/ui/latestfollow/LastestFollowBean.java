/*
 * An empty class with no fields or methods; its instances carry no data.
 */
package com.solvora.message.ui.latestfollow;

public class LastestFollowBean {
}
