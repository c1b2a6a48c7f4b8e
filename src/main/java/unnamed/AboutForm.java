package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class AboutForm extends Form implements CommandListener {

    private Display display;
    private Displayable previous;

    private Image logo = null;


    public AboutForm(Display a_d, Displayable a_p) {
        super("Informacje");
        // Both are kept only for commandAction, which shows previous again.
        display = a_d; previous = a_p;

        // dodawanie opcji powrotu
        addCommand(new Command("Wróć", Command.BACK, 0));
        setCommandListener(this);

        // opis programu
        StringItem si;
        si = new StringItem(null, "Noticeboard MIDlet - klient J2ME dla platformy notatkowej Noticeboard");
        si.setLayout(StringItem.LAYOUT_LEFT | StringItem.LAYOUT_NEWLINE_AFTER);
        append(si);

        // logo noticeboard
        try {
            // If the resource cannot be read, the IOException is printed and the logo item is
            // skipped, but the text items below are still appended.
            logo = Image.createImage("/pl/garvonia/me/noticeboard/graphics/42.png");
            append(new ImageItem(null, logo,
                    ImageItem.LAYOUT_CENTER | StringItem.LAYOUT_NEWLINE_BEFORE | StringItem.LAYOUT_NEWLINE_AFTER,
                    null));
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // dodawanie stringitem
        si = new StringItem(null, "© Copyright 2010 by Jan Kowalski. Wszelkie prawa zastrzeżone.\n\n");
        // NEWLINE_BEFORE keeps this text on its own row even when no logo was appended above it.
        si.setLayout(StringItem.LAYOUT_LEFT | StringItem.LAYOUT_NEWLINE_BEFORE | StringItem.LAYOUT_NEWLINE_AFTER);
        append(si);

        append("Więcej informacji na:\nhttp://app.example");
    }


    /**
     * Obsługa komend
     * @param c komenda
     * @param d obiekt Displayable
     */
    public final void commandAction(Command c, Displayable d) {

        // powrót do poprzedniego ekranu
        if (c.getCommandType() == Command.BACK) {
            display.setCurrent(previous);
        }
    }
}
