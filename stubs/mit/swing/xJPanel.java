// Stand-in: written for this project from its callers; not the published API.
package mit.swing;

import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import mit.event.Listener;
import mit.event.Raiser;

/** A JPanel that raises Events and turns its contained components' AWT events into Events. */
public class xJPanel extends JPanel implements Raiser {
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Adapter adapter = new Adapter(this);

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public Listener[] listeners() {
        return listeners.toArray(new Listener[0]);
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
