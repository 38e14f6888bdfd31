package app.model;

/**
 * A user-created sentence as it is kept in the cloud backup: its id and the fields entered in the
 * add-sentence wizard, in the wizard's order.
 */
public class CloudRecord {
    public String id;
    /**
     * The index of each entry gives its meaning, in the wizard's field order, so reordering the
     * wizard changes how stored records read.
     */
    public String[] data;
}
