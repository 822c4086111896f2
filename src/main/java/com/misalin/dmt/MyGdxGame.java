package com.misalin.dmt;

import com.misalin.dmt.screens.LevelsScreen;
import com.misalin.dmt.screens.LoadingScreen;
import com.misalin.dmt.screens.MainMenuScreen;
import com.misalin.dmt.screens.PlayScreen;
import com.misalin.dmt.screens.SettingsScreen;
import com.misalin.dmt.screens.SplashScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Holds what the screens share; LoadingScreen builds the screens once the assets are in.
 */
public class MyGdxGame extends Game {
    public AssetManager assets;
    public SpriteBatch batch;
    public BitmapFont font24;
    public Preferences prefs;
    public Sound bip;
    public boolean isSound;

    public SplashScreen splashScreen;
    public MainMenuScreen mainMenuScreen;
    public LevelsScreen levelsScreen;
    public PlayScreen playScreen;
    public SettingsScreen settingsScreen;

    @Override
    public void create() {
        batch = new SpriteBatch();
        assets = new AssetManager();
        // The font libGDX bundles, scaled from 15 to about 24 pixels.
        font24 = new BitmapFont();
        font24.getData().setScale(1.6f);
        // The preferences name: the sound setting and, from PlayScreen, the best score under
        // "highScore" are stored under it, so a new name starts players from defaults.
        prefs = Gdx.app.getPreferences("com.misalin.dmt");
        // Sound is on until SettingsScreen stores 0 under "sound".
        if (!prefs.contains("sound")) {
            prefs.putInteger("sound", 1);
            prefs.flush();
        }
        // Any stored value other than 1 counts as sound off.
        isSound = prefs.getInteger("sound") == 1;
        // The screen fields stay null until LoadingScreen fills them.
        setScreen(new LoadingScreen(this));
    }
}
