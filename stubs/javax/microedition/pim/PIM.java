// Stand-in for the phone's contact store (JSR 75 PIM), which no registry serves: only the members the app calls.
// The contacts come from a file, one a line: name, a comma, the number. The system property phonebook.file names it
// (default stubs/phonebook.txt); a file that can't be read is a phone that denies access.
package javax.microedition.pim;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	public static PIM getInstance() {
		return new PIM();
	}

	public PIMList openPIMList(int type, int mode) throws PIMException {
		final Vector<Contact> contacts = new Vector<>();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("phonebook.file", "stubs/phonebook.txt")), StandardCharsets.UTF_8)) {
				final String[] fields = line.split(",", 2);
				if (fields.length == 2)
					contacts.add(new Contact() {
						public int countValues(int field) {
							return 1;
						}

						public String getString(int field, int index) {
							return fields[field == TEL ? 1 : 0].trim();
						}
					});
			}
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
		return new PIMList() {
			public Enumeration items() {
				return contacts.elements();
			}

			public void close() {
			}
		};
	}
}
