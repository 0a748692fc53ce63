/*
 * A single enum constant holds one service per module. Each service is set by its init method and
 * read by its getter. A getter returns null until the matching init call has run, so module setup
 * has to come before other modules ask for a service. Calling init again replaces the earlier
 * service.
 */
package manage;

/**
 * Where the app registers the services each module offers the others.
 */
public enum HabibiModuleManager {
    /**
     * As the enum's only constant, this makes the registry one object for the whole process.
     */
    INSTANCE;

    private IHabibiUserCenterService userCenterManager;
    private IHabibiAudioRoomService audioRoomManager;
    private IHabibiLiveRoomService liveRoomManager;
    private IHabibiThirdManager thirdManager;

    public void initUserCenterManager(IHabibiUserCenterService userCenterManager) {
        this.userCenterManager = userCenterManager;
    }

    public void initAudioRoomManager(IHabibiAudioRoomService audioRoomManager) {
        this.audioRoomManager = audioRoomManager;
    }

    public void initLiveRoomManager(IHabibiLiveRoomService liveRoomManager) {
        this.liveRoomManager = liveRoomManager;
    }

    public void initThirdManager(IHabibiThirdManager thirdManager) {
        this.thirdManager = thirdManager;
    }

    public IHabibiUserCenterService getUserCenterManager() {
        return userCenterManager;
    }

    public IHabibiAudioRoomService getAudioRoomManager() {
        return audioRoomManager;
    }

    public IHabibiLiveRoomService getLiveRoomManager() {
        return liveRoomManager;
    }

    public IHabibiThirdManager getThirdManager() {
        return thirdManager;
    }
}
