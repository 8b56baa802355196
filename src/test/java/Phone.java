import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * The real MIDlet started by MicroEmulator in this JVM, with the phone's keys and commands. Keys
 * and commands go through MicroEmulator's event thread, as the phone's own do.
 */
final class Phone {

    /**
     * Key codes the MIDlet receives for the phone's keys. key('0') passes the character code of
     * '0', 48.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    final SnoopDog_N40 midlet;
    final DisplayAccess display;
    private final Display screen;

    private Phone(SnoopDog_N40 midlet) {
        this.midlet = midlet;
        // DisplayAccess is MicroEmulator's side, used to inject keys and paint. Display is the
        // MIDP side, used for callSerially.
        this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        this.screen = Display.getDisplay(midlet);
    }

    /** Starts the MIDlet on a memory record store, or on the arguments given before it. */
    static Phone start(String... args) {
        List<String> params = new ArrayList<>(List.of(args));
        // Caller arguments go first. The cast below only succeeds if SnoopDog_N40 is loaded
        // through the loader this class came from. The device is 128 by 128.
        params.addAll(List.of("--appclassloader", "system", "--resizableDevice", "128", "128", "SnoopDog_N40"));
        Headless.main(params.toArray(new String[0]));
        assertTrue("MIDlet started", MIDletBridge.getCurrentMIDlet() instanceof SnoopDog_N40);
        return new Phone((SnoopDog_N40) MIDletBridge.getCurrentMIDlet());
    }

    /** Starts the MIDlet and waits through the splash to the menu. */
    static Phone atMenu(String... args) {
        Phone phone = start(args);
        phone.waitFor("title", () -> SnoopDog_N40.screenState == 1);
        phone.key(SELECT);
        phone.waitFor("menu", () -> SnoopDog_N40.screenState == 2);
        return phone;
    }

    /** Starts the MIDlet, on the arguments given, and opens the game from the menu. */
    static Phone inGame(String... args) {
        Phone phone = atMenu(args);
        phone.key(SELECT);
        // State 20 is set before the game's images are loaded; treeImage shows that loading is
        // done.
        phone.waitFor("game", () -> SnoopDog_N40.screenState == 20 && phone.midlet.treeImage != null);
        return phone;
    }

    /** Starts the MIDlet and plays a game to the submit prompt, ended by the clock with the given score. */
    static Phone atSubmitPrompt(int score) {
        Phone phone = inGame();
        phone.endGame(score);
        return phone;
    }

    /** Lets the game in play run out of time with the given score, and presses 0 for the submit prompt. */
    void endGame(int score) {
        // Both fields are set in one event-thread call, so no frame sees the new score with the
        // old clock. A timeLeft of 1 ends the game at the clock's next tick.
        run(() -> {
            SnoopDog_N40.score = score;
            midlet.timeLeft = 1;
        });
        waitFor("game over", () -> SnoopDog_N40.screenState == 10);
        // From game over (10), the 0 key leads to the submit prompt (13).
        key('0');
        waitFor("submit prompt", () -> SnoopDog_N40.screenState == 13);
    }

    /** Holds UP until the dog's spray leaves its mark on the street. */
    void spray() {
        int marks = midlet.obstacleCount;
        press(UP);
        // Waits for exactly one more mark, so one call sprays once.
        waitFor("spray", () -> midlet.obstacleCount == marks + 1);
        release(UP);
    }

    /** Steps right through the menu, or the pause menu, to the item of that label and selects it. */
    void choose(String label) {
        point(label);
        key(SELECT);
    }

    /** Steps right through the menu, or the pause menu, to the item of that label. */
    void point(String label) {
        paint();
        boolean pause = SnoopDog_N40.screenState == 15;
        String[] items = pause ? midlet.pauseItems : midlet.menuItems;
        IntSupplier index = () -> pause ? SnoopDog_N40.pauseMenuIndex : SnoopDog_N40.menuIndex;
        // Bounded by the number of items, so a missing label ends the loop and fails the assertion
        // below instead of stepping forever.
        for (int i = 0; i < items.length && !items[index.getAsInt()].equals(label); i++) {
            key(RIGHT);
        }
        assertEquals(label, items[index.getAsInt()]);
    }

    /** Selects Exit in the menu, or the pause menu, and checks that the MIDlet is destroyed. */
    void exit() {
        point("Exit");
        // Only the press: the MIDlet is gone before a release could pass the event thread.
        display.keyPressed(SELECT);
        waitFor("MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof SnoopDog_N40));
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    /** Waits for the condition, then for the end of the frame in which it came true. */
    void waitFor(String what, BooleanSupplier condition) {
        // 20 s in all, polled every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
        // The empty run waits for the frame in progress. It is skipped once this MIDlet is no
        // longer current, as after Exit, when no frame follows.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            run(() -> { });
        }
    }

    /** Sleeps for a little more than that many of the MIDlet's 60 ms frames. */
    void frames(int count) {
        // Example: frames(3) sleeps 3 × 60 + 60 = 240 ms.
        sleep(count * 60L + 60);
    }

    void press(int keyCode) {
        display.keyPressed(keyCode);
        settle();
    }

    void release(int keyCode) {
        display.keyReleased(keyCode);
        settle();
    }

    void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Gives the command of that label on the current screen, as its soft key would. */
    void command(String label) {
        Vector<?> commands = display.getCurrentUI().getCommandsUI();
        for (Object item : commands) {
            Command command = ((CommandUI) item).getCommand();
            if (command.getLabel().equals(label)) {
                // Runs on the event thread with the current displayable, as a soft key's command
                // would.
                run(() -> display.commandAction(command, display.getCurrent()));
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + display.getCurrent());
    }

    /** The texts of the current Form's items. */
    List<String> formText() {
        Form form = (Form) display.getCurrent();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < form.size(); i++) {
            // Every item is cast to StringItem, so a Form with any other kind of item throws here.
            texts.add(((StringItem) form.get(i)).getText());
        }
        return texts;
    }

    /** Paints one more frame of the current screen, between the timer's, and returns what it drew. */
    List<Object> paint() {
        List<Object> drawn = new ArrayList<>();
        Graphics recorder = recorder(drawn);
        // Painted on the event thread, so this paint never interleaves with a timer frame.
        run(() -> display.paint(recorder));
        return drawn;
    }

    /** A Graphics that keeps the strings and images drawn on it, and draws nothing. */
    static Graphics recorder(List<Object> drawn) {
        return new Graphics() {
            @Override
            public void drawString(String text, int x, int y, int anchor) {
                drawn.add(text);
            }

            @Override
            public void drawImage(Image image, int x, int y, int anchor) {
                drawn.add(image);
            }

            @Override
            public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {
                // Records the whole image, not the region, so a test sees which image a frame
                // used.
                drawn.add(image);
            }

            @Override
            public void setColor(int rgb) {
            }

            @Override
            public int getColor() {
                // setColor keeps nothing, so this always reports 0.
                return 0;
            }

            @Override
            public void setFont(Font font) {
            }

            @Override
            public void setClip(int x, int y, int width, int height) {
            }

            @Override
            public void fillRect(int x, int y, int width, int height) {
            }

            @Override
            public void drawRect(int x, int y, int width, int height) {
            }

            @Override
            public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            }

            @Override
            public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
            }

            @Override
            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            }
        };
    }

    /** Reads the MIDlet's state between two of its frames. */
    <T> T read(Supplier<T> state) {
        // A list as holder, since the lambda cannot assign a local.
        List<T> value = new ArrayList<>();
        run(() -> value.add(state.get()));
        return value.get(0);
    }

    /** Runs on MicroEmulator's event thread, between two of the MIDlet's frames. */
    void run(Runnable runnable) {
        CountDownLatch done = new CountDownLatch(1);
        // The finally counts down even if the runnable throws, so the wait below ends. The
        // exception itself stays on the event thread.
        screen.callSerially(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        try {
            // Fails the test if the event thread takes more than 10 s.
            assertTrue("event thread ran", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the events queued so far, and the screen changes they queue, pass the event thread. */
    private void settle() {
        // The first round lets the queued event pass; the second lets the screen change that event
        // queued pass.
        run(() -> { });
        run(() -> { });
    }

    /** A field of one of the game's private sprites (dog, cats, hydrants). */
    static Object get(Object sprite, String name) {
        try {
            return field(sprite, name).get(sprite);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object sprite, String name, Object value) {
        try {
            field(sprite, name).set(sprite, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object sprite, String name) {
        try {
            // Finds only fields declared on the sprite's own class, not inherited ones.
            Field field = sprite.getClass().getDeclaredField(name);
            // Needed for the sprites' private fields.
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
