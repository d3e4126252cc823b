/*
 * Exposes the views of the popup_blank layout: a search text field and its container, a GridLayout
 * of Button keys, a mic ImageView, a filter ChipGroup, result and suggestion lists and several
 * text views. Creation goes through inflate, which always inflates detached and may add the root
 * to a parent, and then bind. bind checks twenty-five child ids in the same alphabetical order as
 * the fields and throws, naming the first one absent. A returned instance therefore has every
 * field set and non-null, and each reference is final for the instance's lifetime.
 */
package com.example.iptvdemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iptvdemo.R;
import com.google.android.material.chip.ChipGroup;

public final class PopupBlankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Keys below are looked up from the whole root, not from inside this grid, so a key button
   * placed elsewhere in the layout would still bind.
   */
  @NonNull
  public final GridLayout customKeyboard;

  @NonNull
  public final ChipGroup filterChipGroup;

  @NonNull
  public final TextView goTopHint;

  /**
   * Fifteen key buttons have fields; the binding offers no list or map of them, so a click handler
   * has to be attached to each field separately.
   */
  @NonNull
  public final Button key3;

  @NonNull
  public final Button key9;

  @NonNull
  public final Button keyA;

  @NonNull
  public final Button keyB;

  @NonNull
  public final Button keyBackspace;

  @NonNull
  public final Button keyC;

  @NonNull
  public final Button keyClear;

  @NonNull
  public final Button keyD;

  @NonNull
  public final Button keyE;

  @NonNull
  public final Button keyF;

  @NonNull
  public final Button keyL;

  @NonNull
  public final Button keyR;

  @NonNull
  public final Button keyShift;

  @NonNull
  public final Button keySpace;

  @NonNull
  public final Button keyX;

  @NonNull
  public final ImageView mic;

  @NonNull
  public final TextView noResultsTextview;

  /**
   * Results and suggestions are two separate RecyclerViews, and each needs its own adapter and
   * layout manager from the caller before it shows any items.
   */
  @NonNull
  public final RecyclerView searchResultsRecyclerview;

  @NonNull
  public final RecyclerView searchSuggestionsList;

  @NonNull
  public final TextView searchTitle;

  @NonNull
  public final LinearLayout topSearchContainers;

  /**
   * The binding does nothing to connect the key buttons to this EditText, so any link between key
   * presses and the field's text has to be made by the caller.
   */
  @NonNull
  public final EditText topSearchEdittexts;

  private PopupBlankBinding(@NonNull LinearLayout rootView, @NonNull GridLayout customKeyboard,
      @NonNull ChipGroup filterChipGroup, @NonNull TextView goTopHint, @NonNull Button key3,
      @NonNull Button key9, @NonNull Button keyA, @NonNull Button keyB,
      @NonNull Button keyBackspace, @NonNull Button keyC, @NonNull Button keyClear,
      @NonNull Button keyD, @NonNull Button keyE, @NonNull Button keyF, @NonNull Button keyL,
      @NonNull Button keyR, @NonNull Button keyShift, @NonNull Button keySpace,
      @NonNull Button keyX, @NonNull ImageView mic, @NonNull TextView noResultsTextview,
      @NonNull RecyclerView searchResultsRecyclerview, @NonNull RecyclerView searchSuggestionsList,
      @NonNull TextView searchTitle, @NonNull LinearLayout topSearchContainers,
      @NonNull EditText topSearchEdittexts) {
    this.rootView = rootView;
    this.customKeyboard = customKeyboard;
    this.filterChipGroup = filterChipGroup;
    this.goTopHint = goTopHint;
    this.key3 = key3;
    this.key9 = key9;
    this.keyA = keyA;
    this.keyB = keyB;
    this.keyBackspace = keyBackspace;
    this.keyC = keyC;
    this.keyClear = keyClear;
    this.keyD = keyD;
    this.keyE = keyE;
    this.keyF = keyF;
    this.keyL = keyL;
    this.keyR = keyR;
    this.keyShift = keyShift;
    this.keySpace = keySpace;
    this.keyX = keyX;
    this.mic = mic;
    this.noResultsTextview = noResultsTextview;
    this.searchResultsRecyclerview = searchResultsRecyclerview;
    this.searchSuggestionsList = searchSuggestionsList;
    this.searchTitle = searchTitle;
    this.topSearchContainers = topSearchContainers;
    this.topSearchEdittexts = topSearchEdittexts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and then adds the root manually; a true flag with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.popup_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBlankBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup overwrites id before its result is tested, so at a break id names exactly the
    // one view that was not found.
    missingId: {
      id = R.id.custom_keyboard;
      GridLayout customKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (customKeyboard == null) {
        break missingId;
      }

      id = R.id.filter_chip_group;
      ChipGroup filterChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterChipGroup == null) {
        break missingId;
      }

      id = R.id.go_top_hint;
      TextView goTopHint = ViewBindings.findChildViewById(rootView, id);
      if (goTopHint == null) {
        break missingId;
      }

      id = R.id.key_3;
      Button key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key_9;
      Button key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key_a;
      Button keyA = ViewBindings.findChildViewById(rootView, id);
      if (keyA == null) {
        break missingId;
      }

      id = R.id.key_b;
      Button keyB = ViewBindings.findChildViewById(rootView, id);
      if (keyB == null) {
        break missingId;
      }

      id = R.id.key_backspace;
      Button keyBackspace = ViewBindings.findChildViewById(rootView, id);
      if (keyBackspace == null) {
        break missingId;
      }

      id = R.id.key_c;
      Button keyC = ViewBindings.findChildViewById(rootView, id);
      if (keyC == null) {
        break missingId;
      }

      id = R.id.key_clear;
      Button keyClear = ViewBindings.findChildViewById(rootView, id);
      if (keyClear == null) {
        break missingId;
      }

      id = R.id.key_d;
      Button keyD = ViewBindings.findChildViewById(rootView, id);
      if (keyD == null) {
        break missingId;
      }

      id = R.id.key_e;
      Button keyE = ViewBindings.findChildViewById(rootView, id);
      if (keyE == null) {
        break missingId;
      }

      id = R.id.key_f;
      Button keyF = ViewBindings.findChildViewById(rootView, id);
      if (keyF == null) {
        break missingId;
      }

      id = R.id.key_l;
      Button keyL = ViewBindings.findChildViewById(rootView, id);
      if (keyL == null) {
        break missingId;
      }

      id = R.id.key_r;
      Button keyR = ViewBindings.findChildViewById(rootView, id);
      if (keyR == null) {
        break missingId;
      }

      id = R.id.key_shift;
      Button keyShift = ViewBindings.findChildViewById(rootView, id);
      if (keyShift == null) {
        break missingId;
      }

      id = R.id.key_space;
      Button keySpace = ViewBindings.findChildViewById(rootView, id);
      if (keySpace == null) {
        break missingId;
      }

      id = R.id.key_x;
      Button keyX = ViewBindings.findChildViewById(rootView, id);
      if (keyX == null) {
        break missingId;
      }

      id = R.id.mic;
      ImageView mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.no_results_textview;
      TextView noResultsTextview = ViewBindings.findChildViewById(rootView, id);
      if (noResultsTextview == null) {
        break missingId;
      }

      id = R.id.search_results_recyclerview;
      RecyclerView searchResultsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecyclerview == null) {
        break missingId;
      }

      id = R.id.search_suggestions_list;
      RecyclerView searchSuggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionsList == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      id = R.id.top_search_containers;
      LinearLayout topSearchContainers = ViewBindings.findChildViewById(rootView, id);
      if (topSearchContainers == null) {
        break missingId;
      }

      id = R.id.top_search_edittexts;
      EditText topSearchEdittexts = ViewBindings.findChildViewById(rootView, id);
      if (topSearchEdittexts == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. The fifteen Button, three TextView and two
      // RecyclerView arguments each share a type, so any reordering within a group still compiles
      // but binds the wrong view.
      return new PopupBlankBinding((LinearLayout) rootView, customKeyboard, filterChipGroup,
          goTopHint, key3, key9, keyA, keyB, keyBackspace, keyC, keyClear, keyD, keyE, keyF, keyL,
          keyR, keyShift, keySpace, keyX, mic, noResultsTextview, searchResultsRecyclerview,
          searchSuggestionsList, searchTitle, topSearchContainers, topSearchEdittexts);
    }
    // If both key_a and mic are absent, key_a is checked sixth of twenty-five and mic nineteenth,
    // so the exception names key_a and mic is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
