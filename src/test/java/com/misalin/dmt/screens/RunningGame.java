/*
 * Runs one game per call to play: the test thread builds a Lwjgl3Application, which runs the
 * render loop until the game exits, while a daemon driver thread waits for the new Gdx.app and
 * then runs the script. The script reaches the game only by posting tasks with on() or run(),
 * which block until the render thread has done them, and by until(), which polls a condition that
 * way. Input is faked by calling the current input processor directly, and a failure in the script
 * is carried back and rethrown on the test thread once the window has closed.
 */
package com.misalin.dmt.screens;

import com.misalin.dmt.MyGdxGame;
import com.misalin.dmt.desktop.DesktopLauncher;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: starts MyGdxGame in the launcher's window, with its preferences in a folder of the
 * test's, and drives it from a second thread. Every call runs on the render thread between frames;
 * positions are stage coordinates of the 480x800 screen.
 */
class RunningGame {
    /**
     * A test's steps, run on the driver thread; anything it throws fails the test.
     */
    interface Script {
        void run(RunningGame g) throws Exception;
    }

    final MyGdxGame game = new MyGdxGame();
    /**
     * Set by the driver once Gdx.app has changed; on() posts its tasks to it.
     */
    private volatile Application app;
    /**
     * Set on the test thread when the application loop returns, and read by the driver to stop
     * waiting.
     */
    private volatile boolean ended;

    /**
     * A new empty folder each call, so a run starts with no stored preferences unless a folder is
     * passed to play again.
     */
    static File prefsDir() throws Exception {
        return java.nio.file.Files.createTempDirectory("dmt-prefs").toFile();
    }

    static void play(File prefsDir, Script script) throws Throwable {
        RunningGame g = new RunningGame();
        // Gdx.app before this launch, null or the last test's; the driver waits until the new
        // application replaces it, which libGDX does while constructing it.
        Application before = Gdx.app;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread driver = new Thread(() -> {
            try {
                while (Gdx.app == before) Thread.sleep(10);
                g.app = Gdx.app;
                script.run(g);
            } catch (Throwable t) {
                failure.set(t);
            }
            // Closes the game if the script finished or failed while it still runs; skipped once
            // it has ended, as after Yes in the exit dialog.
            if (!g.ended && g.app != null) g.app.exit();
        });
        // A daemon thread, so a driver still running after the 15 s join does not keep the JVM
        // alive.
        driver.setDaemon(true);
        driver.start();
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        // Window size, title and frame rate come from the launcher; only the preferences are moved
        // to the test's folder.
        config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
        try {
            new Lwjgl3Application(g.game, config);
        } finally {
            // Set in finally so the waiting helpers stop even if the application throws.
            g.ended = true;
        }
        // The script's failure is rethrown here, on the JUnit thread, after the game has exited.
        driver.join(15000);
        if (failure.get() != null) throw failure.get();
    }

    <T> T on(Callable<T> call) throws Exception {
        // Posted with postRunnable, the task runs on the render thread between frames; the loop
        // waits in 20 ms slices up to 500 times, 10 s in all, checking ended each time so a closed
        // game fails at once.
        FutureTask<T> task = new FutureTask<>(call);
        app.postRunnable(task);
        for (int i = 0; i < 500; i++) {
            if (ended) throw new AssertionError("the game has ended");
            try {
                return task.get(20, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // no frame yet
            } catch (ExecutionException e) {
                // Unwraps the failure so assertions inside the callable surface as themselves;
                // call() can only throw an Exception or an Error.
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                throw (Exception) e.getCause();
            }
        }
        throw new AssertionError("no frame within 10 s");
    }

    void run(Runnable action) throws Exception {
        on(() -> {
            action.run();
            return null;
        });
    }

    void until(String what, double seconds, Callable<Boolean> condition) throws Exception {
        // The deadline comes from seconds, e.g. 1.5 becomes 1,500,000,000 ns; a condition found
        // true passes without the deadline being read, and each later check costs about 20 ms plus
        // a frame.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!on(condition)) {
            if (System.nanoTime() > end) throw new AssertionError("waited " + seconds + " s for " + what);
            Thread.sleep(20);
        }
    }

    boolean endsWithin(double seconds) throws InterruptedException {
        // Reads only the ended flag, not the render thread, so it keeps working while the game
        // shuts down.
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !ended && System.nanoTime() < end; )
            Thread.sleep(20);
        return ended;
    }

    static void sleep(double seconds) throws InterruptedException {
        // Truncates to whole milliseconds: 0.5 s becomes 500 ms.
        Thread.sleep((long) (seconds * 1000));
    }

    /** Waits for the main menu: after the splash, or after leaving another screen. */
    void reachMenu() throws Exception {
        until("the main menu", 10, () -> game.getScreen() == game.mainMenuScreen);
    }

    /** Waits for the main menu, then clicks Play. */
    PlayScreen startRound() throws Exception {
        reachMenu();
        click(game.mainMenuScreen.buttonPlay);
        until("the play screen", 2, () -> game.getScreen() == game.playScreen);
        return game.playScreen;
    }

    /** The stage of the current screen, as its input processor holds it. */
    static Stage stage() {
        InputProcessor p = Gdx.input.getInputProcessor();
        // A multiplexer must hold the stage as its second processor, otherwise the processor
        // itself must be the Stage, or the cast throws; it reads Gdx.input, so it is called on the
        // render thread.
        return (Stage) (p instanceof InputMultiplexer ? ((InputMultiplexer) p).getProcessors().get(1) : p);
    }

    void press(float x, float y) throws Exception {
        run(() -> {
            // Stage coordinates become window pixels with y from the top, and the processor maps
            // them back through the viewport, so the same stage point works at any window size;
            // pointer 0, left button.
            Vector2 s = stage().stageToScreenCoordinates(new Vector2(x, y));
            Gdx.input.getInputProcessor().touchDown((int) s.x, (int) s.y, 0, 0);
        });
    }

    void release(float x, float y) throws Exception {
        run(() -> {
            Vector2 s = stage().stageToScreenCoordinates(new Vector2(x, y));
            Gdx.input.getInputProcessor().touchUp((int) s.x, (int) s.y, 0, 0);
        });
    }

    void touch(float x, float y) throws Exception {
        // Down and up go in separate frames, each waited for.
        press(x, y);
        release(x, y);
    }

    void click(Actor actor) throws Exception {
        // The centre is worked out on the render thread in stage coordinates, and the touch goes
        // through the stage's hit-testing, so an actor covered by another gets nothing.
        Vector2 centre = on(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touch(centre.x, centre.y);
    }

    /** Resizes the window, as a player can, and waits until the game has the new size. */
    void resize(int width, int height) throws Exception {
        // The mode change is asked for on the render thread; the new size reaches Gdx.graphics
        // some frames later, hence the wait.
        run(() -> Gdx.graphics.setWindowedMode(width, height));
        until("a " + width + "x" + height + " window", 2, () -> Gdx.graphics.getWidth() == width && Gdx.graphics.getHeight() == height);
    }

    /** A touch at window pixels, not mapped through the stage. */
    void tap(int screenX, int screenY) throws Exception {
        // Window pixels go to the processor unmapped, so the stage point hit depends on the window
        // size; down and up come in separate frames.
        run(() -> Gdx.input.getInputProcessor().touchDown(screenX, screenY, 0, 0));
        run(() -> Gdx.input.getInputProcessor().touchUp(screenX, screenY, 0, 0));
    }

    void key(int keycode) throws Exception {
        run(() -> {
            // Down and up in the same frame, both to the current input processor.
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    /** Every actor of the type under the group, depth first. */
    static <T> List<T> find(Group group, Class<T> type) {
        // Each actor is listed before its own descendants, which come before its next sibling; the
        // group itself is not checked.
        List<T> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) found.addAll(find((Group) actor, type));
        }
        return found;
    }

    static TextButton button(Group group, String text) {
        // The first match in find order, compared with the whole label text.
        for (TextButton b : find(group, TextButton.class))
            if (b.getText().toString().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }

    static List<String> texts(Group group) {
        List<String> texts = new ArrayList<>();
        // Labels inside buttons count too, as each TextButton holds a Label, so a dialog's button
        // table yields the button texts.
        for (Label l : find(group, Label.class)) texts.add(l.getText().toString());
        return texts;
    }
}
