// Stand-in for NeoForge's ModConfigSpec: typed values filled from "[group]" and "key = value" lines.
package net.neoforged.neoforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void load(Path file) {
        // A missing file leaves every default and is not created, unlike NeoForge, which writes
        // one with the defaults.
        if (!Files.exists(file)) return;
        try {
            String group = "";
            for (String line : Files.readAllLines(file)) {
                line = line.trim();
                if (line.startsWith("[")) group = line.substring(1, line.indexOf(']')) + ".";
                int eq = line.indexOf('=');
                if (eq < 0 || line.startsWith("#")) continue;
                String path = group + line.substring(0, eq).trim();
                // Only [group] headers and flat key = value lines are read; a trailing # comment
                // stays in the value, so that value falls back to its default, where TOML would
                // drop the comment.
                String raw = line.substring(eq + 1).trim();
                for (ConfigValue<?> v : values) {
                    if (v.path.equals(path)) v.parse(raw);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad config " + file, e);
        }
    }

    public static class ConfigValue<T> {
        final String path;
        private final T def;
        private final Function<String, T> parser;
        private final UnaryOperator<T> correct;
        private T value;

        ConfigValue(String path, T def, Function<String, T> parser, UnaryOperator<T> correct) {
            this.path = path;
            this.def = def;
            this.parser = parser;
            this.correct = correct;
            this.value = def;
        }

        // A value that does not parse keeps the default; one out of range goes to the nearest bound.
        void parse(String raw) {
            try {
                T v = parser.apply(raw);
                value = v != null ? correct.apply(v) : def;
            } catch (RuntimeException e) {
                value = def;
            }
        }

        /**
         * Gives the default before any load, where NeoForge throws.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null, v -> v);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) {
            super(path, def, Integer::valueOf, v -> Math.max(min, Math.min(max, v)));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) {
            super(path, def, Double::valueOf, v -> Math.max(min, Math.min(max, v)));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> groups = new ArrayList<>();

        /**
         * The key is ignored here.
         */
        public Builder translation(String key) { return this; }

        public Builder push(String group) {
            groups.add(group);
            return this;
        }

        public Builder pop() {
            groups.remove(groups.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private String path(String name) {
            return groups.isEmpty() ? name : String.join(".", groups) + "." + name;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def)); }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), def, min, max)); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), def, min, max)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }
}
