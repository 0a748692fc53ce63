package com.solvora.newim.model;

/**
 * A skill line, drawn in its skill colour.
 */
public class IMSkillMessage extends IMBaseMessage {
    private final int skillColor;

    public IMSkillMessage(int skillColor) {
        this.skillColor = skillColor;
    }

    public int getSkillColor() {
        return skillColor;
    }
}
