/*
 * Cancel broadcast that adds no fields to BaseMsg.
 */
package com.solvora.stool.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

public class StoolRemoteCancleMsg extends BaseMsg {}
