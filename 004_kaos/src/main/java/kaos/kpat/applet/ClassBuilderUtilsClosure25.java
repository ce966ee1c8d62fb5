/*
 * Delays a role value menu's initialization: the thread sleeps half a second, logs an interruption
 * instead of stopping, and then starts the menu's InitThread only if the menu is still marked
 * selected.
 */
package kaos.kpat.applet;

class ClassBuilderUtilsClosure25 extends Thread {
   private final ClassBuilderUtils.PropertiesPanel.RoleValueMenu menu;

   ClassBuilderUtilsClosure25(ClassBuilderUtils.PropertiesPanel.RoleValueMenu menu) {
      this.menu = menu;
   }

   public void run() {
      try {
         sleep(500L);
      } catch (Exception error) {
         ClassBuilderUtils._logger.logMessage("inturrupted", error, 2);
      }

      // only initialize if the menu is still selected after the delay
      if (this.menu._selected) {
         (new ClassBuilderUtils.PropertiesPanel.RoleValueMenu.InitThread(this.menu)).start();
      }

   }
}
