package com.melvodor.nakamap.sdk;

/**
 * Describes one item by its content type, file name and body bytes.
 */
public interface Message {

    public abstract String getContentType();

    public abstract String getFileName();

    public abstract ByteSequence getBody();
}
