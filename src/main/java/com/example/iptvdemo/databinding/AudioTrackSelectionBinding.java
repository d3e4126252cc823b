/*
 * Gives typed references to the six views of the audio_track_selection layout, whose root is a
 * ScrollView. Both inflate overloads end in bind, and bind can also take a tree that is already
 * inflated. bind finds every view before it builds the object, so a returned instance has all six
 * fields non-null. A layout that lacks any of them makes bind throw instead.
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

public final class AudioTrackSelectionBinding implements ViewBinding {
  /**
   * The whole inflated tree, returned by getRoot. bind casts it to ScrollView only after all
   * lookups succeed, so a root of another type fails there with a ClassCastException.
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

  private AudioTrackSelectionBinding(@NonNull ScrollView rootView, @NonNull Button SelectMode,
      @NonNull ListView audioTrackListView, @NonNull TextView dialogTitle,
      @NonNull ImageView nextmovie, @NonNull ImageView previousmovie,
      @NonNull TextView stereoMode) {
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
  public static AudioTrackSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is built without layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTrackSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, and false keeps the view
    // detached. Attaching happens below only on request, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.audio_track_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTrackSelectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each step sets id before it searches, so a break leaves id naming the view that was not
    // found. For example, if SelectMode and audioTrackListView are found but dialogTitle is not,
    // the exception names dialogTitle and the last three are never searched.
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

      return new AudioTrackSelectionBinding((ScrollView) rootView, SelectMode, audioTrackListView,
          dialogTitle, nextmovie, previousmovie, stereoMode);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
