package com.jidesoft.grid;

import com.jidesoft.utils.Lm;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * <code>FilterableTableModel</code> is the TableModel which helps you filter the table model (thus your data). It
 * helps you figure out which rows should be displayed on the screen and which rows should not. You can
 * write a Filter to control what should be filtered or not. Each column can have unlimited number of Filters. Each
 * filter can be enabled or disabled. Then based on the returning value of "isValueFiltered(Object value)" method to
 * determine which one of following ways to go.
 * <li/>Returns true if it is in filter. At least one of enabled filters returns true.
 * <li/>Returns false if it is not in filter. All of the enabled filters return false. If there is no Filter or no
 * enabled Filter for one column, it will assume you don't want to filter this column at all and the column will be
 * shown.
 *
 */
public class FilterableTableModel extends DefaultTableModelWrapper implements TableModelListener {

	/**
	 * Filters keyed by column index. The ALL_COLUMNS key (-1) holds filters run against every
	 * column.
	 */
	protected ObjectCache _filters = new ObjectCache();
	public final int ALL_COLUMNS = -1;

	protected boolean _filtersApplied;

	public FilterableTableModel(TableModel model) {
		super(model);
		// _filtersApplied starts false, so the first mapping keeps every model row.
		reallocateIndexes();
		model.addTableModelListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void tableChanged(TableModelEvent e) {
		// Forget the old mapping since the model changed
		rebuildIndexes();
		// Pass event down to listeners; while filtering, rows of the model are not rows of this
		// model, so row events become a data change.
		if (isFiltersApplied() && e.getFirstRow() != TableModelEvent.HEADER_ROW) fireTableDataChanged();
		else this.fireTableChanged(e);
	}

	/**
	 * Refresh the model, filter things again. You usually need to call this method after new filters are set or some
	 * filters have been changes like enabled or disabled.
	 */
	public void refresh() {
		rebuildIndexes();
		fireTableDataChanged();
	}

	private void rebuildIndexes() {
		// _indexes[i] is the model row shown at view row i, in model order. For example, 5 rows
		// with rows 1 and 3 filtered give [0, 2, 4].
		int rowCount = _model.getRowCount();
		List temp = new ArrayList();
		for (int row = 0; row < rowCount; row++) {
			//if the row should be filtered, don't put it into the list of elements to be displayed.
			if (!shouldBeFiltered(row)) {
				temp.add(new Integer(row));
			}
		}

		//reset indexes
		_indexes = new int[temp.size()];

		for (int i = 0; i < temp.size(); i++) {
			Integer row = (Integer) temp.get(i);
			_indexes[i] = row;
		}
	}

	/**
	 * Check if the row from model should be filtered or not. If it should be filtered, it returns true. Otherwise
	 * returns false.
	 *
	 * @param row the specified row.
	 * @return true if the row should be filtered out. Otherwise false.
	 */
	protected boolean shouldBeFiltered(int row) {
		boolean isValueFiltered = false;
		// When filters are not applied, every row is kept whatever the filters say.
		if (isFiltersApplied()) {
			for (int column = 0; column < _model.getColumnCount(); column++) {
				Object value = _model.getValueAt(row, column);
				List filterList = getMutableFilters(column);
				for (int i = 0; i < filterList.size(); i++) {
					Filter filter = (Filter) filterList.get(i);
					if (filter.isEnabled()) {
						if (filter.isValueFiltered(value)) {
							isValueFiltered = true;
							// The break only leaves this filter list. The remaining columns are
							// still checked even though the row is already hidden.
							break;
						}
					}
				}

				// ALL_COLUMNS filters are run once per column, against each cell of the row.
				filterList = getMutableFilters(ALL_COLUMNS);
				for (int i = 0; i < filterList.size(); i++) {
					Filter filter = (Filter) filterList.get(i);
					if (filter.isEnabled()) {
						if (filter.isValueFiltered(value)) {
							isValueFiltered = true;
							break;
						}
					}
				}
			}
		}
		return isValueFiltered;

	}

	/**
	 * Adds a Filter to the specified column.
	 *
	 * @param column the specified column
	 * @param filter the filter to be applied to the column.
	 */
	public void addFilter(int column, Filter filter) {
		// Adding or removing filters does not rebuild the rows. Call refresh() afterwards.
		_filters.addObject(column, filter);
	}

	/**
	 * Adds a filter to all columns, that is to the column ALL_COLUMNS. If you want to filter on a specific
	 * columns, call addFilter(int column, Filter filter)
	 *
	 * @param filter the filter to be applied to whole table.
	 */
	public void addFilter(Filter filter) {
		_filters.addObject(ALL_COLUMNS, filter);
	}

	/**
	 * Removes a Filter from the specified column.
	 *
	 * @param column the specified column
	 * @param filter the filter to be removed to the column.
	 */
	public void removeFilter(int column, Filter filter) {
		_filters.removeObject(column, filter);
	}

	/**
	 * Removes a Filter from all columns, that is from the column ALL_COLUMNS. If you want to
	 * filter on a specific columns, call removeFilter(int column, Filter filter)
	 *
	 * @param filter the filter to be removed to all columns.
	 */
	public void removeFilter(Filter filter) {
		_filters.removeObject(ALL_COLUMNS, filter);
	}

	/**
	 * Removes all Filters at the specified column.
	 *
	 * @param column the specified column
	 */
	public void removeAllFilters(int column) {
		_filters.removeAllObjects(column);
	}

	/**
	 * Removes all Filters at the column ALL_COLUMNS.
	 */
	public void removeAllFilters() {
		_filters.removeAllObjects(ALL_COLUMNS);
	}

	/**
	 * Clears the map that saves the filters.
	 */
	public void clearFilters() {
		_filters.clear();
	}

	/**
	 * Gets all Filters at the specified column.
	 *
	 * @param column the specified column.
	 * @return all filters at the column.
	 */
	public Filter[] getFilters(int column) {
		// Returns an array. getMutableFilters returns the live list used while filtering.
		return (Filter[]) _filters.getObjects(column, new Filter[0]);
	}

	/**
	 * Gets the modifiable list of Filters at the specified column.
	 *
	 * @param column the specified column.
	 * @return all filters at the column.
	 */
	private List getMutableFilters(int column) {
		return _filters.mutableGetObjects(column);
	}

	/**
	 * Sets this FilterableTableModel is in a applied state(filter model) or not applied state(normal model, no data will
	 * be filtered out). You can turn the filters off temporarily by calling setFiltersApplied(false). Then when you need
	 * filter applied, call setFiltersApplied(true) again. No information will be lost.
	 *
	 * @param filtersApplied true to a filer model.
	 */
	public void setFiltersApplied(boolean filtersApplied) {
		// Filters are kept. Only the visible row mapping is recomputed and listeners are told the
		// data changed.
		_filtersApplied = filtersApplied;
		rebuildIndexes();
		fireTableDataChanged();
	}

	/**
	 * Checks if this model is in a applied state or not applied state. If the model is not in applied state, all filters
	 * will be not applied.
	 *
	 * @return false is this model is an unfiltered model.
	 */
	public boolean isFiltersApplied() {
		return _filtersApplied;
	}

	/**
	 * Gets the popup menu items for a column in the table. It will add a filter list of all filters which are set for
	 * that column. If there is no filter for that column, it will return an empty array.
	 *
	 * @param column the column number.
	 */
	public JMenuItem[] getPopupMenuItems(final int column) {
		List popupMenuItems = new ArrayList();
		Filter[] filters = getFilters(column);
		// A column without filters gets no menu items at all, not even "(All)".
		if (filters.length == 0) {
			return new JMenuItem[0];
		}

		final JMenuItem allMenuItem = new JCheckBoxMenuItem();
		allMenuItem.setAction(new AbstractAction("(All)") {

			public void actionPerformed(ActionEvent e) {
				// Reads the filters at click time, so filters added after the menu was built are
				// also disabled.
				Filter[] currentFilters = getFilters(column);
				for (int i = 0; i < currentFilters.length; i++) {
					currentFilters[i].setEnabled(false);
				}
				refresh();
			}
		});
		popupMenuItems.add(allMenuItem);
		boolean hasEnabledFilters = false;
		for (int f = 0; f < filters.length; f++) {
			final Filter filter = filters[f];
			final JMenuItem item = new JCheckBoxMenuItem();
			item.setAction(new AbstractAction(filter.getName()) {

				public void actionPerformed(ActionEvent e) {
					filter.setEnabled(!filter.isEnabled());
					// Re-syncs the check mark from the filter after toggling.
					item.setSelected(filter.isEnabled());
					refresh();
				}
			});
			hasEnabledFilters = hasEnabledFilters || filter.isEnabled();
			item.setSelected(filter.isEnabled());
			popupMenuItems.add(item);
		}

		// "(All)" is checked only when no filter of the column is enabled.
		allMenuItem.setSelected(!hasEnabledFilters);

		return (JMenuItem[]) popupMenuItems.toArray(new JMenuItem[0]);
	}
	
	static {
		if (!Lm.isGridProductPurchased()) {
			Lm.showInvalidProductMessage(FilterableTableModel.class.getName(), 4);
		}
	}
}
