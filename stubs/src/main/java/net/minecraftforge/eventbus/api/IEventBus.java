// Stand-in for Forge's EventBus: an event bus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    // register: a class registers its static listeners, an object its instance listeners
    void register(Object target);

    // post: true when the event ends cancelled
    boolean post(Event event);
}
