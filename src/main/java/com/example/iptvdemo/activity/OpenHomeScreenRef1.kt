package com.example.iptvdemo.activity

/**
 * Wraps MainActivity.openHomeScreen as a no-argument function object.
 */
class OpenHomeScreenRef1(private val receiver: MainActivity) : Function0<Unit> {
    override fun invoke() = receiver.openHomeScreen()
}
