package com.solvora.newim.model;

/**
 * A KTV command sent to the room.
 */
public class IMKtvMessage extends IMBaseMessage {
}
