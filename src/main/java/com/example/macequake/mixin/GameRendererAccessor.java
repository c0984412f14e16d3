/*
 * Mixin accessors that read and set the game renderer's effectActive flag and call its private
 * setPostEffect with an effect identifier.
 */
package com.example.macequake.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the game renderer's post-effect state. */
@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Accessor("effectActive")
    boolean macequake$isEffectActive();

    @Accessor("effectActive")
    void macequake$setEffectActive(boolean active);

    @Invoker("setPostEffect")
    void macequake$setPostEffect(Identifier effect);
}
