/*
 * Counts SVGA loads and gift messages over a period and, when startSvgaLimit is called, turns
 * these counts into on/off flags for room effects. Reading a level resets its counter, so each
 * startSvgaLimit call judges only what was counted since the previous one. Thresholds are lower on
 * API 28 and below. The flags keep their values until the next startSvgaLimit call.
 */
package manage;

import android.os.Build;

public class RoomLimitManager {

    private static volatile RoomLimitManager instance;

    private int limitGiftMessageCount = 0;
    private int svgaLimitCount = 0;
    private int SVGA_LIMITE_LOW_1 = 5;
    private int SVGA_LIMITE_LOW_2 = 10;
    private int SVGA_LIMITE_NORMAL_1 = 8;
    private int SVGA_LIMITE_LNORMAL_2 = 13;
    private int MESSAGE_LIMITE = 100;
    private RoomLimitManager() {

    }

    // 根据累计的 svga 数量返回限制等级 (0, 5, 6)，并清零计数
    public synchronized int getSvgaLimitLevel() {
        int count = svgaLimitCount;
        svgaLimitCount = 0;
        // On API 28 or lower the thresholds are 5 and 10; above that they double to 10 and 20, so
        // a count of 12 on API 30 gives 5.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P) {
            if (count < SVGA_LIMITE_LOW_1) {
                return 0;
            } else if (count < SVGA_LIMITE_LOW_2) {
                return 5;
            } else {
                return 6;
            }
        }else{
            if (count < SVGA_LIMITE_LOW_1*2) {
                return 0;
            } else if (count < SVGA_LIMITE_LOW_2*2) {
                return 5;
            } else {
                return 6;
            }
        }
    }


    public synchronized boolean getLimitGiftMessage(){
        int count;
        // The message threshold is 50 on API 28 or lower and 100 above; it is compared with >=, so
        // exactly 50 already limits.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P) {
            count = 50;
        }else{
            count = MESSAGE_LIMITE;
        }
        int messageCount = limitGiftMessageCount;
        limitGiftMessageCount  = 0;
        return messageCount>=count;
    }

    public synchronized void clear(){
        svgaLimitCount = 0;
    }

    public synchronized void addSvgaLimitCount(int count){
        // Negative counts are ignored, so the counters can only grow until they are read or
        // cleared.
        if(count<0)return;
        svgaLimitCount += count;
    }


    public synchronized void addGiftMeesageLimitCount(int count) {
        if (count<0)return;
        limitGiftMessageCount += count;
    }


    public int getSvgaLimitCount(){
        return svgaLimitCount;
    }

    /**
     * Double-checked locking on a volatile field creates one instance without locking once it
     * exists.
     */
    public static RoomLimitManager getInstance() {
        if (instance == null) {
            synchronized (RoomLimitManager.class) {
                if (instance == null) {
                    instance = new RoomLimitManager();
                }
            }
        }

        return instance;
    }

    boolean limitGiftMessage;
    private boolean enableGiftSvga;
    private boolean enableMicPet;
    private boolean enableMount;
    private boolean enableMicFrame;
    private boolean enableGiftFrame;
    private boolean enableChatFrame;

    /**
     * Calling this consumes both counters. Since the level is only 0, 5 or 6, level 5 turns off
     * gift frame, chat frame, mic pet, mount and mic frame, level 6 also turns off gift SVGA, and
     * 0 leaves all on. It returns 6 whatever the level.
     */
    public int startSvgaLimit() {
        int low = getSvgaLimitLevel();
        limitGiftMessage = getLimitGiftMessage();
        enableGiftSvga = true;
        enableMicPet = true;
        enableMount = true;
        enableMicFrame = true;
        enableGiftFrame = true;
        enableChatFrame = true;
        if (low>=2) {
            enableGiftFrame = false;
        }
        if (low>=3) {
            enableChatFrame = false;
        }
        if(low>=4){
            enableMicPet = false;
        }
        if (low>=5) {
            enableMount = false;
            enableMicFrame = false;
        }
        if(low>=6) {
            enableGiftSvga = false;
        }
        return 6;
    }

    public boolean isLimitGiftMessage(){
        return limitGiftMessage;
    }

    public boolean isEnableGiftSvga(){
        return enableGiftSvga;
    }

    public boolean isEnableMicPet(){
        return enableMicPet;
    }

    public boolean isEnableMount(){
        return enableMount;
    }

    public boolean isEnableMicFrame(){
        return enableMicFrame;
    }

    public boolean isEnableGiftFrame(){
        return enableGiftFrame;
    }

    public boolean isEnableChatFrame(){
        return enableChatFrame;
    }

    public int getMessageLimitCount() {
        return limitGiftMessageCount;
    }
}
