package com.bralavo.drive.listener;

/**
 * Stack A's name for kotg.bralavo.drive.listener.ListCallback, which has the same members.
 */
public interface ListCallback extends kotg.bralavo.drive.listener.ListCallback {
}
