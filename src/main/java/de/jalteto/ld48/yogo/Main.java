/*
 * Desktop entry point: it configures a 640×480 LWJGL window with GL20 and audio buffer settings,
 * then starts the YOGO application.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {
  public static void main(String[] argv) {
    LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
    cfg.audioDeviceBufferCount = 16;
    cfg.audioDeviceBufferSize = 2048;
    // Up to 16 sounds can play at once, so voice blips and menu clicks can overlap.
    cfg.audioDeviceSimultaneousSources = 16;
    cfg.title = "Cmdr. Yogo";
    cfg.useGL20 = true;
    cfg.width = 640;
    cfg.height = 480;
    
    new LwjglApplication(new YOGO(), cfg);
  }
}
