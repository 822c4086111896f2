/*
 * Builds the main menu as a scene2d stage: a background image and Play, Settings and Exit buttons,
 * drawn through the game's shared batch on a 480x800 ExtendViewport. The constructor loads the
 * skin from uiskin.json using the already loaded uiskin atlas, keeps the playScreen atlas for the
 * background, and stores the loaded bip sound on the game for other screens to use. Each time the
 * screen is shown, show() rebuilds all the actors and listeners and routes input to this stage.
 * Play and Settings switch to the game's prebuilt screens, and Exit opens a Yes/No dialog that can
 * quit the application.
 */
package com.misalin.dmt.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MainMenuScreen implements Screen {

    private Viewport viewport;
    private Stage stage;
    private Skin skin;

    TextButton buttonPlay, buttonSettings, buttonExit, buttonPlay2, dbutton;
    Label label;

    private MyGdxGame game;
    OrthographicCamera camera;

    Dialog dialog;

    TextureAtlas textureAtlas;
    private Image bgIm;

    public MainMenuScreen(MyGdxGame game){
        this.game = game;
        camera = new OrthographicCamera();
        // ExtendViewport keeps at least 480x800 world units visible and extends one axis on other
        // aspect ratios, so the stage can be wider than 480; for that reason the layout centres on
        // stage.getWidth().
        viewport = new ExtendViewport(480, 800, camera);
        viewport.apply();

        FileHandle skinFile = Gdx.files.internal("uiskin/uiskin.json");
        TextureAtlas atlas = this.game.assets.get("uiskin/uiskin.pack",TextureAtlas.class);
        skin = new Skin(skinFile, atlas);
        // The stage draws with the game's shared batch instead of creating its own.
        stage = new Stage(viewport, this.game.batch);

        textureAtlas = this.game.assets.get("playScreen/playScreen.txt", TextureAtlas.class);

        // This puts the camera at half its viewport size, so world (0,0) is the bottom-left
        // corner; resize(…, true) recentres it the same way.
        camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);

        // It is kept on the game object because SettingsScreen's click handler also plays
        // game.bip.
        this.game.bip = this.game.assets.get("sound/bip.mp3", Sound.class);
    }

    @Override
    public void show() {
        // show() runs every time this screen becomes current, so the stage is cleared and the
        // background, buttons and dialog are built again each time.
        stage.clear();
        bgIm = new Image(textureAtlas.findRegion("playBG"));
        stage.addActor(bgIm);

        initButtons();

        // Each button is 300 wide, so x = centre − 150 centres it. The y values are 80 apart, the
        // same as the button height, so the buttons stack without gaps; with a viewport height of
        // 800 they land at y 520, 440 and 360.
        buttonPlay.setPosition(stage.getWidth()/2-150, camera.viewportHeight/2+40+80);
        buttonSettings.setPosition(stage.getWidth()/2-150, camera.viewportHeight/2+40);
        buttonExit.setPosition(stage.getWidth()/2-150, camera.viewportHeight/2-40);

        buttonPlay.addAction(sequence(moveTo(stage.getWidth()/2-150, camera.viewportHeight/2+40+80, 0.25f, Interpolation.pow3)));
        buttonSettings.addAction(sequence(moveTo(stage.getWidth()/2-150, camera.viewportHeight/2+40, 0.25f, Interpolation.pow3)));
        buttonExit.addAction(sequence(moveTo(stage.getWidth()/2-150, camera.viewportHeight/2-40, 0.25f, Interpolation.pow3)));

        // The listeners are added again on every show because initButtons creates new button
        // objects each time.
        buttonPlay.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(game.isSound)
                    game.bip.play(0.25f);
                game.setScreen(game.playScreen);
            }
        });
        buttonSettings.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(game.isSound)
                    game.bip.play(0.25f);
                game.setScreen(game.settingsScreen);
            }
        });
        buttonExit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(game.isSound)
                    game.bip.play(0.25f);
                // The dialog already exists here because initButtons calls createDialog during the
                // same show().
                dialog.show(stage);
            }
        });

        // Input has to be pointed back at this stage on every show, because the other screens each
        // set their own stage as the input processor.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(155 / 255f, 200 / 255f, 1f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act advances the moveTo actions and the dialog's show animation, and it has to run
        // before draw so each frame shows the updated positions.
        stage.act(Gdx.graphics.getDeltaTime());

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so world (0,0) stays at the bottom-left after the
        // window changes size.
        viewport.update(width, height, true);
    }

    /**
     * Buttons are added in order after the background image, so they draw above it. Their
     * positions are set afterwards by show().
     */
    private void initButtons(){
        buttonPlay = new TextButton("Play", skin, "btn-lvl");
        buttonPlay.setSize(300, 80);
        stage.addActor(buttonPlay);

        buttonSettings = new TextButton("Settings", skin, "btn-lvl");
        buttonSettings.setSize(300, 80);
        stage.addActor(buttonSettings);

        buttonExit = new TextButton("Exit", skin, "btn-lvl");
        buttonExit.setSize(300, 80);
        stage.addActor(buttonExit);

        createDialog();
    }

    /**
     * Dialog.button binds a value to each button (true for Yes, false for No), and that value is
     * passed to result() when the button is pressed.
     */
    private void createDialog(){
        label = new Label("Do you really want to quit?", skin, "white");
        label.setWrap(true);
        label.setAlignment(Align.center);

        dialog = new Dialog("", skin, "dialog"){
            // Dialog calls this with the value bound to the pressed button or key. Only the Yes
            // value leads to Gdx.app.exit(); No just lets the dialog close.
            protected void result(Object object){
                if(object.toString() == "true")
                    Gdx.app.exit();
            }
        };
        dialog.padTop(30f).padBottom(30f);
        // The label is limited to the viewport width minus 100, and setWrap lets the question
        // break over several lines inside that width.
        dialog.getContentTable().add(label).width(camera.viewportWidth-100).row();
        dialog.getButtonTable().padTop(30f);

        dbutton = new TextButton("Yes", skin, "default");
        // dbutton is reused for both buttons, and each one is registered with its value before the
        // variable is reassigned.
        dialog.button(dbutton, true);
        dbutton = new TextButton("No", skin, "default");
        dialog.button(dbutton, false);

        // While the dialog is shown, Enter acts as Yes and Escape acts as No.
        dialog.key(Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false);
        dialog.invalidateHierarchy();
        dialog.invalidate();
        dialog.layout();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        buttonPlay.removeListener(buttonPlay.getClickListener());
        buttonSettings.removeListener(buttonSettings.getClickListener());
        buttonExit.removeListener(buttonExit.getClickListener());
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
        textureAtlas.dispose();
    }
}
