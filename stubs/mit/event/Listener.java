// Stand-in: written for this project from its callers; not the published API.
package mit.event;

/** Receives the Events raised by the Raisers it was added to. */
public interface Listener {
    void eventRaised(Event e);
}
