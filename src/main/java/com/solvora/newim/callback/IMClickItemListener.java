package com.solvora.newim.callback;

public interface IMClickItemListener {
    /**
     * object is the chat line that was tapped.
     */
    void onItemClick(Object object);
}
