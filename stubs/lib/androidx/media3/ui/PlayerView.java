// Stand-in for Media3's PlayerView: an empty FrameLayout that holds the player it shows.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
  private Player player;

  public PlayerView(Context context) {
    super(context);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }
}
