/*
 * Answers element queries from two fixed strings: elements 105 and 106 give primary, 115 gives
 * secondary, and any other element gives null. getKind returns 1 for those three elements and 0
 * for all others. The index n is ignored.
 */
package unnamed;

public class ValueSelector
{
     String secondary;
     String primary;
     
     public ValueSelector(String primary, String secondary)
     {
         this.primary = primary;
         this.secondary = secondary;
     }
     
     public int getKind(int element)
     {
          return (element == 106 || element == 105 || element == 115) ? 1 : 0;
     }
     
     public String getValue(int element, int n)
     {
    	 String value = null;
    	 
          switch(element)
          {
               case 105:
               case 106:
               	value = this.primary;
               	break;
               case 115:
               	value = this.secondary;	       
          }
          
          return value;
     }

     public String[] getValues(int element, int n)
     {
    	 // Unknown elements give null, not an empty array.
    	 String[] values = null;
         switch(element)
         {
              case 105:
              case 106:
             	values = (new String[]{this.primary});
             	break;
              case 115:
             	values = (new String[]{this.secondary});
         }
            
         return values;
     }
}
