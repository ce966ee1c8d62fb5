package com.jidesoft.grid;

/**
 * <code>Filter</code> is used with FilterableTableModel.
 * Each filter has a name and an "isValueFiltered" method which will be used to choose
 * if the value should be displayed in a table. Please note, each filter can be enabled or disabled.
 */
public interface Filter {

	/**
	 * Gets the name of the filter.
	 *
	 * @return the filter's name.
	 */
	String getName();

	/**
	 * Sets the name of the filter.
	 *
	 * @param name the filter's name.
	 */
	void setName(String name);

	/**
	 * Check if the value should be filter or not. If it should be filtered, it returns true, otherwise false. False means
	 * the value can be displayed in the table.
	 *
	 * @param value the value to be check.
	 * @return true if value should be filtered.
	 */
	boolean isValueFiltered(Object value);

	/**
	 * Checks if the filter is enabled or not. Only enabled filters will be counted.
	 *
	 * @return true if filter is enabled.
	 */
	boolean isEnabled();

	/**
	 * Sets the filter to be enabled or disabled. Only enabled filters will be used during filtering.
	 *
	 * @param enabled true if the filter should be enabled.
	 */
	void setEnabled(boolean enabled);

	/**
	 * Adds a filter listener.
	 *
	 * @param listener
	 */
	void addFilterListener(FilterListener listener);

	/**
	 * Removes a filter listener.
	 *
	 * @param listener
	 */
	void removeFilterListener(FilterListener listener);
}
