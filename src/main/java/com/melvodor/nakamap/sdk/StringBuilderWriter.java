/*
 * Writer that gathers all output in an in-memory StringBuilder, read back through toString. Close
 * and flush do nothing, so writing after close still works.
 */
package com.melvodor.nakamap.sdk;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {

  /**
   * The builder to use.
   */
  private final StringBuilder buf;

  public StringBuilderWriter() {
    buf = new StringBuilder();
  }

  public StringBuilderWriter(byte marker) {
    // The argument is ignored; only the initial capacity of 4 differs from the default
    // constructor.
    buf = new StringBuilder(4);
  }

  @Override
  public void close() {
  }

  @Override
  public void flush() {
  }

  @Override
  public void write(String str) {
    // A null string is skipped without error.
    if (str != null) {
      buf.append(str);
    }
  }

  @Override
  public void write(char[] cbuf, int off, int len) {
    // A null array is skipped, but offsets outside the array still throw from StringBuilder.
    if (cbuf != null) {
      buf.append(cbuf, off, len);
    }
  }

  @Override
  public Writer append(CharSequence seq) {
    // Unlike the write methods, a null sequence is appended as the text "null", as StringBuilder
    // does.
    buf.append(seq);
    return this;
  }

  @Override
  public Writer append(CharSequence seq, int start, int end) {
    buf.append(seq, start, end);
    return this;
  }

  @Override
  public Writer append(char value) {
    buf.append(value);
    return this;
  }

  @Override
  public String toString() {
    return buf.toString();
  }
}
