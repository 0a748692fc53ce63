/*
 * Shows a ranking inside the rule screen's layout. newInstance stores a RankInfo as JSON in the
 * fragment's arguments, and onCreateView reads it back and writes one line per player into the
 * detail text, numbered from 1 in list order. The top bar's close button removes the fragment from
 * its parent fragment manager.
 */
package com.solvora.libcommongameui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.bean.RankInfo;
import com.solvora.libcommongameui.view.GameTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * The best players of a room game (ludo, snake & ladder, PK clip doll): place, name and wins.
 */
public class RankFragment extends Fragment {
    private static final String KEY_RANK = "KEY_RANK";

    public static RankFragment newInstance(RankInfo rankInfo) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        // Stored as a JSON string in the arguments Bundle, because a fragment's arguments are kept
        // when the fragment is recreated.
        args.putString(KEY_RANK, new Gson().toJson(rankInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_rule_fragment, container, false);
        GameTopView topView = rootView.findViewById(R.id.game_top_view);
        // Hides the top bar's rank entry while the ranking itself is on screen.
        topView.hideRank();
        topView.setCloseLister(new GameTopView.CloseLister() {
            @Override
            public void close() {
                // commitAllowingStateLoss lets the close work after the activity has saved its
                // state, where commit would throw.
                getParentFragmentManager().beginTransaction().remove(RankFragment.this).commitAllowingStateLoss();
            }
        });
        RankInfo rankInfo = new Gson().fromJson(getArguments().getString(KEY_RANK), RankInfo.class);
        // A null RankInfo or a null player list becomes an empty list, so the text falls back to
        // the empty message.
        List<BasePlayerInfo> players = rankInfo == null || rankInfo.getPlayers() == null ? new ArrayList<BasePlayerInfo>() : rankInfo.getPlayers();
        StringBuilder lines = new StringBuilder(players.isEmpty() ? getString(R.string.game_rank_empty) : "");
        for (int i = 0; i < players.size(); i++) {
            // The newline goes before every line but the first; two players give line(1, name,
            // score), a newline, then line(2, name, score).
            lines.append(i == 0 ? "" : "\n").append(getString(R.string.game_rank_line, i + 1, players.get(i).getNickname(), players.get(i).getScore()));
        }
        ((TextView) rootView.findViewById(R.id.tv_rule_detail)).setText(lines);
        return rootView;
    }
}
