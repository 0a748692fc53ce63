/*
 * Reply type of the world broadcast check in UserCenterApi.
 */
package com.solvora.usercenter.habibi.model;

public class BroadcastWorldCheckResult {
}
