package gift.bean;

import model.LiveGiftBean;

import util.NumberUtils;

/**
 * One gift (or combo of the same gift) between a sender and a receiver, as it moves through the
 * animation queue and finally becomes a chat line.
 */
public class AnimMessage {
    private final LiveGiftBean giftBean;
    private final int giftId;
    private int giftNum;
    private final boolean isSelf;
    private final AnimUser sender;
    private final AnimUser receiver;
    /**
     * The gift's multiplier; only views with the same multiplier merge into one combo.
     */
    private int multiple = 1;
    private boolean big;
    private boolean blind;
    private boolean packGift;
    private boolean sended;
    private boolean playedBig;
    private boolean showedNotify;
    private boolean finishing;
    private boolean comboAnimationOver;

    public AnimMessage(LiveGiftBean giftBean, int giftNum, boolean isSelf, AnimUser sender, AnimUser receiver) {
        this.giftBean = giftBean;
        this.giftId = NumberUtils.toInt(giftBean.getId());
        this.giftNum = giftNum;
        this.isSelf = isSelf;
        this.sender = sender;
        this.receiver = receiver;
    }

    public LiveGiftBean getGiftBean() {
        return giftBean;
    }

    public int getGiftId() {
        return giftId;
    }

    /**
     * The gift's icon, shown in the animation and the chat line.
     */
    public String getGiftUrl() {
        return giftBean.getIcon();
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public AnimUser getSender() {
        return sender;
    }

    public AnimUser getReceiver() {
        return receiver;
    }

    public int getMultiple() {
        return multiple;
    }

    public boolean isBig() {
        return big;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public boolean isBlind() {
        return blind;
    }

    public void setBlind(boolean blind) {
        this.blind = blind;
    }

    public boolean isPackGift() {
        return packGift;
    }

    public void setPackGift(boolean packGift) {
        this.packGift = packGift;
    }

    /**
     * True once the chat line for this message was posted.
     */
    public boolean isSended() {
        return sended;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }

    public boolean isPlayedBig() {
        return playedBig;
    }

    public void setPlayedBig(boolean playedBig) {
        this.playedBig = playedBig;
    }

    /**
     * True once the message was taken by a combo view.
     */
    public boolean isShowedNotify() {
        return showedNotify;
    }

    public void setShowedNotify(boolean showedNotify) {
        this.showedNotify = showedNotify;
    }

    /**
     * True once its combo view is ending; no more gifts merge into it.
     */
    public boolean isFinishing() {
        return finishing;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public boolean isComboAnimationOver() {
        return comboAnimationOver;
    }

    public void setComboAnimationOver(boolean comboAnimationOver) {
        this.comboAnimationOver = comboAnimationOver;
    }
}
