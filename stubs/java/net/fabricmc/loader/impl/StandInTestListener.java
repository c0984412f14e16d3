// Stand-in for the launch the game gives its mods, for tests: points the game folder at a temporary folder
// unless one is set, starts the loader, and makes JUnit load each test class through the transforming loader.
package net.fabricmc.loader.impl;

import java.nio.file.Files;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class StandInTestListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            if (System.getProperty("gameDir") == null) {
                System.setProperty("gameDir", Files.createTempDirectory("macequake-game").toString());
            }
            Thread.currentThread().setContextClassLoader(StandInLoader.launch());
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in loader could not start", e);
        }
    }
}
