/*
 * Stores a transport type and name as string properties of an AcrLocator under fixed keys; the
 * setters trim a value before storing it, and the getters cast the stored property back to
 * AcrString.
 */
package kaos.core.service.util;

import kaos.core.KAoSLocator;

import ri.acr.AcrLocator;
import ri.acr.AcrString;

public class DefaultKAoSLocator extends AcrLocator implements KAoSLocator {
   
   String TRANSPORT_TYPE = "kaos.core.locator.kaos-transport-type";
   String TRANSPORT_NAME = "kaos.core.locator.kaos-transport-name";

   public String 
   getTransportType() {
      AcrString node = (AcrString) getPropertyByName(TRANSPORT_TYPE);
      return node.getString();
   }
   
   public void 
   setTransportType(String type) { 
      // Trimming means a null argument throws NullPointerException here, and stored values carry
      // no leading or trailing spaces.
      type = type.trim();
      addProperty(TRANSPORT_TYPE, new AcrString(type));
   }

   public String 
   getTransportName() {
      AcrString node = (AcrString) getPropertyByName(TRANSPORT_NAME);
      return node.getString();
   }
   
   public void 
   setTransportName(String name) { 
      name = name.trim();
      addProperty(TRANSPORT_NAME, new AcrString(name));
   }


}
