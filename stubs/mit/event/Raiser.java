// Stand-in: written for this project from its callers; not the published API.
package mit.event;

/** A source of Events; raise() hands each Event to the Raiser's Listeners. */
public interface Raiser {
    void addListener(Listener listener);

    Listener[] listeners();
}
