package manage;

/**
 * What the live-room module offers the others.
 */
public interface IHabibiLiveRoomService {
}
