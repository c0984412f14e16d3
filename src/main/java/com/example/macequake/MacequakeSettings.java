/*
 * Holds the server-wide slow-motion switch, loads it from macequake.properties at register time
 * and adds a /macequake slowmo command to show or change it. Anyone may read the setting, but on
 * and off need gamemaster permission or the singleplayer owner. A change is saved to disk first
 * and applied only after that, and turning it off also ends any slow motion already running.
 */
package com.example.macequake;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;

import org.slf4j.LoggerFactory;

public final class MacequakeSettings {
   private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("macequake.properties");
   /**
    * Defaults to true, and stays true when the file is missing or unreadable.
    */
   private static boolean slowmo = true;

   private MacequakeSettings() {
   }

   public static boolean slowmoEnabled() {
      return slowmo;
   }

   public static void register() {
      try {
         // A missing file is created with slowmo=true; an existing value must be true or false, in
         // any case, with surrounding spaces ignored.
         if (Files.exists(FILE)) {
            Properties properties = new Properties();

            try (Reader reader = Files.newBufferedReader(FILE)) {
               properties.load(reader);
            }

            String value = properties.getProperty("slowmo", "true").trim();
            if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
               throw new IOException("slowmo must be true or false");
            }

            slowmo = Boolean.parseBoolean(value);
         } else {
            save(true);
         }
      } catch (IOException | IllegalArgumentException e) {
         LoggerFactory.getLogger("macequake").warn("Could not load slowmo setting; using default enabled", e);
      }

      CommandRegistrationCallback.EVENT
         .register(
            (dispatcher, context, selection) -> dispatcher.register(
               Commands.literal("macequake")
                  .then(
                     Commands.literal("slowmo")
                           .executes(commandContext -> {
                              commandContext.getSource()
                                 .sendSuccess(() -> Component.literal("Macequake slowmo: " + (slowmo ? "ON" : "OFF")), false);
                              return 1;
                           })
                        .then(
                           Commands.literal("on")
                              .requires(MacequakeSettings::canChange)
                              .executes(commandContext -> set(commandContext.getSource(), true))
                        )
                        .then(
                           Commands.literal("off")
                              .requires(MacequakeSettings::canChange)
                              .executes(commandContext -> set(commandContext.getSource(), false))
                        )
                  )
            )
         );
   }

   /**
    * Allowed with gamemaster permission, or for the player who owns a singleplayer world.
    */
   private static boolean canChange(CommandSourceStack source) {
      return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)
         || source.getPlayer() != null
            && source.getServer()
               .isSingleplayerOwner(new NameAndId(source.getPlayer().getUUID(), source.getPlayer().getName().getString()));
   }

   /**
    * Returns 1 on success and 0 when saving fails; memory changes only after the write succeeds,
    * so it matches the file.
    */
   private static int set(CommandSourceStack source, boolean enabled) {
      try {
         save(enabled);
      } catch (IOException | IllegalArgumentException e) {
         source.sendFailure(Component.literal("Could not save Macequake settings. Check the server log."));
         LoggerFactory.getLogger("macequake").warn("Could not save slowmo setting", e);
         return 0;
      }

      slowmo = enabled;
      if (!enabled) {
         CinematicSlowMotion.finish(source.getServer());
      }

      source.sendSuccess(() -> Component.literal("Macequake slowmo " + (enabled ? "ON" : "OFF") + " (saved)."), true);
      return 1;
   }

   /**
    * Reads the existing file first so other keys survive, then replaces only slowmo.
    */
   private static void save(boolean enabled) throws IOException {
      Files.createDirectories(FILE.getParent());
      Properties properties = new Properties();
      if (Files.exists(FILE)) {
         try (Reader reader = Files.newBufferedReader(FILE)) {
            properties.load(reader);
         }
      }

      properties.setProperty("slowmo", Boolean.toString(enabled));
      // write to a temp file first, then replace the config in one move
      Path temporary = Files.createTempFile(FILE.getParent(), "macequake-", ".tmp");

      try {
         try (Writer writer = Files.newBufferedWriter(temporary)) {
            properties.store(writer, "Macequake: slowmo=true enables server-wide smash slow motion");
         }

         // If the move fails, finally removes the temporary file; after a successful move it is
         // already gone.
         Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
      } finally {
         Files.deleteIfExists(temporary);
      }
   }
}
