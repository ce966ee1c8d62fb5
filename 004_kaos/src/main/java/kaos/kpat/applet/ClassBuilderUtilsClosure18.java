/*
 * Adds the menu item's fixed target value as a target row and updates the sibling menus of its
 * target class description. A class target locks out the instance and class menus. An instance
 * target locks out the class menu and this one item. In both cases the binding menu is enabled.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure18 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.TargetMenuItem menuItem;

  ClassBuilderUtilsClosure18(ClassBuilderUtils.PropertiesPanel.TargetMenuItem menuItem) {
      super();
    this.menuItem = menuItem;
  }


  public void actionPerformed(ActionEvent ae) {
    // The fifth argument tells the table whether the value is a class or an instance.
    menuItem.propertiesPanel._targetTableModel.addTarget
        (menuItem._tcd.getTargetRoleName(),
         menuItem._targetValue,
         menuItem._tcd.getTargetClassName(),
         new Boolean(false),
         new Boolean(menuItem._isClass), menuItem.propertiesPanel._resType);
    if (menuItem._isClass) {
      menuItem._tcdMenu.setInstanceMenuEnabled(false);
      menuItem._tcdMenu.setClassMenuEnabled(false);
    } else {
      menuItem._tcdMenu.setClassMenuEnabled(false);
      // Only this instance item is disabled, so the other instance items stay selectable.
      menuItem.setEnabled(false);
    }
    menuItem._tcdMenu.setBindingMenuEnabled(true);
  }


}
