/*
 * Handles the menu command that restricts an XML Schema datatype and adds the resulting type as a
 * target. The datatype name picks the dialog: "string" opens the length dialog, while "integer",
 * "positiveInteger" and "decimal" open the numeric dialog. Any other name does nothing. The
 * collected facets are applied to a copy built from the menu item's schema, a new type with a
 * unique name is derived from it, and the result is stored in the panel's XML repository and added
 * as a target row.
 */
package kaos.kpat.applet;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import kaos.core.util.UniqueIdentifier;
import kaos.xmlschema.util.XMLSchemaBuilderImpl;

class ClassBuilderUtilsClosure17 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.XMLSchemaMenuItem menuItem;

  ClassBuilderUtilsClosure17(ClassBuilderUtils.PropertiesPanel.XMLSchemaMenuItem menuItem) {
    super();
    this.menuItem = menuItem;
  }


  public void actionPerformed(ActionEvent ae) {
    // The owning frame is looked up once by walking up to the nearest JFrame ancestor and then
    // cached on the panel.
    if (menuItem.propertiesPanel._frame == null) {
      Component parent = menuItem.propertiesPanel.getParent();
      for ( ; parent != null && !(parent instanceof JFrame);
            parent = parent.getParent()) ;
      menuItem.propertiesPanel._frame = (JFrame)parent;
    }
    Vector restrictions = null;
    if (menuItem._dataTypeName.equals("string")) {
      ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dlg
        = new ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog(menuItem.propertiesPanel,
          menuItem.propertiesPanel._frame,
          menuItem._schema);
      Point p = menuItem.propertiesPanel.getLocationOnScreen();
      // Offsets the dialog 20 pixels right and down from the panel's top-left corner on screen.
      p.x += 20;
      p.y += 20;
      dlg.setLocation(p);
      if (dlg.showDlg() == 1) {
        restrictions = dlg.getRestrictions();
      }
    } else if (menuItem._dataTypeName.equals("integer") ||
               menuItem._dataTypeName.equals("positiveInteger") ||
               menuItem._dataTypeName.equals("decimal")) {
      ClassBuilderUtils.PropertiesPanel.NumericRestrictionDialog dlg
        = new ClassBuilderUtils.PropertiesPanel.NumericRestrictionDialog(menuItem.propertiesPanel,
          menuItem.propertiesPanel._frame,
          menuItem._schema);
      Point p = menuItem.propertiesPanel.getLocationOnScreen();
      p.x += 20;
      p.y += 20;
      dlg.setLocation(p);
      if (dlg.showDlg() == 1) {
        restrictions = dlg.getRestrictions();
      }
    }
    // Stays null when the datatype is unsupported or the dialog was cancelled, so nothing is
    // added.
    if (restrictions != null) {
      try {
        // A fresh builder is created from the serialised original schema, so applying facets does
        // not change menuItem._schema.
        String origSchemaStr = menuItem._schema.convertToSchema();
        Vector schemaV = new Vector(1);
        schemaV.addElement(origSchemaStr);
        XMLSchemaBuilderImpl schema = new XMLSchemaBuilderImpl(schemaV);
        Iterator it = restrictions.iterator();
        while (it.hasNext()) {
          String[] restrict = (String[])it.next();
          // Each restriction is a {facet name, value} pair such as {"maxLength", "10"} from the
          // dialogs.
          schema.setRestrictionValue(restrict[0], restrict[1]);
        }
        String namespace = "urn:KAoSXMLScheme#";
        namespace = namespace.substring
          (0, namespace.length() - 1);
        schema.deriveDataType
          (namespace, "id" +
           UniqueIdentifier.GenerateUID());
        String schemaStr = schema.convertToSchema();
        // The schema is stored under the derived type's name, and that same name is used as the
        // target value.
        menuItem.propertiesPanel._xmlRepository.putSchema
          (schema.getCurrentDataTypeName(), schemaStr);
        menuItem.propertiesPanel._targetTableModel.addTarget
          (menuItem._tcd.getTargetRoleName(),
           schema.getCurrentDataTypeName(),
           menuItem._tcd.getTargetClassName(),
           new Boolean(false),
           new Boolean(true), menuItem.propertiesPanel._resType);
        // Disables the item after success so this datatype cannot be restricted again from it; if
        // any step throws, the item stays enabled and the error is only printed.
        menuItem.setEnabled(false);
      } catch (Exception xcp) {
        xcp.printStackTrace();
      }
    }
  }


}
