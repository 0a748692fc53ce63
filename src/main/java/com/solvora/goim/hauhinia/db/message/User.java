package com.solvora.goim.hauhinia.db.message;

/**
 * The sender of a peer message (sender_info).
 */
public class User {
}
