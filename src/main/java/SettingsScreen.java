/*
 * Edits the game settings on working copies of volume, speed, key mode and hint mode taken in the
 * constructor. update wraps a row selection over the four labels and changes only the selected
 * row's value. The confirm key copies the working values back into GameState and MenuScreen, saves
 * through MenuScreen.writeSave and loads state 2, while another key loads state 2 without copying
 * them. paint clears the screen, writes each label with its current value text, brackets the
 * selected row with two swaying markers and draws two labels at the bottom corners.
 */
import javax.microedition.lcdui.Graphics;

public final class SettingsScreen
implements Drawable
{

    public int x;

    public int y;

    public int width;

    public int height;

    public int showHint;

    public int keyMode;

    public int speed;

    public int option;

    public int volume;

    /**
     * Row index into labels, kept within 0..labels.length - 1 by the wrap in update.
     */
    public int selected;

    public String labels[] = {
        "\u97F3\u91CF\uFF1A", "\u901F\u5EA6\uFF1A", "\u6A21\u5F0F\uFF1A", "\u63D0\u793A:"
    };

    /**
     * Display text per row; paint rewrites entries 0 to 3 before drawing or measuring them, so the
     * constructor's initial strings are never shown.
     */
    public String values[];

    public final void update()
    {
        // Same confirm key as MenuScreen; both settings stores are updated before writeSave, which
        // copies them into the record.
        if(GameCanvasState.isKeyPressed(327680))
        {
            GameState.keyMode = keyMode;
            GameState.speed = speed;
            GameState.hintMode = showHint;
            MenuScreen.volume = volume;
            MenuScreen.writeSave();
            GameCanvasState.loadState(2, "\u8BFB\u53D6\u4E2D...");
        }
        // Leaves GameState and MenuScreen untouched, so the working copies are dropped with this
        // screen.
        if(GameCanvasState.isKeyPressed(131072))
            GameCanvasState.loadState(2, "\u8BFB\u53D6\u4E2D...");
        if(GameCanvasState.isKeyPressed(8192))
        {
            selected++;
            // Wraps over the four rows, e.g. 3 goes to 0.
            selected %= labels.length;
        }
        if(GameCanvasState.isKeyPressed(4096))
        {
            selected--;
            if(selected < 0)
                selected = labels.length - 1;
        }
        switch(selected)
        {
        case 0:
            // Uses isKeyDown rather than isKeyPressed, so holding the key steps volume by 1 on
            // every update, within 0..100.
            if(GameCanvasState.isKeyDown(0x4000) && volume > 0)
                volume--;
            if(GameCanvasState.isKeyDown(0x8000) && volume < 100)
                volume++;
            break;

        case 1:
            // One step per press, held within 1..10.
            if(GameCanvasState.isKeyPressed(0x4000) && speed > 1)
                speed--;
            if(GameCanvasState.isKeyPressed(0x8000) && speed < 10)
                speed++;
            break;

        case 2:
            // Toggles within the pairs 3 and 1, and 2 and 0; any other value is left alone.
            if(GameCanvasState.isKeyPressed(0xc000))
                if(keyMode == 3)
                    keyMode = 1;
                else
                if(keyMode == 1)
                    keyMode = 3;
                else
                if(keyMode == 2)
                    keyMode = 0;
                else
                if(keyMode == 0)
                    keyMode = 2;
            break;

        case 3:
            if(GameCanvasState.isKeyPressed(0xc000))
                if(showHint == 1)
                    showHint = 0;
                else
                    showHint = 1;
            break;

        case 4:
            if(GameCanvasState.isKeyPressed(0xc000))
                if(option == 0)
                    option = 1;
                else
                    option = 0;
            break;
        }
    }

    public final void paint(Graphics g)
    {
        GameCanvasState.clearScreen(0);
        for(int i = 0; i < labels.length; i++)
        {
            // Rows are fontHeight + 2 apart, starting at y + 8; with a fontHeight of 12, row 2
            // sits at y + 36.
            Painter.drawText(GameCanvasState.graphics, labels[i], x + 8, y + 8 + (Painter.fontHeight + 2) * i, -16711936, -16777216, 253456);
            switch(i)
            {
            case 0:
                values[i] = String.valueOf(volume);
                break;

            case 1:
                values[i] = String.valueOf(speed);
                break;

            case 2:
                values[i] = keyMode == 3 || keyMode == 2 ? "\u4E09\u952E\u6A21\u5F0F" : "\u4E94\u952E\u6A21\u5F0F";
                break;

            case 3:
                values[i] = showHint == 1 ? "\u4E0D\u663E\u793A" : "\u663E\u793A";
                break;
            }
            // The label begins at x + 8, so the value text starts 24 pixels after the label ends.
            Painter.drawText(GameCanvasState.graphics, " " + values[i], x + 32 + Painter.textWidth(labels[i]), y + 8 + (Painter.fontHeight + 2) * i, -16711936, -16777216, 253456);
        }

        // The left marker sits 16 pixels after the label's end, just before the value; the right
        // one clears the label and value widths plus 18 pixels, and the two sway in opposite
        // directions with a sine of tick.
        Painter.drawText(GameCanvasState.graphics, "<", (x + 24 + Painter.textWidth(labels[selected])) - Trig.sin(GameCanvasState.tick * 11) / 64, y + 8 + (Painter.fontHeight + 2) * selected, -16711936, -16777216, 253456);
        Painter.drawText(GameCanvasState.graphics, ">", x + 24 + Painter.textWidth(labels[selected] + values[selected]) + 10 + 8 + Trig.sin(GameCanvasState.tick * 11) / 64, y + 8 + (Painter.fontHeight + 2) * selected, -16711936, -16777216, 253456);
        Painter.drawText(GameCanvasState.graphics, "\u786E\u5B9A", x, y + height - Painter.fontHeight, -1, -16777216, 253456);
        // Offset by its own width so that it ends at the right edge of the view.
        Painter.drawText(GameCanvasState.graphics, "\u53D6\u6D88", (x + width) - Painter.textWidth("\u53D6\u6D88"), y + height - Painter.fontHeight, -1, -16777216, 253456);
    }

    public SettingsScreen()
    {
        x = GameCanvasState.viewX;
        y = GameCanvasState.viewY;
        width = GameCanvasState.viewWidth;
        height = GameCanvasState.viewHeight;
        selected = 0;
        values = new String[] {
            String.valueOf(MenuScreen.volume), String.valueOf(GameState.speed), String.valueOf(GameState.keyMode), String.valueOf(GameState.hintMode), String.valueOf(GameState.option)
        };
        GameMIDlet.frameDelay = 10;
        GameCanvasState.repaintAll = true;
        GameCanvasState.resetInput = true;
        GameCanvasState.drawBackdrop = true;
        GameCanvasState.tick = 0;
        // Edits go to these copies; GameState and MenuScreen change only on confirm.
        keyMode = GameState.keyMode;
        speed = GameState.speed;
        volume = MenuScreen.volume;
        showHint = GameState.hintMode;
    }
}
