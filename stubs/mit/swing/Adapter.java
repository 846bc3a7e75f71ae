// Stand-in: written for this project from its callers; not the published API.
package mit.swing;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JTextField;
import mit.awt.event.ActionEvent;
import mit.event.Event;
import mit.event.Listener;

/**
 * Turns AWT events of the text fields of a panel into Events of the panel. addContained
 * watches the contained components for a kind of Event (only mit.awt.event.ActionEvent is
 * known); addHandled makes the panel, when it is a Listener, handle that kind itself; Events it
 * does not handle are raised to the panel's Listeners.
 */
public class Adapter {
    private final xJPanel owner;
    private final Set<Class<?>> handled = new HashSet<>();
    private final Set<Class<?>> contained = new HashSet<>();

    Adapter(xJPanel owner) {
        this.owner = owner;
    }

    public void addHandled(Class<?> eventClass) {
        handled.add(eventClass);
    }

    public void addContained(Class<?> eventClass) {
        if (contained.add(eventClass) && eventClass == ActionEvent.class)
            for (Component c : owner.getComponents())
                if (c instanceof JTextField) ((JTextField) c).addActionListener(e -> deliver(new ActionEvent(owner)));
    }

    private void deliver(Event event) {
        if (handled.contains(event.getClass()) && owner instanceof Listener)
            ((Listener) owner).eventRaised(event);
        else
            event.raise();
    }
}
