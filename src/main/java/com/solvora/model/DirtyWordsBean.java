package com.solvora.model;

import java.util.List;

/**
 * The words the room chat hides from what users send, and the list's version.
 */
public class DirtyWordsBean {
    private String version;
    private List<String> words;

    public String getVersion() {
        return version;
    }

    public List<String> getWords() {
        return words;
    }
}
