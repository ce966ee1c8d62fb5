/*
 * A combo box whose value is a Calendar holding a month, using the picker drop-down of
 * AbstractComboBox. Each opening builds a panel for the selected month's year, or the current
 * year. fillYear fills it with twelve month buttons. The arrow buttons rebuild the same panel for
 * the year before or after.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A combo box that picks a month of a year, as a Calendar set to the first day of that month: the
 * drop-down shows the twelve months of a year with buttons to the previous and next year; the text
 * field takes yyyy-MM. A Date given as value selects its month.
 */
public class MonthComboBox extends AbstractComboBox {
    public MonthComboBox() {
        // Calendar.class makes typed text convert to a Calendar.
        super(null, Calendar.class, true);
    }

    /**
     * @return the selected month, null when none.
     */
    public Calendar getCalendar() {
        Object item = getSelectedItem();
        return item instanceof Calendar ? (Calendar) item : null;
    }

    public void setCalendar(Calendar calendar) {
        setSelectedItem(calendar);
    }

    protected Object toValue(Object item) {
        // The Date is wrapped in a Calendar at the same instant. Its day and time are kept as they
        // are.
        if (item instanceof Date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) item);
            return calendar;
        }
        return super.toValue(item);
    }

    protected JComponent createPopupComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        // The drop-down opens at the year of the selection, or at the current year when nothing is
        // selected.
        fillYear(panel, getCalendar() == null ? Calendar.getInstance().get(Calendar.YEAR) : getCalendar().get(Calendar.YEAR));
        return panel;
    }

    private void fillYear(final JPanel panel, final int year) {
        panel.removeAll();
        JPanel title = new JPanel(new BorderLayout());
        // Each arrow holds a fixed year, one less or one more than the year shown. Every rebuild
        // makes new arrows, so from year y, "<" shows y-1, and that view's "<" then holds y-2.
        title.add(createMoveButton("<", panel, year - 1), BorderLayout.WEST);
        title.add(new JLabel("" + year, SwingConstants.CENTER), BorderLayout.CENTER);
        title.add(createMoveButton(">", panel, year + 1), BorderLayout.EAST);
        panel.add(title, BorderLayout.NORTH);
        // Twelve months in 3 rows of 4.
        JPanel months = new JPanel(new GridLayout(3, 4, 1, 1));
        // Only indexes 0 to 11 of this array are read, one per month.
        String[] names = new DateFormatSymbols().getShortMonths();
        Calendar selected = getCalendar();
        for (int month = 0; month < 12; month++) {
            Calendar value = Calendar.getInstance();
            // clear() removes the time fields, so each value is midnight of the 1st. Months are
            // 0-based, as in Calendar.
            value.clear();
            value.set(year, month, 1);
            // Each button gets its own Calendar, so the picked value shares no object with another
            // button.
            JButton button = createPickButton(names[month], null, value);
            // Only year and month are compared, so a selected Calendar on any day or time still
            // marks its month.
            if (selected != null && selected.get(Calendar.YEAR) == year && selected.get(Calendar.MONTH) == month) {
                button.setFont(button.getFont().deriveFont(java.awt.Font.BOLD));
            }
            months.add(button);
        }
        panel.add(months, BorderLayout.CENTER);
        // The panel's children were replaced while it may be showing, so it is laid out and
        // painted again.
        panel.revalidate();
        panel.repaint();
    }

    private JButton createMoveButton(String text, final JPanel panel, final int year) {
        JButton button = new JButton(text);
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rebuilds the panel for the year this button was made with.
                fillYear(panel, year);
            }
        });
        return button;
    }
}
