package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.List;

/**
 * A named value shown as a row of a property table: its name, display name, value class, category,
 * the converter context that turns the value into text, and an optional list of choices. Subclasses
 * say where the value is kept.
 */
public abstract class Property implements ExpandableCell, PropertyItem, PropertyCellValue {
    private String _name;
    private String _displayName;
    private Class _type;
    private String _category;
    private ConverterContext _converterContext;
    private List _choices;
    /**
     * False until setCategoryRow is called; a category row is not editable and renders as a bold
     * heading.
     */
    private boolean _categoryRow;
    private boolean _expanded;

    protected Property(String name) {
        // The name also serves as the display name; the class defaults to String and the rest to
        // null.
        this(name, name);
    }

    protected Property(String name, String displayName) {
        this(name, displayName, String.class);
    }

    protected Property(String name, String displayName, Class type) {
        this(name, displayName, type, null);
    }

    protected Property(String name, String displayName, Class type, String category) {
        this(name, displayName, type, category, null);
    }

    protected Property(String name, String displayName, Class type, String category, ConverterContext converterContext) {
        this(name, displayName, type, category, converterContext, null);
    }

    protected Property(String name, String displayName, Class type, String category, ConverterContext converterContext, List choices) {
        _name = name;
        _displayName = displayName;
        _type = type;
        _category = category;
        _converterContext = converterContext;
        _choices = choices;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Checks if the property has a value, as opposed to a null one.
     */
    public boolean hasValue() {
        // This calls getValue each time, so the answer follows wherever the subclass keeps the
        // value.
        return getValue() != null;
    }

    public String getName() {
        return _name;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public Class getType() {
        return _type;
    }

    public String getCategory() {
        return _category;
    }

    public ConverterContext getConverterContext() {
        return _converterContext;
    }

    /**
     * Gets the values the property may take, or null when any value of its class may be set.
     */
    public List getChoices() {
        return _choices;
    }

    public boolean isCategoryRow() {
        return _categoryRow;
    }

    public void setCategoryRow(boolean categoryRow) {
        _categoryRow = categoryRow;
    }

    /**
     * A property is editable unless it is a category row.
     */
    public boolean isEditable() {
        return !isCategoryRow();
    }

    /**
     * Plain properties have no child properties.
     */
    public boolean hasChildren() {
        return false;
    }

    public boolean isExpanded() {
        return _expanded;
    }

    public void setExpanded(boolean expanded) {
        _expanded = expanded;
    }

    /**
     * Properties are listed flat, at the top level.
     */
    public int getLevel() {
        return 0;
    }

    public String toString() {
        // A null value prints as "null", e.g. "Width: null".
        return getDisplayName() + ": " + getValue();
    }
}
