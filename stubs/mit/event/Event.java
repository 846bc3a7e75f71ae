// Stand-in: written for this project from its callers; not the published API.
package mit.event;

/** An event of a Raiser. */
public class Event {
    private final Raiser source;

    public Event(Raiser source) {
        this.source = source;
    }

    /** Hands this event to every Listener of its source. */
    public void raise() {
        for (Listener listener : source.listeners())
            listener.eventRaised(this);
    }
}
