// Stand-in for the phone's contact store (JSR 75 PIM), which no registry serves: only the members the app calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items() throws PIMException;

	void close() throws PIMException;
}
