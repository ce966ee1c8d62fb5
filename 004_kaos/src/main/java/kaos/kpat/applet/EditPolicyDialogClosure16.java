/*
 * Imports an XML file as the attribute value by prompting for a filename and loading it through a
 * reader found by reflection. On success it fills in the name and value fields.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

class EditPolicyDialogClosure16 implements ActionListener {
   private final EditPolicyDialog.EditAttributeDialog attributeDialog;

   EditPolicyDialogClosure16(EditPolicyDialog.EditAttributeDialog attributeDialog) {
      this.attributeDialog = attributeDialog;
   }

   public void actionPerformed(ActionEvent e) {
      // The trailing 1 is JOptionPane.INFORMATION_MESSAGE, and a cancelled prompt yields null,
      // which goes to the reader as is.
      String filename = JOptionPane.showInputDialog(attributeDialog._thisDlg, "Filename", "Import XML file", 1);
      Document doc = null;

      try {
         // Reader is looked up reflectively so it stays an optional dependency
         Class xmlFileReader = Class.forName("safe.util.XMLFileReader");
         Method method = xmlFileReader.getMethod("getDocumentForFile", String.class);
         // The method is static, so invoke gets a null target, and the String array becomes the
         // single argument list.
         doc = (Document)method.invoke(null, new String[]{filename});
      } catch (Exception xcp) {
         xcp.printStackTrace();
      }

      if (doc == null) {
         JOptionPane.showMessageDialog(attributeDialog._thisDlg, "Error Reading File", "Document is null", 0);
      } else {
         // The name is forced to XMLContent, the Document itself becomes the value, and the text
         // field shows its toString form.
         attributeDialog._nameFld.setText("XMLContent");
         attributeDialog._value = doc;
         attributeDialog._valueFld.setText(attributeDialog._value.toString());
      }

   }
}
