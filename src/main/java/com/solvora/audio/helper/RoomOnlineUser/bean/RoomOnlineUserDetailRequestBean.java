/*
 * Response type of the per-user room detail call; it declares no fields of its own.
 */
package com.solvora.audio.helper.RoomOnlineUser.bean;

public class RoomOnlineUserDetailRequestBean {
}
