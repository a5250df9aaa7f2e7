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

    public EnumerableList createList(int j, int k)
    {
      EnumerableList l = null;
      // Only j == 1 yields a ContactList; other values return null, and k is ignored.
      if (j == 1)
        l = new ContactList();
      return l;
    }
  }
