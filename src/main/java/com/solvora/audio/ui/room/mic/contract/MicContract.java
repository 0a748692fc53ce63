package com.solvora.audio.ui.room.mic.contract;

import com.solvora.audio.imbean.mic.MicListMessage;
import com.solvora.audio.imbean.mic.MicMessage;
import com.solvora.audio.imbean.mic.MicReleaseMessage;
import com.solvora.audio.ui.room.mic.model.MicModel;

import java.util.ArrayList;

import model.AudienceInfo;

public interface MicContract {

    interface View {
        /**
         * Redraws one seat, or every seat for -1.
         */
        void updateMic(Integer position);

        /**
         * Shows the seats anew from this list, however many they are.
         */
        void initMic(ArrayList micInfos);

        void showInviteConfirDialog(String inviter, int serialNumber);
    }

    interface Presenter {
        MicModel getMicModel();

        void onTakeMic(MicMessage message);

        void onLockMic(MicMessage message, int status);

        void onReleaseMic(MicReleaseMessage message);

        void onInviteMic(MicMessage message);

        void onMicKick(MicMessage message);

        void onMicUpdate(long timestamp, MicListMessage message);

        void onMicChanged(MicListMessage message);

        void onMicStatusChanged(MicMessage message, boolean isClose);

        void onBaned(AudienceInfo audienceInfo, int position);

        /**
         * Asks the server for seat serialNumber (1-based); with isApply as a request the owner
         * approves.
         */
        void takeMic(int serialNumber, boolean isApply);
    }
}
