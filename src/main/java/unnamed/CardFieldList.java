package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import pl.garvonia.me.noticeboard.main.NoticeboardMIDlet;

/**
 * Shows one card's fields. fieldIds and fieldValues are parallel to the list indexes and are
 * rebuilt together with the list.
 */
public final class CardFieldList extends List implements ResponseHandler, CommandListener {
    private Display display;
    private Displayable previous;
    private VisitCard card;
    private int[] fieldIds;
    private String[] fieldValues;

    /**
     * Id sent in the last removal request. onResponse removes this id from the card on success.
     */
    private int pendingFieldId;


    public CardFieldList(Display a_d, Displayable a_p, VisitCard a_c) {
        super(a_c.getTitle(), List.IMPLICIT);
        this.card = a_c;
        this.display = a_d;
        this.previous = a_p;

        // ustawianie komend
        setSelectCommand(new Command("Pokaż", Command.ITEM, 0));
        addCommand(new Command("Wróć", Command.BACK, 0));
        addCommand(new Command("Szczegóły", Command.SCREEN, 1));

        // dodawanie komend edycji
        if (a_c.isEditable()) {
            addCommand(new Command("Nowy element", Command.SCREEN, 1));
            addCommand(new Command("Usuń element", Command.ITEM, 1));
            addCommand(new Command("Edytuj element", Command.ITEM, 1));
        }

        // ustawianie nasłuchiwacza komend
        setCommandListener(this);

        // przeładowywanie listy pól
        this.reloadFields();

        // ustawianie elementu wskaźnika
        if (size() > 0) {
            setSelectedIndex(0, true);
        }
    }


    /**
     * Metoda przeładowująca wyświetlone pola wizytówki
     */
    public final void reloadFields() {
        // Clearing first makes append return indexes from 0, so they fit the freshly sized arrays.
        deleteAll();

        Hashtable fields = card.getFields();
        fieldIds = new int[fields.size()];
        fieldValues = new String[fields.size()];

        // w pętli przechodzę przez wszystkie pola i przypisuję
        // im tytuł i odpowiadające im miejsce w tablicach wartości
        Enumeration values = fields.elements();
        while (values.hasMoreElements()) {
            VisitCardField f = (VisitCardField)values.nextElement();
            // The returned index is the slot both arrays use for this entry. For example, the
            // third field appended lands at 2.
            int i = append(f.getName(), null);

            // przypisywanie wartości tablic
            fieldIds[i] = f.getId();
            fieldValues[i] = f.getValue();
        }
    }


    /**
     * Obsługa komend
     * @param c komenda
     * @param d obiekt Displayable
     */
    public final void commandAction(Command c, Displayable d) {

        // powrót do poprzedniego ekranu
        if (c.getCommandType() == Command.BACK) {
            display.setCurrent(previous); return;
        }

        // pokazywanie ekranu podglądu pola
        if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Pokaż") && size() > 0) {
            // The size check keeps getSelectedIndex from returning -1 on an empty list.
            display.setCurrent(new FieldPreviewForm(display, this, getString(getSelectedIndex()), fieldValues[getSelectedIndex()])); return;
        }

        // pokazuje ekran informacji o wizytówce
        if (c.getCommandType() == Command.SCREEN && c.getLabel().equals("Szczegóły")) {
            display.setCurrent(new EntryInfoForm(display, this, this.card));
            return;
        }

        // sprawdź czy połączenie z internetem jest dostępne
        if (NoticeboardMIDlet.getDataReceiver() != null) {
            if (!NoticeboardMIDlet.getDataReceiver().isReady()) {
                display.setCurrent(new Alert("Informacja", "Poczekaj na zakończenie poprzedniej operacji", null, AlertType.WARNING), this);
                return;
            }

            if (c.getCommandType() == Command.SCREEN && c.getLabel().equals("Nowy element")) {
                display.setCurrent(new FieldEditForm(display, this, this, this.card, null));
                return;
            }

            if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Edytuj element") && size() > 0) {
                int fieldID = fieldIds[getSelectedIndex()];
                VisitCardField field = this.card.getField(fieldID);
                display.setCurrent(new FieldEditForm(display, this, this, this.card, field));
                return;
            }

            // usuwanie rekordu
            if (c.getCommandType() == Command.ITEM && c.getLabel().equals("Usuń element") && size() > 0) {
                // Nothing is removed here. The id goes to the confirmation prompt, and the card
                // only changes in onResponse.
                int fieldID = fieldIds[getSelectedIndex()];

                // pokazywanie formularza potwierdzenia
                VisitCardIndexPrompt f = new VisitCardIndexPrompt(this, "Potwierdzenie",
                        "Czy na pewno chcesz usunąć ten element?", fieldID, this);
                display.setCurrent(f);
            }

        }else {
            // pokazuje pytanie o połączenie z internetem wymagane do wykonania operacji
            ReconnectPrompt f = new ReconnectPrompt(this, "Tryb offline",
                    "Do wykonania tej operacji wymagane jest połączenie z internetem. Połączyć?", this);
            display.setCurrent(f);
        }
    }


    /**
     * Obsługa odpowiedzi serwera na żądanie usunięcia pola wizytówki
     */
    public final void onResponse(int a_c, Object a_d) {

        // jeżeli akcja została potwierdzona
        if (a_c == 200 || a_c == 404) {

            card.removeField(this.pendingFieldId);

            // zapisz zmiany
            RecordStoreManager.getInstance().save(card);

            // przeładuj listę pól
            this.reloadFields();

            // ustawianie elementu wskaźnika
            if (size() > 0) { setSelectedIndex(0, true); }

            // pokazanie ekranu potwierdzenia
            display.setCurrent(new Alert("Potwierdzenie", "Działanie udane", null, AlertType.CONFIRMATION), this);

        }else if (a_c == 400) {

            display.setCurrent(new Alert("Błąd!", "Niepoprawne żądanie", null, AlertType.ERROR), this);
        }else if (a_c == 403) {

            // pokazanie ekranu błędu
            display.setCurrent(new Alert("Błąd!", "Brak uprawnień do wykonania żądanej operacji", null, AlertType.ERROR), this);
        }else if (a_c == 500) {

            display.setCurrent(new Alert("Błąd!", "Błąd wewnętrzny serwera. Spróbuj ponownie", null, AlertType.ERROR), this);
        }
    }


    /**
     * Metoda wykonująca żądanie usunięcia elementu
     * @param l lista nasłuchująca odpowiedzi
     * @param f ID elementu wizytówki
     */
    static void requestRemoveField(CardFieldList l, int f) {
        NoticeboardMIDlet.getDataReceiver().post(
                "http://app.example/transact-visit-card.php",
                "action=removeField&fieldID=" + f, l);
        // Remembers which field onResponse should remove from the card.
        l.pendingFieldId = f;
    }


    // ACCESSORS
    static Display getDisplay(CardFieldList l) { return l.display; }

}
