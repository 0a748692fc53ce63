/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.solvora.audio.bean;

public class RoomSetting {
}
