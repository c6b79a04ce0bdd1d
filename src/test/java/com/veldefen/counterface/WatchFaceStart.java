package com.veldefen.counterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The watch program's start: Wear's part for WatchFaceService (run with
 * mvn -q test -Dtest=WatchFaceStart). Creates the service and its engine, gives it a 320x320 round
 * surface, shows it, and writes an interactive and an ambient frame under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    @Test
    public void start() throws Exception {
        WatchHost host = new WatchHost(320, true);
        System.out.println("WatchFaceStart: engine created, 320x320 round surface, visible");
        host.frame();
        host.save(new File("target/watchface-interactive.png"));
        System.out.println("WatchFaceStart: interactive frame (texts " + host.texts + ") -> target/watchface-interactive.png");
        host.engine.onAmbientModeChanged(true);
        host.frame();
        host.save(new File("target/watchface-ambient.png"));
        System.out.println("WatchFaceStart: ambient frame (texts " + host.texts + ") -> target/watchface-ambient.png");
        host.engine.onVisibilityChanged(false);
        host.engine.onDestroy();
        WatchHost.idle();
        System.out.println("WatchFaceStart: hidden and destroyed");
    }
}
