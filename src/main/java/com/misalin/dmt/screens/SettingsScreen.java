/*
 * Shows a settings page with a single sound toggle and a menu image that returns to the main menu.
 * The constructor builds the skin, a 480x800 stage with its own batch, and the background and menu
 * images only once. Each show() builds a new table holding the title and the toggle row, slides it
 * in from above and hands input to the stage; hide() removes that table and the listeners added in
 * show(). The toggle saves its state in game.prefs under the integer key "sound" (1 on, 0 off) and
 * mirrors it in game.isSound, which the other screens check before playing the bip sound.
 */
package com.misalin.dmt.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.misalin.dmt.MyGdxGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class SettingsScreen implements Screen {

    private Stage stage;
    private Skin skin;
    private Table table;

    private TextButton soundStatus;
    /**
     * Text for the toggle button. show() sets it from prefs; if the "sound" key is missing it
     * keeps whatever value it had before.
     */
    String status;

    private MyGdxGame game;
    OrthographicCamera camera;

    private TextureAtlas skinAtlas;
    private TextureAtlas textureAtlas;
    private Image bgIm, menuSP;
    private Label screenTitle;

    public SettingsScreen(final MyGdxGame game){
        this.game = game;
        camera = new OrthographicCamera();
        skinAtlas = this.game.assets.get("uiskin/uiskin.pack",TextureAtlas.class);
        FileHandle skinFile = Gdx.files.internal("uiskin/uiskin.json");
        skin = new Skin(skinFile, skinAtlas);
        ExtendViewport viewport = new ExtendViewport(480, 800, camera);
        // No batch is passed here, so this stage creates its own batch instead of sharing
        // game.batch.
        stage = new Stage(viewport);

        textureAtlas = this.game.assets.get("playScreen/playScreen.txt", TextureAtlas.class);

        TextureAtlas.AtlasRegion bgReg = textureAtlas.findRegion("playBG");
        bgIm = new Image(bgReg);
        stage.addActor(bgIm);
        TextureAtlas.AtlasRegion mspReg = textureAtlas.findRegion("menu");
        menuSP = new Image(mspReg);
        stage.addActor(menuSP);

        // The title uses the skin's "zorque" font style, tinted white and drawn at 1.5× size.
        screenTitle = new Label("SETTINGS", skin, "zorque", new Color(1,1,1,1));
        screenTitle.setFontScale(1.5f);
    }

    @Override
    public void show() {
        table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        // The title spans the columns of the row below, ends its own row, and leaves 50 units of
        // space above the Sound row.
        table.add(screenTitle).colspan(5).padBottom(50f).row();

        table.add(new Label("Sound", skin, "white"));
        if(game.prefs.contains("sound")){
            if(game.prefs.getInteger("sound") == 1){
                status = "ON";
            }else{
                status = "OFF";
            }
        }
        soundStatus = new TextButton(status, skin, "btn-lvl");
        table.add(soundStatus).width(90).height(80);
        soundStatus.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The new state is chosen from the button's current text, not from prefs, so the
                // text and the stored value have to stay matched. Each branch writes the opposite
                // value, flushes so it is saved at once, then updates the text and game.isSound
                // together.
                if(soundStatus.getText().toString().equals("ON")){
                    game.prefs.putInteger("sound", 0);
                    game.prefs.flush();
                    soundStatus.setText("OFF");
                    game.isSound = false;
                }else{
                    game.prefs.putInteger("sound", 1);
                    game.prefs.flush();
                    soundStatus.setText("ON");
                    game.isSound = true;
                }
            }
        });


        // The menu image starts 44 units above the top edge and then slides to (viewportWidth −
        // 55, viewportHeight − 60) over 0.25 s.
        menuSP.setPosition(camera.viewportWidth - 90, camera.viewportHeight + 10 + 24 + 10);
        menuSP.addAction(Actions.alpha(0.75f));
        menuSP.setScale(0.75f);
        // The image must be touchable, or its click listener would never receive input.
        menuSP.setTouchable(Touchable.enabled);
        menuSP.addAction(sequence(moveTo(camera.viewportWidth-55, camera.viewportHeight-60, 0.25f, Interpolation.pow3)));
        menuSP.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(game.isSound)
                    game.bip.play(0.25f);
                game.setScreen(game.mainMenuScreen);
            }
        });

        // setFillParent keeps the table the size of the stage, so only its offset changes: it
        // starts 100 units higher and slides down to (0, 0).
        table.setPosition(0, 100);
        table.addAction(sequence(moveTo(0, 0, 0.25f, Interpolation.pow3)));

        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(147 / 255f, 190 / 255f, 77 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        update(Gdx.graphics.getDeltaTime());

        stage.draw();

        game.batch.begin();
        game.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the table and the images stay aligned to the
        // bottom-left origin.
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
        // The table has to be removed because show() builds a new one each time; otherwise the
        // tables would stack on top of each other.
        table.remove();
        // show() adds a new click listener to the same menu image on every visit, so all of its
        // listeners are cleared here to keep one click from firing several times.
        for(EventListener lst: menuSP.getListeners())
            menuSP.removeListener(lst);
        soundStatus.removeListener(soundStatus.getClickListener());
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
        textureAtlas.dispose();
        skinAtlas.dispose();
    }
}
