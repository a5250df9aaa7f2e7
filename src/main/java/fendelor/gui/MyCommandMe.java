package fendelor.gui;

import unnamed.Command;

/**
* Extends the standard Command to store some more info
* about what kind of Command it is in myCommandType
*/
public class MyCommandMe extends Command {

    /**
    * The additional type of the command
    */
    private int additionalType;
    
    /**
    * Creates a new Command.
    *
    * @param label a short string describing the action of the command
    * @param type the standard Command Type
    * @param priority the standard Command priority
    * @param myCommandType the additional type
    */
    public MyCommandMe(String label, int type, int priority, int myCommandType) {
        super(label, type, priority);
        // Kept beside the standard type and priority. MessageBoxMe uses -1, 1, 2 and 3;
        // SelectionListMe uses -1 and 4.
        additionalType = myCommandType;
    }

    /**
    * @return the additional type of the command
    */
    public int getAdditionalType() {
        return additionalType;
    }
}
