/*
 * Runs the title menu: update moves a static selection index through six entries with two keys,
 * and a confirm key starts a countdown from 11 after which the chosen entry changes game state or
 * sets the exit flag. paint draws the title image, the selected entry's label (shown only on even
 * timer values, so it flickers during the countdown) and two swaying markers beside it. The
 * constructor builds both image banks, then loads the 128-byte settings record, creating and
 * storing defaults when it is absent or has another length. writeSave pushes the current settings
 * back into that same array and record.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
implements Drawable
{

    /**
     * The settings record shared by loadSave and writeSave; it is only assigned in loadSave, so
     * writeSave needs a MenuScreen to have been constructed first.
     */
    public static byte saveData[];

    public static int volume = 100;

    public static int speed = 100;

    /**
     * Static, so the highlighted entry survives when a new MenuScreen is created.
     */
    public static int menuIndex = 0;

    public static int menuCount = 6;

    public int x;

    public int y;

    public int width;

    public int height;

    public ImageBank titleSprite;

    public ImageBank menuTextSprite;

    public boolean blinking;

    public int blinkTimer;

    public final void update()
    {
        if(!blinking)
        {
            // The confirm press only arms the countdown; the entry is acted on later, in the else
            // branch.
            if(GameCanvasState.isKeyPressed(327680))
            {
                blinkTimer = 11;
                blinking = true;
            }
            if(GameCanvasState.isKeyPressed(0x4000))
            {
                menuIndex--;
                // Wraps from the first entry to the last, e.g. 0 becomes 5.
                if(menuIndex < 0)
                    menuIndex = menuCount - 1;
            }
            if(GameCanvasState.isKeyPressed(0x8000))
            {
                menuIndex++;
                menuIndex %= menuCount;
            }
        } else
        {
            // Post-decrement: the tested value runs 11, 10, ..., 0, so the switch fires on the
            // twelfth update after confirm, leaving the timer at -1.
            if(blinkTimer-- < 1)
                switch(menuIndex)
                {
                case 0:
                    GameCanvasState.changeState(10);
                    break;

                case 1:
                    GameCanvasState.changeState(9);
                    break;

                case 2:
                    GameCanvasState.changeState(8);
                    break;

                case 3:
                    GameCanvasState.changeState(3);
                    break;

                case 4:
                    GameCanvasState.changeState(5);
                    break;

                case 5:
                    GameMIDlet.exitRequested = true;
                    break;

                default:
                    GameCanvasState.changeState(2);
                    break;
                }
        }
    }

    public final void paint(Graphics g)
    {
        titleSprite.draw(g, 0, x, y);
        // Frames 0 and 1 of the text bank are the markers; entry labels start at frame 2.
        int i = menuIndex + 2;
        // blinkTimer is 0 while idle, so the label stays visible; during the countdown it shows on
        // even values only.
        if(blinkTimer % 2 == 0)
            menuTextSprite.draw(g, i, x + (width - menuTextSprite.getWidth(i)) / 2, y + height - (menuTextSprite.getHeight(i) + 16));
        // The left marker ends 8 pixels left of the centered label and is shifted by a sine of
        // tick so it sways; the right marker below mirrors it.
        menuTextSprite.draw(g, 0, (x + (width - menuTextSprite.getWidth(i)) / 2 - menuTextSprite.getWidth(0)) - 8 - Trig.sin(GameCanvasState.tick * 10) / 72, y + height - (menuTextSprite.getHeight(0) + 16));
        menuTextSprite.draw(g, 1, x + (width + menuTextSprite.getWidth(i)) / 2 + 8 + Trig.sin(GameCanvasState.tick * 10) / 72, y + height - (menuTextSprite.getHeight(1) + 16));
    }

    private static void loadSave()
    {
        saveData = ResourceLoader.readRecord();
        // A stored record that is not exactly 128 bytes is discarded and replaced by defaults,
        // which are written back at once.
        if(saveData == null || saveData.length != 128)
        {
            System.out.println("RMS Data Init ");
            saveData = new byte[128];
            for(int i = 0; i < 128; i++)
                saveData[i] = 0;

            saveData[0] = 100;
            saveData[1] = 100;
            saveData[10] = 4;
            saveData[11] = 1;
            saveData[12] = 5;
            saveData[13] = 3;
            saveData[14] = 6;
            saveData[20] = 5;
            saveData[21] = 3;
            saveData[22] = 0;
            saveData[23] = 0;
            ResourceLoader.writeRecord(saveData);
        }
        volume = saveData[0];
        speed = saveData[1];
        for(int i = 0; i < 5; i++)
            if(saveData[10 + i] >= 0 && saveData[10 + i] < 10)
                GameState.keyMap[i] = saveData[10 + i];

        GameState.speed = saveData[20];
        GameState.keyMode = saveData[21];
        GameState.hintMode = saveData[22];
        GameState.option = saveData[23];
        System.out.println("Save Loaded ");
    }

    public static void writeSave()
    {
        // SettingsScreen keeps volume within 0..100, so the byte cast keeps the value.
        saveData[0] = (byte)volume;
        saveData[1] = (byte)speed;
        saveData[10] = (byte)GameState.keyMap[0];
        saveData[11] = (byte)GameState.keyMap[1];
        saveData[12] = (byte)GameState.keyMap[2];
        saveData[13] = (byte)GameState.keyMap[3];
        saveData[14] = (byte)GameState.keyMap[4];
        saveData[20] = (byte)GameState.speed;
        saveData[21] = (byte)GameState.keyMode;
        saveData[22] = (byte)GameState.hintMode;
        saveData[23] = (byte)GameState.option;
        ResourceLoader.writeRecord(saveData);
    }

    public MenuScreen()
    {
        x = GameCanvasState.viewX;
        y = GameCanvasState.viewY;
        width = GameCanvasState.viewWidth;
        height = GameCanvasState.viewHeight;
        titleSprite = null;
        menuTextSprite = null;
        blinking = false;
        blinkTimer = 0;
        initSprites();
        GameMIDlet.frameDelay = 50;
        GameCanvasState.resetInput = true;
        GameCanvasState.drawBackdrop = true;
        GameCanvasState.tick = 0;
        // Runs after initSprites and, on every construction, reloads volume, speed and the
        // GameState settings from the record.
        loadSave();
    }

    private void initSprites()
    {
        titleSprite = new ImageBank(null, 1);
        titleSprite.add(ResourceLoader.load("/ui.pak", "menu.png"));
        titleSprite.build();
        String menuTextPath = "/menutext.pak";
        // Capacity is the number of entries the pak lists, so every entry fits when addPak loads
        // them.
        menuTextSprite = new ImageBank(null, ResourceLoader.loadEntries(menuTextPath).length);
        menuTextSprite.addPak(menuTextPath);
        menuTextSprite.build();
        ResourceLoader.clearCache();
    }
}
