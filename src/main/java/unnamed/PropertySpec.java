/*
 * Describes one property: value type, flags, order, key, description, validator and change
 * callback, plus the default value defineProperty records. Every constructor chains into the
 * seven-argument form, which gives integer types a shared range validator when none is supplied
 * and turns color types into integers checked by an enumeration validator. Static tables map a
 * color index to a color value, with out-of-range indexes falling back to index 0.
 */
package unnamed;

public class PropertySpec {
    public String key;
    /**
     * Type codes as getTypeName names them: 1 String, 2 Boolean, 3 Integer, 4 Filename, 5 Color;
     * the constructor stores 5 as 3.
     */
    public int valueType;
    public String description;
    public int order;
    /**
     * Bit set read by export and import: a property whose flags are zero is neither exported nor
     * imported.
     */
    public int flags;
    PropertyValidator validator;
    ChangeCallback changeCallback;
    /** The value defineProperty was given, which a reset brings back. */
    public String defaultValue;
    public static int[] groupIds = new int[0];
    public static Command[] groupCommands = new Command[0];
    private static final String[] COLOR_NAMES = new String[]{
            "Magenta",
            "Rot",
            "Blau",
            "Grün",
            "Gelb",
            "Orange",
            "Schwarz",
            "Weiß"
    };
    private static final int[] COLOR_VALUES = new int[]{
            -1594875664,
            -1594876157,
            -1610612496,
            -1605632252,
            -1594232829,
            -165092,
            -16777216,
            -1
    };
    /**
     * Shared by every integer spec without its own validator; with min and max both 0 it only
     * checks that the text parses as an int.
     */
    private static IntegerRangeValidator DEFAULT_VALIDATOR = new IntegerRangeValidator();
    private static EnumValidator colorValidator = new EnumValidator(COLOR_NAMES);

    public static void clearCaches() {
        groupIds = new int[0];
        groupCommands = new Command[0];
    }

    /**
     * Negative indexes and those past the table give the first color, so index 8 returns the same
     * value as index 0.
     */
    public static int getColorByIndex(int index) {
        if (index < 0 || index >= COLOR_VALUES.length) {
            index = 0;
        }
        return COLOR_VALUES[index];
    }

    public PropertySpec(int flags, int valueType, int order, String key, PropertyValidator validator, String description, ChangeCallback changeCallback) {
        this.flags = flags;
        this.valueType = valueType;
        this.order = order;
        this.key = key;
        this.description = description;
        this.validator = validator;
        // Any validator passed for a color type is replaced by colorValidator in the next step.
        if (this.validator == null && this.valueType == 3) {
            this.validator = DEFAULT_VALIDATOR;
        }
        // colors are stored as integer indexes into the color table
        if (this.valueType == 5) {
            this.valueType = 3;
            this.validator = colorValidator;
        }
        this.changeCallback = changeCallback;
    }

    public PropertySpec(int flags, int valueType, int order, String key, PropertyValidator validator) {
        this(flags, valueType, order, key, validator, (ChangeCallback) null);
    }

    public PropertySpec(int flags, int valueType, int order, String key, PropertyValidator validator, ChangeCallback changeCallback) {
        this(flags, valueType, order, key, validator, null, changeCallback);
    }

    public PropertySpec(int flags, int valueType, int order, String key, PropertyValidator validator, ChangeCallback changeCallback, String description) {
        this(flags, valueType, order, key, validator, null, changeCallback);
        // The description is set after chaining because the delegated call passes null for it.
        this.description = description;
    }

    public PropertySpec(int flags, int valueType, int order, String key, PropertyValidator validator, String description) {
        this(flags, valueType, order, key, validator, (ChangeCallback) null);
        this.description = description;
    }

    public PropertySpec(int flags, int valueType, int order, String key) {
        this(flags, valueType, order, key, null);
    }

    public PropertySpec(int flags, int valueType, int order) {
        this(flags, valueType, order, null);
    }

    /**
     * As PropertyManager's defaultInfo, this spec has flags 0, string type 1 and no validator, so
     * keys without a spec accept any value and are skipped by export and import.
     */
    public PropertySpec() {
        this(0, 1, 4);
    }

    public String getTypeName() {
        String valueTypeName;
        switch (valueType) {
            case 1: {
                valueTypeName = "String";
                break;
            }
            case 4: {
                valueTypeName = "Filename";
                break;
            }
            case 2: {
                valueTypeName = "Boolean";
                break;
            }
            case 3: {
                valueTypeName = "Integer";
                break;
            }
            case 5: {
                valueTypeName = "Color";
                break;
            }
            default: {
                valueTypeName = "Unkown(" + valueType + ")";
            }
        }
        return valueTypeName;
    }

    public PropertyValidator getValidator() {
        return validator;
    }

    public boolean isValid(String value) {
        // A spec without a validator accepts any value, null included.
        return validator == null || validator.isValid(value);
    }
}
