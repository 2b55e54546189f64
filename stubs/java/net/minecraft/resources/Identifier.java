package net.minecraft.resources;

/** Stand-in for Minecraft's namespaced id, {@code namespace:path}. */
public record Identifier(String getNamespace, String getPath) implements Comparable<Identifier> {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** {@code a:b}, or {@code b} in the minecraft namespace. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        if (id.isEmpty() || !id.matches("[a-z0-9_.\\-]*:?[a-z0-9_.\\-/]+")) {
            throw new IllegalArgumentException("not an identifier: " + id);
        }
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public int compareTo(Identifier o) {
        // This orders by the whole namespace:path string, whereas Minecraft orders by path first,
        // then namespace.
        return toString().compareTo(o.toString());
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
