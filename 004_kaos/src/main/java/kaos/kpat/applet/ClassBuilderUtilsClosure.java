/*
 * Lets the user pick a model object in a selection dialog and turns it into a subject message on
 * the owning subject button. After the dialog is confirmed, the chosen object's concrete type
 * decides which of its values become the subject ID and the display name. The message is then
 * stored through setSubject together with the object's scope. Nothing changes if the dialog is
 * dismissed without confirming.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import kaos.core.util.SubjectMsg;
import kaos.kpat.models.ModelActorClass;
import kaos.kpat.models.ModelAgent;
import kaos.kpat.models.ModelAgentContainer;
import kaos.kpat.models.ModelDomain;
import kaos.kpat.models.ModelExecEnv;
import kaos.kpat.models.ModelHost;
import kaos.kpat.models.ModelObject;

class ClassBuilderUtilsClosure implements ActionListener {


  private final ClassBuilderUtils.SubjectButton subjectButton;

  ClassBuilderUtilsClosure(ClassBuilderUtils.SubjectButton subjectButton) {
    super();
    this.subjectButton = subjectButton;
  }


  public void actionPerformed(ActionEvent ae) {
    // The dialog lists the button's tree models, and a fresh dialog is built on every click.
    ModelObjectSelectionDialog dlg
      = new ModelObjectSelectionDialog(subjectButton._treeModels);
        
    // A return of 1 means the user confirmed a choice; any other value leaves the current subject
    // unchanged.
    if (dlg.showDlg() == 1) {
      ModelObject modelObject = dlg.getSelectedModelObject();
      // Both stay null when the selected object matches none of the types below, so the message
      // then carries only the scope.
      String subjectID = null;
      String subjectName = null;
                
      if (modelObject instanceof ModelDomain) {
        ModelDomain md = (ModelDomain)modelObject;
        subjectName = md.getName();
        subjectID = md.getName();
      } else if (modelObject instanceof ModelHost) {
        ModelHost host = (ModelHost)modelObject;
        subjectName = host.getName();
        // A host is identified by its IP address, while its name is used only for display.
        subjectID = host.getIP();
      } else if (modelObject instanceof ModelExecEnv) {
        ModelExecEnv execEnv = (ModelExecEnv)modelObject;
        // Execution environments and agent containers carry no separate display name, so the fixed
        // "noName" stands in and their name serves as the ID.
        subjectName = "noName";
        subjectID = execEnv.getName();
      } else if (modelObject instanceof ModelAgentContainer) {
        ModelAgentContainer mac = (ModelAgentContainer)modelObject;
        subjectName = "noName";
        subjectID = mac.getName();
      } else if (modelObject instanceof ModelAgent) {
        ModelAgent ma = (ModelAgent)modelObject;
        subjectName = ma.getName();
        // Agents are identified by GUID rather than by name.
        subjectID = ma.getGUID();
      } else if (modelObject instanceof ModelActorClass) {
        ModelActorClass ma = (ModelActorClass)modelObject;
        subjectName = ma.getName();
        subjectID = ma.getName();
      }
      subjectButton.setSubject
	(new SubjectMsg(subjectID,
			subjectName,
			modelObject.getScope()));
    }
  }
}
