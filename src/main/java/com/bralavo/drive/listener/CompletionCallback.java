package com.bralavo.drive.listener;

/**
 * Stack A's name for kotg.bralavo.drive.listener.CompletionCallback, which has the same members.
 */
public interface CompletionCallback extends kotg.bralavo.drive.listener.CompletionCallback {
}
