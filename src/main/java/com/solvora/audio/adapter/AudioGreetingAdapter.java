/*
 * Turns each greeting in the list into a row by inflating item_audio_room_greeting and putting the
 * greeting's msg into its text view. The context and data list go to the AbsRVAdapter base through
 * the constructor.
 */
package com.solvora.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.common.ui.news.base.AbsRVAdapter;
import com.solvora.audio.R;
import com.solvora.audio.bean.AudioGreetingBean;

import java.util.List;

/**
 * The ready-made greetings, one chip each.
 */
public class AudioGreetingAdapter extends AbsRVAdapter<AudioGreetingBean, AudioGreetingAdapter.Holder> {

    public AudioGreetingAdapter(Context context, List<AudioGreetingBean> data) {
        super(context, data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params resolve.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_audio_room_greeting, parent, false));
    }

    @Override
    protected void bind(Holder holder, AudioGreetingBean item) {
        holder.text.setText(item.getMsg());
    }

    /**
     * Looks up the text view once per row view, so rebinding a recycled row does not search the
     * view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(android.view.View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.room_greeting_text);
        }
    }
}
