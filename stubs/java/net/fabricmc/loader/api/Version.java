package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's version of a mod. */
public interface Version extends Comparable<Version> {
    String getFriendlyString();
}
