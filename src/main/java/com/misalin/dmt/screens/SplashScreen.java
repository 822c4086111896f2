/*
 * Plays an intro animation on a 480x800 FitViewport stage and then moves to the main menu. The
 * constructor takes images from the playScreen atlas and adds them once, in the order that sets
 * how they overlap. show() positions them, slides the two loop images down, fades the title in
 * over 0.5 s and holds it for 2 s. Then a queued Runnable sets the main menu screen, so the splash
 * lasts about 2.5 s of stage time. All timing is driven by stage.act in render.
 */
package com.misalin.dmt.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SplashScreen implements Screen {

    private Stage stage;
    private MyGdxGame game;
    OrthographicCamera camera;

    TextureAtlas textureAtlas;
    Image bgIm, loopFull, oudImg, loopFront, bubbleImg, titleImg;

    public SplashScreen(MyGdxGame game){
        this.game = game;
        camera = new OrthographicCamera();
        // A FitViewport keeps the world at exactly 480x800 with letterboxing, so stage.getWidth()
        // is always 480 and centring works out to x = 240 − width/2.
        FitViewport viewport = new FitViewport(480, 800, camera);
        stage = new Stage(viewport);

        textureAtlas = this.game.assets.get("playScreen/playScreen.txt", TextureAtlas.class);
        TextureAtlas.AtlasRegion bgReg = textureAtlas.findRegion("playBG");
        bgIm = new Image(bgReg);
        stage.addActor(bgIm);
        TextureAtlas.AtlasRegion loopfullReg = textureAtlas.findRegion("loopFull");
        loopFull = new Image(loopfullReg);
        TextureAtlas.AtlasRegion oudReg = textureAtlas.findRegion("oud");
        oudImg = new Image(oudReg);
        TextureAtlas.AtlasRegion loopfrontReg = textureAtlas.findRegion("loopFront");
        loopFront = new Image(loopfrontReg);
        TextureAtlas.AtlasRegion bubbleReg = textureAtlas.findRegion("bubble");
        bubbleImg = new Image(bubbleReg);
        TextureAtlas.AtlasRegion titleReg = textureAtlas.findRegion("title");
        titleImg = new Image(titleReg);

        stage.addActor(loopFull);
        // Each actor is the last child when its index is set, and an index past the end keeps it
        // last, so the drawing order is simply the order of adding: background, loopFull, oud,
        // loopFront, then the title on top.
        loopFull.setZIndex(300);
        stage.addActor(oudImg);
        oudImg.setZIndex(400);
        stage.addActor(loopFront);
        loopFront.setZIndex(500);
        stage.addActor(titleImg);
    }

    @Override
    public void show() {
        // The title's action sequence runs this once its fade-in and delay have finished.
        Runnable closeScreen = new Runnable(){
            @Override
            public void run() {
                game.setScreen(game.mainMenuScreen);
            }
        };

        // The loop images start with their bottom edge at the stage's vertical centre (y = 400)
        // and slide down to y = 105 over one second.
        loopFull.setPosition(stage.getWidth()/2-loopFull.getWidth()/2, stage.getHeight()/2);
        oudImg.setPosition(stage.getWidth()/2-oudImg.getWidth()/2, 50);
        loopFront.setPosition(stage.getWidth()/2-loopFront.getWidth()/2, stage.getHeight()/2);
        titleImg.setPosition(stage.getWidth()/2-titleImg.getWidth()/2, stage.getHeight()/2-titleImg.getHeight()/2);

        oudImg.addAction(sequence(moveTo(stage.getWidth()/2-oudImg.getWidth()/2, 50, 0.5f, Interpolation.linear)));
        loopFull.addAction(sequence(moveTo(stage.getWidth()/2-loopFull.getWidth()/2,105,1f, Interpolation.linear)));
        loopFront.addAction(sequence(moveTo(stage.getWidth()/2-loopFront.getWidth()/2,105,1f, Interpolation.linear)));
        titleImg.addAction(sequence(moveTo(stage.getWidth()/2-titleImg.getWidth()/2, stage.getHeight()/2-titleImg.getHeight()/2,
                1f, Interpolation.linear)));
        // fade the title in, hold it, then switch to the main menu
        titleImg.addAction(sequence(alpha(0), fadeIn(0.5f, Interpolation.pow2), delay(2f), run(closeScreen)));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(80 / 255f, 200 / 255f, 215 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The title's fade, its delay and the final screen switch all advance only here. The
        // switch therefore happens inside stage.act, during this screen's render.
        update(Gdx.graphics.getDeltaTime());

        stage.draw();
        game.batch.begin();
        game.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    private void update(float delta){
        stage.act(delta);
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
        stage.dispose();
        textureAtlas.dispose();
    }
}
