/*
 * Builds a multiple-choice list from the read-only contact list. For each contact that has a phone
 * number, it keeps the formatted name as a list entry and the first number at the same index of
 * compose.phoneBookNumbers. On any command but Back, it turns the marked entries into a
 * comma-terminated Compose.messageMob and a count in Compose.numberOfnos. It then lets compose
 * take the selection only if the total is at most 10.
 */
package some.where;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

// The phone book screen: the phone's contacts by name, their numbers in compose.phoneBookNumbers. It becomes Compose.list.
public class PIMContactListForm extends List implements CommandListener {
	public Compose compose;
	public int numOfmob;

	public PIMContactListForm(Compose compose) throws PIMException {
		super("Phone Book", Choice.MULTIPLE);
		this.compose = compose;
		PIMList contacts = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
		for (Enumeration e = contacts.items(); e.hasMoreElements();) {
			Contact contact = (Contact) e.nextElement();
			if (contact.countValues(Contact.TEL) > 0) {
				// Written at size() just before append, so list entry m and phoneBookNumbers[m]
				// stay paired; contacts with no number are skipped and leave no gap.
				compose.phoneBookNumbers[size()] = contact.getString(Contact.TEL, 0);
				append(contact.getString(Contact.FORMATTED_NAME, 0), null);
			}
		}
		contacts.close();
		addCommand(compose.backCommand);
		addCommand(compose.addAllCommand);
		setCommandListener(this);
		Compose.list = this;
		Compose.mobCon = 11;
	}

	public void commandAction(Command c, Displayable s) {
		if (c == compose.backCommand) {
			compose.showMain();
			return;
		}
		boolean marked[] = new boolean[size()];
		getSelectedFlags(marked);
		// This list's previous count is taken away before recounting, so choosing again replaces
		// the selection: 2 marked, then all 10, gives 2 − 2 + 10 = 10.
		Compose.numberOfnos = Compose.numberOfnos - numOfmob;
		numOfmob = 0;
		Compose.messageMob = "";
		for (int m = 0; m < marked.length; m++) {
			if (marked[m]) {
				numOfmob++;
				Compose.numberOfnos++;
				Compose.messageMob = Compose.messageMob + compose.phoneBookNumbers[m] + ",";
			}
		}
		if (Compose.numberOfnos <= 10) {
			compose.PIMcontactSelected();
		} else {
			Alert a = new Alert("Information", "You can Select a maximum of 10 numbers at a time", null, AlertType.INFO);
			a.setTimeout(3000);
			FreeSMS_160by2.display.setCurrent(a);
		}
	}
}
