/*
 * Immutable event that carries only a string code; subscribers tell events apart by that code, as
 * with the photo-state event posted in PersonListActivityTest.
 */
package com.dorrevex.librarybase.util.eventBus;

/**
 * EventBus 事件消息
 */
public class EventMessage {

    private final String code;

    public EventMessage(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
