package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Interface that allows users to retrieve the actual TableModel that
 * it wraps. This interface usually is only used on internal classes.
 */
public interface TableModelWrapper {

    /**
     * Gets the actual model.
     *
     * @return the actual model.
     */
    TableModel getActualModel();

    /**
     * Converts the index in the TableModel to index in the wrapper model.
     *
     * @param index the index of the row in the TableModel
     * @return the index of the row in the wrapper model
     */
    int getRowAt(int index);

    /**
     * Converts the index in the wrapper model to index in the TableModel.
     *
     * @param index the index of the row in the wrapper model
     * @return the index of the row in the TableModel
     */
    int getActualRowAt(int index);

}
