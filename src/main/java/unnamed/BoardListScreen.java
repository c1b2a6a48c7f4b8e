/*
 * Lists every board loaded from EntryStorage as an implicit list with a shared icon, and opens a
 * NoteTypeList for the chosen board. reloadBoards rebuilds the boards array so that list row i
 * holds boards[i], and commandAction relies on that match. Going back closes the storage and
 * restores the screen given at construction.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

public final class BoardListScreen extends List implements CommandListener {
    private Display display;
    private Displayable previous;

    private StoredItem[] boards;

    private Image icon = null;


    /**
     * Utworzenie obiektu listy tablic notatek
     * @param a_d obiekt Display
     * @param a_p poprzedni ekran
     */
    public BoardListScreen(Display a_d, Displayable a_p) {
        super("Lista tablic", IMPLICIT);
        display = a_d; previous = a_p;

        // przypisywanie komend
        setSelectCommand(new Command("Otwórz", Command.ITEM, 0));
        addCommand(new Command("Wróć", Command.BACK, 0));
        setCommandListener(this);

        // ustawianie obrazka elementów listy
        try {
            // On failure icon stays null and entries are appended with text only.
            icon = Image.createImage("/pl/garvonia/me/noticeboard/graphics/22.png");
        }catch (IOException ex) {
            ex.printStackTrace();
        }

        // Runs after the icon is loaded so each appended entry gets it.
        reloadBoards();

        // An empty store leaves no row to select, so selection is skipped.
        if (size() > 0) {
            setSelectedIndex(0, true);
        }
    }


    /**
     * Metoda przeładowująca zawartość wyświetlonych elementów listy
     */
    private void reloadBoards() {
        try {
            // Clearing first makes append return indices from 0, so three loaded items land in
            // boards[0] to boards[2].
            deleteAll();

            Vector e = EntryStorage.getInstance().loadEntries();
            this.boards = new StoredItem[e.size()];
            Enumeration v = e.elements();
            while (v.hasMoreElements()) {
                StoredItem item = (StoredItem)v.nextElement();
                int i = append(item.getName(), icon);
                this.boards[i] = item;
            }

            System.gc();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including one from loading, is reported as an error alert, and rows
            // appended before it stay in the list.
            NoticeboardMIDlet.getInstance().setAlert(
                    "DataReceiver: Błąd odświeżania widoku! Informacje na temat błędu: " +
                    ex.getClass().getName() + " [" + ex.getMessage()+ "]", AlertType.ERROR);
        }
    }


    /**
     * Obsługa komend
     */
    public final void commandAction(Command c, Displayable d) {

        // opcja otwierania zapisu
        if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Otwórz") && size() > 0) {
            // The size check matters because getSelectedIndex returns -1 on an empty list, which
            // would index outside boards.
            display.setCurrent(new NoteTypeList(display, this, boards[getSelectedIndex()]));
        }

        // opcja powrotu do menu głównego
        if (c.getCommandType() == Command.BACK) {
            EntryStorage.getInstance().close();
            display.setCurrent(previous);
        }
    }
}
