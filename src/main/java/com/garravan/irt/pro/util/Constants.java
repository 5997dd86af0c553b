/*
 * Holds one shared limit: at most 500 messages.
 */
package com.garravan.irt.pro.util;

public class Constants {

    public static final int MAX_MESSAGES = 500;
}
