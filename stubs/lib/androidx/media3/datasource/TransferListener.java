// Stand-in for Media3's TransferListener: told when a data source opens and closes a transfer.
package androidx.media3.datasource;

public interface TransferListener {
  default void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

  default void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {}
}
