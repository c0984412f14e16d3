// Stand-in for Fabric API's LevelExtractionEvents: fired by the stand-in frame after level extraction.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelExtractionEvents {
    public static final Event<EndExtraction> END_EXTRACTION =
            Event.create(listeners -> context -> listeners.forEach(listener -> listener.endExtraction(context)));

    private LevelExtractionEvents() {
    }

    @FunctionalInterface
    public interface EndExtraction {
        void endExtraction(LevelExtractionContext context);
    }
}
