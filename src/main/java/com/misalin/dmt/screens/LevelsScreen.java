package com.misalin.dmt.screens;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.ScreenAdapter;

/**
 * Built by LoadingScreen with the other screens; nothing shows it yet.
 */
public class LevelsScreen extends ScreenAdapter {

    private MyGdxGame game;

    /**
     * LaunchTest checks only that this screen exists after loading.
     */
    public LevelsScreen(MyGdxGame game) {
        this.game = game;
    }
}
