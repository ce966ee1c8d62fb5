package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.List;

/**
 * A property that is always a category row. It holds its value itself, is never editable, and
 * always reports children.
 */
class CategoryProperty extends Property {
    private Object value;

    public CategoryProperty(String name, String displayName, Class type, String category, ConverterContext converterContext, List choices) {
        super(name, displayName, type, category, converterContext, choices);
        // Every constructor ends here, so no instance is left without the category-row flag.
        initCategory();
    }

    public CategoryProperty(String name, String displayName, Class type, String category, ConverterContext converterContext) {
        super(name, displayName, type, category, converterContext);
        initCategory();
    }

    public CategoryProperty(String name, String displayName, Class type, String category) {
        super(name, displayName, type, category);
        initCategory();
    }

    public CategoryProperty(String name, String displayName, Class type) {
        super(name, displayName, type);
        initCategory();
    }

    public CategoryProperty(String name, String displayName) {
        super(name, displayName);
        initCategory();
    }

    public CategoryProperty(String name) {
        super(name);
        initCategory();
    }

    /**
     * This sets the category-row flag; the constructors call it after super.
     */
    private void initCategory() {
        setCategoryRow(true);
    }

    /**
     * Sets the value of property. CategoryProperty is a special property. It won't really set value but instead just keep
     * it internally in case we need get it back.
     *
     * @param v the value.
     */
    public void setValue(Object v) {
        // The value is kept only in this field; the superclass is not given it.
        value = v;
    }

    /**
     * Gets the value of the property.
     *
     * @return the value of the property.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Tests if the property has a value.
     *
     * @return true if it has a value. Otherwise false.
     */
    public boolean hasValue() {
        // Only null counts as no value.
        return value != null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEditable() {
        // Category rows can never be edited, whatever the superclass allows.
        return false;
    }

    /**
     * Override the toString method. We want to print out a better string for CategoryProperty.
     *
     * @return the name and value concatenated together with a ":" between them.
     */
    public String toString() {
        // With no value this prints, for example, "Font: null".
        return getName() + ": " + getValue();
    }

    public boolean hasChildren() {
        // This is true even when the category has no child properties.
        return true;
    }
}
