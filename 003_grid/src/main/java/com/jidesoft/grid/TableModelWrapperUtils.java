package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Utility methods for {@link TableModelWrapper}
 */
public class TableModelWrapperUtils {
    /**
     * Gets the actual row of a given type of model.
     * <p> Implement it by keep looking for the actual model until the model class matches the given type.
     *
     * @param model Model may be a wrapper of TableModel. We search for the actual model if model is a instance of TableModelWrapper.
     * @param row   the row you want to convert.
     * @param clazz the Class type of the actual model you search for.
     * @return the translated row from model to the model of the given type. If the translated model is not an instance of the given type, then -1 will be returned.
     */
    public static int getActualRowAt(TableModel model, int row, Class clazz) {
        // The class test runs first; a matching wrapper translates the row one step further,
        // through itself, and a matching model that is no wrapper keeps the row.
        boolean isAllowedType = clazz.isAssignableFrom(model.getClass());
        if (isAllowedType) { // the model is of the given type, translate the row through it
            return model instanceof TableModelWrapper ? ((TableModelWrapper) model).getActualRowAt(row) : row;
        }
        else {
            boolean isWrapper = model instanceof TableModelWrapper;
            if (isWrapper) {
                // Each wrapper that doesn't match maps the row before the search goes inward. For
                // example, an outer wrapper maps row 2 to 5, and the inner matching wrapper then
                // maps 5 to its own row.
                int mapped = ((TableModelWrapper) model).getActualRowAt(row);
                return getActualRowAt(((TableModelWrapper) model).getActualModel(), mapped, clazz);
            }
            else {
                // The chain ended at a model that is not a wrapper, and nothing matched clazz.
                return -1;
            }
        }
    }

    /**
     * Gets the row from model, assuming that model is the actual model of sourceModel.
     *
     * @param sourceModel the source model which may be wrapped.
     * @param model       the model which is the actual model of sourceModel.
     * @param row         the row index of the source model that you want to convert.
     * @return the row index of model.
     */
    public static int getRowAt(TableModel sourceModel, TableModel model, int row) {
        // This collects the wrappers from sourceModel inward, stopping before model, so none when
        // sourceModel is model. If model never turns up, it collects every wrapper down to the
        // first model that is not one.
        List list = new ArrayList();
        TableModel next = sourceModel;
        while (next != model && next instanceof TableModelWrapper) {
            list.add(next);
            next = ((TableModelWrapper) next).getActualModel();
            // This is an identity check, so an equal but different model instance does not stop
            // the walk.
            if (next == model) {
                break;
            }
        }

        // The list is walked backwards, so the innermost wrapper's getRowAt runs first and
        // sourceModel's runs last. If sourceModel is not a wrapper, the row comes back unchanged.
        int index = list.size() - 1;
        while (index >= 0) {
            TableModel wrapper = (TableModel) list.get(index);
            row = ((TableModelWrapper) wrapper).getRowAt(row);
            index--;
        }
        return row;
    }

    /**
     * Finds the actual table model. TableModelWrapper is an interface for wrapper table models. This class provides a simple way to find the actual model.
     * <p/> Implement it by keep looking for the actual model until the model class matches the given type.
     *
     * @param model Model may be a wrapper of TableModel. We search for the actual model if model is a instance of TableModelWrapper.
     * @param clazz the Class type of the actual model you search for.
     * @return the actual model of the given type. If couldn't find the actual model of the given type, then null will be returned.
     */
    public static TableModel getActualTableModel(TableModel model, Class clazz) {
        // The walk returns the first model in the chain whose class is assignable to clazz,
        // starting with model itself. A null model fails on getClass().
        boolean isAllowedType = clazz.isAssignableFrom(model.getClass());
        if (isAllowedType) { // the model is already the actual model
            return model;
        }
        else {
            boolean isWrapper = model instanceof TableModelWrapper;
            if (isWrapper) {
                return getActualTableModel(((TableModelWrapper) model).getActualModel(), clazz);
            }
            else {
                return null;
            }
        }
    }
}
