/*
 * Plays the street game through Phone, reading the private fields of the dog, cats and hydrants by
 * reflection. spotFor and landingFor search the marks' positions for a street offset at which a
 * sniff or a spray hits one chosen mark. place and startSniff move the street and turn the dog.
 * mark, sniff, sniffAllScents and beatTheBoss build on these to reach the fight and the later
 * levels. Reads and writes of the MIDlet's state go through Phone.run or Phone.read, so they
 * happen between two frames.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The street game: walking, sniffing, spraying, cats, the fight, levels, hydrants, game over and pause. */
@RunWith(Isolated.class)
public class StreetGameTest {

    /**
     * The number these tests expect from Sound.getState while a clip plays.
     */
    private static final int PLAYING = 0;

    private static int dog(SnoopDog_N40 game, String field) {
        // The named field is cast to Integer, so it must hold an int.
        return (Integer) Phone.get(game.dog, field);
    }

    private static int[] clockAndStreet(Phone phone) {
        SnoopDog_N40 game = phone.midlet;
        // All three values are read in one event-thread call, so they come from the same frame.
        return phone.read(() -> new int[] {game.timeLeft, game.animTick, game.worldOffset});
    }

    /**
     * The street offset at which the dog's nose (facing right) or back (facing left) is over a point
     * of the mark that no earlier mark covers, so that a sniff finds this mark first; 0 if none.
     */
    private static int spotFor(SnoopDog_N40 game, int mark, int facing) {
        // The dog's reference edge is its right side when it faces right and its x when it faces
        // left.
        int edge = dog(game, "x") + (facing == 1 ? game.dogWidth : 0);
        SnoopDog_N40.ObstacleSprite target = game.obstacles[mark];
        for (int x = target.offsetX; x <= target.offsetX + game.markWidth; x++) {
            // A mark's screen x is its offsetX plus worldOffset, so offset = edge - x puts this
            // point of the mark under the edge. For example, edge 60 and a point at 100 give an
            // offset of -40.
            int offset = edge - x;
            // Offsets between -21 and -whitneyLimit are the street's ends, where the walking test
            // shows worldOffset is held.
            boolean free = offset <= -21 && offset >= -game.whitneyLimit;
            for (int other = 0; other < mark && free; other++) {
                // The point must lie outside every lower-numbered mark, because those would be
                // found first.
                free = x < game.obstacles[other].offsetX || x > game.obstacles[other].offsetX + game.markWidth;
            }
            if (free) {
                return offset;
            }
        }
        // 0 lies outside that range, so it can mean that no spot was found.
        return 0;
    }

    /** Puts the street at that offset; from level 2, dodges the cats that the dog has now reached. */
    private static void place(Phone phone, int offset) {
        SnoopDog_N40 game = phone.midlet;
        phone.run(() -> game.worldOffset = offset);
        // Cats are only handled here from level 2. DOWN is held, which the cat test shows keeps a
        // cat from landing. The hold lasts until every cat at or behind the dog's front edge, in
        // street terms, has reached state 6.
        if (SnoopDog_N40.level >= 2) {
            phone.press(Phone.DOWN);
            int reach = dog(game, "x") + game.dogWidth - offset;
            for (Object cat : game.cats) {
                if ((Integer) Phone.get(cat, "catX") <= reach) {
                    phone.waitFor("cat passed", () -> (Integer) Phone.get(cat, "state") == 6);
                }
            }
            phone.release(Phone.DOWN);
        }
    }

    /**
     * Turns the dog, places the street so that it sniffs the mark first, and presses select. A
     * special mark that the random marks before it cover whole gets a newly built street.
     */
    private static void startSniff(Phone phone, int mark) {
        SnoopDog_N40 game = phone.midlet;
        // Up to ten streets are tried. On each one, facing right is tried before facing left.
        for (int street = 0; street < 10; street++) {
            for (int facing = 1; facing >= 0; facing--) {
                int face = facing;
                int offset = phone.read(() -> spotFor(game, mark, face));
                if (offset != 0) {
                    // A press turns the dog only on a frame, so the facing field is polled until
                    // it changes.
                    if (dog(game, "facing") != facing) {
                        int key = facing == 1 ? Phone.RIGHT : Phone.LEFT;
                        phone.press(key);
                        phone.waitFor("dog turned", () -> dog(game, "facing") == face);
                        phone.release(key);
                    }
                    place(phone, offset);
                    phone.key(Phone.SELECT);
                    return;
                }
            }
            // Indexes below 15 are the random marks, and one of those that cannot be reached fails
            // the test at once. A special mark instead gets a new street from resetLevel.
            assertTrue("mark " + mark + " can be sniffed first", mark >= 15);
            phone.run(game::resetLevel);
        }
        throw new AssertionError("mark " + mark + " cannot be sniffed first");
    }

    private static void sniff(Phone phone, int mark) {
        startSniff(phone, mark);
        // sniffing clears when the sniff ends, so waiting on it keeps the next sniff from starting
        // during this one.
        phone.waitFor("sniff over", () -> !phone.midlet.sniffing);
    }

    /** Waits for the thought bubble's text and returns what that frame drew. */
    private static List<Object> thought(Phone phone) {
        // The bubble's text is only drawn once the dog's frame reaches 14, so an earlier frame
        // would lack it.
        phone.waitFor("thought", () -> phone.midlet.sniffed && dog(phone.midlet, "frame") >= 14);
        return phone.paint();
    }

    /** The first of the random marks, a Whitney scent or another dog's, that a sniff can find. */
    private static int mark(Phone phone, boolean otherDog) {
        SnoopDog_N40 game = phone.midlet;
        // Only the 15 random marks are searched, and only with the dog facing right.
        for (int mark = 0; mark < 15; mark++) {
            int candidate = mark;
            if (game.obstacles[mark].otherDogMark == otherDog && phone.read(() -> spotFor(game, candidate, 1)) != 0) {
                return mark;
            }
        }
        throw new AssertionError("no mark to sniff");
    }

    private static void sniffAllScents(Phone phone) {
        SnoopDog_N40 game = phone.midlet;
        // Each Whitney scent is sniffed once and must cost one sniff, while other dogs' marks are
        // skipped. A street has five scents, so sniffsLeft goes from 5 to 0.
        for (int mark = 0; mark < 15; mark++) {
            if (!game.obstacles[mark].otherDogMark) {
                int left = game.sniffsLeft;
                sniff(phone, mark);
                assertEquals("scent " + mark, left - 1, game.sniffsLeft);
            }
        }
        assertEquals(0, game.sniffsLeft);
    }

    /** Goes to the end of the street and punches until the boss's health is down. */
    private static void beatTheBoss(Phone phone) {
        SnoopDog_N40 game = phone.midlet;
        // The far end of the street, where reachedEnd is set and the fight starts.
        place(phone, -game.whitneyLimit);
        phone.waitFor("fight", () -> game.reachedEnd);
        phone.waitFor("boss beaten", () -> {
            // SELECT is pressed on every poll of the condition, so the dog keeps punching until
            // bossHealth reaches 0.
            phone.key(Phone.SELECT);
            return game.bossHealth == 0;
        });
    }

    /** Starts a game and rebuilds the street for that level, as the level's start does. */
    private static Phone onLevel(int level) {
        Phone phone = Phone.inGame();
        // Level and street change in one event-thread call, so no frame runs with the new level
        // and the old street.
        phone.run(() -> {
            SnoopDog_N40.level = level;
            phone.midlet.resetLevel();
        });
        return phone;
    }

    @Test
    public void walkingScrollsByThreeBetweenTheStreetsEndsWhileTheClockTicksEveryTwelveFrames() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        assertEquals(1, SnoopDog_N40.level);
        assertEquals(180, game.timeLeft);
        assertEquals(0, SnoopDog_N40.score);
        assertEquals(5, game.sniffsLeft);
        assertEquals(20, dog(game, "health"));

        phone.press(Phone.RIGHT);
        int[] from = clockAndStreet(phone);
        phone.waitFor("two game seconds", () -> game.timeLeft <= from[0] - 2);
        int[] to = clockAndStreet(phone);
        phone.release(Phone.RIGHT);
        // Walking right lowers worldOffset, so walked is positive. Each frame moves the street 3,
        // and the clock counts 12 animTick frames per second. For example, 2 seconds with animTick
        // going from 5 to 7 means 26 frames and 78 pixels.
        int walked = from[2] - to[2];
        assertEquals(0, walked % 3);
        assertEquals("frames walked, frames counted by the clock", walked / 3, (from[0] - to[0]) * 12 + to[1] - from[1]);
        phone.frames(3);
        assertEquals("stops on release", to[2], game.worldOffset);

        phone.press(Phone.LEFT);
        // LEFT is held until the street start at -21. Three more frames show that the street stays
        // there.
        phone.waitFor("street start", () -> game.worldOffset == -21);
        phone.frames(3);
        assertEquals(-21, game.worldOffset);
        phone.release(Phone.LEFT);

        // One step of 3 from 4 pixels before the end leaves 1 pixel. The next step is held at
        // -whitneyLimit.
        phone.run(() -> game.worldOffset = -game.whitneyLimit + 4);
        phone.press(Phone.RIGHT);
        phone.waitFor("street end", () -> game.worldOffset == -game.whitneyLimit);
        phone.frames(3);
        assertEquals(-game.whitneyLimit, game.worldOffset);
    }

    @Test
    public void sniffingCountsAWhitneyScentOnceAndNamesTheDogOfAnotherMark() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        // A Whitney scent costs one sniff and plays sounds[1]. Sniffing it again costs nothing.
        int scent = mark(phone, false);
        startSniff(phone, scent);
        assertTrue(thought(phone).contains("Whitney was here"));
        phone.waitFor("sniff over", () -> !game.sniffing);
        assertEquals(4, game.sniffsLeft);
        assertEquals(PLAYING, game.sounds[1].getState());
        sniff(phone, scent);
        assertEquals("once per scent", 4, game.sniffsLeft);

        // Another dog's mark shows the name at nameIndex in dogNames and costs no sniff.
        startSniff(phone, mark(phone, true));
        List<Object> drawn = thought(phone);
        assertTrue(drawn.contains("How dare " + game.dogNames[game.nameIndex]));
        assertTrue(drawn.contains("mark my territory!"));
        phone.waitFor("sniff over", () -> !game.sniffing);
        assertEquals(4, game.sniffsLeft);
    }

    @Test
    public void sprayLeavesAMarkBehindTheDogAndWashesOutTheMarkItLandsOn() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        int behind = behind(game);
        phone.spray();
        // The first spray fills slot 21, the first slot after the 21 marks a new street starts
        // with.
        SnoopDog_N40.ObstacleSprite mark = game.obstacles[21];
        // The mark's street x is the landing screen x minus worldOffset, and it sits 25 pixels
        // below dogY.
        assertEquals(behind - game.worldOffset, mark.offsetX);
        assertEquals(game.dogY + 25, mark.offsetY);
        assertFalse(mark.special);
        assertEquals(PLAYING, game.sounds[2].getState());

        // A spray on a Whitney scent scores 15 and washes out both that scent and the spray's own
        // mark in slot 22. A spray on another dog's mark adds 10.
        int scent = landingFor(phone, false);
        int score = SnoopDog_N40.score;
        phone.spray();
        assertEquals(score + 15, SnoopDog_N40.score);
        assertFalse(game.obstacles[scent].running);
        assertFalse(game.obstacles[22].running);
        landingFor(phone, true);
        phone.spray();
        assertEquals(score + 25, SnoopDog_N40.score);

        // Sniffing special mark 15 sets sniffedSpecial. The next spray then makes a special mark 7
        // pixels further right and 13 pixels below dogY, instead of 25.
        sniff(phone, 15);
        assertTrue(game.sniffedSpecial);
        phone.spray();
        SnoopDog_N40.ObstacleSprite special = game.obstacles[game.obstacleCount - 1];
        assertTrue(special.special);
        assertEquals(game.dogY + 13, special.offsetY);
        assertEquals(behind + 7 - game.worldOffset, special.offsetX);

        // Once every slot is filled, the next spray starts again at slot 21, leaving obstacleCount
        // at 22, and it still uses the special height.
        while (game.obstacleCount < game.obstacles.length) {
            phone.spray();
        }
        phone.press(Phone.UP);
        phone.waitFor("the 30th spray starts again at slot 21", () -> game.obstacleCount == 22);
        phone.release(Phone.UP);
        assertEquals(game.dogY + 13, game.obstacles[21].offsetY);
    }

    /** The screen x at which a spray of the dog facing right lands. */
    private static int behind(SnoopDog_N40 game) {
        // Three quarters of a mark image's width to the left of the dog's x. The multiplication
        // comes first: a 10-pixel image gives 3 * 10 / 4 = 7, so a dog at x 40 sprays at 33.
        return dog(game, "x") - 3 * game.markImages[0].getWidth() / 4;
    }

    /** Places the street so that a spray lands on one live random mark of that kind alone; returns the mark. */
    private static int landingFor(Phone phone, boolean otherDog) {
        SnoopDog_N40 game = phone.midlet;
        int behind = behind(game);
        int y = game.dogY + 25;
        for (int mark = 0; mark < 15; mark++) {
            SnoopDog_N40.ObstacleSprite target = game.obstacles[mark];
            // The worldOffset that puts the landing point on the target's offsetX.
            int offset = behind - target.offsetX;
            int hits = 0;
            // hits counts the live marks among the first 21 that lie within one mark's width of
            // the target's x and within one mark's height of the landing y.
            for (int other = 0; other < 21; other++) {
                SnoopDog_N40.ObstacleSprite fixed = game.obstacles[other];
                if (fixed.running && Math.abs(fixed.offsetX - target.offsetX) <= game.markWidth && Math.abs(fixed.offsetY - y) <= game.markHeight) {
                    hits++;
                }
            }
            if (target.otherDogMark == otherDog && target.running && hits == 1 && offset <= -21 && offset >= -game.whitneyLimit) {
                phone.run(() -> game.worldOffset = offset);
                return mark;
            }
        }
        throw new AssertionError("no mark to spray on");
    }

    @Test
    public void aCatLandingOnTheDogCostsHealthAndPushesTheStreetBackUnlessTheDogDodges() {
        Phone phone = onLevel(2);
        SnoopDog_N40 game = phone.midlet;
        int reach = dog(game, "x") + game.dogWidth;
        // Puts the dog's front edge 5 pixels past street x 470, where cat 0 then lands on the dog.
        phone.run(() -> game.worldOffset = reach - 470 - 5);
        phone.waitFor("cat landed", () -> (Integer) Phone.get(game.cats[0], "state") >= 7);
        assertEquals(19, dog(game, "health"));
        // The landing costs 1 health and raises worldOffset by 256.
        assertEquals(reach - 470 - 5 + 2 * 128, game.worldOffset);
        assertTrue(phone.paint().contains("Go back Snoop Dog!"));

        // With DOWN held, cat 1, placed the same way at 715, passes: health and street stay as
        // they were.
        phone.press(Phone.DOWN);
        phone.run(() -> game.worldOffset = reach - 715 - 5);
        phone.waitFor("cat passed", () -> (Integer) Phone.get(game.cats[1], "state") == 6);
        assertEquals(19, dog(game, "health"));
        assertEquals(reach - 715 - 5, game.worldOffset);
    }

    @Test
    public void theBossFightsOnlyOnceAllScentsAreFound() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        // Before all scents are found, the end of the street only shows Go back !, and ten frames
        // there start no fight.
        phone.run(() -> game.worldOffset = -game.whitneyLimit);
        assertTrue(phone.paint().contains("Go back !"));
        phone.frames(10);
        assertFalse(game.reachedEnd);
        assertEquals(20, dog(game, "health"));

        sniffAllScents(phone);
        phone.run(() -> game.worldOffset = -game.whitneyLimit);
        // Once the five scents are found, the boss strikes first, taking one health and playing
        // sounds[3].
        phone.waitFor("boss strikes", () -> dog(game, "health") < 20);
        assertEquals(19, dog(game, "health"));
        assertEquals(PLAYING, game.sounds[3].getState());

        int score = SnoopDog_N40.score;
        phone.waitFor("a punch lands", () -> {
            phone.key(Phone.SELECT);
            return game.bossHealth < 20;
        });
        // Score and boss health are read together, so both come from one frame. Each point the
        // boss loses is worth 20.
        int[] after = phone.read(() -> new int[] {SnoopDog_N40.score, game.bossHealth});
        assertEquals(score + 20 * (20 - after[1]), after[0]);
    }

    @Test
    public void beatingTheBossLeadsThroughThreeLevelsToTheWin() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        String[] stories = {"Whitney\u2019s freedom was ", "Whitney and Snoop were"};
        for (int level = 1; level <= 3; level++) {
            assertEquals(level, SnoopDog_N40.level);
            // Boss health is 20, 25 and 30 on levels 1 to 3.
            assertEquals("boss health", 15 + 5 * level, game.bossHealth);
            boolean popUps = false;
            // Twelve painted frames look for the pop-up figures, which only level 3 shows.
            for (int frame = 0; frame < 12; frame++) {
                List<Object> drawn = phone.paint();
                popUps |= drawn.contains(game.sideImages[0]) || drawn.contains(game.sideImages[1]);
            }
            assertEquals("pop-up figures", level == 3, popUps);
            sniffAllScents(phone);
            beatTheBoss(phone);
            if (level < 3) {
                phone.waitFor("stripes", () -> game.levelEnding);
                String story = stories[level - 1];
                phone.waitFor("story", () -> phone.paint().contains(story));
                phone.waitFor("next street", () -> !game.levelEnding);
                // The next street starts with a full clock (179 allows for one tick), 5 sniffs and
                // 21 marks.
                assertTrue(game.timeLeft >= 179);
                assertEquals(5, game.sniffsLeft);
                assertEquals(21, game.obstacleCount);
            }
        }
        phone.waitFor("game over", () -> SnoopDog_N40.screenState == 10);
        assertTrue(game.reunited);
        assertTrue(phone.paint().contains("Reunited and it feels"));
    }

    @Test
    public void onLevelThreeStayingAtAHydrantsMarkMakesItExplodeAndWashesTheStreetOut() {
        Phone phone = onLevel(3);
        SnoopDog_N40 game = phone.midlet;
        Object hydrant = game.hydrants[0];
        // Mark 16 lies beside hydrant 0, as the next test shows.
        startSniff(phone, 16);
        phone.waitFor("explosion", () -> (Boolean) Phone.get(hydrant, "exploding"));
        assertEquals(0, game.hydrantIndex);
        phone.waitFor("water", () -> phone.paint().contains(game.waterImages[0]));
        phone.waitFor("message", () -> phone.paint().contains("You washed out all"));
        // A new hydrants[0] object shows that the street was rebuilt, with the counts of a fresh
        // street.
        phone.waitFor("street rebuilt", () -> game.hydrants[0] != hydrant);
        assertEquals(5, game.sniffsLeft);
        assertEquals(21, game.obstacleCount);
        assertFalse(game.nearHydrant);
    }

    @Test
    public void theMarksBesideHydrantsPointAtTheirHydrants() {
        Phone phone = Phone.inGame();
        // Pairs of a special mark and the hydrantIndex that sniffing it sets.
        int[][] marks = {{16, 0}, {17, 1}, {19, 2}, {20, 3}};
        for (int[] mark : marks) {
            sniff(phone, mark[0]);
            assertTrue(phone.midlet.nearHydrant);
            assertEquals("mark " + mark[0], mark[1], phone.midlet.hydrantIndex);
        }
    }

    @Test
    public void everyStreetHasExactlyFiveScents() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        for (int street = 0; street < 50; street++) {
            // Each street is built and counted in one event-thread call, so no frame runs in
            // between.
            int scents = phone.read(() -> {
                game.resetLevel();
                int count = 0;
                for (int mark = 0; mark < 15; mark++) {
                    count += game.obstacles[mark].otherDogMark ? 0 : 1;
                }
                return count;
            });
            assertEquals(5, scents);
            assertEquals(5, game.sniffsLeft);
        }
    }

    @Test
    public void gameOverByTimeOrFightThenPlayAgainStartsANewGame() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        // Level 2 and score 40 are set so that Play Again can be seen to reset them, along with
        // the clock.
        phone.run(() -> {
            SnoopDog_N40.level = 2;
            SnoopDog_N40.score = 40;
            game.timeLeft = 1;
        });
        phone.waitFor("game over", () -> SnoopDog_N40.screenState == 10);
        assertTrue(phone.paint().containsAll(List.of("Too Late!", "Press 0")));
        // '0' is passed as a char, so the key code is the character's value, 48.
        phone.key('0');
        assertEquals(13, SnoopDog_N40.screenState);
        phone.key(Phone.SOFT_RIGHT);
        phone.command("Cancel");
        phone.choose("Play Again");
        assertEquals(20, SnoopDog_N40.screenState);
        assertEquals(1, SnoopDog_N40.level);
        assertEquals(0, SnoopDog_N40.score);
        assertEquals(180, game.timeLeft);

        // Health 0 ends the game with the fight message instead of the time one.
        phone.run(() -> Phone.set(game.dog, "health", 0));
        phone.waitFor("game over", () -> SnoopDog_N40.screenState == 10);
        assertTrue(phone.paint().containsAll(List.of("you lost in fight", "Press 0")));
    }

    @Test
    public void pauseFreezesTheGameAndThePauseMenuResumesRestartsLeavesOrExits() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        phone.key(Phone.SOFT_RIGHT);
        assertTrue(game.paused);
        int[] frozen = clockAndStreet(phone);
        // Fifteen frames later, the clock, tick and street are unchanged.
        phone.frames(15);
        assertArrayEquals(frozen, clockAndStreet(phone));
        assertTrue(phone.paint().contains("PAUSED"));
        phone.key(Phone.SOFT_RIGHT);
        assertFalse(game.paused);
        phone.waitFor("clock runs", () -> game.animTick != frozen[1]);

        phone.run(() -> {
            // Score and street are set so that going to the main menu and back can be seen to keep
            // the game.
            SnoopDog_N40.score = 50;
            game.worldOffset = -300;
        });
        phone.key(Phone.SOFT_LEFT);
        assertEquals(15, SnoopDog_N40.screenState);
        phone.choose("Continue2play");
        assertEquals(20, SnoopDog_N40.screenState);
        phone.key(Phone.SOFT_LEFT);
        phone.choose("Main Menu");
        assertEquals(2, SnoopDog_N40.screenState);
        phone.choose("Continue2play");
        assertEquals(20, SnoopDog_N40.screenState);
        assertEquals(50, SnoopDog_N40.score);
        assertEquals(-300, game.worldOffset);

        phone.key(Phone.SOFT_LEFT);
        // New Game resets score, clock and level as a first game.
        phone.choose("New Game");
        assertEquals(20, SnoopDog_N40.screenState);
        assertEquals(0, SnoopDog_N40.score);
        assertEquals(180, game.timeLeft);
        assertEquals(1, SnoopDog_N40.level);

        // point picks pauseItems when screenState is 15, so Exit works from the pause menu too.
        phone.key(Phone.SOFT_LEFT);
        phone.exit();
    }

    @Test
    public void obstacleSpriteDrawsOneFramePerPhaseThenStops() {
        Phone phone = Phone.inGame();
        SnoopDog_N40 game = phone.midlet;
        Image[] question = game.questionImages.clone();
        Image[] mark = game.markImages.clone();
        // The two sprites differ only in their last argument. With true, the sprite draws question
        // frame 0 three times, then frame 1 six times, and nothing on the last two paints. With
        // false, it steps through three mark frames, three paints each, then clears running.
        assertEquals(List.of(question[0], question[0], question[0], question[1], question[1], question[1], question[1], question[1], question[1]),
                paints(new ObstacleSprite(game, 5, 9, 1, false, true), 11));
        ObstacleSprite running = new ObstacleSprite(game, 5, 9, 1, false, false);
        assertEquals(List.of(mark[0], mark[0], mark[0], mark[1], mark[1], mark[1], mark[2], mark[2], mark[2]),
                paints(running, 11));
        assertFalse(running.running);

        // With 0 as the fourth argument, the sprite holds its last frame for all 20 paints. Once
        // running is cleared, it draws 10 more and then stops.
        ObstacleSprite held = new ObstacleSprite(game, 5, 9, 0, false, false);
        assertEquals(Collections.nCopies(20, mark[2]), paints(held, 20));
        held.running = false;
        assertEquals(Collections.nCopies(10, mark[2]), paints(held, 15));
    }

    private static List<Object> paints(ObstacleSprite sprite, int count) {
        // These sprites are new objects outside the game's lists, so they are painted straight
        // onto a recorder on the test thread.
        List<Object> drawn = new ArrayList<>();
        Graphics graphics = Phone.recorder(drawn);
        for (int i = 0; i < count; i++) {
            sprite.paint(graphics);
        }
        return drawn;
    }
}
