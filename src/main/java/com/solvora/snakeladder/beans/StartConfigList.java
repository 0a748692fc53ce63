package com.solvora.snakeladder.beans;

import com.solvora.libcommongameui.bean.BaseStartConfigList;

/**
 * Snake & ladder's settings: its cost options.
 */
public class StartConfigList extends BaseStartConfigList {
}
