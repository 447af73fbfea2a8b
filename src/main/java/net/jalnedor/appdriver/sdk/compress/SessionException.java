/*
 * Lets SessionStorage's callers catch every storage failure as one checked type.
 */
package net.jalnedor.appdriver.sdk.compress;

/**
 * Checked failure of the session log (storage, JSON or sending), wrapping its cause.
 */
public final class SessionException extends Exception
{
  public SessionException(Throwable cause)
  {
    super(cause);
  }
}
