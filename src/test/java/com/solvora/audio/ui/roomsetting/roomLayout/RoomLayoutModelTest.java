/*
 * Checks that RoomLayoutModel.setUsingLayout gives in_use 1 only to the layout last passed, resets
 * the earlier one to 0, and keeps 1 when the same layout is set again.
 */
package com.solvora.audio.ui.roomsetting.roomLayout;

import com.solvora.audio.bean.AudioMicLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RoomLayoutModelTest {

    @Test
    public void onlyTheLayoutLastSetIsInUse() {
        RoomLayoutModel model = new RoomLayoutModel();
        AudioMicLayout eight = new AudioMicLayout();
        AudioMicLayout ten = new AudioMicLayout();
        model.setUsingLayout(eight);
        model.setUsingLayout(ten);
        assertEquals(0, eight.getIn_use());
        assertEquals(1, ten.getIn_use());
        model.setUsingLayout(ten);
        assertEquals(1, ten.getIn_use());
    }
}
