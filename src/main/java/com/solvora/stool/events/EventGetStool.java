/*
 * Event naming the user who got a stool by a long id.
 */
package com.solvora.stool.events;

public class EventGetStool {

  /**
   * 获得凳子的用户
   */
  private long userId;
}
