/*
 * Animates one obstacle by stepping a phase counter on each paint, drawing at the owner's
 * worldOffset plus offsetX, with anchor 20 (Graphics.TOP | Graphics.LEFT).
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws one of three frames per paint, picked by phase; useQuestionImages chooses questionImages
 * (two frames) or markImages (three frames).
 */
public final class ObstacleSprite {

    int offsetX;
    int offsetY;
    int phase;
    int tick;
    /**
     * Cleared only once phase reaches 10; while it is true, phase 0 shows its frame indefinitely.
     */
    boolean running;
    boolean mirrored;
    boolean useQuestionImages;
    boolean enabled;
    private final SnoopDog_N40 owner;

    public ObstacleSprite(SnoopDog_N40 owner, int offsetX, int offsetY, int phase, boolean mirrored, boolean useQuestionImages) {
        this.owner = owner;
        this.running = true;
        this.tick = 0;
        this.enabled = true;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.phase = phase;
        this.mirrored = mirrored;
        this.useQuestionImages = useQuestionImages;
    }

    public final void paint(Graphics graphics) {
        // Phase 0 holds a still frame; once running is false, each paint raises tick, and when
        // tick passes 9, ten paints from zero, phase jumps to 10.
        if (phase == 0) {
            if (useQuestionImages) {
                graphics.drawImage(owner.questionImages[0], owner.worldOffset + offsetX, offsetY, 20);
            } else {
                graphics.drawImage(owner.markImages[2], owner.worldOffset + offsetX, offsetY, 20);
            }
            if (!running) {
                tick++;
            }
            if (tick > 9) {
                phase = 10;
                return;
            }
        } else if (phase >= 1 && phase < 4) {
            if (useQuestionImages) {
                graphics.drawImage(owner.questionImages[0], owner.worldOffset + offsetX, offsetY, 20);
            } else {
                graphics.drawImage(owner.markImages[0], owner.worldOffset + offsetX, offsetY, 20);
            }
            phase++;
            return;
        } else if (phase >= 4 && phase < 7) {
            if (useQuestionImages) {
                graphics.drawImage(owner.questionImages[1], owner.worldOffset + offsetX, offsetY, 20);
            } else {
                graphics.drawImage(owner.markImages[1], owner.worldOffset + offsetX, offsetY, 20);
            }
            phase++;
            return;
        } else if (phase >= 7 && phase < 10) {
            if (useQuestionImages) {
                graphics.drawImage(owner.questionImages[1], owner.worldOffset + offsetX, offsetY, 20);
            } else {
                graphics.drawImage(owner.markImages[2], owner.worldOffset + offsetX, offsetY, 20);
            }
            phase++;
            return;
        } else {
            running = false;
        }
    }
}
