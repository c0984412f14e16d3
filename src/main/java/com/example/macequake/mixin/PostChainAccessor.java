/*
 * Mixin accessor that returns a post chain's list of passes, giving other code direct access to
 * it.
 */
package com.example.macequake.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the post chain's {@code passes} field. */
@Mixin(PostChain.class)
public interface PostChainAccessor {
    @Accessor("passes")
    List<PostPass> macequake$passes();
}
