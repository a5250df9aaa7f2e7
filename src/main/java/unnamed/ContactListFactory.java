package unnamed;

import javax.microedition.pim.ContactList;

public class ContactListFactory
  {
    static ContactListFactory instance = null;

    protected ContactListFactory()
    {
    }

    public static ContactListFactory getInstance()
    {
      // Lazy singleton created on first call, without synchronization.
      if (instance == null) {
        instance = new ContactListFactory();
      }
      return instance;
    }

    public EnumerableList createList(int listType, int mode)
    {
      EnumerableList l = null;
      // Only listType 1 yields a ContactList; other values return null, and mode is ignored.
      if (listType == 1)
        l = new ContactList();
      return l;
    }
  }
