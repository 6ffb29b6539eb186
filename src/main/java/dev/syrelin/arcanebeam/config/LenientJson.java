package dev.syrelin.arcanebeam.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.syrelin.arcanebeam.ArcaneBeam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Leniency applied to the raw config JSON before it is parsed into settings objects.
 *
 * <p>The settings model is walked with reflection. Values that can be read are normalised in
 * place (for example a hex colour string becomes an int, {@code 1} becomes {@code true}); values
 * that cannot be read are removed, so the field keeps its default, and every removal is logged.
 */
final class LenientJson {
    private LenientJson() {
    }

    /**
     * Coerces every scalar under {@code object} in place and returns how many values were dropped.
     *
     * @param path dotted location of {@code object} within the config, for the log line
     */
    static int coerce(JsonObject object, Class<?> type, String path) {
        int dropped = 0;
        // getFields returns public fields including inherited ones, so a subclass such as
        // ArchonSettings is also checked against its parent's keys. Static constants and transient
        // fields are not config keys and are skipped.
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            JsonElement element = object.get(name);
            // A missing key is left alone. An explicit JSON null is present but is not a primitive
            // or object, so it is dropped below for every handled type.
            if (element == null) {
                continue;
            }

            // Fields of any other type are left untouched. A nested settings object is coerced
            // recursively; if it is not a JSON object at all it is dropped like a bad scalar.
            Class<?> fieldType = field.getType();
            boolean scalar = true;
            JsonElement coerced = null;
            if (fieldType == int.class || fieldType == Integer.class) {
                coerced = toInt(element);
            } else if (fieldType == long.class || fieldType == Long.class) {
                coerced = toLong(element);
            } else if (fieldType == float.class || fieldType == Float.class
                    || fieldType == double.class || fieldType == Double.class) {
                coerced = toDecimal(element);
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                coerced = toBoolean(element);
            } else if (fieldType == String.class) {
                // Text fields keep any primitive unchanged, so 5 or true survive as written.
                // Arrays and objects are dropped.
                coerced = element.isJsonPrimitive() ? element : null;
            } else if (fieldType == int[].class) {
                coerced = toIntArray(element);
            } else if (isSettingsClass(fieldType)) {
                if (element.isJsonObject()) {
                    // The nested object is edited in place, so nothing is written back here. Its
                    // drops are added to this level's count.
                    dropped += coerce(element.getAsJsonObject(), fieldType, path + "." + name);
                    continue;
                }
            } else {
                // Maps and any other unhandled types are never inspected, so entries in Config's
                // profile maps are not normalised.
                scalar = false;
            }

            if (!scalar) {
                continue;
            }
            if (coerced == null) {
                object.remove(name);
                dropped++;
                ArcaneBeam.LOGGER.warn(
                        "Arcane Beam config value {}.{} ({}) is not a valid {}; using its default",
                        path, name, abbreviate(element), describe(fieldType));
            } else if (coerced != element) {
                // Identity, not equality: only a changed representation needs writing back.
                object.add(name, coerced);
            }
        }
        // The total includes drops from nested objects, with each removed key counted once.
        return dropped;
    }

    /** Classes of the settings model package, excluding primitives, arrays and enums. */
    static boolean isSettingsClass(Class<?> type) {
        // Classes are matched by package name, so a settings class moved out of config.model would
        // stop being coerced. LinkedHashMap, String and boxed types never match.
        return !type.isPrimitive() && !type.isArray() && !type.isEnum()
                && type.getName().startsWith("dev.syrelin.arcanebeam.config.model.");
    }

    /** A whole number that fits in 32 bits, snapped; {@code null} if it cannot be read safely. */
    static JsonElement toInt(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isNumber()) {
            return numberToInt(p.getAsBigDecimal(), element);
        }
        if (!p.isString()) {
            return null; // boolean or other
        }
        // Strings are trimmed first, so " #FF0000 " is accepted.
        String text = p.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            // Accepted forms: `#RRGGBB`, `#AARRGGBB`, `0x` followed by one to eight hex digits,
            // and plain decimal.
            if (text.startsWith("#")) {
                String hex = text.substring(1);
                // Hash colours must have exactly six or eight digits, so shorthand such as #FFF is
                // rejected.
                if (hex.length() != 6 && hex.length() != 8) {
                    return null;
                }
                return hexToInt(hex, 6, 8);
            }
            if (text.startsWith("0x") || text.startsWith("0X")) {
                // For example, 0xFF becomes 255 and 0xFFFFFFFF wraps to -1.
                return hexToInt(text.substring(2), 1, 8);
            }
            // BigDecimal also accepts forms such as 1e3, +7 and 2.5. The null original means a
            // numeric primitive always replaces the string, so "2.5" becomes 3.
            return numberToInt(new BigDecimal(text), null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Parses hex digits as an unsigned 32-bit value; throws if the digit count is out of range. */
    private static JsonElement hexToInt(String digits, int min, int max) {
        if (digits.length() < min || digits.length() > max) {
            throw new NumberFormatException("hex length");
        }
        // Eight digits always fit in a long. The int cast keeps the low 32 bits, so FF000000
        // becomes -16777216.
        return new JsonPrimitive((int) Long.parseLong(digits, 16));
    }

    private static JsonElement numberToInt(BigDecimal value, JsonElement original) {
        // HALF_UP rounds halves away from zero, so 2.5 becomes 3 and -2.5 becomes -3.
        BigDecimal rounded = value.setScale(0, RoundingMode.HALF_UP);
        if (rounded.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
                && rounded.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
            // compareTo ignores scale, so 5.0 counts as exact and is kept as written.
            if (original != null && value.compareTo(rounded) == 0) {
                return original; // already an exact whole number: preserve the user's text
            }
            return new JsonPrimitive(rounded.intValueExact());
        }
        // Positive values up to 0xFFFFFFFF are read as unsigned 32-bit colours,
        // e.g. 4278190080 is 0xFF000000.
        if (rounded.compareTo(BigDecimal.valueOf(0xFFFFFFFFL)) <= 0 && rounded.signum() > 0) {
            // Values above 2147483647 wrap to negative ints, so 4294967295 becomes -1.
            return new JsonPrimitive((int) rounded.longValueExact());
        }
        // Values below Integer.MIN_VALUE or above 4294967295 are rejected.
        return null;
    }

    /**
     * Unlike toInt, there is no hex or unsigned handling. Fractions round HALF_UP, and anything
     * beyond long range throws ArithmeticException and is dropped. A new primitive is always
     * returned, so valid numbers are rewritten too.
     */
    private static JsonElement toLong(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        try {
            BigDecimal value = element.getAsJsonPrimitive().isNumber()
                    ? element.getAsJsonPrimitive().getAsBigDecimal()
                    : new BigDecimal(element.getAsString().trim());
            return new JsonPrimitive(value.setScale(0, RoundingMode.HALF_UP).longValueExact());
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    /**
     * JSON numbers pass through with no range check; only strings are parsed.
     */
    private static JsonElement toDecimal(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isNumber()) {
            return element;
        }
        if (!p.isString()) {
            return null;
        }
        try {
            // parseDouble also accepts NaN and Infinity, which the finite check rejects.
            double value = Double.parseDouble(p.getAsString().trim());
            return Double.isFinite(value) ? new JsonPrimitive(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonElement toBoolean(JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return element;
        }
        if (p.isNumber()) {
            double value = p.getAsDouble();
            // 1 and 0 are accepted as true and false.
            if (value == 1.0) {
                return new JsonPrimitive(true);
            }
            if (value == 0.0) {
                return new JsonPrimitive(false);
            }
            // Any other number, such as 2 or 0.5, is dropped.
            return null;
        }
        // Only strings reach this point. Locale.ROOT keeps the lowercasing independent of the
        // system locale, so "TRUE" and " 0 " are both read.
        String text = p.getAsString().trim().toLowerCase(Locale.ROOT);
        if (text.equals("true") || text.equals("1")) {
            return new JsonPrimitive(true);
        }
        if (text.equals("false") || text.equals("0")) {
            return new JsonPrimitive(false);
        }
        return null;
    }

    private static JsonElement toIntArray(JsonElement element) {
        // A lone scalar becomes a one-element array, so "#FF0000" becomes [16711680].
        if (element.isJsonPrimitive()) {
            JsonElement single = toInt(element);
            if (single == null) {
                return null;
            }
            JsonArray wrapped = new JsonArray();
            wrapped.add(single);
            return wrapped;
        }
        if (!element.isJsonArray()) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        // A new array is built only when some entry changed; otherwise the original is returned.
        List<JsonElement> coerced = new ArrayList<>(array.size());
        boolean changed = false;
        for (JsonElement entry : array) {
            JsonElement value = toInt(entry);
            if (value == null) {
                // One unreadable entry drops the whole array, not just that entry.
                return null;
            }
            changed |= value != entry;
            coerced.add(value);
        }
        // An empty array has nothing to change and is kept as is.
        if (!changed) {
            return element;
        }
        JsonArray result = new JsonArray();
        coerced.forEach(result::add);
        return result;
    }

    private static String describe(Class<?> type) {
        if (type == int[].class) {
            return "list of whole numbers or colours";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "true/false value";
        }
        if (type == String.class) {
            return "text value";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            return "whole number or colour";
        }
        // Float and double fields end up here.
        return "number";
    }

    /** Keeps the log line short when the offending element is large. */
    private static String abbreviate(JsonElement element) {
        String text = element.toString();
        // 37 characters plus the ellipsis keep the result at 40.
        return text.length() <= 40 ? text : text.substring(0, 37) + "...";
    }
}
