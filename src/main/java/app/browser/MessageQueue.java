/*
 * Keeps a list of pending entries keyed by id and mirrors it on a PopupMenu. enqueue adds or
 * replaces an entry and creates or obtains a toast for it, removeById drops an entry and its
 * display item, and expireOld times out type 1 and type 2 entries by their timestamp. Every change
 * rewrites the display status with the current entry count, refreshes the display and passes
 * setBadge the selected index read before the change. pendingCount rises for new type 1 and 3
 * entries and for type 2 entries queued again as type 1 or 3, falls when an entry of another type
 * is queued again as type 2, and is zeroed by clear.
 */
package app.browser;

import java.util.Vector;

public final class MessageQueue {

    /** The menu on which queued entries are shown. */
    private PopupMenu display;

    /** All entries currently held in the queue. */
    private Vector entries = new Vector();

    /** The entry last examined by {@link #expireOld()}. */
    private PendingEntry current;

    /** Counter of pending entries, kept by enqueue and reset by clear. */
    private int pendingCount;

    static {
        Static.regClass(32);
        // Fills the class's static data when the class is first loaded, before any queue is built.
        cinitclone();
    }

    /**
     * Creates a new MessageQueue that renders to the given display.
     *
     * @param display The PopupMenu used to show the entries.
     */
    public MessageQueue(PopupMenu display) {
        this.display = display;
    }

    // -------------------------------------------------------------------------
    // Enqueue
    // -------------------------------------------------------------------------

    /**
     * Adds an entry to the queue, replacing any entry with the same id.
     *
     * <ul>
     *   <li>Types 1 and 3 obtain a toast from the display; type 1 also sets
     *       its text from entry 15 of {@link Messages}, and an entry that did
     *       not replace an older one is counted as pending.</li>
     *   <li>Any other type gets a newly created toast whose text is set from
     *       entry 14 of {@link Messages}.</li>
     * </ul>
     *
     * @param entry The entry to enqueue; ignored if null.
     * @param type  The queue type of the entry.
     */
    public final void enqueue(PendingEntry entry, int type) {
        Toast        toast;
        int          selIndex;
        PendingEntry sameId;
        boolean      removed;

        if (entry == null) {
            return;
        }

        // Read before the entry list or the display changes, then handed to setBadge at the end as
        // a decimal string.
        selIndex = display.getSelectedIndex();

        // An existing entry of another type that is queued again as type 2
        // is no longer counted as pending.
        sameId = findById(entry.id);
        // This lookup has to come before removeById, which deletes the old entry. For example, an
        // id queued as type 1 and queued again as type 2 lowers pendingCount by one, while queuing
        // a type 2 entry again as type 2 changes nothing.
        if (sameId != null && sameId.type != 2) {
            if (type == 2) {
                pendingCount--;
            }
        }

        // Remove any existing entry (and its item on the display) with the same ID.
        removed = removeById(entry.id);

        // The new entry is appended, so a replaced entry loses its old position in the list.
        entries.addElement(entry);
        entry.setType(type);

        // Type 2 and every unlisted type take the createToast path; only types 1 and 3 go through
        // obtainToast.
        if (type != 1 && type != 3) {
            toast = display.createToast(entry.tag, "-" + entry.id);
            toast.setText(Messages.get(14));

        } else {
            toast = display.obtainToast(entry.tag, "-" + entry.id);

            if (type == 1) {
                toast.setText(Messages.get(15));
            }

            // Replacing an existing id is not counted again, so enqueuing the same type 1 id twice
            // leaves pendingCount at one; replacing a type 2 entry, which was not counted, is.
            if (!removed || sameId.type == 2) {
                pendingCount++;
            }
        }

        // The status is rebuilt from the live entry count; for example, three entries give the
        // queue label followed by ": 3".
        display.setStatus(Messages.get(Messages.QUEUE_LABEL)
            + ": " + entries.size());

        display.refresh();
        display.setBadge("" + selIndex);
    }

    // -------------------------------------------------------------------------
    // Expiry
    // -------------------------------------------------------------------------

    /**
     * Scans all queued entries and auto-dismisses those whose display window
     * has elapsed:
     * <ul>
     *   <li>Type 1: dismissed after 10 s.</li>
     *   <li>Type 2: dismissed after 30 s.</li>
     * </ul>
     * No-ops if the queue is empty.
     */
    public final void expireOld() {
        int          age;
        int          i;
        int          entryType;
        long         now;
        long         entryStart;

        if (entries.isEmpty()) {
            return;
        }

        // One clock reading is shared by the whole scan, so every entry is judged against the same
        // instant. Timestamps are compared with System.currentTimeMillis and are therefore read as
        // milliseconds.
        now = System.currentTimeMillis();

        for (i = 0; i < entries.size(); i++) {
            // current is a field, so after the scan it still holds the last entry examined.
            current    = (PendingEntry) entries.elementAt(i);
            entryType  = current.type;
            entryStart = current.timestamp;

            // Determine the auto-dismiss timeout for this entry type.
            if (entryType == 1) {
                age = 10 * 1000;
            } else if (entryType == 2) {
                age = 30 * 1000;
            } else {
                // Type 3 and all other types get -1, which the age > 0 test below turns into never
                // expiring.
                age = -1;
            }

            // Example: a type 2 entry stamped at 100000 is dismissed once now reaches 130000,
            // since 30000 >= 30000. A type 1 entry is not removed from entries here; only its
            // toast is dismissed, so it stays in the queue. A removed entry moves the next one
            // into index i, so i is taken again.
            if (age > 0 && now - entryStart >= age) {
                dismiss(current.id, entryType);
                if (entryType != 1) {
                    i--;
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Dismiss / Remove
    // -------------------------------------------------------------------------

    /**
     * Dismisses an entry: type 1 entries through their toast on the display,
     * any other type by removing it from the queue.
     *
     * @param id   Numeric identifier of the entry to remove.
     * @param type The queue type that was used when the entry was enqueued.
     */
    private void dismiss(int id, int type) {
        Toast toast;

        // Type 1 entries stay in the queue; only the toast found under the negated id is
        // dismissed, and nothing happens if there is no such toast.
        if (type == 1) {
            toast = display.findToastById(-id);
            if (toast != null) {
                toast.dismiss();
            }
            return;
        }

        // Every other type is removed outright, together with its display item.
        removeById(id);
    }

    /**
     * Removes the entry with the given ID from the queue and its item from
     * the display.
     *
     * @param id Numeric identifier of the entry to remove.
     * @return {@code true} if the entry was found and removed;
     *         {@code false} if no entry with that ID existed.
     */
    private boolean removeById(int id) {
        int  prevIndex;

        if (entries.isEmpty()) {
            return false;
        }

        boolean removed = false;
        // Only the first entry with the id is removed; enqueue keeps ids unique by removing before
        // it adds.
        for (int n = 0; n < entries.size(); n++) {
            if (((PendingEntry) entries.elementAt(n)).id == id) {
                entries.removeElementAt(n);
                removed = true;
                break;
            }
        }

        // The status update, item removal and refresh run even when no entry matched, so an
        // unknown id still removes the display item named "-" + id.
        display.setStatus(Messages.get(Messages.QUEUE_LABEL)
            + ": " + entries.size());

        // The selected index is read before the item is removed and passed to setBadge afterwards.
        prevIndex = display.getSelectedIndex();
        display.removeItem("-" + id);
        display.refresh();

        display.setBadge("" + prevIndex);

        return removed;
    }

    // -------------------------------------------------------------------------
    // Lookup
    // -------------------------------------------------------------------------

    /**
     * Linearly searches the queue for the entry with the given ID.
     *
     * @param id The entry identifier to search for.
     * @return The {@link PendingEntry} with that ID, or {@code null} if not
     *         found.
     */
    public final PendingEntry findById(int id) {

        if (entries.isEmpty()) {
            return null;
        }

        // Returns the first match in insertion order; the empty check above only cuts the loop
        // short.
        for (int i = 0; i < entries.size(); i++) {
            if (((PendingEntry) entries.elementAt(i)).id == id) {
                return (PendingEntry) entries.elementAt(i);
            }
        }

        return null;
    }

    // -------------------------------------------------------------------------
    // Reset
    // -------------------------------------------------------------------------

    /**
     * Clears all entries from the queue and resets the pending counter.
     */
    public final void clear() {
        // Unlike removeById, no status text is written here; the display is emptied through
        // clearAll instead.
        entries.removeAllElements();
        pendingCount = 0;
        display.clearAll();
    }

    /**
     * Static initialisation of the class; builds a local string table that is
     * not used further.
     */
    public static void cinitclone() {
        String[] ss = {"1343#1360#1369#1342#1361#1374#1340", "1343#1357#1372#1335#1353#1378#1341",
                "1340#1353#1373#1343#1359", "1340#1357#1371#1337#1361", "1340#1352#1370#1338#1357#1372",
                "1342#1355#1376#1344#1353", "1339#1354#1373#1335", "1342#1357#1375#1338#1361",
                "1336#1352#1371#1339#1352#1377#1340", "1336#1356#1375#1335#1353#1374#1337",
                "1340#1352#1373#1336#1355#1373", "1337#1352#1377#1339#1357#1377#1341", "1339#1355#1369#1342#1358#1378",
                "1337#1356#1378", "1339#1360#1372#1342#1355#1369#1338", "1336#1357#1371#1339#1355#1376",
                "1338#1360#1369#1336#1356", "1337#1357#1369#1338#1358#1376", "1336#1359#1371#1336#1356#1378",
                "1338#1359#1376#1343#1361", "1343#1352#1372#1336#1361", "1339#1357#1377#1344#1355",
                "1336#1360#1370#1336#1361#1377#1341"};
    }
}
