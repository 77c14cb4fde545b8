// Stand-in for the phone's contact store (JSR 75 PIM), which no registry serves: only the members the app calls.
package javax.microedition.pim;

public interface Contact {
	int FORMATTED_NAME = 105;
	int TEL = 115;

	int countValues(int field);

	String getString(int field, int index);
}
