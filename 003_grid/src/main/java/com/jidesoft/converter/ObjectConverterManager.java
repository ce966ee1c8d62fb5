package com.jidesoft.converter;

import java.awt.Color;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Converts values to the text shown in cells and editors, and text typed by the user back to values.
 * <p/>
 * Formats: numbers as Java writes them (or through the context's <code>NumberFormat</code>),
 * <code>Date</code> as <code>yyyy-MM-dd</code>, <code>Calendar</code> as month and year
 * <code>yyyy-MM</code>, <code>Color</code> as <code>r, g, b</code> (also read as <code>#rrggbb</code>),
 * <code>String[]</code> as items joined by "; ", <code>File</code> as its path, booleans as
 * true/false. A <code>java.text.Format</code> given as the context's user object replaces the default
 * format. Other classes are read through their public <code>(String)</code> constructor.
 */
public class ObjectConverterManager {
    /**
     * Separator of the items of a <code>String[]</code>.
     */
    public static final String ARRAY_SEPARATOR = "; ";

    private ObjectConverterManager() {
    }

    /**
     * Converts a value to text with its own class and no context.
     *
     * @param object the value
     * @return the text, "" for null.
     */
    public static String toString(Object object) {
        // A null value gives "" without looking at any context.
        return object == null ? "" : toString(object, object.getClass(), null);
    }

    /**
     * Converts a value to text.
     *
     * @param object  the value
     * @param type    the class the value is converted as
     * @param context the converter context, may be null
     * @return the text, "" for null.
     */
    public static String toString(Object object, Class type, ConverterContext context) {
        if (object == null) {
            return "";
        }
        // A Format user object takes over for every class. A Calendar is handed over as its Date
        // because a date format formats a Date, not a Calendar.
        Format format = getFormat(context);
        if (format != null) {
            try {
                return format.format(object instanceof Calendar ? ((Calendar) object).getTime() : object);
            }
            catch (IllegalArgumentException e) {
                return object.toString();
            }
        }
        if (object instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) object);
        }
        // Only month and year are kept, so 1 May 2021 shows as 2021-05.
        if (object instanceof Calendar) {
            return new SimpleDateFormat("yyyy-MM").format(((Calendar) object).getTime());
        }
        if (object instanceof Color) {
            Color c = (Color) object;
            return c.getRed() + ", " + c.getGreen() + ", " + c.getBlue();
        }
        // Covers String[] and any other object array. A null item appends as "null", and
        // {"retail", "north"} gives "retail; north".
        if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                buffer.append(i == 0 ? "" : ARRAY_SEPARATOR).append(array[i]);
            }
            return buffer.toString();
        }
        if (object instanceof File) {
            return ((File) object).getPath();
        }
        return object.toString();
    }

    /**
     * Converts text to a value of the given class.
     *
     * @param text    the text
     * @param type    the class of the value
     * @param context the converter context, may be null
     * @return the value; null when the text is empty (for other types than String) or cannot be
     *         read as that class.
     */
    public static Object fromString(String text, Class type, ConverterContext context) {
        if (text == null) {
            return null;
        }
        // String and Object values are returned untouched, not even trimmed, so an empty text
        // stays "".
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        // Other types are read from the trimmed text. A blank text means no value, giving null
        // rather than an error.
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            Format format = getFormat(context);
            // Primitive classes are mapped to their wrappers so int.class follows the Integer
            // path.
            if (type.isPrimitive()) {
                type = wrapperOf(type);
            }
            if (Number.class.isAssignableFrom(type)) {
                // Without a format the text must be a plain decimal such as "1.5" or "-3e2".
                // Grouped text such as "1,200" only reads through a NumberFormat context.
                return toNumber(format != null ? parse(format, s) : new BigDecimal(s), type);
            }
            if (type == Boolean.class) {
                // Anything other than true or false, in any case, gives null, not false.
                return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
            }
            if (type == Character.class) {
                // Only the first character is kept, so "abc" reads as 'a'.
                return new Character(s.charAt(0));
            }
            if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type)) {
                boolean calendar = Calendar.class.isAssignableFrom(type);
                if (format == null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(calendar ? "yyyy-MM" : "yyyy-MM-dd");
                    // The default formats are strict, so "2024-13-01" is refused instead of
                    // rolling into the next year.
                    dateFormat.setLenient(false);
                    format = dateFormat;
                }
                // A context format that yields something other than a Date ends in the catch below
                // and gives null.
                Date date = (Date) parse(format, s);
                if (!calendar) {
                    return date;
                }
                // The result uses the default time zone and locale. For the default yyyy-MM format
                // the day is 1.
                Calendar result = Calendar.getInstance();
                result.setTime(date);
                return result;
            }
            if (type == Color.class) {
                return toColor(s);
            }
            if (type == String[].class) {
                // Splits on ";" alone and trims each item, so "a;b" and "a; b" both give {"a",
                // "b"}. Empty items between ";;" are skipped.
                StringTokenizer tokens = new StringTokenizer(s, ";");
                String[] array = new String[tokens.countTokens()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = tokens.nextToken().trim();
                }
                return array;
            }
            if (type == File.class) {
                return new File(s);
            }
            // Any other class needs a public constructor taking one String. Without one, the
            // exception below yields null.
            return type.getConstructor(new Class[]{String.class}).newInstance(new Object[]{s});
        }
        catch (Exception e) {
            // Every failure, including the range and fraction errors of toNumber, becomes null.
            // Callers read null as unreadable text.
            return null;
        }
    }

    private static Format getFormat(ConverterContext context) {
        return context != null && context.getUserObject() instanceof Format ? (Format) context.getUserObject() : null;
    }

    /**
     * Parses the whole text with the format; trailing text that the format does not read is an error.
     */
    private static Object parse(Format format, String s) throws Exception {
        ParsePosition position = new ParsePosition(0);
        // parseObject may read only a prefix. Comparing the index with the length refuses "12abc",
        // which would otherwise give 12.
        Object value = format.parseObject(s, position);
        if (value == null || position.getIndex() != s.length()) {
            throw new IllegalArgumentException("cannot parse " + s);
        }
        return value;
    }

    /**
     * Converts a number to the class asked for; whole-number classes refuse fractions and values out
     * of their range.
     */
    private static Number toNumber(Object value, Class type) {
        // Long or Double results of a NumberFormat go through their text, so a Double 0.1 becomes
        // exactly 0.1. NaN or infinity throws here and ends as null.
        BigDecimal decimal = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        if (type == Double.class || type == Number.class) {
            return new Double(decimal.doubleValue());
        }
        if (type == Float.class) {
            return new Float(decimal.floatValue());
        }
        if (type == BigDecimal.class) {
            return decimal;
        }
        // Throws for any fraction, so "2.5" fails for Integer while "2.0" gives 2.
        BigInteger whole = decimal.toBigIntegerExact();
        if (type == Long.class) {
            // The exact conversions throw when the value is out of range, for example 128 for Byte
            // or 40000 for Short.
            return new Long(whole.longValueExact());
        }
        if (type == Integer.class) {
            return new Integer(whole.intValueExact());
        }
        if (type == Short.class) {
            return new Short(whole.shortValueExact());
        }
        if (type == Byte.class) {
            return new Byte(whole.byteValueExact());
        }
        return whole;
    }

    private static Color toColor(String s) {
        if (s.startsWith("#")) {
            // Hex RGB with no alpha, so "#4682B4" gives 70, 130, 180.
            return new Color(Integer.parseInt(s.substring(1), 16));
        }
        // Commas and spaces both separate, so "70,130,180" and "70 130 180" read alike. Each part
        // must be 0 to 255, or Color throws.
        StringTokenizer tokens = new StringTokenizer(s, ", ");
        if (tokens.countTokens() != 3) {
            return null;
        }
        return new Color(Integer.parseInt(tokens.nextToken()), Integer.parseInt(tokens.nextToken()), Integer.parseInt(tokens.nextToken()));
    }

    private static Class wrapperOf(Class primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == boolean.class) return Boolean.class;
        // Reached for char.class, the one primitive not listed above.
        return Character.class;
    }
}
