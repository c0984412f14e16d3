// Stand-in for Fabric API's LevelRenderEvents: fired by the stand-in frame while it collects what to draw.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS =
            Event.create(listeners -> context -> listeners.forEach(listener -> listener.collectSubmits(context)));

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }
}
