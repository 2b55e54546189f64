package net.fabricmc.loader.api;

/**
 * Stand-in for Fabric Loader's semantic version: numeric components, an optional pre-release
 * after "-" (below the release) and build metadata after "+" (ignored when comparing).
 */
public interface SemanticVersion extends Version {
    static SemanticVersion parse(String s) throws VersionParsingException {
        String core = s;
        int plus = core.indexOf('+');
        if (plus >= 0) core = core.substring(0, plus);
        String pre = null;
        int dash = core.indexOf('-');
        if (dash >= 0) {
            pre = core.substring(dash + 1);
            core = core.substring(0, dash);
            if (pre.isEmpty()) throw new VersionParsingException("empty pre-release in " + s);
        }
        String[] parts = core.split("\\.", -1);
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i]);
        } catch (NumberFormatException e) {
            throw new VersionParsingException("not a semantic version: " + s);
        }
        return new Parsed(s, numbers, pre);
    }

    record Parsed(String getFriendlyString, int[] numbers, String pre) implements SemanticVersion {
        @Override
        public int compareTo(Version o) {
            // Only versions parsed here can be compared; any other Version type fails this cast,
            // where Fabric Loader compares the friendly strings.
            Parsed other = (Parsed) o;
            for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
                int a = i < numbers.length ? numbers[i] : 0, b = i < other.numbers.length ? other.numbers[i] : 0;
                if (a != b) return Integer.compare(a, b);
            }
            if (pre == null || other.pre == null) return pre == null ? (other.pre == null ? 0 : 1) : -1;
            String[] x = pre.split("\\."), y = other.pre.split("\\.");
            for (int i = 0; i < Math.min(x.length, y.length); i++) {
                boolean nx = x[i].matches("\\d+"), ny = y[i].matches("\\d+");
                int c = nx && ny ? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]))
                        : nx != ny ? (nx ? -1 : 1) : x[i].compareTo(y[i]);
                if (c != 0) return c;
            }
            return Integer.compare(x.length, y.length);
        }
    }
}
