// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, starts Mixin with the mod's mixin config,
// loads the game's and the mod's classes through this class loader, which applies the mixins, then calls
// the "main" and "client" entrypoints. main() then starts the game's main class through it.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLoader extends ClassLoader {
    /** Mixin, ASM, libraries, the test runner and this loader stay in the parent loader. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.slf4j.", "com.google.",
            "io.netty.", "org.joml.", "org.apache.maven.", "net.fabricmc.loader.impl."};
    private static StandInLoader instance;
    private static IMixinTransformer transformer;

    private StandInLoader(ClassLoader parent) {
        super("stand-in-loader", parent);
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = launch();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }

    /** Starts Mixin and the mod once, and returns the transforming class loader. */
    public static synchronized ClassLoader launch() throws Exception {
        if (instance != null) return instance;
        ClassLoader parent = StandInLoader.class.getClassLoader();
        JsonObject mod;
        // Only the first fabric.mod.json the parent loader finds is read, so one mod is loaded,
        // whereas Fabric Loader discovers every mod on the path.
        try (InputStream in = parent.getResourceAsStream("fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        MixinBootstrap.init();
        // Each mixins entry must be a plain string here, whereas Fabric also accepts objects that
        // name a config and its environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        // The side is always client here, whereas Fabric Loader sets it from the environment it
        // runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = StandInMixinService.transformerFactory.createTransformer();
        instance = new StandInLoader(parent);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String[] kind : new String[][] {{"main", "onInitialize"}, {"client", "onInitializeClient"}}) {
            // Each entry must be a class name with a public no-argument constructor, whereas
            // Fabric also accepts objects with an adapter and method or field references.
            for (JsonElement entry : entrypoints.getAsJsonArray(kind[0])) {
                Class<?> type = Class.forName(entry.getAsString(), true, instance);
                type.getMethod(kind[1]).invoke(type.getConstructor().newInstance());
            }
        }
        return instance;
    }

    static ClassLoader current() {
        return instance != null ? instance : StandInLoader.class.getClassLoader();
    }

    static byte[] classBytes(String name) {
        try (InputStream in = StandInLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                byte[] bytes = classBytes(name);
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = transformer.transformClassBytes(name, name, bytes);
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(type);
            return type;
        }
    }
}
