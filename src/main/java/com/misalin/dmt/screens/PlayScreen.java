/*
 * Runs one round of a Box2D game on a scene2d stage. The constructor loads atlases, skin and
 * sounds and builds the fixed images. show() creates the walls, pumps, oud and first loop bodies
 * and wires input, and render() calls update() to act and draw the stage, step the world and apply
 * the rules, then draws the HUD numbers. Pump presses push each loop harder the lower it sits and
 * the nearer it is to the pressed pump; the contact listener only records events, and update()
 * acts on them after the step. A loop is added whenever the countdown passes zero, and the round
 * ends at four loops or when a loop ends contact with the bottom wall.
 */
package com.misalin.dmt.screens;

import bodyeditor.BodyEditorLoader;

import com.misalin.dmt.MyGdxGame;
import com.misalin.dmt.enteties.LoopActor;
import com.misalin.dmt.enteties.LoopActor2;
import com.misalin.dmt.enteties.OudActor;
import com.misalin.dmt.enteties.OudSensorActor;
import com.misalin.dmt.enteties.PumpActor;
import com.misalin.dmt.enteties.WallActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class PlayScreen implements Screen {
    private MyGdxGame game;

    private Stage stage;
    private Skin skin;

    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Shared by every actor body and kept for the screen's lifetime; hide() calls detach() on each
     * body-backed actor rather than creating a new world.
     */
    World world;
    TextureAtlas textureAtlas;
    private Image bgIm;
    private WallActor leftWallAct,rightWallAct,topWallAct,bottomWallAct;
    private PumpActor pumpActR,pumpActL;
    private List<LoopActor> loopsAct;
    private List<LoopActor2> loopsAct2;
    private List<Image> bubbles;
    private Image iconsBG;
    private OudActor oudAct;
    private OudSensorActor oudSensorAct;
    private Image menuSP;
    private Image loopRedSP;
    private Image lifeSP;
    BodyEditorLoader loader;

    Sprite loopFSP;
    Sprite loopSP;
    Sprite pumpSP;
    Sprite pumpclickedSP;

    private Image timerSP;

    Dialog dialog,endDialog;
    Label label;
    TextButton dbutton;

    Sound bubbleBip;

    /**
     * World-space touch position, overwritten by handleTouch() and by the InputHandler touch
     * methods.
     */
    Vector3 clickPoint;

    Random rand;

    //Debug Renderer
    Box2DDebugRenderer debugRenderer;
    private int[] random;
    float counter = 0, counterDelta = 0.50f;
    TextureAtlas skinAtlas;
    long nowTime;
    /**
     * Nano time at which the current countdown started; it is reset when a loop is added or
     * removed and moved forward by the time the quit dialog stayed open.
     */
    long startTime;
    long startTimer = 0;
    long gameTimer;
    /**
     * dialogTimer is set when the menu opens the quit dialog, and dialogDuration is how long that
     * dialog stayed open before "No".
     */
    long dialogTimer = 0, dialogDuration = 0;
    private List<Image> fishes;

    /**
     * timer holds the seconds left, as shown on the HUD; loopsNum is the number of live loop pairs
     * and bounds every index into both loop lists.
     */
    int timer, loopsNum;
    /**
     * Score: raised once for each loop that ends contact with the oud sensor.
     */
    int loopsCounter;
    /**
     * toRemove is the loop index handed from endContact() to update().
     */
    int toRemove, highScore;

    /**
     * While DialogActive is true, update() skips physics and game rules, but the stage still acts
     * and draws so the dialog can animate and take clicks.
     */
    boolean DialogActive,loopContact = false, bottomContact;

    public PlayScreen(final MyGdxGame game) {
        this.game = game;
        camera = new OrthographicCamera();
        // ExtendViewport keeps at least 480x800 units visible and extends one axis to fit the
        // screen's aspect, so viewportWidth or viewportHeight can exceed these numbers.
        viewport = new ExtendViewport(480, 800, camera);
        viewport.apply();
        stage = new Stage(viewport, this.game.batch);

        // Gravity is a weak (0,-1), and the false argument turns body sleeping off.
        world = new World(new Vector2(0,-1), false);

        // Get TextureAtlas from asset Manager
        textureAtlas = this.game.assets.get("playScreen/playScreen.txt", TextureAtlas.class);
        FileHandle file = Gdx.files.internal("playScreen/playScreen.json");
        loader = new BodyEditorLoader(file);

        // Get TextureAtlas UI from asset Manager, get skin
        skinAtlas = this.game.assets.get("uiskin/uiskin.pack", TextureAtlas.class);
        skin = new Skin(Gdx.files.internal("uiskin/uiskin.json"), skinAtlas);

        // Stored on the game so the menu listener and both dialogs can play it.
        this.game.bip = this.game.assets.get("sound/bip.mp3", Sound.class);
        bubbleBip = this.game.assets.get("sound/bubble.mp3", Sound.class);

        clickPoint = new Vector3();

        rand = new Random();

        // Debug Renderer
        debugRenderer = new Box2DDebugRenderer();

        // Centring the camera on half the viewport puts (0,0) at the bottom-left, which the
        // setPosition calls below rely on.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

        // Background
        {
            // These images are added to the stage once, here; show() only repositions and animates
            // them, and hide() leaves them on the stage.
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("playBG");
            bgIm = new Image(region);
            stage.addActor(bgIm);
        }
        // iconsBG
        {
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("iconsBG");
            iconsBG = new Image(region);
            stage.addActor(iconsBG);
        }
        // Menu
        {
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("menu");
            menuSP = new Image(region);
            stage.addActor(menuSP);
        }
        // LoopFull
        {
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("loopFull");
            loopRedSP = new Image(region);
            stage.addActor(loopRedSP);
        }
        // Life
        {
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("heart");
            lifeSP = new Image(region);
            stage.addActor(lifeSP);
        }
        // Sprites
        {
            loopFSP = textureAtlas.createSprite("loopFull");
            loopSP = textureAtlas.createSprite("loopFront");
            pumpSP = textureAtlas.createSprite("pump");
            pumpclickedSP = textureAtlas.createSprite("pump-clicked");

        }
        // Timer
        {
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion("timer");
            timerSP = new Image(region);
            stage.addActor(timerSP);
        }
        // Loops Array
        {
            loopsAct = new ArrayList<LoopActor>();
            loopsAct2 = new ArrayList<LoopActor2>();
        }
        // Bubbles Array
        {
            bubbles = new ArrayList<Image>();
        }
        // Fishes
        {
            fishes = new ArrayList<Image>();
            // Six images; show() places and animates the first six entries of this list.
            for (int i = 0; i < 6; i++) {
                TextureAtlas.AtlasRegion region = textureAtlas.findRegion("fish");
                fishes.add(new Image(region));
            }
        }
    }

    @Override
    public void show() {
        // Clears round state before bodies exist; if either contact flag were left true, the first
        // update() would remove a loop or end the round.
        loopsNum = 0;
        toRemove = 0;
        loopContact = false;
        bottomContact = false;

        // Walls
        {
            // Bottom wall
            bottomWallAct = new WallActor(world, true, camera.viewportWidth / 2 / 40, 10/40.0f, new Vector2(0,-10/800f));
            // Pixel sizes are divided by 40, and positions are halved as well. With a 480x800
            // view, the walls enclose x from 0 to 480/2/40 = 6. The side walls have a half-height
            // of (800+1000)/2/40 = 22.5, and the top wall sits at y 22.5, well above y 10, which
            // the pump code treats as the top of the view.
            stage.addActor(bottomWallAct);

            // Top Wall
            topWallAct = new WallActor(world, false, camera.viewportWidth / 2 / 40, 1/40.0f,
                    new Vector2(0, (camera.viewportHeight + 1000) / 2 /40));
            stage.addActor(topWallAct);

            // Right Wall
            rightWallAct = new WallActor(world, false, 1/40.0f, (camera.viewportHeight + 1000) / 2/ 40,
                    new Vector2(camera.viewportWidth / 2 / 40, -10/800f));
            stage.addActor(rightWallAct);

            // Left Wall
            leftWallAct = new WallActor(world, false, 1/40.0f, (camera.viewportHeight + 1000) / 2/ 40,
                    new Vector2(0, -10/800f));
            stage.addActor(leftWallAct);
        }

        // Fishes
        {
            for (int i = 0; i < 6; i++) {
                // y is 0..399 above a quarter of the view height, x is 0..499 past the right edge,
                // and scale becomes 0.10..0.29.
                int positionY  = new Random().nextInt(400);
                int positionX = new Random().nextInt(500);
                int scale = new Random().nextInt(20);

                // On the first show this adds six images to the constructor's six, but only the
                // first six are placed on the stage and animated. add_fishes also walks over the
                // extra entries, whose x stays at 0, so they are never reset. hide() empties fishes.
                fishes.add(new Image(textureAtlas.findRegion("fish")));
                stage.addActor(fishes.get(i));
                fishes.get(i).setScale(0.1f + scale / 100f);
                fishes.get(i).setPosition(camera.viewportWidth + positionX, (camera.viewportHeight / 4) + positionY);
                // The fish swims to x = -20 - positionX over 40 seconds; for example, positionX
                // 300 takes it from 780 to -320 on a 480-wide view. add_fishes() restarts it once
                // x is below -20.
                fishes.get(i).addAction(sequence(moveTo(-20 - positionX, (camera.viewportHeight / 4) + positionY, 40, Interpolation.sine)));
            }
        }

        // Add Loop
        {
            // The full-loop body starts at ((480/2 - 100)/40/2, 800/40/2) = (1.75, 10) on a
            // 480x800 view; its LoopActor partner below starts at the same point, and update()
            // keeps the two bodies together.
            loopsAct2.add(new LoopActor2(loader, world, loopFSP, new Vector2( (camera.viewportWidth / 2 - 100) / 40 / 2,camera.viewportHeight / 40 / 2)));
            stage.addActor(loopsAct2.get(loopsAct2.size() -1));
            // setZIndex clamps values past the last child, so this small index keeps the full loop
            // below the oud, which is set to 400.
            loopsAct2.get(loopsAct2.size() -1).setZIndex(loopsAct2.size() + 10 - 1);

            // Oud Actor
            Sprite oudSP = textureAtlas.createSprite("oud");
            // x = (480/2 + 2)/40/2 = 3.025 and y = 296/640 = 0.4625 on a 480-wide view.
            oudAct = new OudActor(loader, world, oudSP, new Vector2( (camera.viewportWidth / 2 + 2) / 40 / 2,296/640.0f));
            stage.addActor(oudAct);
            oudAct.setZIndex(400);

            // 240/40/2 is integer arithmetic and gives x = 3 whatever the view width. endContact()
            // scores when a full-loop body ends contact with this sensor's body.
            oudSensorAct = new OudSensorActor(loader, world, oudSP, new Vector2(240 / 40 / 2, 0));
            stage.addActor(oudSensorAct);

            loopsAct.add(new LoopActor(loader, world, loopSP, new Vector2( (camera.viewportWidth / 2 - 100) / 40 /2,camera.viewportHeight / 40 / 2)));
            // Indexed by loopsAct2.size() - 1, which matches loopsAct.size() - 1 while the two
            // lists grow in step.
            stage.addActor(loopsAct.get(loopsAct2.size() -1));
            // The index is above the oud's, so the oud is drawn between the full-loop and
            // front-loop sprites.
            loopsAct.get(loopsAct.size() -1).setZIndex(loopsAct.size() + 400 - 1);

            // One loop pair, so the heart counter reads 4 - 1 = 3.
            loopsNum = 1;
        }

        // Add Pump Actor
        {
            // Left
            pumpActL = new PumpActor(loader, world, pumpSP, new Vector2(pumpSP.getWidth() / 2  / 40 / 2,0));
            // The left pump sits at half its sprite width /40/2, the right pump mirrors it from
            // the view width, and both rest at y 0.
            stage.addActor(pumpActL);

            //Right
            pumpActR = new PumpActor(loader, world, pumpSP, new Vector2((camera.viewportWidth - pumpSP.getWidth() / 2) / 40 / 2, 0));
            stage.addActor(pumpActR);

            // Bodies fix
            pumpActR.getBody().setTransform(pumpActR.getBody().getPosition(), 0);
            // Zeroes each pump body's angle while keeping its position.
            pumpActL.getBody().setTransform(pumpActL.getBody().getPosition(), 0);

            // Above every actor added so far, including the front loops.
            pumpActL.setZIndex(600);
            pumpActR.setZIndex(600);
        }

        // iconsBg
        {
            // HUD strip at the top-left, at half alpha and three-quarter scale; the icons below
            // are placed relative to it.
            iconsBG.setPosition(10, camera.viewportHeight - 60);
            iconsBG.addAction(alpha(0.5f));
            iconsBG.setScale(0.75f);
        }

        // Menu
        {
            // Starts above the view at height + 44 and slides to height - 60 in 0.25 s.
            menuSP.setPosition(camera.viewportWidth - 90 ,  camera.viewportHeight + 10 + 34);
            menuSP.addAction(alpha(0.75f));
            menuSP.setScale(0.75f);
            menuSP.setTouchable(Touchable.enabled);

            menuSP.addAction(sequence(moveTo(  camera.viewportWidth - 55 , camera.viewportHeight - 60, 0.25f, Interpolation.pow3)));
        }

        // LoopRed
        {
            loopRedSP.setPosition(iconsBG.getX(), iconsBG.getY());
            loopRedSP.setScale(0.75f);

            // Each icon starts at the strip and slides right by 10, 100 or 170; its y is (strip
            // height - icon height)/2 scaled by 0.75, like both images.
            loopRedSP.addAction(sequence(moveTo(10 + iconsBG.getX() , iconsBG.getY() + (iconsBG.getHeight() - loopRedSP.getHeight()) / 2 * 0.75f, 0.25f, Interpolation.pow3)));
        }

        // Life
        {
            lifeSP.setPosition(iconsBG.getX(), iconsBG.getY());
            lifeSP.setScale(0.75f);

            lifeSP.addAction(sequence(moveTo(10 + 90 + iconsBG.getX() , iconsBG.getY() + (iconsBG.getHeight() - lifeSP.getHeight()) / 2 * 0.75f, 0.25f, Interpolation.pow3)));
        }

        // Timer
        {
            timerSP.setPosition(250, camera.viewportHeight + 10 + 34);
            timerSP.setScale(0.75f);
            timerSP.setTouchable(Touchable.enabled);

            timerSP.addAction(sequence(moveTo(10 + 160 + iconsBG.getX() , iconsBG.getY() + (iconsBG.getHeight() - timerSP.getHeight()) / 2 * 0.75f, 0.25f, Interpolation.pow3)));
        }

        // Starts the first countdown; handleTimer() measures from this value.
        startTimer = TimeUtils.nanoTime();
        loopsCounter = 0;


        // Dialog
        {
            createDialog();
        }
        createEndDialog();
        eventsHandler();

        // InputHandler sees each event first; all its methods return false, so the multiplexer
        // passes every event on to the stage, whose actor listeners handle the pumps and the menu.
        Gdx.input.setInputProcessor(new InputMultiplexer(new InputHandler(stage), stage));

        // Set in each show(), so the listener reads this screen's current loop lists.
        world.setContactListener(new ListenerClass());
    }


    @Override
    public void render(float dt) {

        Gdx.gl.glClearColor(155 / 255.0f, 200 / 255.0f, 255 / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // update() draws the stage itself, so the numbers below are drawn over it.
        update(Gdx.graphics.getDeltaTime());

        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // Draw texts
            game.font24.draw(game.batch, Integer.toString(loopsCounter), loopRedSP.getX() + loopRedSP.getWidth() * 0.75f + 10, iconsBG.getY() + iconsBG.getHeight() / 2);
            // Shows 4 - loopsNum beside the heart: 3 with one loop and 0 when a fourth loop ends
            // the round.
            game.font24.draw(game.batch, Integer.toString(4 - loopsNum), lifeSP.getX() + lifeSP.getWidth()  * 0.75f  + 10, iconsBG.getY() + iconsBG.getHeight() / 2);
            // The countdown computed by handleTimer(), from 5 down to 0 over six seconds.
            game.font24.draw(game.batch, Integer.toString(timer), timerSP.getX() + timerSP.getWidth()  * 0.75f  + 10, iconsBG.getY() + iconsBG.getHeight() / 2);

        game.batch.end();
    }

    private void update(float dt) {
        camera.update();

        // Acts and draws even while a dialog is open, so the dialog stays responsive.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        if(!DialogActive) {
            // A fixed 1/60 s step whatever the frame time, with 6 velocity and 2 position
            // iterations.
            world.step(1f / 60, 6, 2);
            nowTime = TimeUtils.nanoTime();

            // Loop Contact
            if(loopContact) {
                // Both lists hold a pair at the same index, so each list loses the entry at
                // toRemove.
                loopsAct.get(toRemove).detach();
                loopsAct.get(toRemove).remove();
                loopsAct.remove(toRemove);

                loopsAct2.get(toRemove).detach();
                loopsAct2.get(toRemove).remove();
                loopsAct2.remove(toRemove);
                // Clearing the only loop spawns a fresh one and leaves loopsNum at 1; otherwise
                // the count drops by one.
                if(loopsNum == 1) {
                    add_loop();
                } else loopsNum--;

                startTimer = nowTime;
                loopContact = false;
            }

            // Timer Tick
            if(timer < 0) {
                add_loop();
                loopsNum++;
                startTimer = nowTime;
            }

            // Body Fix
            for(int i = 0; i < loopsNum; i++) {
                // Pump forces act only on loopsAct bodies, while the contact checks use loopsAct2
                // bodies; copying position and angle each step keeps each full-loop body on its
                // front-loop partner.
                loopsAct2.get(i).getBody().setTransform(loopsAct.get(i).getBody().getPosition(), loopsAct.get(i).getBody().getAngle());
            }
            add_fishes();
            remove_bubbles();
            handleTouch();
            // Runs before handleLoopCounter() and after the loop-add check, so a negative value is
            // acted on in the next update.
            handleTimer();
            handleLoopCounter();
        }
    }


    /*------------------------------------------------------------------------------------------------------------*/

    private void handleLoopCounter() {
        // The round ends at four loops, or when endContact() saw a loop leave the bottom wall.
        if(loopsNum == 4 || bottomContact) {
            // Preferences return 0 for a missing key, so the first game's best score reads 0.
            highScore = game.prefs.getInteger("highScore");
            // With DialogActive set, update() no longer reaches this method, so the dialog is
            // filled only once per round end.
            DialogActive = true;
            // Only a higher score is saved; the label below shows the best score read before this
            // save.
            if(loopsCounter > highScore) {
                game.prefs.putInteger("highScore", loopsCounter);
                game.prefs.flush();
            }


            Label labelS = new Label("Best score: " + highScore, skin, "white");
            labelS.setAlignment(Align.center);

            Label labelL = new Label("Score: " + loopsCounter, skin, "white");
            labelL.setAlignment(Align.center);
            endDialog.padTop(20).padBottom(20);
            endDialog.getContentTable().add(labelL).width(camera.viewportWidth - 100).row();
            endDialog.getContentTable().add(labelS).width(camera.viewportWidth - 100).row();

            dbutton = new TextButton("Menu", skin, "btn-lvl-quit");
            endDialog.button(dbutton, "next"); //sends "next" as the result

            dbutton = new TextButton("Play again", skin, "btn-lvl-quit");
            endDialog.button(dbutton, "again"); //sends "again" as the result
            endDialog.show(stage);
        }
    }

    private void handleTimer() {
        // The cast applies to the millisecond count, and the division is integer, so whole seconds
        // are subtracted: 3400 ms gives 5 - 3 = 2.
        timer =  5 - (int) TimeUtils.nanosToMillis(nowTime - startTimer) / 1000;
    }

    private void remove_bubbles() {
        for (int i = 0; i < bubbles.size(); i++) {
            // A bubble whose y has passed the top of the view leaves both the stage and the list.
            if (bubbles.get(i).getY() > camera.viewportHeight) {
                bubbles.get(i).remove();
                bubbles.remove(i);
            }
        }
    }

    private void add_fishes() {
        for (int i = 0; i < fishes.size(); i++) {
            int positionY  = rand.nextInt(400);
            int positionX = rand.nextInt(500);
            int scale = rand.nextInt(25);

            // A fish past x -20 has its actions cleared and is sent from beyond the right edge
            // again.
            if(fishes.get(i).getX() < -20) {
                fishes.get(i).clear();

                // Scale 0.75..0.99 on recycled fish, compared with 0.10..0.29 on their first pass.
                fishes.get(i).setScale(0.75f + scale / 100f);
                fishes.get(i).setPosition(camera.viewportWidth + positionX, (camera.viewportHeight / 4) + positionY);
                fishes.get(i).addAction(sequence(moveTo(-20 - positionX, (camera.viewportHeight / 4) + positionY, 40, Interpolation.sine)));
            }
        }
    }

    private void add_loop() {
        // Gives x from 50 to width - 51. With a width of 480, nextInt(380) + 50 yields 50..429;
        // 429/40f/2 = 5.3625.
        int positionX = rand.nextInt(Math.round(camera.viewportWidth) - 100) + 50;
        loopsAct2.add(new LoopActor2(loader, world, loopFSP, new Vector2( positionX / 40f / 2,camera.viewportHeight / 40 / 2)));
        stage.addActor(loopsAct2.get(loopsAct2.size() - 1));
        // Same low index as in show(), keeping this full loop below the oud.
        loopsAct2.get(loopsAct2.size() -1).setZIndex(loopsAct2.size() + 10 - 1);

        loopsAct.add(new LoopActor(loader, world, loopSP, new Vector2( positionX / 40f / 2,camera.viewportHeight / 40 / 2)));
        stage.addActor(loopsAct.get(loopsAct.size() - 1));
        // Counted from the oud's current index, so the new front loop lands above the oud.
        loopsAct.get(loopsAct.size() -1).setZIndex(oudAct.getZIndex() + loopsAct.size() - 1);
    }
    /*------------------------------------------------------------------------------------------------------------*/

    private void handleTouch(){
        if(Gdx.input.isTouched()){
            // Converts the held touch from screen pixels to world coordinates, in clickPoint.
            camera.unproject(clickPoint.set(Gdx.input.getX(),Gdx.input.getY(),0));
        }
    }

    /*------------------------------------------------------------------------------------------------------------*/

    public class InputHandler implements InputProcessor{

        Stage stage;

        public InputHandler(Stage stage) {
            this.stage = stage;
        }

        @Override
        public boolean keyDown(int keycode) {
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            return false;
        }

        @Override
        public boolean keyTyped(char character) {
            return false;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Records the world point and returns false, so the stage still receives the touch.
            camera.unproject(clickPoint.set(screenX, screenY, 0));
            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            camera.unproject(clickPoint.set(screenX, screenY, 0));
            return false;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            return false;
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            return false;
        }
    }

    private void eventsHandler(){
        // A press on the right pump shows the pressed sprite, emits a bubble and pushes every live
        // loop.
        pumpActR.addListener(new ClickListener(){
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                pumpActR.setSprite(pumpclickedSP);

                bubbles.add(new Image(textureAtlas.findRegion("bubble")));
                // The bubble is centred on the pump and placed 10 units above its top.
                bubbles.get(bubbles.size() - 1).setPosition(pumpActR.getX() + pumpActR.getWidth() / 2 - bubbles.get(bubbles.size() - 1).getWidth() / 2,
                        pumpActR.getY() + pumpActR.getHeight() + 10);
                bubbles.get(bubbles.size() - 1).setScale(rand.nextFloat() * 0.75f);

                stage.addActor(bubbles.get(bubbles.size() - 1));
                // Both moveTo actions are on the actor at once, since each sits in its own
                // sequence; remove_bubbles() drops the bubble once its y passes the view height.
                bubbles.get(bubbles.size() - 1).addAction(sequence(moveTo(camera.viewportWidth / 2 , camera.viewportHeight / 2, 1.0f, Interpolation.pow2)));
                bubbles.get(bubbles.size() - 1).addAction(sequence(moveTo(rand.nextFloat() * camera.viewportWidth, camera.viewportHeight + 20, 2.0f, Interpolation.linear)));

                for(int i = 0; i<loopsNum; i++) {
                    // Normalises the loop body's position against the wall span, so x and y are 0
                    // at the bottom-left and 1 at the right edge and at y 10.
                    Vector2 loopSPCenter = new Vector2(loopsAct.get(i).getBody().getPosition().x / (camera.viewportWidth / 2 / 40), loopsAct.get(i).getBody().getPosition().y / (camera.viewportHeight / 2 / 40));
                    // The factor x*(1-y) grows for low loops near the right. For x 0.75 and y
                    // 0.25, the factor is 0.5625 and the torque is 0.5625/4/40 ≈ 0.0035.
                    loopsAct.get(i).getBody().applyTorque(1 * loopSPCenter.x * (1 - loopSPCenter.y) / 4 / 40, true);
                    // With the same example, the force is (-1.406, 1.406), pushing up and to the
                    // left.
                    loopsAct.get(i).getBody().applyForceToCenter(-1 * loopSPCenter.x * (1 - loopSPCenter.y) * 100 / 40, 1 * loopSPCenter.x * (1 - loopSPCenter.y) * 100 / 40, true);
                }


                bubbleBip.play(0.25f);
                // Returning false takes no touch focus, so the release is handled by the separate
                // listener below.
                return false;
            }
        });
        // Its default touchDown keeps touch focus, so clicked() restores the normal sprite when
        // the press is released over the pump.
        pumpActR.addListener(new ClickListener(){
            public void	 clicked(InputEvent event, float x, float y){
                pumpActR.setSprite(pumpSP);
            }

        });
        pumpActL.addListener(new ClickListener(){
            // Mirrors the right pump, using (1 - x), so loops low and near the left edge are
            // pushed hardest.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                pumpActL.setSprite(pumpclickedSP);
                bubbles.add(new Image(textureAtlas.findRegion("bubble")));
                bubbles.get(bubbles.size() - 1).setScale(rand.nextFloat()*0.75f);
                bubbles.get(bubbles.size() - 1).setPosition(pumpActL.getX() + pumpActL.getWidth() / 2 - bubbles.get(bubbles.size() - 1).getWidth() / 2,
                        pumpActL.getY() + pumpActL.getHeight() + 10);

                stage.addActor(bubbles.get(bubbles.size() - 1));
                bubbles.get(bubbles.size() - 1).addAction(sequence(moveTo(camera.viewportWidth / 2 , camera.viewportHeight / 2, 1.0f, Interpolation.pow2)));
                bubbles.get(bubbles.size() - 1).addAction(sequence(moveTo(rand.nextFloat() * camera.viewportWidth, camera.viewportHeight + 20, 2.0f, Interpolation.linear)));

                for(int i = 0; i < loopsNum;i++) {
                    Vector2 loopSPCenter = new Vector2(loopsAct.get(i).getBody().getPosition().x / (camera.viewportWidth / 2 / 40), loopsAct.get(i).getBody().getPosition().y / (camera.viewportHeight / 2 / 40));
                    // For x 0.25 and y 0.25, the factor (1-x)*(1-y) is 0.5625, so the torque is
                    // about -0.0035, opposite to the right pump's.
                    loopsAct.get(i).getBody().applyTorque(-1 * (1 - loopSPCenter.x) * (1 - loopSPCenter.y) / 4 / 40, true);
                    // With the same example, the force is (1.406, 1.406), pushing up and to the
                    // right.
                    loopsAct.get(i).getBody().applyForceToCenter((1 - loopSPCenter.x) * (1 - loopSPCenter.y) * 100 / 40, (1 - loopSPCenter.x) * (1 - loopSPCenter.y) * 100 / 40, true);
                }

                bubbleBip.play(0.25f);
                return false;
            }
            public void	 touchUp(InputEvent event, float x, float y, int pointer, int button){
                pumpActL.setSprite(pumpSP);
            }
        });
        pumpActL.addListener(new ClickListener(){
            public void	 clicked(InputEvent event, float x, float y){
                pumpActL.setSprite(pumpSP);
            }
        });
        menuSP.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                if(game.isSound)game.bip.play(.25f);
                // Records the opening time, so "No" can shift the countdown by the time spent in
                // the dialog.
                dialogTimer = TimeUtils.nanoTime();
                DialogActive = true;
                dialog.show(stage);
            }
        });
    }

    // Screen override methods
    @Override
    public void resize(int width, int height) {
        // true recentres the camera, keeping (0,0) at the bottom-left after a resize.
        viewport.update(width, height, true);
    }
    @Override
    public void pause() {}
    @Override
    public void resume() {}

    private void createDialog(){
        label = new Label("Do you really want to quit?", skin, "white");
        label.setWrap(true);
        label.setAlignment(Align.center);
        dialog = new Dialog("", skin,"dialog") {
            protected void result ( Object object ) {
                if(game.isSound) game.bip.play(0.25f);
                DialogActive = false;
                // true comes from "Yes" or ENTER. Boolean.toString returns the literal "true", so
                // == matches it by identity.
                if (object.toString() == "true") {
                    // Stores a new PlayScreen for the next game, then leaves for the main menu.
                    game.playScreen = new PlayScreen(game);
                    game.setScreen(game.mainMenuScreen);
                }
                else {
                    // Pushes the countdown start forward by the pause. If the timer showed 3 and
                    // the dialog stayed open 10 s, startTimer moves 10 s later and the timer
                    // resumes at 3.
                    dialogDuration = TimeUtils.nanoTime() - dialogTimer;
                    startTimer += dialogDuration;
                }
            }
        };

        dialog.padTop(30).padBottom(30);
        dialog.getContentTable().add(label).width(camera.viewportWidth - 100).row();
        dialog.getButtonTable().padTop(30);
        dbutton = new TextButton("Yes", skin, "btn-lvl-quit");
        dialog.button(dbutton, true); //sends "true" as the result

        dbutton = new TextButton("No", skin, "btn-lvl-quit");
        dialog.button(dbutton, false); //sends "false" as the result

        dialog.key(Input.Keys.ENTER, true); //sends "true" when the ENTER key is pressed
        dialog.key(Input.Keys.ESCAPE, false); //sends "false" when the ESCAPE key is pressed

        dialog.invalidateHierarchy();
        dialog.invalidate();
        // Lays the dialog out once, now that its label and buttons are in place.
        dialog.layout();
    }

    private void createEndDialog() {
        label = new Label("", skin, "title");
        label.setWrap(true);
        label.setColor(0, 1, 0, 1);
        label.setAlignment(Align.center);
        endDialog = new Dialog("", skin,"dialog") {
            protected void result ( Object object ) {
                // The button results are "next" and "again". ENTER sends true, and ESCAPE sends
                // false, which keeps the dialog open and the round frozen.
                if (object.equals(false)) { cancel(); return; }
                DialogActive = false;
                // ENTER sends true, which returns to the main menu without replacing
                // game.playScreen.
                if (object.toString() == "true") {
                    game.setScreen(game.mainMenuScreen);
                }
                else if (object.toString() == "again"){
                    game.playScreen = new PlayScreen(game);
                    game.setScreen(game.playScreen);
                }
                else if (object.toString() == "next"){
                    // Stores a new PlayScreen, then shows the main menu.
                    game.playScreen = new PlayScreen(game);
                    game.setScreen(game.mainMenuScreen);
                }
            }
        };

        endDialog.padTop(20).padBottom(20);
        endDialog.getButtonTable().padTop(20);
        endDialog.key(Input.Keys.ENTER, true); //sends "true" when the ENTER key is pressed
        endDialog.key(Input.Keys.ESCAPE, false); //sends "false" when the ESCAPE key is pressed


        endDialog.invalidateHierarchy();
        endDialog.invalidate();
        endDialog.layout();
    }

    @Override
    public void hide() {
        // Remove oud Actors
        {
            // Detaches and removes every body-backed actor; the image actors and the World itself
            // stay.
            oudAct.detach();
            oudAct.remove();
            oudSensorAct.detach();
            oudSensorAct.remove();
        }
        // Remove pump Actor
        {
            pumpActR.detach();
            pumpActR.remove();

            pumpActL.detach();
            pumpActL.remove();
        }
        //Remove walls
        {
            bottomWallAct.detach();
            bottomWallAct.remove();

            leftWallAct.detach();
            leftWallAct.remove();

            rightWallAct.detach();
            rightWallAct.remove();

            topWallAct.detach();
            topWallAct.remove();
        }
        // Remove Loops
        {
            // From the last index down, so removing entry i shifts none that are still to come.
            for(int i = loopsNum - 1; i >= 0; i--) {
                loopsAct.get(i).detach();
                loopsAct.get(i).remove();
                loopsAct.remove(i);

                loopsAct2.get(i).detach();
                loopsAct2.get(i).remove();
                loopsAct2.remove(i);
                loopsNum--;
            }
        }
        // Clear Listeners
        {
            // show() adds these listeners again each round, so clearing them keeps presses from
            // firing twice.
            for(EventListener d:menuSP.getListeners()){
                menuSP.removeListener(d);
            }
            for(EventListener d:pumpActR.getListeners()){
                pumpActR.removeListener(d);
            }
            for(EventListener d:pumpActL.getListeners()){
                pumpActL.removeListener(d);
            }
        }
        // Remove fishes
        {
            // From the last index down, so every fish leaves the stage and the list.
            for (int i = fishes.size() - 1; i >= 0; i--) {
                fishes.get(i).remove();
                fishes.remove(i);
            }
        }
    }

    @Override
    public void dispose() {
        // The world is disposed here, not in hide(), because every round reuses it.
        world.dispose();
        textureAtlas.dispose();
        skinAtlas.dispose();
        stage.dispose();
        skin.dispose();
    }

    public class ListenerClass implements ContactListener {

        @Override
        public void beginContact(Contact contact) {
            for(int i = 0; i < loopsNum; i++) {
                if (contact.getFixtureB().getBody() == loopsAct2.get(i).getBody() && contact.getFixtureA().getBody() == oudSensorAct.getBody()) {

                }
                else if (contact.getFixtureA().getBody() == loopsAct2.get(i).getBody() && contact.getFixtureB().getBody() == oudSensorAct.getBody()) {

                }
            }
        }

        @Override
        public void endContact(Contact contact) {
            // Runs inside world.step(), so it only sets flags for update(). toRemove holds one
            // index, so if several loops end sensor contact in one step, update() removes only the
            // index from the last call.
            for(int i = 0; i < loopsNum; i++) {
                if (contact.getFixtureB().getBody() == loopsAct2.get(i).getBody() && contact.getFixtureA().getBody() == oudSensorAct.getBody()) {
                    loopsCounter++;
                    toRemove = i;
                    loopContact = true;
                }
                else if (contact.getFixtureA().getBody() == loopsAct2.get(i).getBody() && contact.getFixtureB().getBody() == oudSensorAct.getBody()) {
                    loopsCounter++;
                    toRemove = i;
                    loopContact = true;
                }

                // A full-loop body ending contact with the bottom wall sets the flag that ends the
                // round in handleLoopCounter().
                if (contact.getFixtureB().getBody() == loopsAct2.get(i).getBody() && contact.getFixtureA().getBody() == bottomWallAct.getBody()) {
                    bottomContact = true;
                }
                else if (contact.getFixtureA().getBody() == loopsAct2.get(i).getBody() && contact.getFixtureB().getBody() == bottomWallAct.getBody()) {
                    bottomContact = true;
                }
            }
        }

        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {

        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {

        }
    }
}
