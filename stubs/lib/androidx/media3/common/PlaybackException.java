// Stand-in for Media3's PlaybackException: an error code and message reported to Player.Listener.
package androidx.media3.common;

public class PlaybackException extends Exception {
  public static final int ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001;

  public final int errorCode;

  public PlaybackException(String message, Throwable cause, int errorCode) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public String getErrorCodeName() {
    switch (errorCode) {
      case ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
        return "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
      // Media3 names every defined code; this stub names only one.
      default:
        return "ERROR_CODE_" + errorCode;
    }
  }
}
