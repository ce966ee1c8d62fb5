/*
 * A combo box whose value is a Date, using the picker drop-down of AbstractComboBox. Each opening
 * builds a panel for the selected date's month, or the current month when nothing is selected.
 * fillMonth fills that panel. The arrow buttons change one shared Calendar and call fillMonth
 * again on the same panel.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A combo box that picks a Date: the drop-down is a month calendar with buttons to the previous and
 * next month; the text field takes yyyy-MM-dd. A Calendar given as value selects its date.
 */
public class DateComboBox extends AbstractComboBox {
    public DateComboBox() {
        super(null, Date.class, true);
    }

    /**
     * @return the selected date, null when none.
     */
    public Date getDate() {
        Object item = getSelectedItem();
        return item instanceof Date ? (Date) item : null;
    }

    public void setDate(Date date) {
        setSelectedItem(date);
    }

    protected Object toValue(Object item) {
        // A Calendar becomes its Date, so both setDate and a Calendar passed to setSelectedItem
        // end up selecting a Date. Other values go through the base text conversion.
        return item instanceof Calendar ? ((Calendar) item).getTime() : super.toValue(item);
    }

    protected JComponent createPopupComponent() {
        // This Calendar is shared by both arrow buttons of every rebuilt title. They change it in
        // place.
        Calendar month = Calendar.getInstance();
        if (getDate() != null) {
            month.setTime(getDate());
        }
        JPanel panel = new JPanel(new BorderLayout());
        fillMonth(panel, month);
        return panel;
    }

    /**
     * Shows the days of the month of a calendar: a title row with the month and its arrows, then 6 rows
     * of 7 days starting with the first day of the week.
     */
    private void fillMonth(final JPanel panel, final Calendar month) {
        panel.removeAll();
        JPanel title = new JPanel(new BorderLayout());
        title.add(createMoveButton("<", panel, month, -1), BorderLayout.WEST);
        title.add(new JLabel(new SimpleDateFormat("MMMM yyyy").format(month.getTime()), SwingConstants.CENTER), BorderLayout.CENTER);
        title.add(createMoveButton(">", panel, month, 1), BorderLayout.EAST);
        panel.add(title, BorderLayout.NORTH);

        JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 7; i++) {
            // Weekday names are indexed 1 to 7, starting with Sunday. With Monday (2) as the first
            // day of the week, i=0 gives (2-1+0)%7+1 = 2, which is Monday, and i=6 gives (1+6)%7+1
            // = 1, which is Sunday.
            days.add(new JLabel(names[(day.getFirstDayOfWeek() - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        // Steps back to the first day of the week on or before the 1st. If the 1st is a Wednesday
        // (4) and the week starts on Monday (2), then (4-2+7)%7 = 2, so the grid starts two days
        // earlier.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        Date selected = getDate();
        String selectedText = selected == null ? null : toText(selected);
        // 42 cells are 6 weeks. A month of up to 31 days that starts up to 6 cells in needs at
        // most 37 cells, so 42 always fits.
        for (int i = 0; i < 42; i++) {
            Calendar value = (Calendar) day.clone();
            // Clearing the time of day means a picked day selects that day at midnight.
            value.set(Calendar.HOUR_OF_DAY, 0);
            value.set(Calendar.MINUTE, 0);
            value.set(Calendar.SECOND, 0);
            value.set(Calendar.MILLISECOND, 0);
            JButton button = createPickButton("" + day.get(Calendar.DAY_OF_MONTH), null, value.getTime());
            // Days of the previous and next month fill the grid but are disabled.
            button.setEnabled(day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
            // The converted texts are compared instead of the Dates, so a selected date with a
            // time of day still marks its day.
            if (toText(value.getTime()).equals(selectedText)) {
                button.setFont(button.getFont().deriveFont(java.awt.Font.BOLD));
            }
            days.add(button);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        panel.add(days, BorderLayout.CENTER);
        // The panel's children were replaced while it may be showing, so it is laid out and
        // painted again.
        panel.revalidate();
        panel.repaint();
    }

    private JButton createMoveButton(String text, final JPanel panel, final Calendar month, final int step) {
        JButton button = new JButton(text);
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The shared month moves in place, then the whole panel is rebuilt for it.
                month.add(Calendar.MONTH, step);
                fillMonth(panel, month);
            }
        });
        return button;
    }
}
