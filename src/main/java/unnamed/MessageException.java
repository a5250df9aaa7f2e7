/*
 * Exception whose message can be built from a pattern by StringUtil.format with one argument
 * string.
 */
package unnamed;

public class MessageException extends Exception {

   public MessageException(String msg, String arg)
   {
      super(StringUtil.format(msg, new String[]{arg}));
   }
   
   public MessageException(String msg)
   {
      super(msg);
   }
}
