package com.solvora.message.api;

/**
 * A gift of the mall catalogue, as the message module reads it: the app's gift bean.
 */
public class LiveGiftBean extends model.LiveGiftBean {
}
