package com.solvora.audio.bean;

/**
 * The picture behind the seats.
 */
public class AudioMicBackground {
}
