/*
 * Provides an abstract base class that creates an AgentDialog, initialises it with itself and
 * shows it. If the domain names cannot be fetched, the process exits. The dialog calls
 * displayPressed and okayPressed, which copy the dialog's arrays into Vectors and pass them to the
 * subclass's setGuardInfo and setAgentInfo. Agent names are remembered so that a repeated name is
 * refused.
 */
package kaos.policy.enforcement.test;

import java.util.Vector;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;

public abstract class  Driver
{
    public  AgentDialog ad = null;

    /** vector of agent names that have already been assigned to agents */

    private Vector _names = new Vector();

    public Driver(KAoSAgentDirectoryServiceProxy dirProxy)
    {
	ad = new AgentDialog(dirProxy);
    
	// init returns false when no domain names could be fetched; System.exit then ends the whole
	// JVM.
	if (!ad.init(this)) {
            System.exit(0);
	}
        ad.setVisible(true);

	
    }
    

    
    /** called after _displayButton pressed */
    public void displayPressed()
    {
        System.out.println("Driver.displayPressed...");
	
	Object [] listOfDomains = ad.getDomainsFromDialog();    

	// Relies on the dialog having set the domains just before calling this method; the capacity
	// matches the array length.
	Vector guardDomains = new Vector(listOfDomains.length);
	
	for (int i=0; i < listOfDomains.length; i++)
	    guardDomains.add(listOfDomains[i]);

	System.out.println("Driver.guardDomains: " + guardDomains);

         String guardName = ad.getGuardText();

	System.out.println("Driver.guardName: " + guardName);



	 setGuardInfo(guardDomains, guardName);


    }


     /** called after _okButton pressed */
    public void okayPressed()
    {
        System.out.println("Driver.okayPressed");


	Object [] listOfDomains = ad.getAgentDomainsFromDialog();    

	Vector agentDomains = new Vector(listOfDomains.length);
	
	for ( int i=0; i < listOfDomains.length; i++)
	    agentDomains.add(listOfDomains[i]);

	System.out.println("Driver.agentDomains: " + agentDomains);

        String agentName = ad.getAgentText();
	// Strings are compared with equals. A name is recorded before setAgentInfo runs, so any later
	// OK with the same name is refused, with only a console message as feedback.
	if (_names.contains(agentName)) {
	    System.out.println("   *** Driver.agentName: " + agentName + " has been already specified, ignoring... Please Clear and enter a unique name!");
	    return;
	}
	else 
	    _names.add(agentName);

	System.out.println("Driver.agentName: " + agentName);


	 setAgentInfo(agentDomains, agentName);	
    }


 

    /** called when display pressed, sets guard information */
    public abstract void  setGuardInfo(Vector domains, String guardName);
    
    /** called when okay pressed, sets agent information */
    public abstract void  setAgentInfo(Vector domains, String agentName);
	


   
}
