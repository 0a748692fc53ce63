package com.solvora.ludo.bean;

/**
 * A move: the token and the place on its path (sequence) it goes to.
 */
public class MoveRequest {
    private String token;
    private String sequence;
    private String uniqid;
    private int is_robot;

    public MoveRequest(String token, String sequence) {
        this.token = token;
        this.sequence = sequence;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    @Override
    public String toString() {
        return "MoveRequest{token=" + token + ", sequence=" + sequence + ", uniqid=" + uniqid + ", is_robot=" + is_robot + "}";
    }
}
