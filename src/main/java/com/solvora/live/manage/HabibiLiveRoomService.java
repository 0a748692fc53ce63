/*
 * Implements IHabibiLiveRoomService without adding any members of its own.
 */
package com.solvora.live.manage;

import manage.IHabibiLiveRoomService;

public class HabibiLiveRoomService implements IHabibiLiveRoomService {
}
