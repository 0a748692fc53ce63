package model;

/**
 * The room configuration as v1/configs/room returns it.
 */
public class RoomConfigBean extends RoomConfigInfo {
}
