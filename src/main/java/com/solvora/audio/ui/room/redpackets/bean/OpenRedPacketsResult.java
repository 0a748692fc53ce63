package com.solvora.audio.ui.room.redpackets.bean;

public class OpenRedPacketsResult {
}
