package com.example.iptvdemo.activity

/**
 * Centralized configuration for player-related SharedPreferences keys and values.
 */
object PlayerConfig {
    // Live Engine Keys
    const val KEY_LIVE_ENGINE = "live_engine_pref"
    const val LIVE_ENGINE_EXOPLAYER = "live_engine_exo"
    const val LIVE_ENGINE_VLC = "live_engine_vlc"
    /**
     * Default value for KEY_LIVE_ENGINE.
     */
    const val LIVE_ENGINE_DEFAULT = LIVE_ENGINE_EXOPLAYER

    // VOD Player Keys
    const val KEY_VOD_PLAYER = "vod_player_pref"
    const val VOD_PRO = "VodPlayerPro"
    const val VOD_LITE = "VodPlayerLite"
    /**
     * Default value for KEY_VOD_PLAYER.
     */
    const val VOD_DEFAULT = VOD_LITE

    const val PRO  = "LivePlayerActivity"
    const val LITE = "LiveExoPlayerActivity"
    /**
     * DEFAULT refers to LITE, so changing LITE also changes the default.
     */
    const val DEFAULT = LITE
}
