/*
 * Binds the same six views as AudioTrackSelectionBinding (SelectMode, audioTrackListView,
 * dialogTitle, nextmovie, previousmovie, stereoMode), but from the
 * audio_track_selection_exoliteplayer layout, whose root must also be a ScrollView. Inflating
 * through either overload leads into bind. bind searches the views in a fixed order and builds the
 * object only when all of them exist; otherwise it throws a NullPointerException that names the
 * first absent id.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;

public final class AudioTrackSelectionExoliteplayerBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot. It is cast to ScrollView only at construction
   * time, after every child lookup has succeeded.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button SelectMode;

  @NonNull
  public final ListView audioTrackListView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView nextmovie;

  @NonNull
  public final ImageView previousmovie;

  @NonNull
  public final TextView stereoMode;

  private AudioTrackSelectionExoliteplayerBinding(@NonNull ScrollView rootView,
      @NonNull Button SelectMode, @NonNull ListView audioTrackListView,
      @NonNull TextView dialogTitle, @NonNull ImageView nextmovie,
      @NonNull ImageView previousmovie, @NonNull TextView stereoMode) {
    this.rootView = rootView;
    this.SelectMode = SelectMode;
    this.audioTrackListView = audioTrackListView;
    this.dialogTitle = dialogTitle;
    this.nextmovie = nextmovie;
    this.previousmovie = previousmovie;
    this.stereoMode = stereoMode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTrackSelectionExoliteplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that neither supplies a parent nor attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTrackSelectionExoliteplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. The attach argument is false, and addView
    // below does the attaching, which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.audio_track_selection_exoliteplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTrackSelectionExoliteplayerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Leaving this labeled block by break skips the return and goes to the error path. id always
    // holds the id of the lookup that failed. If nextmovie is absent, for example, the first three
    // views were found and the error names nextmovie.
    missingId: {
      id = R.id.SelectMode;
      Button SelectMode = ViewBindings.findChildViewById(rootView, id);
      if (SelectMode == null) {
        break missingId;
      }

      id = R.id.audioTrackListView;
      ListView audioTrackListView = ViewBindings.findChildViewById(rootView, id);
      if (audioTrackListView == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.nextmovie;
      ImageView nextmovie = ViewBindings.findChildViewById(rootView, id);
      if (nextmovie == null) {
        break missingId;
      }

      id = R.id.previousmovie;
      ImageView previousmovie = ViewBindings.findChildViewById(rootView, id);
      if (previousmovie == null) {
        break missingId;
      }

      id = R.id.stereoMode;
      TextView stereoMode = ViewBindings.findChildViewById(rootView, id);
      if (stereoMode == null) {
        break missingId;
      }

      return new AudioTrackSelectionExoliteplayerBinding((ScrollView) rootView, SelectMode,
          audioTrackListView, dialogTitle, nextmovie, previousmovie, stereoMode);
    }
    // The resource name, rather than the raw integer, is what appears after the fixed message
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
