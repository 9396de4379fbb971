/*
 * Declares an empty public class with no members.
 */
package com.rensavio.lib_websocket;

public class Test {
}
