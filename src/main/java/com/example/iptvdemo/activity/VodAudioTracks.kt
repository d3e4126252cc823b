/*
 * The dialog's contents come from whichever player is given. libVLC wins when both are given.
 * Either branch fills the same three values (names, selected index, choose action), so the dialog
 * code below does not know which player it drives. Every button dismisses the dialog before it
 * acts.
 */
package com.example.iptvdemo.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import com.example.iptvdemo.databinding.AudioTrackSelectionBinding
import org.videolan.libvlc.MediaPlayer

/**
 * The VOD players' audio-track dialog: lists the audio tracks of what plays (libVLC's when [vlc] is
 * given, else ExoPlayer's) and plays the one picked. Its arrows press the player's own [previous]
 * and [next] buttons where it has them; [fixAudio], the player's audio repair, is offered beside.
 */
fun Activity.showAudioTrackDialog(
    exo: ExoPlayer?, vlc: MediaPlayer?, previous: View? = null, next: View? = null, fixAudio: (() -> Unit)? = null
): AlertDialog {
    // Each branch assigns these three vals once. The list position n stands for the same track in
    // names and in choose.
    val names: List<String>
    val selected: Int
    val choose: (Int) -> Unit
    if (vlc != null) {
        // A null track array from libVLC becomes an empty list.
        val tracks = vlc.audioTracks.orEmpty().toList()
        names = tracks.map { it.name }
        // This is -1 when no listed id matches the playing track.
        selected = tracks.indexOfFirst { it.id == vlc.audioTrack }
        choose = { vlc.setAudioTrack(tracks[it].id) }
    } else {
        // With a null exo this is empty, so no list item exists and the exo!! in choose is never
        // reached.
        val groups = exo?.currentTracks?.groups.orEmpty().filter { it.type == C.TRACK_TYPE_AUDIO }
        // Each name is the label of the group's first format, else its language, else a 1-based
        // number; a third group with neither reads "Track 3".
        names = groups.mapIndexed { i, g -> g.getTrackFormat(0).let { it.label ?: it.language ?: "Track ${i + 1}" } }
        selected = groups.indexOfFirst { it.isSelected }
        choose = {
            exo!!.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
                .setOverrideForType(TrackSelectionOverride(groups[it].mediaTrackGroup, 0)).build()
        }
    }
    val binding = AudioTrackSelectionBinding.inflate(layoutInflater)
    val dialog = AlertDialog.Builder(this).setView(binding.root).create()
    // When selected is -1, getOrNull gives null, so the header reads "No audio tracks" even if
    // tracks are listed.
    binding.stereoMode.text = names.getOrNull(selected) ?: "No audio tracks"
    binding.audioTrackListView.choiceMode = ListView.CHOICE_MODE_SINGLE
    binding.audioTrackListView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, names)
    if (selected >= 0) binding.audioTrackListView.setItemChecked(selected, true)
    binding.audioTrackListView.setOnItemClickListener { _, _, position, _ ->
        choose(position)
        dialog.dismiss()
    }
    // An arrow is shown only when its button exists and is enabled. INVISIBLE keeps its place in
    // the layout.
    for ((arrow, button) in listOf(binding.previousmovie to previous, binding.nextmovie to next)) {
        arrow.visibility = if (button?.isEnabled == true) View.VISIBLE else View.INVISIBLE
        arrow.setOnClickListener { dialog.dismiss(); button?.performClick() }
    }
    // GONE hides the repair button and frees its space when no fixAudio is given.
    binding.SelectMode.visibility = if (fixAudio != null) View.VISIBLE else View.GONE
    binding.SelectMode.setOnClickListener { dialog.dismiss(); fixAudio?.invoke() }
    dialog.show()
    return dialog
}
