/*
 * Stream helpers: byte and char copying through 4 KiB buffers, null-tolerant quiet closing, and
 * reading a whole InputStream into a String via StringBuilderWriter. I/O errors from the char copy
 * escape unchecked through rethrow.
 */
package com.melvodor.nakamap.sdk;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public final class StreamUtils {

  /**
   * The directory separator character.
   */
  public static final char fileSeparator = File.separatorChar;

  /**
   * The system line separator.
   */
  public static final String lineSeparator;

  static {
    // Printing one empty line yields the platform line separator; the marker constructor's small
    // buffer is enough for it.
    StringBuilderWriter buf = new StringBuilderWriter((byte) 0);
    PrintWriter out = new PrintWriter(buf);
    out.println();
    lineSeparator = buf.toString();
    out.close();
  }

  public static int copy(InputStream input, OutputStream output) throws IOException {
    byte[] buf = new byte[4 * 1024];
    long count = 0;
    int n;
    while (-1 != (n = input.read(buf))) {
      output.write(buf, 0, n);
      count += n;
    }
    // The count is kept as a long. Past Integer.MAX_VALUE all bytes are still copied, but -1 is
    // returned.
    if (count > Integer.MAX_VALUE) {
      return -1;
    }
    return (int) count;
  }

  private static int copyChars(Reader input, Writer output) {
    try {
      char[] buf = new char[4 * 1024];
      long count = 0;
      int n;
      while (-1 != (n = input.read(buf))) {
        output.write(buf, 0, n);
        count += n;
      }
      // Same overflow rule as copy: characters, not bytes, are counted, and -1 reports a count
      // above Integer.MAX_VALUE.
      if (count > Integer.MAX_VALUE) {
        return -1;
      }
      return (int) count;
    } catch (Throwable cause) {
      // I/O errors propagate without being declared
      throw rethrow(cause);
    }
  }

  private static void closeQuietly(Closeable c) {
    try {
      // A null argument is skipped, and an IOException from close is swallowed.
      if (null != c) {
        c.close();
      }
    } catch (IOException ignored) {
      // Ignored
    }
  }

  public static void closeInput(InputStream is) {
    closeQuietly(is);
  }

  public static void copyToWriter(InputStream input, Writer output) {
    // No charset is given, so the platform default charset decodes the bytes; neither stream is
    // closed here.
    InputStreamReader in = new InputStreamReader(input);
    copyChars(in, output);
  }

  public static void closeOutput(OutputStream os) {
    closeQuietly(os);
  }

  public static String readToString(InputStream input) throws IOException {
    // The throws clause covers I/O errors that copyChars passes on unchecked.
    StringBuilderWriter sw = new StringBuilderWriter();
    copyToWriter(input, sw);
    return sw.toString();
  }

  // Throws the given throwable as-is, bypassing checked exception rules.
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // The cast to a type variable is erased, so nothing is checked at run time and callers need
    // not declare the exception; the RuntimeException return type only lets them write throw
    // rethrow(...), since no value is ever returned.
    throw (T) t;
  }
}
