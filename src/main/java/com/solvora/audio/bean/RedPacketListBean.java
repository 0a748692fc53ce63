package com.solvora.audio.bean;

public class RedPacketListBean {
}
