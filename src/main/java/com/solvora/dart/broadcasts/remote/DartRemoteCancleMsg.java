/*
 * Marker broadcast for a remotely cancelled dart game; it carries no fields.
 */
package com.solvora.dart.broadcasts.remote;

import com.solvora.libcommongameui.broadcasts.BaseMsg;

public class DartRemoteCancleMsg extends BaseMsg {
}
