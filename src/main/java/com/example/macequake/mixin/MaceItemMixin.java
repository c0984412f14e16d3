/*
 * Before MaceItem's post-hit logic runs, checks on the server that a player attacker qualifies for
 * a smash attack and, if so, triggers the impact with the level, the target and the player.
 */
package com.example.macequake.mixin;

import com.example.macequake.MacequakeImpact;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Triggers the impact when a player lands a mace hit that qualifies as a smash attack. */
@Mixin(MaceItem.class)
abstract class MaceItemMixin {
    @Inject(method = "postHurtEnemy", at = @At("HEAD"))
    private void macequake$onSmash(ItemStack stack, LivingEntity target, LivingEntity attacker, CallbackInfo ci) {
        // Skips attackers that are not players and skips client-side calls, since the trigger
        // needs a ServerLevel.
        if (!(attacker instanceof Player player) || !(attacker.level() instanceof ServerLevel level)) return;
        // Injected at HEAD, so this check sees the attacker's state before the rest of
        // postHurtEnemy runs.
        if (MaceItem.canSmashAttack(attacker)) {
            MacequakeImpact.trigger(level, target, player);
        }
    }
}
