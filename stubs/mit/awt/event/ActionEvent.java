// Stand-in: written for this project from its callers; not the published API.
package mit.awt.event;

import mit.event.Raiser;

/** An AWT action (Enter in a text field, a button press) of a component, as an Event. */
public class ActionEvent extends mit.event.Event {
    public ActionEvent(Raiser source) {
        super(source);
    }
}
