package com.misalin.dmt.screens;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.Screen;

/**
 * Built by LoadingScreen with the other screens; nothing shows it yet.
 */
public class LevelsScreen implements Screen {

    private MyGdxGame game;

    public LevelsScreen(MyGdxGame game) {
        this.game = game;
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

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
