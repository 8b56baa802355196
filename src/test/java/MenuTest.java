/*
 * Drives the MIDlet through its title screen, main menu, info screens, sound switch and Exit. Each
 * test runs on a fresh phone from the Isolated runner, so static fields such as screenState and
 * menuIndex start over. Tests start with Phone.start or Phone.atMenu, press keys through Phone,
 * and check the MIDlet's static fields and what Phone.paint recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.nokia.mid.sound.Sound;

/** The title, the main menu and its info screens, the sound switch and Exit. */
@RunWith(Isolated.class)
public class MenuTest {

    /**
     * The numbers these tests expect from Sound.getState: 0 while a clip plays, 1 once it has
     * stopped.
     */
    private static final int PLAYING = 0;
    private static final int STOPPED = 1;

    @Test
    public void titlePlaysIntroAndMenuWrapsAndShowsItemAfterFourFrames() {
        Phone phone = Phone.start();
        phone.waitFor("title", () -> SnoopDog_N40.screenState == 1);
        Sound intro = phone.midlet.sounds[0];
        phone.waitFor("intro clip", () -> intro.getState() == PLAYING);
        phone.key(Phone.SOFT_LEFT);
        assertEquals(2, SnoopDog_N40.screenState);
        // The left soft key moves to the menu at once, but the intro slot is cleared only on a
        // later frame, so the test waits for that before checking the clip's state.
        phone.waitFor("intro released", () -> phone.midlet.sounds[0] == null);
        assertEquals(STOPPED, intro.getState());

        // The menu wraps both ways: LEFT from item 0 goes to the last index, 7, and RIGHT from 7
        // comes back to 0.
        phone.key(Phone.LEFT);
        assertEquals(7, SnoopDog_N40.menuIndex);
        phone.key(Phone.RIGHT);
        assertEquals(0, SnoopDog_N40.menuIndex);
        phone.key(Phone.RIGHT);
        // Right after a move, a dashed line stands in the item's place, and the name is drawn only
        // once menuTimer has passed 4.
        assertTrue(phone.paint().contains("-------------"));
        phone.waitFor("item name", () -> SnoopDog_N40.menuTimer > 4);
        assertTrue(phone.paint().contains("Game2play"));
    }

    @Test
    public void storyAndHelpScrollBetweenTheirLimits() {
        Phone phone = Phone.atMenu();
        phone.choose("Game2play");
        assertEquals(3, SnoopDog_N40.screenState);
        assertArrows(phone, false, true);
        // Ten DOWN presses go past the end of the story, so the offset stops at -90. One UP press
        // brings it to -80, a step of 10, and there both arrows show.
        for (int i = 0; i < 10; i++) {
            phone.key(Phone.DOWN);
        }
        assertEquals(-90, SnoopDog_N40.scrollOffset);
        assertArrows(phone, true, false);
        phone.key(Phone.UP);
        assertEquals(-80, SnoopDog_N40.scrollOffset);
        assertArrows(phone, true, true);
        phone.key(Phone.SELECT);
        assertEquals(2, SnoopDog_N40.screenState);
        assertEquals(0, SnoopDog_N40.scrollOffset);

        phone.choose("How2play");
        assertEquals(4, SnoopDog_N40.screenState);
        // How2play has a floor of -80, and ten UP presses bring it back to its top at 0.
        for (int i = 0; i < 10; i++) {
            phone.key(Phone.DOWN);
        }
        assertEquals(-80, SnoopDog_N40.scrollOffset);
        assertArrows(phone, true, false);
        for (int i = 0; i < 10; i++) {
            phone.key(Phone.UP);
        }
        assertEquals(0, SnoopDog_N40.scrollOffset);
        assertArrows(phone, false, true);
    }

    /**
     * Looks for the MIDlet's two arrow images among the images drawn by the next painted frame.
     */
    private static void assertArrows(Phone phone, boolean up, boolean down) {
        List<Object> drawn = phone.paint();
        assertEquals("up arrow", up, drawn.contains(phone.midlet.arrowUpImage));
        assertEquals("down arrow", down, drawn.contains(phone.midlet.arrowDownImage));
    }

    @Test
    public void soundOffStartsNoClipAndSoundOnDoes() {
        Phone phone = Phone.atMenu();
        // Choosing the item flips its label in slot 3. The spray clip, sounds[2], then stays
        // stopped.
        phone.choose("Sound(on)");
        assertEquals("Sound(off)", phone.midlet.menuItems[3]);
        phone.choose("Start2play");
        phone.spray();
        assertEquals(STOPPED, phone.midlet.sounds[2].getState());

        phone.key(Phone.SOFT_LEFT);
        phone.choose("Main Menu");
        phone.choose("Sound(off)");
        assertEquals("Sound(on)", phone.midlet.menuItems[3]);
        // Continue2play returns to the game that was left through the pause menu, and there the
        // spray now plays the clip.
        phone.choose("Continue2play");
        phone.spray();
        assertEquals(PLAYING, phone.midlet.sounds[2].getState());
    }

    @Test
    public void aboutShowsItsLinesUntilSelect() {
        Phone phone = Phone.atMenu();
        phone.choose("About");
        assertEquals(8, SnoopDog_N40.screenState);
        assertTrue(phone.paint().containsAll(List.of(phone.midlet.aboutLines)));
        phone.key(Phone.SELECT);
        assertEquals(2, SnoopDog_N40.screenState);
    }

    @Test
    public void exitDestroysTheMidlet() {
        // Phone.exit does the checking: the MIDlet must leave MIDletBridge and lose its context.
        Phone phone = Phone.atMenu();
        phone.exit();
    }
}
