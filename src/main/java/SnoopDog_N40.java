import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SnoopDog_N40 extends MIDlet
{
    /**
     * Fills the fixed text tables, the default score table and the level layout tables, then
     * creates both canvases and looks up the Display. The game itself is not built until startApp
     * runs.
     */
    public SnoopDog_N40()
    {
        new TimerTask() {

            public final void run()
            {
                if(screenState == 20)
                    gameCanvas.refresh();
                else
                if(screenState == 11)
                    submitForm.tick();
                else
                if(screenState == 12)
                    scoreForm.tick();
                else
                    introCanvas.tick();
            }
        };
        new Timer();
        soundOn = true;
        // Main menu entries, cycled with LEFT and RIGHT. selectMenu treats slot 0 as play, slot 3
        // as the sound toggle and the last slot as exit, and sends every other slot to screenState
        // menuIndex + 2: slot 1 opens 3, slot 2 opens 4, slot 4 opens 6, slot 5 opens 7 and slot 6
        // opens 8. The paint for screen 2 and the toggle both rewrite labels in this array in
        // place.
        menuItems = (new String[] {
            "Start2play", "Game2play", "How2play", "Sound(on)", "Top Score", "Hall of Fame", "About", "Exit"
        });
        // Pause menu entries; selectMenu acts on indexes 0 to 3 in exactly this order, so
        // reordering the labels changes what each one does.
        pauseItems = (new String[] {
            "Continue2play", "New Game", "Main Menu", "Exit"
        });
        // Drawn ten pixels apart under an 80-pixel clip that starts at y 30. With 17 lines, DOWN
        // stops at a scrollOffset of -90, which puts the last line at 30 + 160 - 90 = 100, still
        // inside the clip.
        storyLines = (new String[] {
            "Snoop Dog doesn\u2019t get ", "mad.. he gets even! One", "of the neighborhood ", "dogs has kidnapped his ", "girlfriend and Snoop is ", "hot on his trail. Help", "him track down the dirty", "dog by following \u2018scents\u2019", "left behind! Be sure to ", "move quick or the smells ", "fade. Watch out for", "pouncing pussies,", "exploding hydrants and", "electric fences! And when", "you find the scoundrel,", "be sure to pay him back", "- doggy style!"
        });
        helpLines = (new String[] {
            "Press 4 or LEFT ", "   to move left", "Press 6 or RIGHT", "   to move right", "Press 5 to sniff / punch", "Press 8 or DOWN", "   to dodge", "Press 2 or UP", "   to lift your leg", "   and spray"
        });
        aboutLines = (new String[] {
            "Copyright \251 Examplesoft", "Ltd. For any enquiries,", "send an email to", "support@examplesoft.example.", "Visit us at", "www.examplesoft.example"
        });
        // One read buffer shared by every loadSound call. A sound file longer than 200 bytes is
        // cut short, because loadSound copies only what a single read into this buffer returns.
        soundBuffer = new byte[200];
        // Five slots, of which loadSounds fills 0 to 3 in soundFiles order. The calls in this file
        // use 0 on the title screen, 1 when a sniff finds a mark, 2 when a spray lands and 3 for
        // each boss exchange.
        sounds = new Sound[5];
        soundFiles = (new String[] {
            "/intro.ott", "/thought.ott", "/piss.ott", "/cuica.ott"
        });
        // Six-slot table paired index by index with scoreValues. Slots 0 to 4 are the top five
        // shown on screen 6, and slot 5 receives a new entry before sortScores ranks it. These
        // defaults stand until loadSettings overwrites them.
        scoreNames = (new String[] {
            "A", "B", "C", "D", "E", "F"
        });
        scoreValues = (new int[] {
            0, 0, 0, 0, 0, 0
        });
        nameForm = new NameEntryForm();
        dogNames = (new String[] {
            "Nate", "OB", "Rusher", "TuBark"
        });
        // World x of the four hydrants, read in order by HydrantSprite's constructor through
        // loopIndex. The last two are the first two shifted by one street copy: 325 + 594 = 919
        // and 530 + 594 = 1124.
        hydrantXs = (new int[] {
            325, 530, 919, 1124
        });
        // World x of the three cats, read in order by CatSprite's constructor through loopIndex.
        catXs = (new int[] {
            470, 715, 1064
        });
        // The canvases' constructors set `screenWidth` and `screenHeight`, which resetLevel uses.
        System.out.println(soundOn);
        introCanvas = new IntroCanvas();
        gameCanvas = new GameCanvas();
        display = Display.getDisplay(this);
    }

    /**
     * Parses the saved table text into the six name and score slots. The layout is
     * name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5, exactly what
     * NameEntryForm writes. Each field is located by the first occurrence of its delimiter, so a
     * name must not contain any of these characters. Example: text starting "Ann@120/Bob*90~"
     * gives scoreNames[0] "Ann", scoreValues[0] 120 and scoreNames[1] "Bob".
     */
    final void loadSettings(String settings)
    {
        try
        {
            scoreNames[0] = settings.substring(0, settings.indexOf('@'));
            scoreValues[0] = Integer.parseInt(settings.substring(settings.indexOf('@') + 1, settings.indexOf('/')));
            scoreNames[1] = settings.substring(settings.indexOf('/') + 1, settings.indexOf('*'));
            scoreValues[1] = Integer.parseInt(settings.substring(settings.indexOf('*') + 1, settings.indexOf('~')));
            scoreNames[2] = settings.substring(settings.indexOf('~') + 1, settings.indexOf('^'));
            scoreValues[2] = Integer.parseInt(settings.substring(settings.indexOf('^') + 1, settings.indexOf('(')));
            scoreNames[3] = settings.substring(settings.indexOf('(') + 1, settings.indexOf(')'));
            scoreValues[3] = Integer.parseInt(settings.substring(settings.indexOf(')') + 1, settings.indexOf('!')));
            scoreNames[4] = settings.substring(settings.indexOf('!') + 1, settings.indexOf('#'));
            scoreValues[4] = Integer.parseInt(settings.substring(settings.indexOf('#') + 1, settings.indexOf('%')));
            scoreNames[5] = settings.substring(settings.indexOf('%') + 1, settings.indexOf('&'));
            // The last score has no closing delimiter and runs to the end of the text.
            scoreValues[5] = Integer.parseInt(settings.substring(settings.indexOf('&') + 1, settings.length()));
        }
        catch(Exception e)
        {
            // Null, empty or malformed text ends up here and is only printed. Slots parsed before
            // the failure keep their new values; the rest keep the defaults. Empty text fails on
            // the first substring, because indexOf returns -1.
            System.out.println((new StringBuffer()).append("Here is an exception in reading Game settings").append(e).toString());
        }
    }

    /**
     * Draws one copy of the street, with its left edge at screen x offset. paint calls it with
     * worldOffset and again with worldOffset + levelWidth, so the street repeats and the world is
     * twice levelWidth wide. A prop is drawn only when its left edge, offset plus its fixed world
     * x, lies strictly between -screenWidth and screenWidth; a run of tiles is tested by its first
     * tile only. Anchor 20 is TOP|LEFT. Drawing order sets the layering: back walls and upper
     * pillars, then doors and windows, then bushes, front fences and walls, then pavement, and
     * trees last.
     */
    public final void drawScenery(Graphics g, int offset)
    {
        // Example on a 128-pixel screen with offset -16: this wall's left edge is at 510, which is
        // not below 128, so all four tiles are skipped. The negative y places the top of the back
        // wall above the screen; the HUD band painted afterwards covers the top 25 rows in any
        // case.
        if(offset + 526 > -screenWidth && offset + 526 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[5], offset + 526 + i * wallImages[5].getWidth(), -13, 20);

        }
        // This pillar stands at the street's own right end. In the second call its x equals the
        // first copy's x plus levelWidth, so it marks the join between the two copies.
        if(offset + levelWidth > -screenWidth && offset + levelWidth < screenWidth)
            g.drawImage(pillarImages[1], offset + levelWidth, -37, 20);
        if(offset + 439 > -screenWidth && offset + 439 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[6], offset + 439 + i * wallImages[6].getWidth(), -13, 20);

        }
        if(offset + 510 > -screenWidth && offset + 510 < screenWidth)
            g.drawImage(pillarImages[1], offset + 510, -18, 20);
        if(offset + 400 > -screenWidth && offset + 400 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[6], offset + 400 + i * wallImages[6].getWidth(), -13, 20);

        }
        if(offset + 341 > -screenWidth && offset + 341 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[6], offset + 341 + i * wallImages[6].getWidth(), -13, 20);

        }
        if(offset + 258 > -screenWidth && offset + 258 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[2], offset + 258 + i * wallImages[2].getWidth(), -13, 20);

        }
        // Same wall and x as the block above, drawn a second time at y 38 to make a lower row.
        if(offset + 258 > -screenWidth && offset + 258 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[2], offset + 258 + i * wallImages[2].getWidth(), 38, 20);

        }
        if(offset + 324 > -screenWidth && offset + 324 < screenWidth)
            g.drawImage(pillarImages[1], offset + 324, -18, 20);
        if(offset + 170 > -screenWidth && offset + 170 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[4], offset + 170 + i * wallImages[4].getWidth(), -13, 20);

        }
        if(offset + 240 > -screenWidth && offset + 240 < screenWidth)
            g.drawImage(pillarImages[1], offset + 240, -18, 20);
        if(offset + 100 > -screenWidth && offset + 100 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[4], offset + 100 + i * wallImages[4].getWidth(), -13, 20);

        }
        if(offset + 16 > -screenWidth && offset + 16 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[5], offset + 16 + i * wallImages[5].getWidth(), -13, 20);

        }
        if(offset + 83 > -screenWidth && offset + 83 < screenWidth)
            g.drawImage(pillarImages[1], offset + 83, -18, 20);
        // Doors and windows share y 2 and sit over the back walls drawn above, so they must come
        // after them.
        if(offset + 536 > -screenWidth && offset + 536 < screenWidth)
            g.drawImage(doorImage, offset + 536, 2, 20);
        if(offset + 466 > -screenWidth && offset + 466 < screenWidth)
            g.drawImage(windowImages[1], offset + 466, 2, 20);
        if(offset + 422 > -screenWidth && offset + 422 < screenWidth)
            g.drawImage(windowImages[0], offset + 422, 2, 20);
        if(offset + 364 > -screenWidth && offset + 364 < screenWidth)
            g.drawImage(doorImage, offset + 364, 2, 20);
        if(offset + 277 > -screenWidth && offset + 277 < screenWidth)
            g.drawImage(windowImages[0], offset + 277, 2, 20);
        if(offset + 160 > -screenWidth && offset + 160 < screenWidth)
            g.drawImage(doorImage, offset + 160, 2, 20);
        if(offset + 112 > -screenWidth && offset + 112 < screenWidth)
            g.drawImage(windowImages[1], offset + 112, 2, 20);
        if(offset + 26 > -screenWidth && offset + 26 < screenWidth)
            g.drawImage(windowImages[0], offset + 26, 2, 20);
        // Two bushes are stacked at the same x, 16 pixels apart.
        if(offset + 427 > -screenWidth && offset + 427 < screenWidth)
        {
            g.drawImage(bushImage, offset + 427, 62, 20);
            g.drawImage(bushImage, offset + 427, 46, 20);
        }
        if(offset + 250 > -screenWidth && offset + 250 < screenWidth)
            g.drawImage(bushImage, offset + 250, 62, 20);
        if(offset + 589 > -screenWidth && offset + 589 < screenWidth)
            g.drawImage(fenceImages[0], offset + 589, 46, 20);
        if(offset + 580 > -screenWidth && offset + 580 < screenWidth)
            g.drawImage(fenceImages[0], offset + 580, 46, 20);
        if(offset + 571 > -screenWidth && offset + 571 < screenWidth)
            g.drawImage(fenceImages[0], offset + 571, 46, 20);
        if(offset + 555 > -screenWidth && offset + 555 < screenWidth)
            g.drawImage(pillarImages[0], offset + 555, 46, 20);
        if(offset + 492 > -screenWidth && offset + 492 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[7], offset + 492 + i * wallImages[7].getWidth(), 53, 20);

        }
        // Three rows of three fence panels, 14 or 15 pixels apart vertically, all gated on the
        // first panel's position.
        if(offset + 426 > -screenWidth && offset + 426 < screenWidth)
        {
            for(int i = 0; i < 3; i++)
                g.drawImage(fenceImages[1], offset + 426 + i * fenceImages[1].getWidth(), 65, 20);

            for(int i = 0; i < 3; i++)
                g.drawImage(fenceImages[1], offset + 426 + i * fenceImages[1].getWidth(), 79, 20);

            for(int i = 0; i < 3; i++)
                g.drawImage(fenceImages[1], offset + 426 + i * fenceImages[1].getWidth(), 94, 20);

        }
        if(offset + 476 > -screenWidth && offset + 476 < screenWidth)
            g.drawImage(pillarImages[0], offset + 476, 46, 20);
        if(offset + 410 > -screenWidth && offset + 410 < screenWidth)
            g.drawImage(pillarImages[0], offset + 410, 46, 20);
        if(offset + 363 > -screenWidth && offset + 363 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[9], offset + 363 + i * wallImages[9].getWidth(), 58, 20);

        }
        if(offset + 315 > -screenWidth && offset + 315 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[9], offset + 315 + i * wallImages[9].getWidth(), 58, 20);

        }
        if(offset + 299 > -screenWidth && offset + 299 < screenWidth)
            g.drawImage(pillarImages[0], offset + 299, 46, 20);
        if(offset + 247 > -screenWidth && offset + 247 < screenWidth)
        {
            for(int i = 0; i < 3; i++)
                g.drawImage(fenceImages[1], offset + 247 + i * fenceImages[1].getWidth(), 65, 20);

            for(int i = 0; i < 3; i++)
                g.drawImage(fenceImages[1], offset + 247 + i * fenceImages[1].getWidth(), 79, 20);

            for(int i = 0; i < 3; i++)
                g.drawImage(fenceImages[1], offset + 247 + i * fenceImages[1].getWidth(), 94, 20);

        }
        if(offset + 299 > -screenWidth && offset + 299 < screenWidth)
            g.drawImage(pillarImages[0], offset + 299, 46, 20);
        if(offset + 231 > -screenWidth && offset + 231 < screenWidth)
            g.drawImage(pillarImages[0], offset + 231, 46, 20);
        // Eight fence posts nine pixels apart, from world x 159 to 222. Only the first post's
        // position is tested, so the last one can be skipped even when it would be on screen.
        if(offset + 159 > -screenWidth && offset + 159 < screenWidth)
        {
            g.drawImage(fenceImages[0], offset + 222, 46, 20);
            g.drawImage(fenceImages[0], offset + 213, 46, 20);
            g.drawImage(fenceImages[0], offset + 204, 46, 20);
            g.drawImage(fenceImages[0], offset + 195, 46, 20);
            g.drawImage(fenceImages[0], offset + 186, 46, 20);
            g.drawImage(fenceImages[0], offset + 177, 46, 20);
            g.drawImage(fenceImages[0], offset + 168, 46, 20);
            g.drawImage(fenceImages[0], offset + 159, 46, 20);
        }
        if(offset + 145 > -screenWidth && offset + 145 < screenWidth)
            g.drawImage(pillarImages[0], offset + 145, 46, 20);
        if(offset + 81 > -screenWidth && offset + 81 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[7], offset + 81 + i * wallImages[7].getWidth(), 53, 20);

        }
        if(offset + 17 > -screenWidth && offset + 17 < screenWidth)
        {
            for(int i = 0; i < 4; i++)
                g.drawImage(wallImages[7], offset + 17 + i * wallImages[7].getWidth(), 53, 20);

        }
        if(offset + 2 > -screenWidth && offset + 2 < screenWidth)
            g.drawImage(pillarImages[0], offset + 2, 46, 20);
        // Pavement tiles run from world x 0 up to levelWidth, and each tile is tested on its own.
        // They lie at y 102, just above the band where resetLevel places the random marks (103 to
        // 107), so the marks are drawn over them later in paint.
        for(int i = 0; i < levelWidth; i += pavementImage.getWidth())
            if(offset + i > -screenWidth && offset + i < screenWidth)
                g.drawImage(pavementImage, offset + i, 102, 20);

        // Trees are drawn last so that they overlap the walls and fences behind them.
        if(offset + 484 > -screenWidth && offset + 484 < screenWidth)
            g.drawImage(treeImage, offset + 484, 35, 20);
        if(offset + 350 > -screenWidth && offset + 350 < screenWidth)
            g.drawImage(treeImage, offset + 350, 35, 20);
        if(offset + 221 > -screenWidth && offset + 221 < screenWidth)
            g.drawImage(treeImage, offset + 221, 35, 20);
        if(offset + 81 > -screenWidth && offset + 81 < screenWidth)
            g.drawImage(treeImage, offset + 81, 35, 20);
        if(offset + 53 > -screenWidth && offset + 53 < screenWidth)
            g.drawImage(treeImage, offset + 53, 35, 20);
        if(offset + 20 > -screenWidth && offset + 20 < screenWidth)
            g.drawImage(treeImage, offset + 20, 35, 20);
    }

    /**
     * fillArc takes a top-left corner, so half the width and height are subtracted to centre the
     * ellipse on (cx, cy). Example: cx 50 with width 12 gives a left edge of 44. sniff passes
     * start 360 and arc 360, which fills a whole ellipse for each bubble of the thought cloud.
     */
    public final void drawWhiteArc(Graphics g, int cx, int cy, int width, int height, int start, int arc)
    {
        g.setColor(255, 255, 255);
        g.fillArc(cx - width / 2, cy - height / 2, width, height, start, arc);
    }

    /**
     * Hands control to introCanvas in screen 10. From then on the timer ticks introCanvas instead
     * of gameCanvas, and its paint draws the win or loss screen and sets gameOverFlag, so the menu
     * then offers a fresh game.
     */
    public final void gameOver()
    {
        screenState = 10;
        display.setCurrent(introCanvas);
    }

    /**
     * Reads a sound resource into the shared buffer with one read, copies the bytes actually read
     * into an array of exact size, and wraps them as a Sound of format 1, the tone format of the
     * Nokia sound API. On any failure, including a missing resource, it prints the trace and
     * returns null, so the slot stays empty.
     */
    public static final Sound loadSound(MIDlet midlet, String resName, byte data[])
    {
        try
        {
            DataInputStream stream = new DataInputStream(midlet.getClass().getResourceAsStream(resName));
            // An empty stream makes read return -1, and the following array allocation then
            // throws, which ends in the catch below.
            int len = stream.read(data);
            byte soundData[] = new byte[len];
            System.arraycopy(data, 0, soundData, 0, soundData.length);
            Sound snd = new Sound(soundData, 1);
            stream.close();
            return snd;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the four files into slots 0 to 3. IntroCanvas calls it once, when the splash bar
     * completes.
     */
    public final void loadSounds()
    {
        for(int i = 0; i < 4; i++)
            sounds[i] = loadSound(this, soundFiles[i], soundBuffer);

    }

    /**
     * Does nothing while sound is off. Otherwise it stops slots 1 to 3, so a new effect cuts off
     * the previous one, and leaves slot 0, the /intro.ott tune, alone. It then starts the
     * requested sound for a single play unless that sound is already playing, so calling it on
     * every frame does not restart it.
     */
    public final void playSound(int index)
    {
        if(!soundOn)
            return;
        for(int i = 0; i < 4; i++)
            if(i != 0)
                sounds[i].stop();

        if(sounds[index].getState() != Sound.SOUND_PLAYING)
            sounds[index].play(1);
    }

    // bubble sort of the local high score table, highest first
    public final void sortScores()
    {
        // Each pass carries the lowest remaining score to the end. The strict < keeps equal scores
        // in their existing order, and a pass with no swaps ends the sort. Example:
        // [50,40,30,20,10,45] needs four passes, moving 45 past 10, then 20, then 30, then 40,
        // which gives [50,45,40,30,20,10]; the fifth pass swaps nothing and returns.
        for(int i = 0; i < scoreValues.length; i++)
        {
            swapCount = 0;
            for(int j = 0; j < scoreValues.length - i - 1; j++)
                if(scoreValues[j] < scoreValues[j + 1])
                {
                    swapScore = scoreValues[j];
                    tmpName = scoreNames[j];
                    scoreValues[j] = scoreValues[j + 1];
                    scoreNames[j] = scoreNames[j + 1];
                    scoreValues[j + 1] = swapScore;
                    scoreNames[j + 1] = tmpName;
                    swapCount++;
                }

            if(swapCount == 0)
                return;
        }
    }

    public final void startApp()
    {
        // startApp runs again when the MIDlet resumes after pauseApp. The game is built once and
        // its timer keeps running.
        if(random != null)
            return;
        // The saved text from HighScoreStore goes straight to loadSettings; bad or missing text
        // leaves the default table, as that method describes.
        settingsString = HighScoreStore.getScore();
        loadSettings(settingsString);
        // Only the image arrays are created here. DogSprite's constructor and the two paint
        // methods fill them when needed, and IntroCanvas.paint empties most of them again.
        wallImages = new Image[10];
        pillarImages = new Image[2];
        windowImages = new Image[2];
        fenceImages = new Image[2];
        walkImages = new Image[4];
        sniffImages = new Image[2];
        lineImages = new Image[2];
        markImages = new Image[3];
        dogPoseImages = new Image[3];
        bossImages = new Image[4];
        waterImages = new Image[4];
        catImages = new Image[2];
        questionImages = new Image[2];
        sideImages = new Image[2];
        punchImages = new Image[2];
        random = new Random();
        // There are 50 slots in all. Slots 0 to 20 are the fixed marks built in resetLevel, which
        // leaves 29 for sprayed marks. After the 29th, sprayed marks start again at slot 21.
        obstacles = new ObstacleSprite[50];
        // Four hydrants and three cats, matching the lengths of hydrantXs and catXs that their
        // constructors index into.
        hydrants = new HydrantSprite[4];
        cats = new CatSprite[3];
        // World width of one copy of the street. drawScenery, the special marks, the hydrant
        // positions and the scroll limits in resetLevel are all laid out against 594.
        levelWidth = 594;
        level = 1;
        score = 0;
        // Counted down once every 12 game paints; running out ends the game in GameCanvas.paint.
        timeLeft = 180;
        try
        {
            System.out.println("in startapp");
        }
        catch(Exception e)
        {
            System.out.println("hi error in startapp");
        }
        // resetLevel needs random, the sprite arrays, level and screenWidth all set first, which
        // is why it comes after the lines above.
        resetLevel();
        // redraws or polls whichever screen is active every 60 ms
        TimerTask task = new TimerTask() {

            public final void run()
            {
                if(screenState == 20)
                    gameCanvas.refresh();
                else
                if(screenState == 11)
                    submitForm.tick();
                else
                if(screenState == 12)
                    scoreForm.tick();
                else
                    introCanvas.tick();
            }
        };
        // The schedule starts at once and repeats every 60 ms. repaint only asks for a paint, but
        // the forms' tick methods, and with them the network requests, run directly on this timer
        // thread.
        Timer timer = new Timer();
        timer.schedule(task, 0L, 60L);
        // screenState is still 0 here, so the first screen painted is the splash screen.
        display.setCurrent(introCanvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }

    /**
     * Puts level, score and time back to their starting values and rebuilds the level, which also
     * gives a new dog at full health. Used by the first menu entry after a game over and by the
     * pause menu's New Game.
     */
    public final void newGame()
    {
        level = 1;
        score = 0;
        timeLeft = 180;
        resetLevel();
    }

    /**
     * Builds the current level: a new dog, fifteen random marks, six fixed special marks, this
     * level's boss images, new cats and hydrants, cleared action and fight flags, and this level's
     * scroll limits. It is also called in the middle of play, when a hydrant explosion finishes
     * and when a level-change fade peaks, so it leaves score and timeLeft as they are.
     */
    public final void resetLevel()
    {
        dog = null;
        dog = new DogSprite();
        // Only slots 0 to 20 are cleared. Slots from 21 may still hold sprayed marks, but once
        // obstacleCount is set back to 21 below, they are neither painted nor tested, and later
        // sprays overwrite them.
        for(loopIndex = 0; loopIndex < 21; loopIndex++)
            obstacles[loopIndex] = null;

        sniffing = false;
        dodging = false;
        liftingLeg = false;
        movingRight = false;
        movingLeft = false;
        // The start of the scroll. GameCanvas.paint clamps worldOffset to at most -21, so it
        // becomes -21 on the first game frame.
        worldOffset = -16;
        // Pixels the street moves per paint while LEFT or RIGHT is held.
        scrollSpeed = 3;
        // Counted up below as scent marks are created, and counted down as they are sniffed.
        sniffsLeft = 0;
        for(loopIndex = 0; loopIndex < 15; loopIndex++)
        {
            // Mark i gets a world x from i*60 to i*60+59. The remainder of nextInt can be
            // negative, so its sign is dropped first: with i = 3 and a remainder of -17, x is 17 +
            // 180 = 197. Mark 0 is pushed to at least x 50. The fifteen marks reach as far as 899,
            // well into the second copy of the street.
            spawnX = random.nextInt() % 60;
            if(spawnX < 0)
                spawnX = -spawnX;
            spawnX += loopIndex * 60;
            if(loopIndex == 0 && spawnX <= 50)
                spawnX = 50;
            // y falls between 103 and 107, on the pavement band, built the same way from a
            // sign-dropped remainder.
            spawnY = random.nextInt() % 5;
            if(spawnY < 0)
                spawnY = -spawnY;
            spawnY += 103;
            // Sign-dropped remainder of 2, so the value is 0 or 1; 0 asks for a scent mark as long
            // as fewer than five exist.
            coinFlip = random.nextInt() % 2;
            if(coinFlip < 0)
                coinFlip = -coinFlip;
            // A mark with otherDogMark false is a Whitney scent and counts toward sniffsLeft.
            // Counting stops at 5, and marks 10 to 14 are forced to Whitney while fewer than 5
            // exist. Every level therefore has exactly five scents to find.
            if(coinFlip == 0 && sniffsLeft < 5)
                otherDogMark = false;
            else
                otherDogMark = true;
            if(loopIndex >= 10 && sniffsLeft < 5)
                otherDogMark = false;
            if(!otherDogMark)
                sniffsLeft++;
            // Frame 0 selects markImages[0]. The constructor sets enabled only for scent marks,
            // which lets the sniff code count each of them once.
            obstacles[loopIndex] = new ObstacleSprite(this, spawnX, spawnY, 0, otherDogMark, false);
            System.out.println((new StringBuffer()).append(loopIndex).append("   ").append(spawnX).append("   ").append(spawnY).append("   ").append(otherDogMark).append("   ").append(sniffsLeft).toString());
        }

        // Six special marks at y 87. They are other-dog marks, so they are never counted or
        // enabled. Slots 16, 17, 19 and 20 sit just left of hydrants 0 to 3 (318 against 325, 525
        // against 530, 912 against 919, 1119 against 1124), and the sniff code maps them to those
        // hydrants; slots 15 and 18 have no hydrant.
        obstacles[15] = new ObstacleSprite(this, 190, 87, 0, true, true);
        obstacles[16] = new ObstacleSprite(this, 318, 87, 0, true, true);
        obstacles[17] = new ObstacleSprite(this, 525, 87, 0, true, true);
        obstacles[18] = new ObstacleSprite(this, levelWidth + 190, 87, 0, true, true);
        obstacles[19] = new ObstacleSprite(this, levelWidth + 318, 87, 0, true, true);
        obstacles[20] = new ObstacleSprite(this, levelWidth + 525, 87, 0, true, true);
        // Marks from 0 up to obstacleCount - 1 are painted and tested; sprayed marks are appended
        // from slot 21.
        obstacleCount = 21;
        try
        {
            // Boss frames are named by level and frame number, so level 2 loads /2bos0.png to
            // /2bos3.png. A missing file only prints a message; frames loaded before it keep their
            // new image.
            for(loopIndex = 0; loopIndex < 4; loopIndex++)
            {
                bossImages[loopIndex] = null;
                bossImages[loopIndex] = Image.createImage((new StringBuffer()).append("/").append(level).append("bos").append(loopIndex).append(".png").toString());
            }

            System.out.println("in levelch");
        }
        catch(Exception e)
        {
            System.out.println("hi couldnot create boss Image");
        }
        // the sprite constructors read their position from loopIndex
        for(loopIndex = 0; loopIndex < 3; loopIndex++)
        {
            cats[loopIndex] = null;
            cats[loopIndex] = new CatSprite();
        }

        for(loopIndex = 0; loopIndex < 4; loopIndex++)
        {
            hydrants[loopIndex] = null;
            hydrants[loopIndex] = new HydrantSprite();
        }

        hitFlag = false;
        bossHitting = false;
        reachedEnd = false;
        hitTimer = 0;
        animTick = 0;
        hydrantTimer = 0;
        reunited = false;
        sniffedSpecial = false;
        nearHydrant = false;
        // whitneyLimit is how far the street may scroll, and bossOffset is the boss's world x.
        // Below level 3 on a 128-pixel screen, whitneyLimit is 1188 - 128 = 1060, so the view's
        // right edge stops at world x 1188, the end of the second street copy, and the boss stands
        // at 1188 - 32 = 1156. Level 3 stops half a screen earlier, at 996, with the boss at 1092.
        if(level < 3)
        {
            whitneyLimit = 2 * levelWidth - screenWidth;
            bossOffset = 2 * levelWidth - screenWidth / 4;
        } else
        {
            whitneyLimit = 2 * levelWidth - (3 * screenWidth) / 2;
            bossOffset = 2 * levelWidth - (3 * screenWidth) / 4;
        }
        // The dog's starting y is kept as the baseline from which all boss frames are placed.
        dogY = dog.y;
        // 20, 25 and 30 for levels 1 to 3; each punch the player lands removes one.
        bossHealth = level * 5 + 15;
    }

    Display display;
    IntroCanvas introCanvas;
    GameCanvas gameCanvas;
    SubmitScoreForm submitForm;
    HighScoreForm scoreForm;
    /**
     * Toggled by the right soft key during play. While it is set, the game paint draws only the
     * PAUSED bar and the action keys are ignored.
     */
    public boolean paused;
    /**
     * Set when name entry was reached through "Yes" on screen 13; after saving, NameEntryForm then
     * continues to SubmitScoreForm instead of the menu.
     */
    public boolean awaitingSubmit;
    public boolean soundOn;
    /**
     * Byte counter for the splash bar and the blinking menu arrows; the menu screens wrap it after
     * 10.
     */
    public static byte frameTick;
    public static byte gameTick;
    /**
     * Paired with gameOverFlag: the game paint sets them to 1 and 0, the game-over paint to 0 and
     * 1. Together they choose the first menu label and whether choosing it starts a new game.
     */
    public static byte continueFlag;
    public static byte gameOverFlag;
    /**
     * One loop counter shared by nearly every loop in resetLevel, both paint methods and
     * DogSprite's constructor. CatSprite and HydrantSprite constructors read it as their index,
     * and the boss code reuses it for a random roll, so its value means something only right after
     * it is set.
     */
    public static int loopIndex;
    /**
     * Current screen: 0 splash, 1 title, 2 main menu, 3 story, 4 help, 6 top scores, 7 Hall of
     * Fame notice, 8 about, 10 game over, 11 score upload form, 12 online score form, 13 upload
     * prompt, 15 pause menu, 20 play. The timer task dispatches on it.
     */
    public static int screenState;
    public static int screenWidth;
    public static int screenHeight;
    public static int score;
    public static int menuIndex;
    public static int pauseMenuIndex;
    public static int menuTimer;
    /**
     * Vertical shift of the story or help text: 0, or a negative multiple of 10. Leaving a text
     * page resets it to 0.
     */
    public static int scrollOffset;
    public static int pairIndex;
    public static int level;
    public boolean sniffing;
    public boolean liftingLeg;
    public boolean dodging;
    public boolean movingLeft;
    public boolean movingRight;
    public Random random;
    public Image arrowDownImage;
    public Image arrowUpImage;
    public Image arrowLeftImage;
    public Image arrowRightImage;
    public String menuItems[];
    public String pauseItems[];
    public String storyLines[];
    public String helpLines[];
    public String aboutLines[];
    byte soundBuffer[];
    Sound sounds[];
    String soundFiles[];
    String settingsString;
    String tmpName;
    String playerName;
    String scoreNames[];
    int scoreValues[];
    public int swapScore;
    public int swapCount;
    public NameEntryForm nameForm;
    public TextField nameField;
    /**
     * Screen x of world x 0. During play it stays between -21 and -whitneyLimit, and the dog keeps
     * a fixed screen x, so the world x under the dog is dog.x - worldOffset.
     */
    public int worldOffset;
    public int scrollSpeed;
    public int levelWidth;
    public int spawnX;
    public int spawnY;
    public int coinFlip;
    /**
     * Which of six spots a side image appears at on level 3, picked by the game paint.
     */
    public int catSlot;
    public int sniffsLeft;
    public Image wallImages[];
    public Image pillarImages[];
    public Image windowImages[];
    public Image fenceImages[];
    public Image doorImage;
    public Image bushImage;
    public Image pavementImage;
    public Image treeImage;
    public Image walkImages[];
    public Image standImage;
    public Image sniffImages[];
    public Image peeImage;
    public Image lineImages[];
    public Image markImages[];
    public Image bossImages[];
    public Image dogPoseImages[];
    public Image hitImage;
    public Image hydrantImage;
    public Image catImages[];
    public Image questionImages[];
    public Image waterImages[];
    public Image sideImages[];
    public Image punchImages[];
    public Image scareImage;
    public Image introImage;
    public Image gameOverImage;
    DogSprite dog;
    /**
     * Marks on the street: 0 to 14 random, 15 to 20 special, 21 upward sprayed by the dog.
     */
    ObstacleSprite obstacles[];
    HydrantSprite hydrants[];
    CatSprite cats[];
    public boolean otherDogMark;
    /**
     * Set when the current sniff found a running mark. Moving, spraying, dodging and the end of
     * the sniff animation clear it.
     */
    public boolean sniffed;
    /**
     * Chooses which message the sniff bubble shows: true for a scent mark, false for another dog's
     * mark.
     */
    public boolean whitneyHere;
    /**
     * Set once the scroll limit is reached with no sniffs left, and kept until resetLevel. After
     * that the dog uses fight poses and can back off only a little.
     */
    public boolean reachedEnd;
    /**
     * A boss punch is being shown. Set by the fight roll in paint and cleared by DogSprite.fight
     * after three paints.
     */
    public boolean bossHitting;
    public boolean reunited;
    /**
     * True exactly while the view sits at the scroll limit; the boss exchanges only count then.
     */
    public boolean nearWhitney;
    /**
     * A landed player punch is being shown; hitTimer clears it after three paints.
     */
    public boolean hitFlag;
    public boolean levelEnding;
    public boolean fadeOut;
    /**
     * The last sniff found a special mark. Until it is cleared, pee uses the second stream image
     * and leaves a special mark.
     */
    public boolean sniffedSpecial;
    /**
     * Set by sniffing a hydrant's special mark. On level 3, keeping it set for 16 paints in a row
     * makes that hydrant explode.
     */
    public boolean nearHydrant;
    public int obstacleCount;
    public int bossOffset;
    public int dogY;
    public int hitTimer;
    /**
     * Index into dogNames for the other-dog message, re-rolled as the sniff scan passes other-dog
     * marks.
     */
    public int nameIndex;
    public int timeLeft;
    /**
     * Counts 0 to 11 and wraps, lowering timeLeft once per lap; level 3 also uses it to time the
     * side images.
     */
    public int animTick;
    public int bossHealth;
    public int hydrantIndex;
    public int fadeWidth;
    public int hydrantTimer;
    public int whitneyLimit;
    /**
     * Measured from the images on the first game paint. The sniff test and the wash-out test rely
     * on these three sizes.
     */
    public int dogWidth;
    public int markWidth;
    public int markHeight;
    public String dogNames[];
    public int hydrantXs[];
    public int catXs[];

    /**
     * Paints and handles keys for every screen that is neither play nor a form: splash, title,
     * both menus, text pages, game over and the upload prompt, chosen by screenState on each
     * repaint. Its constructor records the screen size in the statics that the layout code
     * everywhere uses.
     */
    private final class IntroCanvas extends FullCanvas
    {

        /**
         * Called by the timer about every 60 ms so the animated menus and the splash bar keep
         * moving.
         */
        public final void tick()
        {
            repaint();
        }

        /**
         * Menu-canvas key handling. The codes -6 and -7 are the left and right soft keys.
         */
        public final void keyPressed(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            // scrollOffset only ever holds 0 or a negative multiple of 10, so a value other than 0
            // means the text is scrolled down; UP moves it back toward the top.
            case UP:
                if(screenState == 3 && scrollOffset != 0)
                {
                    scrollOffset += 10;
                    return;
                }
                if(screenState == 4 && scrollOffset != 0)
                {
                    scrollOffset += 10;
                    return;
                }
                break;

            // Steps the menu backward with wraparound: from slot 0 it goes to the last slot, Exit.
            // Resetting menuTimer hides the new label behind dashes for the next four paints.
            case LEFT:
                menuTimer = 0;
                if(screenState == 2)
                {
                    menuIndex--;
                    // The wrapping path returns at once, and the non-wrapping path breaks out;
                    // both end key handling.
                    if(menuIndex < 0)
                    {
                        menuIndex = menuItems.length - 1;
                        return;
                    }
                    break;
                }
                if(screenState == 15)
                {
                    pauseMenuIndex--;
                    if(pauseMenuIndex < 0)
                    {
                        pauseMenuIndex = pauseItems.length - 1;
                        return;
                    }
                }
                break;

            case RIGHT:
                menuTimer = 0;
                if(screenState == 2)
                {
                    menuIndex++;
                    if(menuIndex > menuItems.length - 1)
                    {
                        menuIndex = 0;
                        return;
                    }
                    break;
                }
                if(screenState == 15)
                {
                    pauseMenuIndex++;
                    if(pauseMenuIndex > pauseItems.length - 1)
                    {
                        pauseMenuIndex = 0;
                        return;
                    }
                }
                break;

            // The lower limits, -90 for the story and -80 for help, match the limits at which
            // paint stops drawing the down arrow.
            case DOWN:
                if(screenState == 3 && scrollOffset > -90)
                {
                    scrollOffset -= 10;
                    return;
                }
                if(screenState == 4 && scrollOffset > -80)
                {
                    scrollOffset -= 10;
                    return;
                }
                break;

            // On screen 7 a new HighScoreForm starts with pollCounter 1, so its tick shows the
            // waiting text and fetches on the tenth count. On screen 13 it opens name entry with
            // awaitingSubmit set, so saving goes on to the upload. On screen 10 FIRE does nothing.
            case FIRE:
                if(screenState != 10 && screenState != 7 && screenState != 13)
                {
                    selectMenu();
                    return;
                }
                if(screenState == 7)
                {
                    scoreForm = new HighScoreForm();
                    screenState = 12;
                    scoreForm.pollCounter = 1;
                    display.setCurrent(scoreForm);
                    return;
                }
                if(screenState == 13)
                {
                    nameForm = new NameEntryForm();
                    display.setCurrent(nameForm);
                    awaitingSubmit = true;
                    return;
                }
                break;

            default:
                // The left soft key behaves exactly like FIRE.
                if(keyCode == -6)
                {
                    if(screenState != 10 && screenState != 7 && screenState != 13)
                    {
                        selectMenu();
                        return;
                    }
                    if(screenState == 7)
                    {
                        scoreForm = new HighScoreForm();
                        screenState = 12;
                        scoreForm.pollCounter = 1;
                        display.setCurrent(scoreForm);
                        return;
                    }
                    if(screenState == 13)
                    {
                        nameForm = new NameEntryForm();
                        display.setCurrent(nameForm);
                        awaitingSubmit = true;
                        return;
                    }
                    break;
                }
                // The right soft key goes back from screen 7. On screen 13 ("No") it skips the
                // upload but still offers name entry when the score beats any of the top five,
                // otherwise it returns to the menu. Example: with a top five of 90, 80, 70, 60,
                // 50, a score of 55 beats 50, so the form opens.
                if(keyCode == -7)
                {
                    if(screenState == 7)
                    {
                        screenState = 2;
                        return;
                    }
                    if(screenState == 13)
                    {
                        awaitingSubmit = false;
                        scoreValues[5] = score;
                        if(score > scoreValues[0] || score > scoreValues[1] || score > scoreValues[2] || score > scoreValues[3] || score > scoreValues[4])
                        {
                            nameForm = new NameEntryForm();
                            display.setCurrent(nameForm);
                        } else
                        {
                            screenState = 2;
                        }
                        return;
                    }
                    break;
                }
                // On the game-over screen only this path moves on, to the upload prompt. It is
                // reached only when the key has no game action that one of the cases above
                // handles.
                if(keyCode == KEY_NUM0 && screenState == 10)
                    screenState = 13;
                break;
            }
        }

        /**
         * Carries out the current choice: on the title any choice opens the menu, then come the
         * main menu, the pause menu and the text pages. FIRE and the left soft key call it on
         * every screen except 10, 7 and 13.
         */
        public final void selectMenu()
        {
            if(screenState == 1)
            {
                screenState = 2;
                return;
            }
            if(screenState == 2)
            {
                if(menuIndex == 0)
                {
                    // Only after a game over does the first entry rebuild the game. Otherwise play
                    // resumes exactly where it stood, which on the first start is the level that
                    // startApp built.
                    if(gameOverFlag == 1)
                    {
                        newGame();
                        continueFlag = 1;
                        gameOverFlag = 0;
                    }
                    paused = false;
                    screenState = 20;
                    display.setCurrent(gameCanvas);
                    return;
                }
                if(menuIndex == 3)
                {
                    // The comparison is by reference. It holds because every label ever stored in
                    // this slot is a string literal, and Java interns literals. Example:
                    // "Sound(on)" becomes "Sound(off)" and soundOn turns false.
                    menuItems[3] = menuItems[3] != "Sound(on)" ? "Sound(on)" : "Sound(off)";
                    soundOn = !soundOn;
                    screenState = 2;
                    return;
                }
                // The last entry exits; every other remaining entry opens screen menuIndex + 2.
                if(menuIndex == menuItems.length - 1)
                    notifyDestroyed();
                else
                    screenState = menuIndex + 2;
                return;
            }
            // Pause menu: Continue returns to the game untouched, New Game rebuilds it, Main Menu
            // keeps the game (so the first entry later reads Continue2play), and Exit ends the
            // MIDlet.
            if(screenState == 15)
            {
                if(pauseMenuIndex == 0)
                {
                    screenState = 20;
                    display.setCurrent(gameCanvas);
                    return;
                }
                if(pauseMenuIndex == 1)
                {
                    newGame();
                    gameOverFlag = 0;
                    continueFlag = 1;
                    paused = false;
                    screenState = 20;
                    display.setCurrent(gameCanvas);
                    return;
                }
                if(pauseMenuIndex == 2)
                {
                    screenState = 2;
                    return;
                }
                if(pauseMenuIndex == 3)
                {
                    notifyDestroyed();
                    return;
                }
            } else
            if(screenState == 3 || screenState == 4 || screenState == 6 || screenState == 8)
            {
                // Text pages go back to the main menu with the scroll reset, so the next page
                // opens at the top.
                screenState = 2;
                scrollOffset = 0;
            }
        }

        public final void drawIntroBackground(Graphics g)
        {
            g.drawImage(introImage, 0, 0, 20);
        }

        public final void paint(Graphics g)
        {
            DirectGraphics directG;
            // release the game images while the menus are shown
            for(loopIndex = 0; loopIndex < 10; loopIndex++)
                wallImages[loopIndex] = null;

            for(loopIndex = 0; loopIndex < 2; loopIndex++)
                pillarImages[loopIndex] = windowImages[loopIndex] = fenceImages[loopIndex] = catImages[loopIndex] = questionImages[loopIndex] = sideImages[loopIndex] = punchImages[loopIndex] = null;

            hydrantImage = hitImage = treeImage = pavementImage = bushImage = doorImage = null;
            for(loopIndex = 0; loopIndex < 4; loopIndex++)
                waterImages[loopIndex] = null;

            // Menu images load when missing. GameCanvas.paint drops them, so they reload each time
            // the menus come back. A failure is only printed and leaves the images after it null.
            if(arrowDownImage == null)
            {
                try
                {
                    arrowLeftImage = Image.createImage("/arrowl.png");
                    arrowRightImage = Image.createImage("/arrowr.png");
                    arrowUpImage = Image.createImage("/arrowu.png");
                    arrowDownImage = Image.createImage("/arrowd.png");
                    introImage = Image.createImage("/intro.png");
                }
                catch(Exception ex)
                {
                    System.out.println("hi error occured in game images");
                }
            }
            directG = DirectUtils.getDirectGraphics(g);
            switch(screenState)
            {
            // Splash: the black bar grows 5 pixels per paint inside a 105-pixel outline. After 21
            // paints the bar is 105 wide and full, frameTick exceeds 20, and the title follows
            // with the sounds loaded.
            case 0:
                frameTick++;
                g.setColor(255, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0, 0, 0);
                g.fillRect(12, 118, frameTick * 5, 5);
                g.setColor(255, 180, 0);
                g.drawRect(12, 118, 105, 5);
                g.setColor(0xffffff);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Brought to you by", screenWidth / 2, 30, 17);
                g.drawString("Examplesoft", screenWidth / 2, 45, 17);
                if(frameTick > 20)
                {
                    screenState = 1;
                    frameTick = 0;
                    loadSounds();
                }
                break;

            // Title: playSound runs on every paint but does not restart a tune that is still
            // playing. frameTick runs 1 to 11 before wrapping, so the triangle is hidden at 5 and
            // 10, 2 of every 11 paints.
            case 1:
                frameTick++;
                playSound(0);
                drawIntroBackground(g);
                if(frameTick % 5 != 0)
                    directG.fillTriangle(10, 125, 5, 115, 15, 115, 0xffff0000);
                if(frameTick > 10)
                    frameTick = 0;
                break;

            // The intro tune is stopped and dropped on entering the menu. Once the slot is null,
            // later stop calls throw and the empty catch absorbs them on every menu paint.
            case 2:
                try
                {
                    sounds[0].stop();
                    sounds[0] = null;
                }
                catch(Exception ex) { }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(introImage, 0, 0, 20);
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // Relabels the first entry from the flag pair: Continue2play while a game is in
                // progress, Play Again after a game over.
                if(continueFlag == 1 && gameOverFlag == 0)
                    menuItems[0] = "Continue2play";
                if(gameOverFlag == 1 && continueFlag == 0)
                    menuItems[0] = "Play Again";
                frameTick++;
                g.setColor(0, 0, 0);
                g.fillRect(screenWidth / 2 - 50, screenHeight - 12, 100, 12);
                g.setColor(255, 0, 0);
                // Dashes show while menuTimer is 0 to 3, which is four paints after each LEFT or
                // RIGHT, before the entry's name appears.
                if(menuTimer > 3)
                    g.drawString(menuItems[menuIndex], screenWidth / 2, screenHeight - 10, 17);
                else
                    g.drawString("-------------", screenWidth / 2, screenHeight - 10, 17);
                // The arrows blink with the same frameTick pattern as the title triangle.
                if(frameTick % 5 != 0)
                {
                    g.drawImage(arrowLeftImage, screenWidth / 2 - 50, screenHeight - 10, 20);
                    g.drawImage(arrowRightImage, screenWidth / 2 + 50, screenHeight - 10, 24);
                }
                if(frameTick > 10)
                    frameTick = 0;
                menuTimer++;
                break;

            // Story page: the clip confines the scrolled text to rows 30 to 109, and the clip is
            // reset to the whole screen before the arrows are drawn.
            case 3:
                g.setColor(218, 69, 69);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0, 0, 0);
                g.drawString("Game2play", screenWidth / 2, 5, 17);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setClip(0, 30, screenWidth, 80);
                g.setClip(0, 30, screenWidth, 80);
                for(int i = 0; i < storyLines.length; i++)
                    g.drawString(storyLines[i], 2, 30 + i * 10 + scrollOffset, 20);

                g.setClip(0, 0, screenWidth, screenHeight);
                // Each arrow shows only while more text lies in its direction, using the same
                // limits as keyPressed.
                if(scrollOffset < 0)
                    g.drawImage(arrowUpImage, screenWidth / 2, 20, 17);
                if(scrollOffset > -90)
                    g.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 10, 17);
                break;

            case 4:
                g.setColor(218, 69, 69);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0, 0, 0);
                g.drawString("How2play", screenWidth / 2, 5, 17);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setClip(0, 30, screenWidth, 80);
                for(int i = 0; i < helpLines.length; i++)
                    g.drawString(helpLines[i], 2, 30 + i * 10 + scrollOffset, 20);

                g.setClip(0, 0, screenWidth, screenHeight);
                if(scrollOffset < 0)
                    g.drawImage(arrowUpImage, screenWidth / 2, 20, 17);
                if(scrollOffset > -80)
                    g.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 10, 17);
                break;

            // Only the first five slots are listed; slot 5 serves only as a staging slot for new
            // entries.
            case 6:
                g.setColor(218, 69, 69);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0, 0, 0);
                g.drawString("Top Score", screenWidth / 2, 5, 17);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                for(int i = 0; i < scoreValues.length - 1; i++)
                {
                    g.drawString(scoreNames[i], 24, i * 10 + 40, 20);
                    g.drawString((new StringBuffer()).append("").append(scoreValues[i]).toString(), 90, i * 10 + 40, 20);
                }

                break;

            // The soft key labels match keyPressed: the left key continues to the online table and
            // the right key goes back.
            case 7:
                g.setColor(218, 69, 69);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Hall of Fame", getWidth() / 2, 5, 17);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("List of top 10 players", 3, 20, 20);
                g.drawString("and their score.", 3, 30, 20);
                g.drawString("Downloading data may", 3, 40, 20);
                g.drawString("take some time.", 3, 50, 20);
                g.drawString("(Note:- This function", 3, 60, 20);
                g.drawString("is available only", 3, 70, 20);
                g.drawString("with compatible", 3, 80, 20);
                g.drawString("handsets & operator", 3, 90, 20);
                g.drawString("networks)", 3, 100, 20);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Back", screenWidth - 2, screenHeight - 12, 24);
                g.drawString("Continue", 2, screenHeight - 12, 20);
                break;

            case 8:
                g.setColor(218, 69, 69);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0, 0, 0);
                g.drawString("About", screenWidth / 2, 5, 17);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                for(int i = 0; i < aboutLines.length; i++)
                    g.drawString(aboutLines[i], 2, 30 + i * 10, 20);

                break;

            // Sets the flag pair so the menu says Play Again and choosing it starts a new game.
            // The image is loaded once; if that fails it stays null.
            case 10:
                gameOverFlag = 1;
                continueFlag = 0;
                if(gameOverImage == null)
                    try
                    {
                        gameOverImage = Image.createImage("/gameover.png");
                    }
                    catch(Exception ex) { }
                drawGameOver(g);
                break;

            // Upload prompt: the left soft key means Yes and the right means No. The game-over
            // image is released here.
            case 13:
                gameOverImage = null;
                g.setColor(96, 155, 243);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0, 0, 128);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Wanna compete with ", getWidth() / 2, 30, 17);
                g.drawString("other gamers?? Submit ", getWidth() / 2, 40, 17);
                g.drawString("your score now...", getWidth() / 2, 50, 17);
                g.drawString("(Note:- This function", 3, 60, 20);
                g.drawString("is availabe only", 3, 70, 20);
                g.drawString("with compatible", 3, 80, 20);
                g.drawString("handsets & operator", 3, 90, 20);
                g.drawString("networks)", 3, 100, 20);
                g.drawString("Yes", 5, screenHeight - 10, 20);
                g.drawString("No", screenWidth - 5, screenHeight - 10, 24);
                break;

            // Pause menu, drawn and animated the same way as the main menu but over pauseItems.
            case 15:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                frameTick++;
                g.drawImage(introImage, 0, 0, 20);
                g.setColor(0, 0, 0);
                g.fillRect(screenWidth / 2 - 50, screenHeight - 12, 100, 12);
                g.setColor(255, 0, 0);
                if(menuTimer > 3)
                    g.drawString(pauseItems[pauseMenuIndex], screenWidth / 2, screenHeight - 10, 17);
                else
                    g.drawString("-------------", screenWidth / 2, screenHeight - 10, 17);
                if(frameTick % 5 != 0)
                {
                    g.drawImage(arrowLeftImage, screenWidth / 2 - 50, screenHeight - 10, 20);
                    g.drawImage(arrowRightImage, screenWidth / 2 + 50, screenHeight - 10, 24);
                }
                if(frameTick > 10)
                    frameTick = 0;
                menuTimer++;
                break;

            default:
                break;
            }
        }

        /**
         * reunited selects the win screen with its image. Otherwise the loss line depends on
         * timeLeft: "Too Late!" when time ran out, the fight-lost line when health reached 0.
         */
        public final void drawGameOver(Graphics g)
        {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 0, 0);
            if(reunited)
            {
                g.drawImage(gameOverImage, 0, 0, 20);
                g.setColor(0, 0, 255);
                g.drawString("Reunited and it feels", screenWidth / 2, screenHeight / 2, 17);
                g.drawString("so good !", screenWidth / 2, screenHeight / 2 + 15, 17);
            } else
            {
                if(timeLeft <= 0)
                    g.drawString("Too Late!", screenWidth / 2, screenHeight / 2 - 15, 17);
                else
                    g.drawString("you lost in fight", screenWidth / 2, screenHeight / 2 - 15, 17);
                g.drawString("You lost Whitney! ", screenWidth / 2, screenHeight / 2, 17);
                g.drawString("Game Over! ", screenWidth / 2, screenHeight / 2 + 15, 17);
            }
            g.setColor(0, 0, 255);
            g.drawString("Press 0", screenWidth / 2, screenHeight - 20, 17);
        }

        /**
         * Records the screen size in the statics used for layout everywhere, so this constructor
         * must run before resetLevel.
         */
        IntroCanvas()
        {
            System.out.println("intro");
            screenWidth = getWidth();
            screenHeight = getHeight();
        }
    }


    /**
     * Runs play itself: each timer tick repaints it, and paint both advances and draws one frame.
     * Key presses only set one action flag, and releases clear it.
     */
    private final class GameCanvas extends FullCanvas
    {

        /**
         * Called by the timer while screenState is 20.
         */
        public final void refresh()
        {
            repaint();
        }

        /**
         * Resetting dog.frame restarts the animation of whichever action follows. That is how each
         * UP press leaves exactly one new mark and each FIRE press runs one full sniff.
         */
        public final void keyPressed(int keyCode)
        {
            dog.frame = 0;
            switch(getGameAction(keyCode))
            {
            case UP:
                if(!paused)
                {
                    // Each action key clears all five flags before setting its own, so only one
                    // action runs at a time. FIRE has no release case; the sniff animation ends
                    // itself.
                    sniffing = dodging = liftingLeg = movingRight = movingLeft = false;
                    liftingLeg = true;
                    return;
                }
                break;

            case LEFT:
                if(!paused)
                {
                    sniffing = dodging = liftingLeg = movingRight = movingLeft = false;
                    movingLeft = true;
                    return;
                }
                break;

            case RIGHT:
                if(!paused)
                {
                    sniffing = dodging = liftingLeg = movingRight = movingLeft = false;
                    movingRight = true;
                    return;
                }
                break;

            case DOWN:
                if(!paused)
                {
                    sniffing = dodging = liftingLeg = movingRight = movingLeft = false;
                    dodging = true;
                    return;
                }
                break;

            case FIRE:
                if(!paused)
                {
                    sniffing = dodging = liftingLeg = movingRight = movingLeft = false;
                    sniffing = true;
                    return;
                }
                break;

            // The left soft key opens the pause menu unless the game is paused. The right soft key
            // toggles the PAUSED bar, and the repaint shows the change at once.
            default:
                if(keyCode == -6 && !paused)
                {
                    gameTick = 0;
                    screenState = 15;
                    display.setCurrent(introCanvas);
                }
                if(keyCode == -7)
                {
                    paused = !paused;
                    repaint();
                }
                break;
            }
        }

        /**
         * Releasing a direction or UP clears its flag, so walking, dodging and spraying last only
         * while the key is held.
         */
        public final void keyReleased(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            case UP:
                if(!paused)
                    liftingLeg = false;
                break;

            case LEFT:
                if(!paused)
                    movingLeft = false;
                break;

            case RIGHT:
                if(!paused)
                    movingRight = false;
                break;

            case DOWN:
                if(!paused)
                    dodging = false;
                break;

            default:
                break;
            }
        }

        public final void paint(Graphics g)
        {
            // Drops the menu images; IntroCanvas.paint reloads them when the menus return.
            introImage = null;
            arrowRightImage = arrowLeftImage = arrowUpImage = arrowDownImage = null;
            // treeImage works as the marker for the whole set. It is null on the first game paint
            // and again after any menu visit, because IntroCanvas.paint drops these images; then
            // they all reload. markImages and the dog's images are never released.
            if(treeImage == null)
                try
                {
                    wallImages[0] = Image.createImage("/bluwall.png");
                    wallImages[1] = Image.createImage("/bluwall1.png");
                    wallImages[2] = Image.createImage("/brikwall1.png");
                    wallImages[3] = Image.createImage("/brikwall2.png");
                    wallImages[4] = Image.createImage("/greenwall.png");
                    wallImages[5] = Image.createImage("/redwall.png");
                    wallImages[6] = Image.createImage("/yellowall.png");
                    wallImages[7] = Image.createImage("/sidewall1.png");
                    wallImages[8] = Image.createImage("/sidewall2.png");
                    wallImages[9] = Image.createImage("/sidewall3.png");
                    pillarImages[0] = Image.createImage("/pillar.png");
                    pillarImages[1] = Image.createImage("/pillar1.png");
                    doorImage = Image.createImage("/door.png");
                    windowImages[0] = Image.createImage("/windo1.png");
                    windowImages[1] = Image.createImage("/windo2.png");
                    fenceImages[0] = Image.createImage("/fence.png");
                    fenceImages[1] = Image.createImage("/fence1.png");
                    bushImage = Image.createImage("/bush1.png");
                    pavementImage = Image.createImage("/pavement.png");
                    treeImage = Image.createImage("/tree1.png");
                    for(loopIndex = 0; loopIndex < 3; loopIndex++)
                        markImages[loopIndex] = Image.createImage((new StringBuffer()).append("/r").append(loopIndex + 1).append(".png").toString());

                    hitImage = Image.createImage("/hit.png");
                    hydrantImage = Image.createImage("/hydrant.png");
                    catImages[0] = Image.createImage("/cat1.png");
                    catImages[1] = Image.createImage("/cat2.png");
                    questionImages[0] = Image.createImage("/q1.png");
                    questionImages[1] = Image.createImage("/q2.png");
                    for(loopIndex = 0; loopIndex < 2; loopIndex++)
                        waterImages[loopIndex] = Image.createImage((new StringBuffer()).append("/water").append(loopIndex + 1).append(".png").toString());

                    for(loopIndex = 0; loopIndex < 2; loopIndex++)
                    {
                        sideImages[loopIndex] = Image.createImage((new StringBuffer()).append("/ws").append(loopIndex + 1).append(".png").toString());
                        punchImages[loopIndex] = Image.createImage((new StringBuffer()).append("/ds").append(loopIndex + 1).append(".png").toString());
                    }

                    System.out.println("game images created");
                    // standImage comes from DogSprite's constructor, which resetLevel has already
                    // run.
                    dogWidth = standImage.getWidth();
                    markWidth = markImages[2].getWidth();
                    markHeight = markImages[2].getHeight();
                }
                catch(Exception ex)
                {
                    System.out.println("hi error occured in game images");
                }
            // While paused, nothing moves and nothing is counted down; only the banner is drawn.
            if(!paused)
            {
                // Marks the game as in progress, so the menu offers Continue2play.
                continueFlag = 1;
                gameOverFlag = 0;
                DirectGraphics directG = DirectUtils.getDirectGraphics(g);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Two copies of the street, side by side, make the full level.
                drawScenery(g, worldOffset);
                drawScenery(g, worldOffset + levelWidth);
                g.setColor(0, 150, 255);
                g.fillRect(0, 0, screenWidth, 25);
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString((new StringBuffer()).append("Time : ").append(timeLeft).toString(), 2, 2, 20);
                g.drawString((new StringBuffer()).append("Score :").append(score).toString(), screenWidth - 2, 15, 24);
                g.drawString((new StringBuffer()).append("Sniffs Left:").append(sniffsLeft).toString(), 2, 15, 20);
                g.setColor(0, 0, 0);
                g.fillRect(screenWidth - 55, 2, 54, 10);
                g.setColor(255, 255, 255);
                g.fillRect(screenWidth - 53, 4, 50, 6);
                g.setColor(255, 0, 0);
                // The red part is health*5/2 pixels of the 50-pixel bar, so 20 health fills it.
                // Example: at 19 health it is 47 pixels wide.
                g.fillRect(screenWidth - 53, 4, (dog.health * 5) / 2, 6);
                // Level 3 only: a new spot is picked at animTick 0 and 6, and the image shows
                // during animTick 0 to 2 and 6 to 8, three paints on and three off. The spots are
                // at world x 1019 and 1039 of the second street copy, within the fence panels.
                if(level > 2)
                {
                    if(animTick == 0 || animTick == 6)
                    {
                        catSlot = random.nextInt() % 6;
                        if(catSlot < 0)
                            catSlot = -catSlot;
                    }
                    if(animTick < 3 || animTick >= 6 && animTick < 9)
                        if(catSlot == 0)
                            g.drawImage(sideImages[0], worldOffset + levelWidth + 425, 63, 20);
                        else
                        if(catSlot == 1)
                            g.drawImage(sideImages[0], worldOffset + levelWidth + 445, 77, 20);
                        else
                        if(catSlot == 2)
                            g.drawImage(sideImages[0], worldOffset + levelWidth + 425, 92, 20);
                        else
                        if(catSlot == 3)
                            g.drawImage(sideImages[1], worldOffset + levelWidth + 445, 63, 20);
                        else
                        if(catSlot == 4)
                            g.drawImage(sideImages[1], worldOffset + levelWidth + 425, 77, 20);
                        else
                            g.drawImage(sideImages[1], worldOffset + levelWidth + 445, 92, 20);
                }
                // Hydrants are drawn on every level, but the explosion count below runs only on
                // level 3.
                for(loopIndex = 0; loopIndex < 4; loopIndex++)
                    hydrants[loopIndex].paint(g);

                if(level >= 2)
                {
                    for(loopIndex = 0; loopIndex < 3; loopIndex++)
                        cats[loopIndex].paint(g);

                }
                // Marks are drawn after the hydrants and cats, so they overlap them.
                for(loopIndex = 0; loopIndex < obstacleCount; loopIndex++)
                    obstacles[loopIndex].paint(g);

                // hydrantTimer counts consecutive paints with nearHydrant set; when it passes 15
                // the hydrant at hydrantIndex starts exploding. Moving, spraying or dodging clears
                // nearHydrant and resets the count.
                if(level == 3)
                {
                    if(nearHydrant)
                        hydrantTimer++;
                    else
                        hydrantTimer = 0;
                    if(hydrantTimer > 15)
                        hydrants[hydrantIndex].exploding = true;
                }
                // At the scroll limit the fight begins only when every scent has been sniffed;
                // otherwise the box below sends the player back.
                if(worldOffset <= -whitneyLimit && sniffsLeft <= 0)
                    reachedEnd = true;
                if(worldOffset <= -whitneyLimit && sniffsLeft > 0)
                {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(255, 255, 255);
                    g.fillRoundRect(screenWidth / 2 - 70, screenHeight / 2 - 35, 140, 50, 10, 10);
                    g.setColor(255, 0, 0);
                    g.drawString("Go back !", screenWidth / 2, screenHeight / 2 - 30, 17);
                    g.drawString("Find all the scents of your", screenWidth / 2, screenHeight / 2 - 15, 17);
                    g.drawString("woman before you fight! ", screenWidth / 2, screenHeight / 2, 17);
                }
                if(worldOffset <= -whitneyLimit)
                    nearWhitney = true;
                else
                    nearWhitney = false;
                // Moving right scrolls the world left by scrollSpeed while the dog keeps its place
                // on screen. After reachedEnd the dog does not walk, and the clamp below holds the
                // view at the limit.
                if(movingRight)
                {
                    // Any movement cancels a sniff result and the hydrant count.
                    nearHydrant = sniffed = false;
                    worldOffset -= scrollSpeed;
                    if(!reachedEnd)
                    {
                        dog.facing = 1;
                        dog.walk(g);
                    } else
                    {
                        dog.fight(g);
                    }
                } else
                if(movingLeft)
                {
                    nearHydrant = sniffed = false;
                    // After reachedEnd the dog may back off only while the offset is at most
                    // -whitneyLimit + 30. Example with a limit of 1060: steps of 3 take it from
                    // -1060 to -1027, and then stepping stops.
                    if(!reachedEnd)
                    {
                        dog.facing = 0;
                        dog.walk(g);
                        worldOffset += scrollSpeed;
                    } else
                    {
                        dog.fight(g);
                        // A step of 3 can end just past the 30-pixel margin, so the dog can back
                        // off by up to 33 pixels.
                        if(worldOffset <= -whitneyLimit + 30)
                            worldOffset += scrollSpeed;
                    }
                } else
                if(sniffing)
                {
                    if(!reachedEnd)
                    {
                        dog.sniff(g);
                        // The mark test runs once per sniff: on the paint where sniff() moved
                        // frame from 10 to 11.
                        if(dog.frame == 11)
                        {
                            // Only marks 0 to 20 can be found; sprayed marks are never sniffed.
                            // Once a mark is found, the rest of the scan does nothing, so the last
                            // mark processed is the one found.
                            for(loopIndex = 0; loopIndex < 21; loopIndex++)
                                if(!sniffed)
                                {
                                    if(dog.facing == 0)
                                    {
                                        // The nose is the dog's left edge when facing 0 and its
                                        // right edge when facing 1, turned into world x by
                                        // subtracting worldOffset. Example facing 1: dog.x 50,
                                        // dogWidth 30 and worldOffset -200 put the nose at 280,
                                        // inside a mark at 270 with width 12. A washed-out mark is
                                        // no longer running and cannot be found.
                                        if(-worldOffset + dog.x >= obstacles[loopIndex].offsetX && -worldOffset + dog.x <= obstacles[loopIndex].offsetX + markWidth)
                                        {
                                            if(obstacles[loopIndex].running)
                                            {
                                                sniffed = true;
                                                playSound(1);
                                            }
                                        } else
                                        {
                                            sniffed = false;
                                        }
                                    } else
                                    if(-worldOffset + dog.x + dogWidth >= obstacles[loopIndex].offsetX && -worldOffset + dog.x + dogWidth <= obstacles[loopIndex].offsetX + markWidth)
                                    {
                                        if(obstacles[loopIndex].running)
                                        {
                                            sniffed = true;
                                            playSound(1);
                                        }
                                    } else
                                    {
                                        sniffed = false;
                                    }
                                    // Each other-dog mark passed re-rolls the name; for a found
                                    // scent mark, enabled makes sure sniffsLeft drops only once
                                    // per mark.
                                    if(obstacles[loopIndex].otherDogMark)
                                    {
                                        whitneyHere = false;
                                        nameIndex = random.nextInt() % 4;
                                        if(nameIndex < 0)
                                            nameIndex = -nameIndex;
                                    } else
                                    if(sniffed)
                                    {
                                        whitneyHere = true;
                                        if(obstacles[loopIndex].enabled)
                                            sniffsLeft--;
                                        obstacles[loopIndex].enabled = false;
                                    }
                                    // Special marks in slots 16 and 17 map to hydrants 0 and 1,
                                    // and slots 19 and 20 to hydrants 2 and 3: slot 19 gives 19 -
                                    // 17 = 2.
                                    if(obstacles[loopIndex].special && sniffed)
                                    {
                                        sniffedSpecial = true;
                                        if(loopIndex == 16 || loopIndex == 17 || loopIndex == 19 || loopIndex == 20)
                                        {
                                            nearHydrant = true;
                                            if(loopIndex > 18)
                                                hydrantIndex = loopIndex - 17;
                                            else
                                                hydrantIndex = loopIndex - 16;
                                        }
                                    } else
                                    {
                                        sniffedSpecial = false;
                                    }
                                }

                            System.out.println((new StringBuffer()).append("sniffed=").append(sniffed).append("   wspots ").append(sniffsLeft).toString());
                        }
                    } else
                    {
                        dog.fight(g);
                    }
                } else
                if(liftingLeg)
                {
                    nearHydrant = sniffed = false;
                    dog.pee(g);
                } else
                if(dodging)
                {
                    nearHydrant = sniffed = false;
                    dog.retreat(g);
                } else
                if(!reachedEnd)
                    dog.stand(g);
                else
                    dog.fight(g);
                // Clamps the scroll between the level's limit and -21, whatever the movement code
                // above did.
                if(worldOffset <= -whitneyLimit)
                    worldOffset = -whitneyLimit;
                if(worldOffset >= -21)
                    worldOffset = -21;
                // marks sprayed by the dog wash out the marks they land on
                if(obstacleCount > 15)
                {
                    // Every sprayed mark is tested against every fixed mark for overlap of boxes
                    // markWidth by markHeight. On overlap both stop running, the sprayed one
                    // flashes hitImage on its next paint, and the score rises by 10 for another
                    // dog's mark or 15 for a scent mark. A scent mark that stops running this way
                    // can no longer be sniffed.
                    for(loopIndex = 21; loopIndex < obstacleCount; loopIndex++)
                    {
                        for(pairIndex = 0; pairIndex < 21; pairIndex++)
                            if(obstacles[loopIndex].running && obstacles[pairIndex].running && obstacles[loopIndex].offsetX <= obstacles[pairIndex].offsetX + markWidth && obstacles[loopIndex].offsetX + markWidth >= obstacles[pairIndex].offsetX && obstacles[loopIndex].offsetY <= obstacles[pairIndex].offsetY + markHeight && obstacles[loopIndex].offsetY + markHeight >= obstacles[pairIndex].offsetY)
                            {
                                obstacles[pairIndex].running = false;
                                obstacles[loopIndex].running = false;
                                obstacles[loopIndex].phase = 1;
                                if(obstacles[pairIndex].otherDogMark)
                                    score += 10;
                                else
                                    score += 15;
                                System.out.println("detected");
                            }

                    }

                }
                // Within one screen before the limit, and before the fight starts, the boss stands
                // in its first pose. Example with a limit of 1060 on a 128-pixel screen: this
                // holds for offsets below -932.
                if(worldOffset < -(whitneyLimit - screenWidth) && !reachedEnd)
                {
                    directG.drawImage(bossImages[0], worldOffset + bossOffset - 20, dogY, 20, 8192);
                } else
                {
                    // Otherwise each paint rolls a fight move. The remainder keeps its sign, so it
                    // ranges from -2 to 2, and 0 or 1 come up about half the time. Each exchange
                    // is rolled only when no punch is being shown and no fade is running.
                    loopIndex = random.nextInt() % 3;
                    if(!hitFlag && !bossHitting && !levelEnding)
                        if(sniffing && nearWhitney)
                        {
                            // A punch attempt at the limit misses on 0 or 1; any other roll lands
                            // it, plays sound 3, adds 20 points and takes one from bossHealth.
                            // sniffing is cleared either way, so each FIRE press is one punch.
                            if(loopIndex == 1 || loopIndex == 0)
                            {
                                if(level < 3)
                                    directG.drawImage(bossImages[1], worldOffset + bossOffset - 10, dogY - 12, 20, 8192);
                                else
                                    directG.drawImage(bossImages[1], worldOffset + bossOffset - 10, dogY - 20, 20, 8192);
                                System.out.println("not hit");
                            } else
                            {
                                hitFlag = true;
                                playSound(3);
                                score += 20;
                                bossHealth--;
                            }
                            sniffing = false;
                        } else
                        if((loopIndex == 1 || loopIndex == 0) && nearWhitney)
                        {
                            // When the player is not punching, the same 0-or-1 roll at the limit
                            // lets the boss punch: the dog loses one health, and bossHitting
                            // blocks further rolls until DogSprite.fight clears it.
                            bossHitting = true;
                            playSound(3);
                            dog.health--;
                            if(level < 3)
                                directG.drawImage(bossImages[3], worldOffset + bossOffset - 40, dogY - 12, 20, 8192);
                            else
                                directG.drawImage(bossImages[3], worldOffset + bossOffset - 40, dogY - 20, 20, 8192);
                            System.out.println("boss hits you");
                        } else
                        {
                            if(level < 3)
                                directG.drawImage(bossImages[1], worldOffset + bossOffset - 30, dogY - 12, 20, 8192);
                            else
                                directG.drawImage(bossImages[1], worldOffset + bossOffset - 30, dogY - 20, 20, 8192);
                        }
                }
                // A landed punch is shown for three paints: hitTimer counts 1, 2, 3 and resets on
                // the third.
                if(hitFlag)
                {
                    System.out.println("hit");
                    if(nearWhitney)
                    {
                        if(level < 3)
                            directG.drawImage(bossImages[2], (worldOffset + bossOffset) - 20, dogY - 12, 20, 8192);
                        else
                            directG.drawImage(bossImages[2], (worldOffset + bossOffset) - 20, dogY - 25, 20, 8192);
                        g.drawImage(hitImage, ((worldOffset + bossOffset) - 20) + bossImages[1].getWidth() / 4, dogY - 10, 20);
                    }
                    if(++hitTimer > 2)
                    {
                        hitTimer = 0;
                        hitFlag = sniffing = false;
                    }
                }
                // Cats decide their trigger and their hit after being drawn in this same frame.
                if(level >= 2)
                {
                    for(loopIndex = 0; loopIndex < 3; loopIndex++)
                        cats[loopIndex].interact(g);

                }
                // timeLeft drops once every 12 game paints.
                if(++animTick >= 12)
                {
                    animTick = 0;
                    timeLeft--;
                }
                // Both ends are checked every paint; health is lowered one at a time, so it
                // reaches exactly 0.
                if(timeLeft <= 0 || dog.health == 0)
                    gameOver();
                // Beating the level-3 boss wins the game; on earlier levels it starts the
                // level-change fade. The levelEnding test keeps this from firing again during the
                // fade.
                if(bossHealth == 0 && !levelEnding)
                    if(level == 3)
                    {
                        reunited = true;
                        gameOver();
                    } else
                    {
                        fadeWidth = 2;
                        levelEnding = fadeOut = true;
                    }
                // The fade draws vertical bands 20 pixels apart that widen 2 pixels per paint from
                // 2, and the bands touch once they are 20 wide. From 30 the story text shows; at
                // 120 the next level is built. Then the bands shrink from 30 to 0 over 15 paints
                // and play resumes with timeLeft 180. Going from 2 to 120 takes 59 paints.
                if(levelEnding)
                {
                    // The dog is drawn standing above the rest of the frame while the fade runs.
                    directG.drawImage(standImage, dog.x, dog.y + 1, 20, 8192);
                    g.setColor(218, 69, 69);
                    if(fadeOut)
                    {
                        for(loopIndex = 0; loopIndex < screenHeight; loopIndex += 20)
                            g.fillRect(loopIndex - fadeWidth / 2, 0, fadeWidth, screenHeight);

                        fadeWidth += 2;
                        if(fadeWidth >= 30)
                        {
                            g.setColor(0, 0, 0);
                            // level is raised only when the fade peaks, so level 1 here means the
                            // first level has just been won.
                            if(level == 1)
                            {
                                g.drawString("Whitney\u2019s freedom was ", screenWidth / 2, screenHeight / 2 - 40, 17);
                                g.drawString("short lived! It\u2019s a mean ", screenWidth / 2, screenHeight / 2 - 25, 17);
                                g.drawString("neighbourhood and ", screenWidth / 2, screenHeight / 2 - 10, 17);
                                g.drawString("Whitney was abducted ", screenWidth / 2, screenHeight / 2 + 5, 17);
                                g.drawString("while walking in the ", screenWidth / 2, screenHeight / 2 + 20, 17);
                                g.drawString("street! It\u2019s up to you ", screenWidth / 2, screenHeight / 2 + 35, 17);
                                g.drawString("Snoop! Help her!", screenWidth / 2, screenHeight / 2 + 50, 17);
                            } else
                            {
                                g.drawString("Whitney and Snoop were", screenWidth / 2, screenHeight / 2 - 40, 17);
                                g.drawString("making their getaway", screenWidth / 2, screenHeight / 2 - 25, 17);
                                g.drawString("when they were ambushed", screenWidth / 2, screenHeight / 2 - 10, 17);
                                g.drawString("by Ja Drool! Snoop was", screenWidth / 2, screenHeight / 2 + 5, 17);
                                g.drawString("bitten up his girlfriend", screenWidth / 2, screenHeight / 2 + 20, 17);
                                g.drawString("was stolen! Rescue her..", screenWidth / 2, screenHeight / 2 + 35, 17);
                                g.drawString("her honour is at stake!", screenWidth / 2, screenHeight / 2 + 50, 17);
                            }
                        }
                        if(fadeWidth >= 120)
                        {
                            level++;
                            resetLevel();
                            fadeWidth = 30;
                            fadeOut = false;
                        }
                    } else
                    {
                        for(loopIndex = 0; loopIndex < screenHeight; loopIndex += 20)
                            g.fillRect(loopIndex - fadeWidth / 2, 0, fadeWidth, screenHeight);

                        fadeWidth -= 2;
                        if(fadeWidth <= 0)
                        {
                            levelEnding = false;
                            timeLeft = 180;
                        }
                    }
                }
                // Counts up to 2 and stays there; pausing and saving a name set it back to 0.
                if(++gameTick >= 2)
                    gameTick = 2;
            } else
            {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(255, 255, 255);
                g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
                g.setColor(255, 0, 0);
                g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5, 17);
            }
        }

        GameCanvas()
        {
            System.out.println("game");
        }
    }


    /**
     * A cat that waits at world x catX, falls once when the dog's right edge reaches it, and
     * pushes the dog back unless DOWN is held at the moment it lands. state runs 0 waiting, 1 to 4
     * falling, 5 the one-paint hit test, 6 gone harmlessly, 7 to 15 the message, and 16 on
     * finished; paint advances the fall and the message, and interact starts the fall and applies
     * the hit.
     */
    private final class CatSprite
    {

        public final void paint(Graphics g)
        {
            if(state == 0)
            {
                g.drawImage(catImages[0], worldOffset + catX, catY, 20);
                return;
            }
            // Falls 12 pixels per paint: catY goes 32, 44, 56, 68, 80 as state reaches 5.
            if(state < 5)
            {
                g.drawImage(catImages[1], worldOffset + catX, catY, 20);
                state++;
                catY += 12;
                return;
            }
            // The message stays for nine paints, states 7 to 15; from 16 on nothing is drawn.
            if(state >= 7 && state <= 15)
            {
                state++;
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(255, 255, 255);
                g.fillRoundRect(screenWidth / 2 - 50, screenHeight / 2 - 35, 100, 45, 10, 10);
                g.setColor(255, 0, 0);
                g.drawString("Aww....a little ", screenWidth / 2, screenHeight / 2 - 30, 17);
                g.drawString("pussy scared you.", screenWidth / 2, screenHeight / 2 - 18, 17);
                g.drawString("Go back Snoop Dog!", screenWidth / 2, screenHeight / 2 - 5, 17);
            }
        }

        public final void interact(Graphics g)
        {
            // active makes the trigger fire only once.
            if(dog.x + dogWidth >= worldOffset + catX && active)
            {
                active = false;
                state = 1;
            }
            // State 5 lasts a single call. Holding DOWN then moves the cat to state 6, and it
            // vanishes harmlessly.
            if(state == 5)
            {
                if(dog.x + dogWidth >= worldOffset + catX && !dodging)
                {
                    state = 7;
                    // The view jumps two screens back toward the start, stopped at -16, and the
                    // dog loses one health. Example on a 128-pixel screen: -500 becomes -244.
                    worldOffset += 2 * screenWidth;
                    if(worldOffset >= -16)
                        worldOffset = -16;
                    System.out.println("go back 2 screens");
                    dog.health--;
                    return;
                }
                state++;
            }
        }

        int catX;
        int catY;
        int state;
        boolean active;

        /**
         * Must be built inside a loop that has set loopIndex to this cat's index into catXs.
         */
        CatSprite()
        {
            state = 0;
            catX = catXs[loopIndex];
            catY = 32;
            active = true;
        }
    }


    /**
     * A hydrant drawn at world x hydrantX, y 80. Once exploding is set, it plays a 23-paint
     * sequence and then rebuilds the level through resetLevel.
     */
    private final class HydrantSprite
    {

        public final void paint(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            g.drawImage(hydrantImage, worldOffset + hydrantX, hydrantY, 20);
            // Spray frames: timer 0 to 5 use the first water image and 6 to 11 the second. Each is
            // drawn twice from the hydrant's centre: plain and anchored bottom-right (40) to its
            // left, then mirrored with 8192 (DirectGraphics.FLIP_HORIZONTAL) and anchored
            // bottom-left (36) to its right.
            if(exploding)
            {
                if(timer < 3)
                {
                    g.drawImage(waterImages[0], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 40);
                    directG.drawImage(waterImages[0], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 36, 8192);
                } else
                if(timer >= 3 && timer < 6)
                {
                    g.drawImage(waterImages[0], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 40);
                    directG.drawImage(waterImages[0], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 36, 8192);
                } else
                if(timer >= 6 && timer < 9)
                {
                    g.drawImage(waterImages[1], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 40);
                    directG.drawImage(waterImages[1], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 36, 8192);
                } else
                if(timer >= 9 && timer < 12)
                {
                    g.drawImage(waterImages[1], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 40);
                    directG.drawImage(waterImages[1], worldOffset + hydrantX + hydrantImage.getWidth() / 2, hydrantY, 36, 8192);
                } else
                if(timer >= 12 && timer <= 22)
                {
                    // Timer values 12 to 22 show the message, eleven paints.
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(255, 255, 255);
                    g.fillRoundRect(screenWidth / 2 - 50, screenHeight / 2 - 25, 100, 40, 10, 10);
                    g.setColor(255, 0, 0);
                    g.drawString("Go back Snoop!", screenWidth / 2, screenHeight / 2 - 15, 17);
                    g.drawString("You washed out all", screenWidth / 2, screenHeight / 2, 17);
                } else
                {
                    // At 23, timer becomes -1 and then 0 after the increment. resetLevel then
                    // replaces every hydrant, so this object drops out of use; score and timeLeft
                    // are kept.
                    timer = -1;
                    exploding = false;
                    resetLevel();
                }
                timer++;
            }
        }

        int hydrantX;
        int hydrantY;
        int timer;
        boolean exploding;

        /**
         * Must be built inside a loop that has set loopIndex to this hydrant's index into
         * hydrantXs.
         */
        HydrantSprite()
        {
            timer = 0;
            exploding = false;
            hydrantX = hydrantXs[loopIndex];
            hydrantY = 80;
            System.out.println((new StringBuffer()).append("hx").append(hydrantX).toString());
        }
    }


    // a scent mark on the street, either left by another dog or sprayed by Snoop
    static final class ObstacleSprite
    {

        /**
         * A mark still on the street is drawn with markImages[frame]: 0 for the marks resetLevel
         * creates, 1 for sprayed ones.
         */
        final void paint(Graphics g)
        {
            if(running)
            {
                g.drawImage(game.markImages[frame], game.worldOffset + offsetX, offsetY, 20);
            } else
            if(phase == 1)
            {
                // a washed-out mark flashes once before it disappears
                g.drawImage(game.hitImage, game.worldOffset + offsetX, offsetY, 20);
                phase = 0;
            }
        }

        /**
         * World coordinates; paint adds worldOffset to get the screen x.
         */
        int offsetX;
        int offsetY;
        int frame;
        int phase;
        /**
         * Cleared when a spray overlaps it; a stopped mark is no longer drawn, sniffed or tested.
         */
        boolean running;
        boolean otherDogMark;
        /**
         * True only for a scent mark that has not been counted yet; the first successful sniff
         * clears it.
         */
        boolean enabled;
        /**
         * Marks a hydrant-side mark from resetLevel, or a spray made after sniffing one. Only
         * special marks in slots 15 to 20 feed the hydrant logic.
         */
        boolean special;
        /**
         * The class is static, so it needs this explicit reference to reach the game's images and
         * worldOffset.
         */
        private final SnoopDog_N40 game;

        ObstacleSprite(SnoopDog_N40 midlet, int startX, int startY, int startFrame, boolean otherDog, boolean isSpecial)
        {
            game = midlet;
            offsetX = startX;
            offsetY = startY;
            frame = startFrame;
            otherDogMark = otherDog;
            special = isSpecial;
            running = true;
            enabled = !otherDog;
            phase = 0;
        }
    }


    /**
     * The player's dog. It stays at a fixed screen x and y 78 while the street scrolls. Each
     * action method draws one frame and advances frame. facing 0 draws images as stored and facing
     * 1 draws them mirrored with 8192 (FLIP_HORIZONTAL); the key handler sets 0 for LEFT and 1 for
     * RIGHT.
     */
    private final class DogSprite
    {

        /**
         * Four images shown for two paints each, as frame runs 0 to 7.
         */
        public final void walk(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            if(facing == 0)
                g.drawImage(walkImages[frame / 2], x, y, 20);
            else
                directG.drawImage(walkImages[frame / 2], x, y, 20, 8192);
            frame++;
            if(frame >= 8)
                frame = 0;
        }

        /**
         * Standing also resets frame, so the next action starts from its first frame.
         */
        public final void stand(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            frame = 0;
            if(facing == 0)
                g.drawImage(standImage, x, y + 1, 20);
            else
                directG.drawImage(standImage, x, y + 1, 20, 8192);
        }

        /**
         * Scared pose while DOWN is held. During the fight it also draws the boss in its waiting
         * pose.
         */
        public final void retreat(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            if(facing == 0)
                g.drawImage(scareImage, x, y + 1, 20);
            else
                directG.drawImage(scareImage, x, y + 1, 20, 8192);
            if(reachedEnd)
                if(level < 3)
                    directG.drawImage(bossImages[1], worldOffset + bossOffset - 30, dogY - 12, 20, 8192);
                else
                    directG.drawImage(bossImages[1], worldOffset + bossOffset - 30, dogY - 20, 20, 8192);
        }

        /**
         * Frames 0 to 11 are the sniffing animation. At frame 12 the outcome shows: a found mark
         * gets a thought cloud and text that last until frame 29; no find ends the sniff at once.
         */
        public final void sniff(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            if(frame < 12)
            {
                if(facing == 0)
                {
                    // Frames 0-1, 4-5 and 8-9 show the first image, and 2-3, 6-7 and 10-11 the
                    // second.
                    if(frame < 2 || frame >= 4 && frame < 6 || frame >= 8 && frame < 10)
                        g.drawImage(sniffImages[0], x, y + 3, 20);
                    else
                        g.drawImage(sniffImages[1], x, y + 3, 20);
                } else
                if(frame < 2 || frame >= 4 && frame < 6 || frame >= 8 && frame < 10)
                    directG.drawImage(sniffImages[0], x, y + 3, 20, 8192);
                else
                    directG.drawImage(sniffImages[1], x, y + 3, 20, 8192);
                frame++;
                return;
            }
            if(sniffed)
            {
                if(facing == 0)
                {
                    g.drawImage(standImage, x, y + 1, 20);
                    // One cloud circle appears per paint at frames 12, 13 and 14, growing and
                    // rising (12×6, 32×12, 140×50); the last one holds the text.
                    if(frame >= 12)
                        drawWhiteArc(g, x + 10, y - 5, 12, 6, 360, 360);
                    if(frame >= 13)
                        drawWhiteArc(g, x + 10, y - 18, 32, 12, 360, 360);
                    if(frame >= 14)
                        drawWhiteArc(g, x + 10, y - 52, 140, 50, 360, 360);
                } else
                {
                    directG.drawImage(standImage, x, y + 1, 20, 8192);
                    if(frame >= 12)
                        drawWhiteArc(g, x + dogWidth - 10, y - 5, 12, 6, 360, 360);
                    if(frame >= 13)
                        drawWhiteArc(g, x + dogWidth - 10, y - 18, 32, 12, 360, 360);
                    if(frame >= 14)
                        drawWhiteArc(g, x + dogWidth - 10, y - 52, 140, 50, 360, 360);
                }
                // The text shows for frames 14 to 29, sixteen paints.
                if(frame >= 14 && frame < 30)
                {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(255, 0, 0);
                    if(whitneyHere)
                    {
                        if(facing == 0)
                        {
                            g.drawString("Whitney was here", x - 30, y - 70, 20);
                            // Example: with 180 time left the line reads 120 seconds ago.
                            g.drawString((new StringBuffer()).append(300 - timeLeft).append(" seconds ago!").toString(), x - 30, y - 55, 20);
                            g.drawString("Got to keep going!", x - 30, y - 40, 20);
                        } else
                        {
                            g.drawString("Whitney was here", x - 20, y - 70, 20);
                            g.drawString((new StringBuffer()).append(300 - timeLeft).append(" seconds ago!").toString(), x - 20, y - 55, 20);
                            g.drawString("Got to keep going!", x - 20, y - 40, 20);
                        }
                    } else
                    if(facing == 0)
                    {
                        g.drawString((new StringBuffer()).append("How dare ").append(dogNames[nameIndex]).toString(), x - 30, y - 70, 20);
                        g.drawString("mark my territory!", x - 30, y - 55, 20);
                    } else
                    {
                        g.drawString((new StringBuffer()).append("How dare ").append(dogNames[nameIndex]).toString(), x - 20, y - 70, 20);
                        g.drawString("mark my territory!", x - 20, y - 55, 20);
                    }
                }
                frame++;
            }
            // The sniff ends on frame 12 with no find, or on frame 30 after a find. Clearing
            // sniffing means FIRE must be pressed again.
            if(!sniffed || frame == 30)
            {
                if(facing == 0)
                    g.drawImage(standImage, x, y + 1, 20);
                else
                    directG.drawImage(standImage, x, y + 1, 20, 8192);
                frame = 0;
                sniffing = false;
                sniffed = false;
            }
        }

        /**
         * Draws the dog once reachedEnd is set: hurt while a boss punch is being shown, attacking
         * while FIRE is active at the limit, and waiting otherwise. All poses are mirrored to face
         * the boss.
         */
        public final void fight(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            // While a boss punch is shown: hurt pose, a hit flash and the boss's punching frame,
            // plus on level 3 an overlay that alternates with punchFrame. After three paints
            // bossHitting is cleared, which lets the fight roll run again.
            if(bossHitting && nearWhitney)
            {
                directG.drawImage(dogPoseImages[2], x - 15, y - 5, 20, 8192);
                if(level > 2)
                    directG.drawImage(punchImages[punchFrame % 2], x - 15, y - 5, 20, 8192);
                g.drawImage(hitImage, (x + dogPoseImages[1].getWidth() / 2) - 20, y - 10, 20);
                if(level < 3)
                    directG.drawImage(bossImages[3], worldOffset + bossOffset - 40, dogY - 12, 20, 8192);
                else
                    directG.drawImage(bossImages[3], worldOffset + bossOffset - 40, dogY - 20, 20, 8192);
                punchFrame++;
                if(punchFrame > 2)
                {
                    punchFrame = 0;
                    bossHitting = false;
                }
            } else
            if(sniffing && nearWhitney)
                directG.drawImage(dogPoseImages[1], x, y - 5, 20, 8192);
            else
                directG.drawImage(dogPoseImages[0], x, y - 5, 20, 8192);
        }

        /**
         * Draws the spraying pose and the stream. The clip's bottom edge grows 4 pixels per frame
         * from y + 23; the stream starts at y + 18, so 5, 9 and 13 pixels of it show on frames 0,
         * 1 and 2.
         */
        public final void pee(Graphics g)
        {
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            if(facing == 0)
            {
                g.drawImage(peeImage, x - 2, y + 2, 20);
                g.setClip(0, 0, screenWidth, y + 23 + frame * 4);
                if(!sniffedSpecial)
                    g.drawImage(lineImages[0], (x + peeImage.getWidth()) - 7, y + 18, 20);
                else
                    g.drawImage(lineImages[1], (x + peeImage.getWidth()) - 7, y + 18, 20);
            } else
            {
                directG.drawImage(peeImage, x - 2, y + 2, 20, 8192);
                g.setClip(0, 0, screenWidth, y + 23 + frame * 4);
                if(!sniffedSpecial)
                    directG.drawImage(lineImages[0], x - 5, y + 18, 20, 8192);
                else
                    directG.drawImage(lineImages[1], x - 5, y + 18, 20, 8192);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            frame++;
            // the third frame of the stream leaves a new mark on the street
            if(frame == 3)
            {
                playSound(2);
                // Jumping to 50 keeps frame away from 3 while UP stays held, so one press leaves
                // one mark; the clip then shows the whole stream.
                frame = 50;
                // Facing 0 puts the mark at x + 30; facing 1 puts it three quarters of a mark
                // width left of x. Subtracting worldOffset turns it into world x. Example facing 1
                // with x 50, mark width 12 and offset -300: 50 - 9 + 300 = 341.
                if(facing == 0)
                    spawnX = x + 30;
                else
                    spawnX = x - (3 * markImages[0].getWidth()) / 4;
                spawnX += -worldOffset;
                if(obstacleCount == obstacles.length)
                    obstacleCount = 21;
                // A normal spray lands at y + 25, which is 103 with the dog's starting y of 78,
                // the band of the random marks. After a special sniff it lands 7 pixels further
                // right and at y + 13 and is itself special, so it aims at the raised hydrant-side
                // marks.
                if(!sniffedSpecial)
                {
                    spawnY = y + 25;
                    obstacles[obstacleCount] = new ObstacleSprite(SnoopDog_N40.this, spawnX, spawnY, 1, true, false);
                } else
                {
                    spawnX += 7;
                    spawnY = y + 13;
                    obstacles[obstacleCount] = new ObstacleSprite(SnoopDog_N40.this, spawnX, spawnY, 1, true, true);
                }
                obstacleCount++;
                System.out.println((new StringBuffer()).append(loopIndex).append("   ").append(worldOffset).append("   ").append(spawnX).append("   ").append(spawnY).append("   ").append(otherDogMark).append("   ").append(obstacleCount).toString());
            }
            // During the fight the boss's waiting pose is drawn with the spray.
            if(reachedEnd)
                if(level < 3)
                    directG.drawImage(bossImages[1], worldOffset + bossOffset - 30, dogY - 12, 20, 8192);
                else
                    directG.drawImage(bossImages[1], worldOffset + bossOffset - 30, dogY - 20, 20, 8192);
        }

        int facing;
        int frame;
        int x;
        int y;
        int punchFrame;
        int health;

        /**
         * Dog images are loaded only the first time, since they are never released afterwards. The
         * dog starts centred on screen, facing right, with 20 health, so screenWidth and
         * walkImages[0] must already be set.
         */
        DogSprite()
        {
            System.out.println("dog");
            if(standImage == null)
            {
                try
                {
                    peeImage = Image.createImage("/dogpeeing.png");
                    standImage = Image.createImage("/stand.png");
                    scareImage = Image.createImage("/scare.png");
                    for(loopIndex = 0; loopIndex < 4; loopIndex++)
                        walkImages[loopIndex] = Image.createImage((new StringBuffer()).append("/w").append(loopIndex + 1).append(".png").toString());

                    for(loopIndex = 0; loopIndex < 2; loopIndex++)
                    {
                        sniffImages[loopIndex] = Image.createImage((new StringBuffer()).append("/snif").append(loopIndex + 1).append(".png").toString());
                        lineImages[loopIndex] = Image.createImage((new StringBuffer()).append("/line").append(loopIndex + 1).append(".png").toString());
                    }

                    for(loopIndex = 0; loopIndex < 3; loopIndex++)
                        dogPoseImages[loopIndex] = Image.createImage((new StringBuffer()).append("/sb").append(loopIndex + 1).append(".png").toString());

                }
                catch(Exception ex)
                {
                    System.out.println("hi error in dog images");
                }
            }
            facing = 1;
            frame = 0;
            x = screenWidth / 2 - walkImages[0].getWidth() / 2;
            y = 78;
            health = 20;
        }
    }


    /**
     * Name entry for the local top-score table. Each new form replaces the MIDlet's shared
     * nameField, which commandAction reads.
     */
    final class NameEntryForm extends Form
        implements CommandListener
    {

        public final void commandAction(Command c, Displayable d)
        {
            if(c == okCommand)
            {
                // With an empty name, OK does nothing and the form stays up.
                if(nameField.getString().length() != 0)
                {
                    // The new entry goes into slot 5 and the sort puts it in place. A score below
                    // all five shown ones stays in slot 5 and does not appear on screen 6.
                    playerName = nameField.getString();
                    scoreValues[5] = score;
                    scoreNames[5] = playerName;
                    sortScores();
                    // Written in the delimiter layout that loadSettings parses, slot by slot,
                    // starting like "Ann@120/Bob*90~".
                    settingsString = (new StringBuffer()).append(scoreNames[0]).append("@").append(scoreValues[0]).append("/").append(scoreNames[1]).append("*").append(scoreValues[1]).append("~").append(scoreNames[2]).append("^").append(scoreValues[2]).append("(").append(scoreNames[3]).append(")").append(scoreValues[3]).append("!").append(scoreNames[4]).append("#").append(scoreValues[4]).append("%").append(scoreNames[5]).append("&").append(scoreValues[5]).toString();
                    HighScoreStore.saveScore(settingsString);
                    System.out.println((new StringBuffer()).append("store ").append(settingsString).toString());
                    gameTick = 0;
                    // After "Yes" on the prompt, saving continues to the upload form; otherwise it
                    // returns to the menu.
                    if(awaitingSubmit)
                    {
                        screenState = 11;
                        submitForm = new SubmitScoreForm();
                        submitForm.setScoreInfo(score, playerName);
                        display.setCurrent(submitForm);
                        return;
                    }
                    screenState = 2;
                    display.setCurrent(introCanvas);
                    return;
                }
            } else
            if(c == cancelCommand)
            {
                // Cancel leaves the saved table unchanged.
                screenState = 2;
                display.setCurrent(introCanvas);
            }
        }

        private Command cancelCommand;
        private Command okCommand;

        NameEntryForm()
        {
            super("Enter Your Name");
            okCommand = new Command("OK", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // Names are limited to seven characters.
            nameField = new TextField("Your name:", "", 7, TextField.ANY);
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            setCommandListener(this);
        }
    }


    /**
     * Uploads one score. NameEntryForm creates it and then calls setScoreInfo, and the timer's
     * tick carries out the request. OK starts a countdown, so the request goes out from the timer
     * thread several ticks later; a failure offers Try Again.
     */
    final class SubmitScoreForm extends Form
        implements CommandListener
    {

        /**
         * pending 0 means idle. Once set to 1 it counts up each tick, and the upload runs on the
         * tick that reaches 10. It keeps counting past 10, so the upload does not repeat until
         * pending is set to 1 again.
         */
        public final void tick()
        {
            if(pending > 0)
                pending++;
            if(pending == 10)
                submitScore();
        }

        /**
         * Builds the request from the player name, with spaces turned into underscores and then
         * percent-encoded, plus the score and fixed game and series fields.
         */
        public final void submitScore()
        {
            try
            {
                String strURL = (new StringBuffer()).append("http://203.0.113.10/wapsite/SubmitScore.asp?game=SnoopDog&name=").append(encodeName(playerName.replace(' ', '_'))).append("&score=").append(scoreValue).append("&series=40").toString();
                HttpConnection httpcon = (HttpConnection)Connector.open(strURL);
                // Asking for the response code makes the request go out, and throws when it cannot.
                // The response body is not read.
                httpcon.getResponseCode();
                httpcon.close();
                // On success the form is emptied and its commands removed before the menu returns.
                while(size() > 0)
                    delete(size() - 1);
                removeCommand(okCommand);
                removeCommand(retryCommand);
                screenState = 2;
                display.setCurrent(introCanvas);
            }
            catch(Exception ioe)
            {
                ioe.printStackTrace();
                // On failure the name and score item is kept, Try Again replaces OK, and
                // submitCount is reset so the next press is accepted.
                removeCommand(okCommand);
                addCommand(retryCommand);
                while(size() > 1)
                    delete(size() - 1);
                submitCount = 0;
                append("Connection Failed\n");
            }
        }

        // percent-encodes characters that would otherwise change the query string
        private String encodeName(String name)
        {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < name.length(); i++)
            {
                char ch = name.charAt(i);
                // Letters, digits, '_', '-', '.' and every character from 128 up pass through
                // unchanged.
                if(ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9' || ch == '_' || ch == '-' || ch == '.' || ch >= 128)
                {
                    sb.append(ch);
                } else
                {
                    // Any other character becomes '%' plus two hex digits of its low eight bits.
                    // Example: '&' (38, hex 26) becomes "%26".
                    sb.append('%');
                    sb.append("0123456789ABCDEF".charAt(ch >> 4 & 0xf));
                    sb.append("0123456789ABCDEF".charAt(ch & 0xf));
                }
            }

            return sb.toString();
        }

        /**
         * submitCount accepts only the first OK or Try Again press; later presses are ignored
         * until a failure or Cancel resets it.
         */
        public final void commandAction(Command c, Displayable d)
        {
            if(c == cancelCommand)
            {
                while(size() > 0)
                    delete(size() - 1);
                removeCommand(okCommand);
                removeCommand(retryCommand);
                screenState = 2;
                display.setCurrent(introCanvas);
                submitCount = 0;
                return;
            }
            if(c == okCommand)
            {
                submitCount++;
                if(submitCount == 1)
                {
                    pending = 1;
                    append("Submiting your score please wait...");
                }
            } else
            if(c == retryCommand)
            {
                submitCount++;
                if(submitCount == 1)
                {
                    pending = 1;
                    while(size() > 1)
                        delete(size() - 1);
                    append("Submiting your score please wait...");
                }
            }
        }

        /**
         * Must be called once before the form is shown: it stores the score and a copy of the
         * name, resets both counters, lists the entry and adds OK.
         */
        public final void setScoreInfo(int score, String playerName)
        {
            scoreValue = score;
            pending = 0;
            submitCount = 0;
            this.playerName = new String(playerName);
            append((new StringBuffer()).append("Name ").append(playerName).append("\nScore ").append(score).append("\n").toString());
            addCommand(okCommand);
        }

        private Command cancelCommand;
        private Command okCommand;
        private Command retryCommand;
        private String playerName;
        private int scoreValue;
        private int submitCount;
        public int pending;

        /**
         * Only Cancel is present until setScoreInfo adds OK.
         */
        SubmitScoreForm()
        {
            super("Submit Points");
            okCommand = new Command("OK", Command.SCREEN, 1);
            retryCommand = new Command("Try Again", Command.SCREEN, 1);
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }
    }


    /**
     * Shows the online top ten. tick prints a waiting line on count 1 and fetches on count 10;
     * parseScores fills the form and adds Back, and Back returns to the menu.
     */
    final class HighScoreForm extends Form
        implements CommandListener
    {

        /**
         * Runs on the timer thread. After a successful parse pollCounter is 0, so the ticks stop
         * doing anything.
         */
        public final void tick()
        {
            if(pollCounter == 10)
                fetchScores();
            if(pollCounter == 1)
                append("Please wait while retrieving online scores...");
            if(pollCounter > 0)
                pollCounter++;
        }

        public final void fetchScores()
        {
            try
            {
                scores = null;
                // Eleven rows of name and score, one row more than the ten that are displayed.
                scores = new String[11][2];
                rawData = "";
                String strURL = "http://203.0.113.10/wapsite/ShowScore.asp?game=SnoopDog&series=40&top=10";
                HttpConnection con = (HttpConnection)Connector.open(strURL);
                InputStream in = con.openInputStream();
                con.getType();
                // When the server gives a length, that many bytes are read in full. Otherwise it is
                // read byte by byte until end of stream. Each byte becomes one char.
                int length = (int)con.getLength();
                con.getResponseCode();
                if(length > 0)
                {
                    byte body[] = new byte[length];
                    new DataInputStream(in).readFully(body);
                    for(int i = 0; i < body.length; i++)
                        rawData = (new StringBuffer()).append(rawData).append((char)body[i]).toString();

                } else
                {
                    for(int ch = 0; (ch = in.read()) != -1;)
                        rawData = (new StringBuffer()).append(rawData).append((char)ch).toString();

                }
                in.close();
                con.close();
                parseScores();
            }
            catch(Exception ex)
            {
                // On any failure the menu returns behind an error alert shown for three seconds,
                // and the form is emptied.
                screenState = 2;
                display.setCurrent(errorAlert, introCanvas);
                while(size() > 0)
                    delete(size() - 1);
                ex.printStackTrace();
            }
        }

        // entries arrive as name~~score~~name~~score...
        private final void parseScores()
        {
            // Any exception while parsing is swallowed, and the form stays as it is at that
            // moment.
            try
            {
                // Removes the waiting line added by tick.
                delete(0);
                int curRow = 0;
                int curColumn = 0;
                scores[curRow][curColumn] = "";
                // Example: "Ann~~120~~Bob~~90" fills row 0 with Ann and 120 and row 1 with Bob and
                // 90. The extra i++ skips the second '~'.
                for(int i = 0; i < rawData.length(); i++)
                    if(rawData.charAt(i) == '~' && rawData.charAt(i + 1) == '~')
                    {
                        if(curColumn == 1)
                        {
                            curRow++;
                            curColumn = 0;
                        } else
                        {
                            curColumn++;
                        }
                        scores[curRow][curColumn] = "";
                        i++;
                    } else
                    {
                        scores[curRow][curColumn] = (new StringBuffer()).append(scores[curRow][curColumn]).append(rawData.charAt(i)).toString();
                    }

                try
                {
                    while(size() > 0)
                        delete(size() - 1);
                }
                catch(Exception ex) { }
                append("Top 10 scores\n");
                // Up to ten rows are listed. Rows with an empty or "null" name are skipped, and
                // the numbering follows the row index, so a skipped row leaves a gap in the
                // numbers.
                for(curRow = 0; curRow < 10; curRow++)
                {
                    if(scores[curRow][0] == null || scores[curRow][0].length() == 0 || scores[curRow][0].equals("null"))
                        continue;
                    append((new StringBuffer()).append("").append(curRow + 1).append(". ").append(scores[curRow][0]).append(" - ").append(scores[curRow][1]).append("\n").toString());
                }

                // Back appears only after a successful parse.
                addCommand(backCommand);
                pollCounter = 0;
            }
            catch(Exception e) { }
        }

        /**
         * Back clears the list and removes itself, so the form is empty if it is shown again.
         */
        public final void commandAction(Command c, Displayable d)
        {
            if(c == backCommand)
            {
                screenState = 2;
                display.setCurrent(introCanvas);
                while(size() > 0)
                    delete(size() - 1);
                removeCommand(backCommand);
            }
        }

        private String scores[][];
        private String rawData;
        private Command backCommand;
        private Alert errorAlert;
        int pollCounter;

        /**
         * The error alert is built once per form; fetchScores shows it with a 3000 ms timeout.
         */
        HighScoreForm()
        {
            super("Hall of fame");
            backCommand = new Command("Back", Command.BACK, 1);
            errorAlert = new Alert("Connection Error");
            errorAlert.setString("Couldn't retirve data from the server.");
            errorAlert.setType(AlertType.ERROR);
            errorAlert.setTimeout(3000);
            setCommandListener(this);
        }
    }


}
