package com.solvora.newim.model;

/**
 * A gift box broadcast in the room.
 */
public class IMGiftboxMessage extends IMBaseMessage {
}
