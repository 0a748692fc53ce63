package com.solvora.dart.events;

/**
 * surfaceCreated事件
 */
public class EventSurfaceCreated {
}
