/*
 * Launches the whole game through RunningGame and checks the path from start-up to the menus:
 * asset loading and screen building behind the splash, the splash animation and its timed hand-off
 * to the main menu, moving between menu, settings and play by clicks and by raw window touches
 * after a resize, the exit dialog, and the sound setting kept across a restart. Each test gets a
 * fresh preferences folder except the sound test, which runs the game twice on one folder.
 */
package com.misalin.dmt.screens;

import static com.misalin.dmt.screens.RunningGame.button;
import static com.misalin.dmt.screens.RunningGame.find;
import static com.misalin.dmt.screens.RunningGame.play;
import static com.misalin.dmt.screens.RunningGame.prefsDir;
import static com.misalin.dmt.screens.RunningGame.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.io.File;

public class LaunchTest {

    @Test
    public void startLoadsTheAssetsThenBuildsTheScreensAndShowsTheSplash() throws Throwable {
        play(prefsDir(), g -> {
            assertEquals(480, (int) g.on(() -> Gdx.graphics.getWidth()));
            assertEquals(800, (int) g.on(() -> Gdx.graphics.getHeight()));
            // Once the splash shows, the assets must be loaded and every screen built, which the
            // block below checks on the render thread.
            g.until("the splash", 5, () -> g.game.getScreen() instanceof SplashScreen);
            g.run(() -> {
                for (String asset : new String[] {"playScreen/playScreen.txt", "uiskin/uiskin.pack", "sound/bip.mp3", "sound/bubble.mp3"})
                    assertTrue(asset, g.game.assets.isLoaded(asset));
                assertNotNull(g.game.mainMenuScreen);
                assertNotNull(g.game.levelsScreen);
                assertNotNull(g.game.playScreen);
                assertNotNull(g.game.settingsScreen);
                assertEquals(g.game.splashScreen, g.game.getScreen());
            });
        });
    }

    @Test
    public void splashAnimatesFadesInTheTitleAndGoesToTheMenuByItself() throws Throwable {
        play(prefsDir(), g -> {
            g.until("the splash", 5, () -> g.game.getScreen() == g.game.splashScreen);
            long shown = System.nanoTime();
            SplashScreen splash = g.game.splashScreen;
            // Just after the splash appears, the title is still partly transparent and the full
            // ring image is above its resting height of 105.
            assertTrue(g.on(() -> splash.titleImg.getColor().a < 1 && splash.loopFull.getY() > 105));
            // Both ring images must settle at y 105 and the title reach full opacity within 1.5 s,
            // while the splash is still the screen.
            g.until("the rings to slide down and the title to show", 1.5,
                    () -> splash.loopFull.getY() == 105 && splash.loopFront.getY() == 105 && splash.titleImg.getColor().a == 1);
            assertEquals(g.game.splashScreen, g.on(() -> g.game.getScreen()));
            g.until("the main menu", 3, () -> g.game.getScreen() == g.game.mainMenuScreen);
            // Counted from the first poll that saw the splash, the hand-off to the menu must come
            // between 2.2 and 3.5 s later, with no input.
            double seconds = (System.nanoTime() - shown) / 1e9;
            assertTrue("menu after " + seconds + " s", seconds > 2.2 && seconds < 3.5);
        });
    }

    @Test
    public void menuOpensSettingsAndPlay() throws Throwable {
        play(prefsDir(), g -> {
            g.reachMenu();
            g.click(g.game.mainMenuScreen.buttonSettings);
            assertEquals(g.game.settingsScreen, g.on(() -> g.game.getScreen()));
            sleep(0.5);
            // Stage point (447, 762) is the same spot that opens the quit dialog on the play
            // screen; from settings it leads back to the main menu.
            g.touch(447, 762);
            assertEquals(g.game.mainMenuScreen, g.on(() -> g.game.getScreen()));

            // at half the window size the screens are drawn, and touched, at half the pixels
            g.resize(240, 400);
            // At 240x400 a window pixel is two stage units and window y runs down from the top, so
            // (120, 160) lands at stage (240, 480), on the settings button.
            g.tap(120, 160);
            assertEquals(g.game.settingsScreen, g.on(() -> g.game.getScreen()));
            sleep(0.5);
            // Window pixel (223, 19) maps to stage (446, 762), the spot touched above.
            g.tap(223, 19);
            assertEquals(g.game.mainMenuScreen, g.on(() -> g.game.getScreen()));
            // Window pixel (120, 120) maps to stage (240, 560), where Play is hit.
            g.tap(120, 120);
            assertEquals(g.game.playScreen, g.on(() -> g.game.getScreen()));
        });
    }

    @Test
    public void exitAsksFirstAndOnlyYesEndsTheGame() throws Throwable {
        play(prefsDir(), g -> {
            g.reachMenu();
            MainMenuScreen menu = g.game.mainMenuScreen;
            g.click(menu.buttonExit);
            // The exit button opens a dialog instead of quitting; the dialog leaves the stage some
            // frames after it is closed, hence the waits below.
            assertEquals("Do you really want to quit?", g.on(() -> menu.label.getText().toString()));
            g.click(button(menu.dialog, "No"));
            g.until("the dialog to close", 1, () -> menu.dialog.getStage() == null);
            g.click(menu.buttonExit);
            // The dialog was opened again first, so ESCAPE is tried on a shown dialog and must
            // close it without leaving the menu.
            g.key(Input.Keys.ESCAPE);
            g.until("the dialog to close", 1, () -> menu.dialog.getStage() == null);
            assertEquals(menu, g.on(() -> g.game.getScreen()));
            g.click(menu.buttonExit);
            g.click(button(menu.dialog, "Yes"));
            // Yes must end the application loop, which RunningGame sees as the application
            // constructor returning.
            assertTrue("the game ends", g.endsWithin(2));
        });
    }

    @Test
    public void soundSettingIsStoredAndKeptAfterARestart() throws Throwable {
        // One folder for both runs, so the second run reads what the first stored.
        File prefs = prefsDir();
        play(prefs, g -> {
            g.reachMenu();
            g.click(g.game.mainMenuScreen.buttonSettings);
            // The sound toggle is taken as the first TextButton on the settings stage.
            TextButton sound = g.on(() -> find(RunningGame.stage().getRoot(), TextButton.class).get(0));
            assertEquals("ON", g.on(() -> sound.getText().toString()));
            // With no stored value the game writes 1 at start-up, so sound begins on.
            assertTrue(g.game.isSound);
            g.click(sound);
            assertEquals("OFF", g.on(() -> sound.getText().toString()));
            assertFalse(g.game.isSound);
            // The click stores 0 already, before the settings screen is left.
            assertEquals(0, g.game.prefs.getInteger("sound"));
        });
        // A new game object on the same folder: isSound is false from create() alone, before
        // settings is opened.
        play(prefs, g -> {
            g.reachMenu();
            assertFalse(g.game.isSound);
            g.click(g.game.mainMenuScreen.buttonSettings);
            assertEquals("OFF", g.on(() -> find(RunningGame.stage().getRoot(), TextButton.class).get(0).getText().toString()));
            sleep(0.5);
            g.touch(447, 762);
            assertEquals(g.game.mainMenuScreen, g.on(() -> g.game.getScreen()));
        });
    }
}
