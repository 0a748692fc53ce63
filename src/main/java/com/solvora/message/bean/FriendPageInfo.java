/*
 * An empty bean, with no fields or methods of its own.
 */
package com.solvora.message.bean;

public class FriendPageInfo {
}
