/*
 * Queues two texture atlases and two sounds on the game's shared asset manager as soon as it is
 * constructed. Each frame it then clears to a solid colour and advances loading by one step. When
 * loading finishes it builds every other screen and switches to the splash screen.
 */
package com.misalin.dmt.screens;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class LoadingScreen implements Screen {

    private MyGdxGame game;

    public LoadingScreen(MyGdxGame game) {
        this.game = game;
        loadAssets();
    }

    /**
     * This only queues the files. Loading happens a step at a time through the asset manager's
     * update calls in update().
     */
    private void loadAssets() {
        game.assets.load("playScreen/playScreen.txt", TextureAtlas.class);
        game.assets.load("uiskin/uiskin.pack", TextureAtlas.class);
        game.assets.load("sound/bip.mp3", Sound.class);
        game.assets.load("sound/bubble.mp3", Sound.class);
    }

    private void update(float delta) {
        // Each call loads a little more, and the call returns true only once every queued asset is
        // ready.
        if (game.assets.update()) {
            // The screens are built only here because their constructors fetch atlases and sounds
            // with assets.get, and those must already be loaded.
            game.splashScreen = new SplashScreen(game);
            game.mainMenuScreen = new MainMenuScreen(game);
            game.levelsScreen = new LevelsScreen(game);
            game.playScreen = new PlayScreen(game);
            game.settingsScreen = new SettingsScreen(game);
            game.setScreen(game.splashScreen);
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(80 / 255f, 200 / 255f, 215 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        update(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
