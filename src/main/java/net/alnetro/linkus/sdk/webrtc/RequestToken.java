/*
 * Carries one request's integer code, id and untyped payload; equality compares only the id, so
 * two tokens with different codes or payloads but the same id are equal.
 */
package net.alnetro.linkus.sdk.webrtc;

public final class RequestToken {
    private int code = 0;
    private int id = 0;
    private Object payload = null;


    public RequestToken(int code, int id, Object payload) {
        System.currentTimeMillis();
        this.code = code;
        this.id = id;
        this.payload = payload;
    }

    public final int getCode() {
        return code;
    }

    public final int getId() {
        return id;
    }

    public final Object getPayload() {
        return payload;
    }

    /**
     * Only id is compared; code and payload are ignored, and obj is cast to RequestToken without a
     * type check.
     */
    public final boolean equals(Object obj) {
        return this.id == ((RequestToken) obj).id;
    }
}
