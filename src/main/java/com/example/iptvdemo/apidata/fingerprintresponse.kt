/*
 * Holds fourteen values for one fingerprint entry: text content, font and background colors,
 * position fields, integer timings and flags.
 */
package com.example.iptvdemo.apidata

/**
 * No field has a renaming annotation, so the snake_case property names are used as written;
 * disable is the only nullable field.
 */
data class fingerprintresponse(val fp_type:Int,
                               val font_size:String,
                               val content:String,
                               val duration:Int,
                               val show_type:Int,
                               val time_span:Int,
                               val background_color:String,
                               val font_color:String,
                               val time_gap:Int,
                               val transparency:Int,
                               val force:Boolean,
                               val position:String,
                               val position_type:String,
                               val disable:Int?)
