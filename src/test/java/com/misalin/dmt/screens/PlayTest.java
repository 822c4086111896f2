/*
 * Plays rounds of PlayScreen through RunningGame and checks its rules: one ring falls from the top
 * with a five-second countdown, the two pumps push rings and blow bubbles, a ring dropped over the
 * peg scores and is replaced, an expired countdown adds a ring, and a ring lost out of the bottom
 * or a fourth ring ends the round. Rather than waiting for real play, the tests move ring bodies
 * with place(), zero the gravity or wind startTimer back, then read the screen's counters and
 * dialogs on the render thread. The lives the test names speak of are checked as 4 - loopsNum,
 * which falls as rings are added.
 */
package com.misalin.dmt.screens;

import static com.misalin.dmt.screens.RunningGame.button;
import static com.misalin.dmt.screens.RunningGame.find;
import static com.misalin.dmt.screens.RunningGame.play;
import static com.misalin.dmt.screens.RunningGame.prefsDir;
import static com.misalin.dmt.screens.RunningGame.sleep;
import static com.misalin.dmt.screens.RunningGame.stage;
import static com.misalin.dmt.screens.RunningGame.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.misalin.dmt.enteties.LoopActor;
import com.misalin.dmt.enteties.PumpActor;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import org.junit.Test;

import java.util.List;

public class PlayTest {
    /** Over the peg, in meters: the peg's body stands at x = 3.025. */
    static final float PEG_X = 3.025f;

    /**
     * Every ring actor on the current stage; it reads Gdx.input, so it is called only inside on(),
     * run() or until().
     */
    static List<LoopActor> rings() {
        return find(stage().getRoot(), LoopActor.class);
    }

    /**
     * Moves a ring body to (x, y) in meters, upright, with only a vertical speed and no spin, so a
     * test can set up a score or a loss at once.
     */
    static void place(Body ring, float x, float y, float speedY) {
        ring.setTransform(x, y, 0);
        ring.setLinearVelocity(0, speedY);
        ring.setAngularVelocity(0);
    }

    /**
     * Counts the images drawing the atlas region named bubble; every Image on the stage must be
     * drawn from an atlas region through a TextureRegionDrawable, or the casts throw.
     */
    static int bubbles() {
        int n = 0;
        for (Image image : find(stage().getRoot(), Image.class))
            if (((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name.equals("bubble")) n++;
        return n;
    }

    @Test
    public void aRoundStartsWithOneRingFallingFromTheTopAndAFullBar() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            LoopActor ring = g.on(() -> rings().get(0));
            float top = g.on(() -> ring.getBody().getPosition().y);
            // The ring starts above 9 m, the same height used below to recognise a newly added
            // ring.
            assertTrue("starts at the top, " + top, top > 9);
            g.run(() -> {
                assertEquals(1, rings().size());
                assertEquals(0, s.loopsCounter);
                // One ring in play leaves three lives, and the countdown starts at 5.
                assertEquals(3, 4 - s.loopsNum);
                assertEquals(5, s.timer);
            });
            // After 1.2 s the ring has fallen more than 0.3 m and the countdown has ticked once,
            // from 5 to 4.
            sleep(1.2);
            assertTrue(g.on(() -> ring.getBody().getPosition().y < top - 0.3f && s.timer == 4));
        });
    }

    @Test
    public void pumpsBlowBubblesAndPushTheRings() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            Body ring = g.on(() -> rings().get(0).getBody());
            List<PumpActor> pumps = g.on(() -> find(stage().getRoot(), PumpActor.class));
            // The pump left of the stage's middle, x 240, is taken as the left one, whatever order
            // find returns them in.
            PumpActor left = pumps.get(0).getX() < 240 ? pumps.get(0) : pumps.get(1);
            PumpActor right = pumps.get(0) == left ? pumps.get(1) : pumps.get(0);

            // The ring is held still at (2, 6) so any speed read next comes from the pump.
            g.run(() -> place(ring, 2, 6, 0));
            // Stage (50, 40) lies on the left pump; the push is read while the pump is still held,
            // so it comes from the press, not the release.
            g.press(50, 40);
            assertSame(s.pumpclickedSP, g.on(left::getSprite));
            Vector2 push = g.on(() -> ring.getLinearVelocity().cpy());
            assertTrue("left pump pushes up and right, " + push, push.x > 0.05f && push.y > 0.05f);
            g.release(50, 40);
            // Releasing swaps the pump back to its resting sprite.
            assertSame(s.pumpSP, g.on(left::getSprite));

            g.run(() -> place(ring, 2, 6, 0));
            g.press(430, 40);
            assertSame(s.pumpclickedSP, g.on(right::getSprite));
            push = g.on(() -> ring.getLinearVelocity().cpy());
            assertTrue("right pump pushes up and left, " + push, push.x < -0.05f && push.y > 0.05f);
            g.release(430, 40);
            assertSame(s.pumpSP, g.on(right::getSprite));

            // One bubble per press, two in all; they rise and are removed from the stage within 3
            // s.
            assertEquals(2, (int) g.on(PlayTest::bubbles));
            g.until("the bubbles to rise off the top", 3, () -> bubbles() == 0);
        });
    }

    @Test
    public void aRingThatComesDownOverThePegScores() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            LoopActor ring = g.on(() -> rings().get(0));
            // Dropped still from 3.75 m straight over the peg, the ring falls onto it under
            // gravity.
            g.run(() -> place(ring.getBody(), PEG_X, 3.75f, 0));
            g.until("a score", 4, () -> s.loopsCounter == 1);
            g.run(() -> {
                // The scoring ring leaves the stage and a fresh one takes its place, so loopsNum
                // stays 1 and the countdown restarts at 5.
                assertNull("the scoring ring is gone", ring.getStage());
                assertEquals(1, rings().size());
                assertEquals(1, s.loopsNum);
                assertTrue("a new ring falls from the top", rings().get(0).getBody().getPosition().y > 9);
                assertEquals("the countdown starts again", 5, s.timer);
            });
        });
    }

    @Test
    public void whenTheCountdownRunsOutARingIsAddedAndALifeLost() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            long start = System.nanoTime();
            // the ring stays up while the countdown runs
            g.run(() -> {
                // Without gravity or speed the ring cannot fall out of the bottom, so only the
                // countdown can change the ring count.
                s.world.setGravity(Vector2.Zero);
                rings().get(0).getBody().setLinearVelocity(Vector2.Zero);
            });
            g.until("a second ring", 8, () -> s.loopsNum == 2);
            double seconds = (System.nanoTime() - start) / 1e9;
            // Counted from when startRound returned, the 5 s countdown must run out between 5.5
            // and 7 s later, adding a ring, costing a life and starting again at 5.
            assertTrue("after " + seconds + " s", seconds > 5.5 && seconds < 7);
            g.run(() -> {
                assertEquals(2, rings().size());
                assertEquals(2, 4 - s.loopsNum);
                assertEquals(5, s.timer);
            });
        });
    }

    @Test
    public void gameOverShowsTheScoreAndTheBestBeforeItAndStoresANewBest() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            // Scores one ring first, so the game over below has a score of 1.
            g.run(() -> place(rings().get(0).getBody(), PEG_X, 3.75f, 0));
            g.until("a score", 4, () -> s.loopsCounter == 1);
            // The replacement ring is put at (1, 0.5) falling at 3 m/s, so it leaves the bottom
            // and ends the round within 2 s.
            g.run(() -> place(rings().get(0).getBody(), 1, 0.5f, -3));
            g.until("game over", 2, () -> s.endDialog.getStage() != null);
            // The dialog shows the best score from before this round, 0 on fresh preferences,
            // while the new best of 1 is already stored.
            assertEquals(List.of("Score: 1", "Best score: 0"), g.on(() -> texts(s.endDialog.getContentTable())));
            assertEquals(1, g.game.prefs.getInteger("highScore"));

            // ESCAPE leaves the dialog as it was and the round frozen
            int timer = s.timer;
            // Pressed twice: neither press hides the dialog, changes its labels, or lets the
            // countdown or ring count move.
            g.key(Input.Keys.ESCAPE);
            g.key(Input.Keys.ESCAPE);
            sleep(0.5);
            g.run(() -> {
                assertSame(stage(), s.endDialog.getStage());
                assertEquals(List.of("Score: 1", "Best score: 0"), texts(s.endDialog.getContentTable()));
                // The button table's texts are the button labels, since each TextButton holds a
                // Label.
                assertEquals(List.of("Menu", "Play again"), texts(s.endDialog.getButtonTable()));
                assertEquals(timer, s.timer);
                assertEquals(1, s.loopsNum);
                assertEquals(1, rings().size());
            });

            // Play again puts a new PlayScreen into game.playScreen and shows it.
            g.click(button(s.endDialog, "Play again"));
            PlayScreen again = g.game.playScreen;
            assertNotSame(s, again);
            g.run(() -> {
                assertSame(again, g.game.getScreen());
                assertEquals(1, rings().size());
                assertEquals(0, again.loopsCounter);
            });
            // Lost at once with no score: the dialog shows 0 against the stored best of 1, and the
            // stored best is not lowered.
            g.run(() -> place(rings().get(0).getBody(), 1, 0.5f, -3));
            g.until("game over", 2, () -> again.endDialog.getStage() != null);
            assertEquals(List.of("Score: 0", "Best score: 1"), g.on(() -> texts(again.endDialog.getContentTable())));
            assertEquals(1, g.game.prefs.getInteger("highScore"));

            // Menu also replaces game.playScreen, so the next Play starts on a new screen.
            g.click(button(again.endDialog, "Menu"));
            assertSame(g.game.mainMenuScreen, g.on(() -> g.game.getScreen()));
            assertNotSame(again, g.game.playScreen);
        });
    }

    @Test
    public void theMenuIconPausesNoResumesAndYesLeavesTheRound() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            Body ring = g.on(() -> rings().get(0).getBody());
            sleep(1);
            // After a second of play, the icon at stage (447, 762) pauses the round behind the
            // quit dialog.
            g.touch(447, 762);
            assertTrue(s.DialogActive);
            assertEquals(List.of("Do you really want to quit?"), g.on(() -> texts(s.dialog.getContentTable())));
            // Countdown time so far, measured from startTimer, taken with the ring's height and
            // the timer so the pause can be checked against them.
            long counted = g.on(() -> TimeUtils.nanoTime() - s.startTimer);
            float y = g.on(() -> ring.getPosition().y);
            int timer = s.timer;
            sleep(1.5);
            // During 1.5 s of pause the ring does not move at all and the timer does not tick.
            assertEquals(y, g.on(() -> ring.getPosition().y), 0);
            assertEquals(timer, (int) g.on(() -> s.timer));

            g.click(button(s.dialog, "No"));
            assertFalse(s.DialogActive);
            long countedAfter = g.on(() -> TimeUtils.nanoTime() - s.startTimer);
            // The time spent paused is not counted: elapsed time since startTimer grows by under
            // 0.5 s across a pause of 1.5 s, so startTimer has moved forward by the paused time.
            assertTrue("the countdown goes on where it was", countedAfter - counted < 500_000_000L);
            g.until("the ring to move again", 1, () -> ring.getPosition().y != y);
            // The dialog leaves the stage some frames after No, hence the wait.
            g.until("the dialog to close", 1, () -> s.dialog.getStage() == null);

            // the menu icon at half the window size
            g.resize(240, 400);
            // At 240x400, window pixel (223, 19) is stage (446, 762), the same icon.
            g.tap(223, 19);
            assertTrue(s.DialogActive);
            g.click(button(s.dialog, "Yes"));
            assertSame(g.game.mainMenuScreen, g.on(() -> g.game.getScreen()));
            // Yes leaves the round for good: the next Play gets a new PlayScreen with fresh
            // counters.
            PlayScreen next = g.startRound();
            assertNotSame(s, next);
            g.run(() -> {
                assertEquals(1, rings().size());
                assertEquals(0, next.loopsCounter);
                assertEquals(5, next.timer);
            });
        });
    }

    @Test
    public void enterOnGameOverThenPlayStartsAFreshRound() throws Throwable {
        play(prefsDir(), g -> {
            PlayScreen s = g.startRound();
            // A ring thrown out of the bottom ends the round.
            g.run(() -> place(rings().get(0).getBody(), 1, 0.5f, -3));
            g.until("game over by the bottom", 2, () -> s.DialogActive);
            // ENTER on the game-over dialog goes to the main menu, and Play there shows the same
            // PlayScreen restarted, where the dialog's Play again button made a new one.
            g.key(Input.Keys.ENTER);
            assertSame(s, g.startRound());
            assertFresh(g, s);

            g.run(() -> {
                s.world.setGravity(Vector2.Zero);
                rings().get(0).getBody().setLinearVelocity(Vector2.Zero);
            });
            // Each pass winds startTimer back 6 s, more than the 5 s countdown, so the next frame
            // adds a ring: two, three, then four rings, after which the round ends.
            for (int rings = 2; rings <= 4; rings++) {
                final int expected = rings;
                g.run(() -> s.startTimer -= 6_000_000_000L);
                g.until(rings + " rings", 1, () -> s.loopsNum == expected);
            }
            g.until("game over by four rings", 1, () -> s.DialogActive);
            g.key(Input.Keys.ENTER);
            assertSame(s, g.startRound());
            assertFresh(g, s);
        });
    }

    /**
     * After half a second, a restarted round must run unpaused with a score of 0, three lives and
     * one ring at the top, and the world must hold only that ring's two dynamic bodies, so the
     * bodies of earlier rings were destroyed and not just their actors removed.
     */
    private static void assertFresh(RunningGame g, PlayScreen s) throws Exception {
        sleep(0.5);
        g.run(() -> {
            assertFalse("the round goes on", s.DialogActive);
            assertEquals(0, s.loopsCounter);
            assertEquals(3, 4 - s.loopsNum);
            assertEquals(1, rings().size());
            assertTrue(rings().get(0).getBody().getPosition().y > 9);
            Array<Body> bodies = new Array<>();
            s.world.getBodies(bodies);
            int dynamic = 0;
            for (Body b : bodies) if (b.getType() == BodyDef.BodyType.DynamicBody) dynamic++;
            assertEquals("one ring's two bodies", 2, dynamic);
        });
    }
}
