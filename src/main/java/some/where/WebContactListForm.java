/*
 * Shows an indefinite gauge and, from its constructor, starts a thread that fetches the account's
 * contacts with the strValid value. The thread fills Compose.nameArray, Compose.phoneNumArr and
 * compose.webContactItems, stores how many in count and calls compose.showSearchItems. On any
 * failure it shows an error on compose instead.
 */
package some.where;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

// Shown while the SmsPortal account's contacts are fetched; then Compose lists them in webForm.
public class WebContactListForm extends Form implements Runnable {
	public static int count;
	public Compose compose;

	public WebContactListForm(Compose compose) {
		super("SmsPortal-Contacts");
		this.compose = compose;
		append(new Gauge("Fetching contacts", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
		new Thread(this).start();
	}

	public void run() {
		try {
			String body = FreeSMS_160by2.get("http://www.smsportal.example/j2me/Contacts.asp?i=" + FreeSMS_160by2.strValid);
			int n = 0;
			// one contact a line: name, a comma, the number
			for (int start = 0, end; start < body.length(); start = end + 1) {
				end = body.indexOf('\n', start);
				if (end < 0)
					end = body.length();
				String line = body.substring(start, end).trim();
				// The last comma splits the line, so a name may hold commas; comma > 0 skips lines
				// with no comma or an empty name. For example, "Name, 9844444444" gives "Name" and
				// "9844444444".
				int comma = line.lastIndexOf(',');
				if (comma > 0) {
					Compose.nameArray[n] = line.substring(0, comma).trim();
					Compose.phoneNumArr[n] = line.substring(comma + 1).trim();
					compose.webContactItems[n] = " " + Compose.nameArray[n];
					n++;
				}
			}
			count = n;
			Compose.webCon = 11;
			compose.showSearchItems();
		} catch (Exception e) {
			compose.delete(2);
			compose.showMessage("Unable to retrieve SmsPortal contacts.", compose);
		}
	}
}
