/*
 * Media player subclass whose constructor creates and starts an event logger; it declares no
 * playback methods of its own.
 */
package com.mivaro.mobile.components.media.core;

import android.content.Context;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

public class IjkExoMediaPlayer extends AbstractMediaPlayer {

    private EventLogger eventLogger;


    public IjkExoMediaPlayer(Context context) {
        super();
        context.getApplicationContext();
        eventLogger = new EventLogger();
        eventLogger.start();

    }

}
