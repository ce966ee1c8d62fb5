/*
 * Holds a target role name and its value, both fixed at construction, plus an optional
 * KAoSInstance description that is attached afterwards through setValueDescription. toString
 * prints only the fields that are present, as nested levels.
 */
package kaos.ontology.repository;

import java.io.Serializable;

import kaos.policy.information.KAoSInstance;

 public class TargetInstanceDescription implements Serializable {

   private String _targetRoleName;
   private Object _targetValue;
   /**
    * Stays null until setValueDescription is called, because the constructor never sets it.
    */
   private KAoSInstance _targetValueDesc;

   public TargetInstanceDescription ( String targetRoleName, Object val ) {
       _targetRoleName = targetRoleName;
       _targetValue = val;
   }

   public String getTargetRoleName() {
       return _targetRoleName;
   }

   public Object getTargetValue() {
       return _targetValue;
   }

   public KAoSInstance getValueDescription() {
       return _targetValueDesc;
   }

   public void setValueDescription(KAoSInstance desc) {
       _targetValueDesc = desc;
   }

   /**
    * Each level is printed only when the level above it is non-null. For example, a null role name
    * gives "Target empty" even if a value is set. The default Object.toString is appended in every
    * branch.
    */
   public String toString() {
       StringBuffer buffer = new StringBuffer();
       if ( _targetRoleName != null ) {
           buffer.append("\n    _targetRoleName: "); buffer.append(_targetRoleName);
           if ( _targetValue != null ) {
               buffer.append("\n    _targetValue: "); buffer.append(_targetValue);
               if ( _targetValueDesc != null ) {
                   buffer.append("\n    _targetValueDesc: ");
                   buffer.append(_targetValueDesc.toString());
               }
               buffer.append(super.toString());
           } else {
               buffer.append("\n  Target value empty");
               buffer.append(super.toString());
           }
       } else {
           buffer.append("\n  Target empty");
           buffer.append(super.toString());
       }
       return buffer.toString();
   }

}
