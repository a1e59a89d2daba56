// Stand-in for the plug-in manager: listeners registered by plug-in, events handed to their
// @EventHandler methods in the order they were registered, and the names of enabled plug-ins.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handlers run in registration order, even for cancelled events, and only public methods are
 * found; Bukkit orders them by priority, skips ignoreCancelled ones after cancelling, and also
 * takes declared private handlers.
 */
public class PluginManager {
    private record Registered(Listener listener, JavaPlugin plugin) {
    }

    private final List<Registered> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> enabled = ConcurrentHashMap.newKeySet();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(new Registered(listener, plugin));
    }

    public void unregisterAll(JavaPlugin plugin) {
        listeners.removeIf(registered -> registered.plugin() == plugin);
    }

    public void setEnabled(String name, boolean on) {
        if (on) enabled.add(name);
        else enabled.remove(name);
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void callEvent(Event event) {
        for (Registered registered : listeners) {
            for (Method method : registered.listener().getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(registered.listener(), event);
                } catch (InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + registered.plugin().getName());
                    e.getCause().printStackTrace(System.out);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
