package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Each entry opens NoteListScreen with a note type number equal to its index plus one. For
 * example, "Wizytówki" at index 2 passes 3.
 */
public final class NoteTypeList extends List implements CommandListener {
    private Display display;
    private Displayable previous;

    // obiekt tablicy, której elementy będą wyświetlane na liście
    private StoredItem board;

    private Image icon = null;


    /**
     * Konstruktor klasy NoteTypeList.
     * @param a_d obiekt Display
     * @param a_p poprzedni ekran
     * @param a_b obiekt tablicy
     */
    public NoteTypeList(Display a_d, Displayable a_p, StoredItem a_b) {
        super("Typy notatek", List.IMPLICIT);
        display = a_d; previous = a_p;
        board = a_b;

        // przypisywanie komend i ustawienia ekranu
        setSelectCommand(new Command("Otwórz", Command.ITEM, 0));
        addCommand(new Command("Wróć", Command.BACK, 0));
        setCommandListener(this);

        // ustawianie obrazka elementów listy
        try {
            // If loading fails, icon stays null and the entries below are appended without an
            // image.
            icon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/34.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // dodawanie elementów do listy
        append("Notatki zwykłe", icon);
        append("Listy zadań", icon);
        append("Wizytówki", icon);

        // zaznaczanie pierwszego elementu
        setSelectedIndex(0, true);
    }


    /**
     * Obsługa komend przekierowujących do innych wyświetlaczy
     * @param c komenda
     * @param d obiekt Displayable
     */
    public final void commandAction(Command c, Displayable d) {

        // otwieranie wybranego typu notatek
        if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Otwórz")) {
            // The cases follow the append order above. A new entry needs a new case, otherwise
            // selecting it does nothing.
            switch(getSelectedIndex()) {
                // notatki zwykłe
                case 0: display.setCurrent(new NoteListScreen(display, this, board, 1)); break;

                // listy zadań
                case 1: display.setCurrent(new NoteListScreen(display, this, board, 2)); break;

                // wizytówki
                case 2: display.setCurrent(new NoteListScreen(display, this, board, 3)); break;
            }
        }

        // powrót do poprzedniego ekranu
        if (c.getCommandType() == Command.BACK) {
            display.setCurrent(previous);
        }
    }
}
