package app.model;

/**
 * One note colour combination the user can pick: the label shown in the list and the code that is
 * stored as the selection.
 */
public class NoteColorCombo {
    public String text;
    public String code;

    public NoteColorCombo(String text, String code) {
        this.text = text;
        // The code is what gets stored. Changing a code leaves stored selections under the old
        // one.
        this.code = code;
    }
}
