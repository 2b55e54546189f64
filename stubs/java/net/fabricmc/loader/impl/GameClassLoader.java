package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Fabric Loader's class loader: the game's and the mods' classes are read from the
 * class path, passed through Mixin's transformer and defined here; the loader itself, the mixin
 * library, ASM and the other libraries come from the parent.
 */
final class GameClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "net.fabricmc.loader.", "net.fabricmc.api.",
        "org.spongepowered.", "com.llamalad7.mixinextras.", "org.objectweb.asm.", "com.google.", "org.slf4j.",
        "org.joml.", "org.lwjgl.", "org.jspecify."
    };

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = MixinServiceImpl.transformer.transformClassBytes(name, name, bytes(getParent(), name));
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static byte[] bytes(ClassLoader from, String name) throws ClassNotFoundException {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }
}
