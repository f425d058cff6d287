/*
 * Supplies the body string that ContentUpdateWait sends after an update.
 */
package dev.dacbiet.simpoll;

public interface Fetcher {
    String getString();
}
