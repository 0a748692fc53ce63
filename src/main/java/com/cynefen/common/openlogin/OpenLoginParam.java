package com.cynefen.common.openlogin;

/**
 * Request body of a sign-in through another platform.
 */
public class OpenLoginParam {
}
