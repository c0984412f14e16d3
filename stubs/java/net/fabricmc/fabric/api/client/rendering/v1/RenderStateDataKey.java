// Stand-in for Fabric API's RenderStateDataKey: an identity key for extra data on a render state.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.Supplier;

public final class RenderStateDataKey<T> {
    private final Supplier<String> description;

    private RenderStateDataKey(Supplier<String> description) {
        this.description = description;
    }

    public static <T> RenderStateDataKey<T> create(Supplier<String> description) {
        return new RenderStateDataKey<>(description);
    }

    @Override
    public String toString() {
        return description.get();
    }
}
