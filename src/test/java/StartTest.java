/*
 * Follows one start of the MIDlet: the splash, the title with its four clips loaded, the menu, and
 * the first game screen with its status bar. It then pauses and resumes the MIDlet through
 * MicroEmulator's MIDletAccess, as the phone would, and checks that the game carries on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

@RunWith(Isolated.class)
public class StartTest {

    @Test
    public void splashTitleMenuGameScreenAndAResume() throws Exception {
        Phone phone = Phone.start();
        // The splash text is drawn on the first painted frame, before the title appears.
        assertTrue(phone.paint().contains("Brought to you by"));
        phone.waitFor("title", () -> SnoopDog_N40.screenState == 1);
        for (int i = 0; i < 4; i++) {
            assertNotNull("sound " + i, phone.midlet.sounds[i]);
        }
        phone.key(Phone.SELECT);
        assertEquals(2, SnoopDog_N40.screenState);
        phone.waitFor("menu label", () -> phone.paint().contains("Start2play"));
        phone.key(Phone.SELECT);
        phone.waitFor("game screen", () -> phone.midlet.treeImage != null);
        List<Object> bar = phone.paint();
        assertTrue(bar.containsAll(List.of("Score :0", "Sniffs Left:5")));
        assertTrue(bar.stream().anyMatch(text -> text.toString().startsWith("Time : ")));

        // The score is set on the event thread, between two frames. After the resume, the game
        // canvas must still be current and must show that score.
        phone.run(() -> SnoopDog_N40.score = 40);
        MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);
        host.pauseApp();
        host.startApp();
        assertSame(phone.midlet.gameCanvas, phone.display.getCurrent());
        assertTrue("the game goes on after a resume", phone.paint().contains("Score :40"));
    }
}
