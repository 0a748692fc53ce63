package com.solvora.ludo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvora.ludo.utils.HookRoomHelper;
import com.solvora.ludo.view.LudoGameView;

/**
 * Shows the board of the room's game over the room. The board stays the room's while the screen
 * is closed, and plays on.
 */
public class GameFragment extends Fragment {

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LudoGameView gameView = HookRoomHelper.getRoomHelper().getGameView();
        if (gameView == null) {
            return new View(getContext());
        }
        if (gameView.getParent() != null) {
            ((ViewGroup) gameView.getParent()).removeView(gameView);
        }
        return gameView;
    }
}
