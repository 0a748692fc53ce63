/*
 * Holds the state for placing a room-top card on slots. initData loads the price, description,
 * remaining card count and two slot lists from the server: the left schedule into posAData and the
 * right into posBData. curData starts as a copy of the A list. As items are toggled, onClickAItem
 * and onClickBItem keep costA and costB equal to the summed price of selected items on each side.
 * useTopCard sends the selected indices of curData with side "left" or "right". On success it
 * subtracts that side's cost from leftNum, resets that cost, and marks the same indices used in
 * that side's list and in curData, so curData must hold the side being submitted. onDestroy nulls
 * all three lists.
 */
package com.solvora.audio.ui.props.model;

import com.solvora.audio.bean.prop.PropCardBasicResponseBean;
import com.solvora.audio.bean.prop.RoomTopPropItemBean;
import com.solvora.audio.bean.prop.RoomTopRequestBean;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import mvp.listener.OnAsyncListener;

import util.ToastUtils;

public class RoomTopPropModel {
    private List<RoomTopPropItemBean> posAData = new ArrayList<>();
    private List<RoomTopPropItemBean> posBData = new ArrayList<>();
    /**
     * The list currently shown; setCurData replaces its contents rather than the reference, so a
     * list obtained from getCurData stays current.
     */
    private List<RoomTopPropItemBean> curData = new ArrayList<>();

    //顶上道具卡剩余量
    private int leftNum;
    //更新数据时，A区，B区的价格
    private int costA;
    private int costB;
    //顶上卡描述信息
    private String topCardDesc;
    //顶上卡价格
    private int topCardPrice;

    public void onDestroy() {
        if (posAData != null) {
            posAData.clear();
            posAData = null;
        }
        if (posBData != null) {
            posBData.clear();
            posBData = null;
        }
        if (curData != null) {
            curData.clear();
            curData = null;
        }
    }

    /**
     * The listener gets onSuccess only when both the response and its schedule are non-null;
     * otherwise it gets onError, with a null exception for empty data.
     */
    public void initData(LifecycleProvider provider, final OnAsyncListener listener) {
        AudioRoomApiHelper.getInstance().getRoomTopProp(provider, new RxSubscriber<PropCardBasicResponseBean>() {
            @Override
            public void onError(AppException e) {
                // Only request failures show a toast; null or incomplete responses go to the
                // listener silently.
                ToastUtils.showLongToast(e.getMessage());
                listener.onError(e);
            }

            @Override
            public void onNext(PropCardBasicResponseBean propCardBasicResponseBean) {
                if (propCardBasicResponseBean == null) {
                    listener.onError(null);
                    return;
                }
                // Price, description and count are stored even when the schedule is missing and
                // onError follows.
                topCardPrice = propCardBasicResponseBean.getPrice();
                topCardDesc = propCardBasicResponseBean.getDesc();
                leftNum = propCardBasicResponseBean.getLeftNum();
                if (propCardBasicResponseBean.getRoomTopSchedule() != null) {
                    posAData.clear();
                    posAData.addAll(propCardBasicResponseBean.getRoomTopSchedule().getLeft());
                    curData.clear();
                    // curData begins as a copy of side A, not as the same list, so marking or
                    // replacing it leaves posAData's membership intact.
                    curData.addAll(posAData);
                    posBData.clear();
                    posBData.addAll(propCardBasicResponseBean.getRoomTopSchedule().getRight());
                    listener.onSuccess();
                    return;
                }
                listener.onError(null);
            }
        });
    }

    public List<RoomTopPropItemBean> getPosAData() {
        return posAData;
    }

    public List<RoomTopPropItemBean> getPosBData() {
        return posBData;
    }

    public List<RoomTopPropItemBean> getCurData() {
        return curData;
    }

    public void setCurData(List<RoomTopPropItemBean> data) {
        curData.clear();
        curData.addAll(data);
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int num) {
        leftNum = num;
    }

    public int getCostA() {
        return costA;
    }

    public void setCostA(int costA) {
        this.costA = costA;
    }

    public int getCostB() {
        return costB;
    }

    public void setCostB(int costB) {
        this.costB = costB;
    }

    /**
     * isSelect already holds the new state, so selecting adds the price and deselecting subtracts
     * it, clamped at zero. Example: costA 30, deselecting an item priced 50 gives -20, stored as
     * 0.
     */
    public void onClickAItem(RoomTopPropItemBean bean) {
        if (bean.isSelect()) {
            costA += bean.getPrice();
        } else {
            costA = costA - bean.getPrice();
            if (costA < 0) {
                costA = 0;
            }
        }
    }

    public void onClickBItem(RoomTopPropItemBean bean) {
        if (bean.isSelect()) {
            costB += bean.getPrice();
        } else {
            costB = costB - bean.getPrice();
            if (costB < 0) {
                costB = 0;
            }
        }
    }

    /**
     * Slot numbers are positions in curData, collected in ascending order.
     */
    public void useTopCard(LifecycleProvider provider, boolean isPosA, String roomId, final OnAsyncListener listener) {
        final RoomTopRequestBean bean = new RoomTopRequestBean();
        bean.setRoomId(roomId);
        bean.setPosition(isPosA ? "left" : "right");
        final List<Integer> slot = new ArrayList<>();
        for (int i = 0; i < curData.size(); i++) {
            if (curData.get(i).isSelect()) {
                slot.add(i);
            }
        }
        bean.setSlot(slot);
        AudioRoomApiHelper.getInstance().useTopCard(provider, bean, new RxSubscriber<Void>() {
            @Override
            public void onError(AppException e) {
                listener.onError(e);
            }

            @Override
            public void onNext(Void aVoid) {
                if (isPosA) {
                    // Example: leftNum 10 and costA 3 leave leftNum 7 and costA 0.
                    leftNum = leftNum - costA;
                    costA = 0;
                    setBeanUsed(posAData, slot);
                } else {
                    leftNum = leftNum - costB;
                    costB = 0;
                    setBeanUsed(posBData, slot);
                }
                // curData is marked with the same indices so the shown list reflects the purchase
                // without a reload.
                setBeanUsed(curData, slot);
                listener.onSuccess();
            }
        });
    }

    /**
     * Each index must be within the list's size, or get throws.
     */
    private void setBeanUsed(List<RoomTopPropItemBean> beans, List<Integer> slots) {
        for (Integer slot : slots) {
            beans.get(slot).setUsed(1);
        }
    }

    public int getTopCardPrice() {
        return topCardPrice;
    }

    public String getTopCardDesc() {
        return topCardDesc;
    }
}
