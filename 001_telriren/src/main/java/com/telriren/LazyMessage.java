/*
 * Supplies a message string only when get is called.
 */
package com.telriren;

public interface LazyMessage {
    String get();
}
