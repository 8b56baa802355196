/*
 * Checks the local top-five score table: how a new score is sorted in from the name form, how a
 * zero score or Cancel leaves it as it was, what Top Score draws, and how HighScoreStore keeps it.
 * The table is one string of six name and score pairs, joined by single punctuation characters. It
 * is stored as one UTF string in record 1 of the record store topscore. Two tests put the file
 * record store under a temporary user.home, and one of them reads it back in a second isolated
 * class loader, as a restart would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The local top-five table: Top Score, the name entry after a game, and its record store. */
@RunWith(Isolated.class)
public class ScoreTableTest {

    /**
     * The table written when the store has no record, as the last test shows.
     */
    private static final String DEFAULT_TABLE = "A@0/B*0~C^0(D)0!E#0%F&0";
    /**
     * The table that results from sorting Zed with 25 into the one loaded in the first test. Zed
     * goes between Cy and Di, and Fa with 0 drops out.
     */
    private static final String SAVED_TABLE = "Al@50/Bo*40~Cy^30(Zed)25!Di#20%Ed&10";

    private static String record() throws Exception {
        // Reads record 1 through the RMS API rather than HighScoreStore, so it shows what was
        // actually written. Passing false opens only a store that already exists.
        RecordStore store = RecordStore.openRecordStore("topscore", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void nameEntrySortsTheScoreIntoTheTableAndSavesIt() throws Exception {
        Phone phone = Phone.atSubmitPrompt(25);
        // The table is replaced on the event thread, between two frames, so no frame sees it half
        // loaded.
        phone.run(() -> phone.midlet.loadSettings("Al@50/Bo*40~Cy^30(Di)20!Ed#10%Fa&0"));
        // A score of 25 earns a place, so the right soft key opens the name form. With 0, as in
        // the next test, it goes straight back to the menu.
        phone.key(Phone.SOFT_RIGHT);
        assertSame(phone.midlet.nameForm, phone.display.getCurrent());
        phone.command("OK");
        assertSame("an empty name leaves the form open", phone.midlet.nameForm, phone.display.getCurrent());
        phone.midlet.nameField.setString("Zed");
        phone.command("OK");
        assertEquals(2, SnoopDog_N40.screenState);
        // Zed with 25 lands after Cy with 30 and before Di with 20, and the old last entry, Fa
        // with 0, falls off.
        assertEquals(List.of("Al", "Bo", "Cy", "Zed", "Di", "Ed"), Arrays.asList(phone.midlet.scoreNames));
        assertEquals(SAVED_TABLE, HighScoreStore.getScore());
        assertEquals(SAVED_TABLE, record());

        phone.choose("Top Score");
        List<Object> shown = phone.paint();
        assertTrue(shown.containsAll(List.of("Al", "50", "Bo", "40", "Cy", "30", "Zed", "25", "Di", "20")));
        // Ed is sixth, and Top Score draws only five rows.
        assertFalse(shown.contains("Ed"));
    }

    @Test
    public void noRecordOrCancelLeavesTheTableAsItWas() throws Exception {
        Phone phone = Phone.atSubmitPrompt(0);
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, SnoopDog_N40.screenState);
        assertSame(phone.midlet.introCanvas, phone.display.getCurrent());

        phone.choose("Play Again");
        phone.endGame(10);
        phone.key(Phone.SOFT_RIGHT);
        assertSame(phone.midlet.nameForm, phone.display.getCurrent());
        // Cancel changes neither the names in memory nor the record, which still holds the default
        // table.
        phone.command("Cancel");
        assertEquals(2, SnoopDog_N40.screenState);
        assertSame(phone.midlet.introCanvas, phone.display.getCurrent());
        assertEquals(DEFAULT_TABLE, record());
        assertEquals("A", phone.midlet.scoreNames[0]);
    }

    @Test
    public void aRecordStoreThatCannotBeOpenedLosesOnlyTheSave() throws Exception {
        // user.home is a JVM-wide property, so it is restored in finally to keep the next test
        // from seeing the changed value.
        String home = System.getProperty("user.home");
        // A file as the home folder: the file record store cannot make its folder there.
        System.setProperty("user.home", Files.createTempFile("phone", "").toString());
        try {
            Phone phone = Phone.inGame("--rms", "file");
            phone.endGame(25);
            phone.key(Phone.SOFT_RIGHT);
            phone.midlet.nameField.setString("Zed");
            phone.command("OK");
            assertEquals(2, SnoopDog_N40.screenState);
            // The new score still enters the table in memory; only the save is lost.
            assertEquals("Zed", phone.midlet.scoreNames[0]);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void topScoreShowsTheTableStoredBeforeTheStart() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        try {
            Phone phone = Phone.start("--rms", "file");
            // The save runs on this phone's event thread. notifyDestroyed then ends this MIDlet,
            // so a second one can start.
            phone.run(() -> HighScoreStore.saveScore(SAVED_TABLE));
            phone.midlet.notifyDestroyed();
            // topScore runs in a new class loader with fresh static fields and a fresh
            // MicroEmulator, so it can see the table only through the file on disk. It is called
            // by reflection because that loader's ScoreTableTest and Phone are different classes
            // from this one's.
            Object shown = Isolated.newPhone().loadClass(ScoreTableTest.class.getName()).getMethod("topScore").invoke(null);
            assertEquals(List.of("Top Score", "Al", "50", "Bo", "40", "Cy", "30", "Zed", "25", "Di", "20"), shown);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /** Starts the MIDlet on the file record store and returns the texts its Top Score screen draws. */
    public static List<String> topScore() {
        // The caller's user.home points this MIDlet at the same folder as the first one.
        Phone phone = Phone.atMenu("--rms", "file");
        phone.choose("Top Score");
        List<String> texts = new ArrayList<>();
        for (Object drawn : phone.paint()) {
            if (drawn instanceof String) {
                texts.add((String) drawn);
            }
        }
        phone.midlet.notifyDestroyed();
        return texts;
    }

    @Test
    public void storeWritesItsDefaultOnAnEmptyStoreAndServesTheSavedTableFromItsCache() throws Exception {
        // On the default memory store there is no record yet, so both the MIDlet's settingsString
        // and record 1 become the default table.
        assertEquals(DEFAULT_TABLE, Phone.start().midlet.settingsString);
        assertEquals(DEFAULT_TABLE, record());
        HighScoreStore.saveScore(SAVED_TABLE);
        assertEquals(SAVED_TABLE, record());
        RecordStore.deleteRecordStore("topscore");
        // With the store deleted, getScore still returns the saved table, so it answers from a
        // value it holds rather than from the record.
        assertEquals(SAVED_TABLE, HighScoreStore.getScore());
    }
}
