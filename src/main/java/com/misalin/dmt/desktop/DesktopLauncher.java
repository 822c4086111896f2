/*
 * Opens the game in a 480 by 800 desktop window at 60 frames a second; config() is kept apart from
 * main so other code can start the game with the same settings and change the rest.
 */
package com.misalin.dmt.desktop;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new MyGdxGame(), config());
    }

    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("DMT");
        config.setWindowedMode(480, 800);
        // PlayScreen steps the physics by 1/60 s a frame.
        config.setForegroundFPS(60);
        return config;
    }
}
