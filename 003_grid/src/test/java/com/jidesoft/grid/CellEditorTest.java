/*
 * Checks that cell editors turn typed text into values of their column class. One test edits an
 * Integer column and a Color column of a sortable table; the others drive the editors directly.
 * Each test types through type(), then reads the result from stopCellEditing or
 * getCellEditorValue. Headless mode is set before any test makes a component.
 */
package com.jidesoft.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cell editors turn the edited text into values of their class.
 */
public class CellEditorTest {
    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Types text into the editor component, as a user would.
     */
    static void type(Component editor, String text) {
        // A combo-box editor types into the text field inside the combo box, and a plain editor is
        // the text field itself; any other component makes the cast throw ClassCastException.
        JTextField field = editor instanceof JComboBox ? (JTextField) ((JComboBox) editor).getEditor().getEditorComponent() : (JTextField) editor;
        field.setText(text);
    }

    @Test
    public void tableEditsCellsWithTheEditorOfTheColumnClass() {
        // The column classes Integer and Color decide which editor the table uses for each cell.
        SortableTable table = new SortableTable(GridExample.createModel(new Object[][]{{new Integer(1234), Color.red}},
                new Object[]{"Count", "Color"}, new Class[]{Integer.class, Color.class}));
        assertTrue(table.editCellAt(0, 0));
        type(table.getEditorComponent(), "42");
        assertTrue(table.getCellEditor().stopCellEditing());
        // The typed "42" comes back as an Integer, not as the string.
        assertEquals(new Integer(42), table.getValueAt(0, 0));
        assertTrue(table.editCellAt(0, 1));
        // Hex text is read as red, green and blue bytes, so "#0000ff" is 0, 0, 255, which equals
        // Color.blue.
        type(table.getEditorComponent(), "#0000ff");
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(Color.blue, table.getValueAt(0, 1));
    }

    @Test
    public void numberEditorRefusesTextOfAnotherClass() {
        IntegerCellEditor editor = new IntegerCellEditor();
        Component field = editor.getTableCellEditorComponent(null, new Integer(1234), true, 0, 0);
        // The expected text comes from the locale's number format, for example "1,234" in English,
        // so the test holds in any locale.
        assertEquals(NumberFormat.getNumberInstance().format(1234), ((JTextField) field).getText());
        type(field, "2.5");
        // "2.5" is not a whole number, so the integer editor refuses it and editing goes on.
        assertFalse(editor.stopCellEditing());
        type(field, "abc");
        assertFalse(editor.stopCellEditing());
        type(field, "");
        // Empty text is accepted and gives a null value, not 0.
        assertTrue(editor.stopCellEditing());
        assertNull(editor.getCellEditorValue());
        DoubleCellEditor doubles = new DoubleCellEditor();
        // The double is formatted in the locale as well, so its decimal separator matches what the
        // editor parses.
        type(doubles.getTableCellEditorComponent(null, null, true, 0, 0), NumberFormat.getNumberInstance().format(2.25));
        assertEquals(new Double(2.25), doubles.getCellEditorValue());
    }

    @Test
    public void comboEditorsConvertTypedTextAndStopOnSelection() {
        // A one-element array, because the anonymous listener can change an element but not a
        // local int.
        final int[] stopped = new int[1];
        ColorCellEditor colors = new ColorCellEditor();
        colors.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                stopped[0]++;
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        JComboBox combo = (JComboBox) colors.getTableCellEditorComponent(null, Color.red, true, 0, 0);
        assertEquals(Color.red, colors.getCellEditorValue());
        // Comma-separated red, green and blue values give Color(0, 128, 0).
        type(combo, "0, 128, 0");
        assertEquals(new Color(0, 128, 0), colors.getCellEditorValue());
        combo = (JComboBox) colors.getTableCellEditorComponent(null, Color.red, true, 0, 0);
        type(combo, "no color");   // unreadable text keeps the value
        assertEquals(Color.red, colors.getCellEditorValue());
        colors.getTableCellEditorComponent(null, Color.red, true, 1, 0);   // the next cell, no pick before
        int before = stopped[0];
        combo.setSelectedItem(Color.yellow);   // picking in the drop-down stops editing once
        assertEquals(before + 1, stopped[0]);

        MonthCellEditor months = new MonthCellEditor();
        // "2023-11" gives year 2023 and month NOVEMBER, which Calendar numbers 10 because its
        // months start at 0.
        type(months.getTableCellEditorComponent(null, new GregorianCalendar(2021, Calendar.MAY, 1), true, 0, 0), "2023-11");
        Calendar month = (Calendar) months.getCellEditorValue();
        assertEquals(2023, month.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, month.get(Calendar.MONTH));

        DateCellEditor dates = new DateCellEditor();
        // 2024 is a leap year, so February 29 is a valid date.
        type(dates.getTableCellEditorComponent(null, null, true, 0, 0), "2024-02-29");
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), dates.getCellEditorValue());

        StringArrayCellEditor arrays = new StringArrayCellEditor();
        Component component = arrays.getTableCellEditorComponent(null, new String[]{"retail", "north"}, true, 0, 0);
        assertEquals("retail; north", ((JTextField) ((JComboBox) component).getEditor().getEditorComponent()).getText());
        // Items are split at ';' and trimmed, so " south " becomes "south", and "new" is kept even
        // with no space before it.
        type(component, "retail; south ;new");
        assertArrayEquals(new String[]{"retail", "south", "new"}, (String[]) arrays.getCellEditorValue());

        ListComboBoxCellEditor list = new ListComboBoxCellEditor(new Object[]{new Integer(1), new Integer(2)}, Integer.class);
        // The value 7 is not one of the listed choices, yet the editor still converts it with
        // Integer.class.
        type(list.getTableCellEditorComponent(null, new Integer(1), true, 0, 0), "7");
        assertEquals(new Integer(7), list.getCellEditorValue());
    }
}
