/*
 * Describes a guard: the constructor sets the entity type and ontological type, then calls
 * initialize again, which resets host, environment, concept mapping and flag defaults but keeps
 * the types. Controlled actor and action classes are stored as list properties, created empty on
 * first read.
 */
package kaos.core.service.directory;

import java.util.ArrayList;
import java.util.List;

import kaos.core.util.KAoSConstants;
import kaos.ontology.vocabulary.ActorConcepts;

public class DefaultKAoSGuardDescription extends DefaultKAoSEntityDescription
   implements KAoSGuardDescription {
	
   private static final String CONTROLLED_ACTOR_CLASSES =
      "kaos.core.service.directory.controlled-actor-classes";
      
   private static final String CONTROLLED_ACTION_CLASSES =
   	  "kaos.core.service.directory.controlled-action-classes";
     
     
   public DefaultKAoSGuardDescription() {
      super();
      setEntityType(KAoSConstants.GUARD);
      setEntityOntologicalType(ActorConcepts.Guard());
      // The second initialize call leaves the two type entries set just above untouched, since
      // initialize does not write them.
      initialize();
   }	
    
   public void setControlledActorClasses(List _controlledActorClasses) {
      set(CONTROLLED_ACTOR_CLASSES, _controlledActorClasses);
   }
   
   public List getControlledActorClasses() {
   	  if(!containsKey(CONTROLLED_ACTOR_CLASSES)) {
   	  	set(CONTROLLED_ACTOR_CLASSES, new ArrayList());
   	  }
   	  
      return (List)get(CONTROLLED_ACTOR_CLASSES);
   }
   
   public void setControlledActionClasses(List controlledActionClasses) {
   	  // A null list is ignored, keeping the previous list; setControlledActorClasses stores
   	  // whatever it is given.
   	  if(controlledActionClasses == null) {
   	  	return;
   	  }
   	   
   	  set(CONTROLLED_ACTION_CLASSES, controlledActionClasses); 
   }
   
   public List getControlledActionClasses() {
   	   if(!containsKey(CONTROLLED_ACTION_CLASSES)) {
   	   	  set(CONTROLLED_ACTION_CLASSES, new ArrayList());
       }
       
       return (List)get(CONTROLLED_ACTION_CLASSES);
   }
   
}
