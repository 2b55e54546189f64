package net.minecraft.world.phys;

/** Stand-in for Minecraft's immutable 3D vector. */
public final class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public double horizontalDistance() {
        return Math.sqrt(x * x + z * z);
    }
}
