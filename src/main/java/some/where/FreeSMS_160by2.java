/*
 * Shows a Login form and, on the Login command, starts a thread that signs in over HTTP in GPRS
 * mode (SMS mode skips sign-in), then hands the display to a Compose screen. State is shared
 * through public static fields: strValid keeps the Login.asp reply body for later requests, via
 * holds the chosen mode, and loginThread is 1 while idle and 2 while a session runs. The session
 * thread then polls loginThread until another thread changes it. It ends the MIDlet if
 * Compose.exitme is set, first asking the platform to open the JAD link when Compose._Download is
 * set. get and readAll are the HTTP helpers the other screens call.
 */
package some.where;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class FreeSMS_160by2 extends MIDlet implements CommandListener, Runnable {
	public static Display display;
	public static String via = "GPRS";
	public static Form Login;
	public static String tickerString = "Send SMS to any mobile in India with SmsPortal";
	public static Ticker tick;
	public static String strValid = "";
	public static int loginThread = 1;
	public static TextField uid, pwd;
	public static ChoiceGroup mode;
	public static Command loginCommand, exitCommand;

	public void startApp() {
		// startApp also runs again on resume after pauseApp; the non-null display guard keeps the
		// form, and what the user typed into it, from being rebuilt.
		if (display != null)
			return;
		display = Display.getDisplay(this);
		uid = new TextField("User Id", "", 40, TextField.ANY);
		pwd = new TextField("Password", "", 40, TextField.PASSWORD);
		mode = new ChoiceGroup("Login Via", Choice.EXCLUSIVE, new String[] { "GPRS", "SMS" }, null);
		loginCommand = new Command("Login", Command.OK, 0);
		exitCommand = new Command("Exit", Command.EXIT, 0);
		tick = new Ticker(tickerString);
		Login = new Form("Login         -SmsPortal");
		Login.append(uid);
		Login.append(pwd);
		Login.append(mode);
		Login.addCommand(loginCommand);
		Login.addCommand(exitCommand);
		Login.setTicker(tick);
		Login.setCommandListener(this);
		display.setCurrent(Login);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand) {
			destroyApp(true);
			notifyDestroyed();
		} else if (c == loginCommand && loginThread == 1) {
			via = mode.getSelectedIndex() == 0 ? "GPRS" : "SMS";
			loginThread = 2;
			new Thread(this).start();
		}
	}

	public void run() {
		// Only GPRS signs in; SMS mode goes straight to Compose with strValid left as it was.
		if (via == "GPRS") {
			try {
				strValid = get("http://www.smsportal.example/j2me/Login.asp?Uid=" + Compose.encode(uid.getString()) + "&Pwd="
						+ Compose.encode(pwd.getString()));
			} catch (IOException e) {
				Alert alert = new Alert("Alert", "Login failed. Check your user id, password and connection.", null, AlertType.ERROR);
				alert.setTimeout(3000);
				display.setCurrent(alert, Login);
				// Back to 1 so the Login command works again; the alert returns to Login after
				// 3000 ms.
				loginThread = 1;
				return;
			}
		}
		Compose compose = new Compose();
		compose.midletobj = this;
		compose.ComposeForm = compose;
		display.setCurrent(compose);
		// This waits on the session thread, not the UI, in 200 ms steps, until loginThread is
		// changed from 2 elsewhere.
		while (loginThread == 2) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		// Without exitme the thread just returns, and the app stays on whatever screen is current.
		if (Compose.exitme) {
			if (Compose._Download) {
				try {
					platformRequest("http://www.smsportal.example/j2me/SmsPortal.jad");
				} catch (ConnectionNotFoundException e) {
				}
			}
			destroyApp(true);
			notifyDestroyed();
		}
	}

	// The body of a GET that answers HTTP 200, as UTF-8; any other answer is an IOException.
	static String get(String url) throws IOException {
		HttpConnection c = (HttpConnection) Connector.open(url);
		try {
			if (c.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP response code: " + c.getResponseCode());
			InputStream is = c.openInputStream();
			byte[] body = readAll(is);
			is.close();
			return new String(body, "UTF-8");
		} finally {
			c.close();
		}
	}

	// What is left in a stream, up to its end.
	static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Reads one byte at a time up to end of stream, so a reply without Content-Length is still
		// read whole.
		for (int b; (b = is.read()) != -1;)
			body.write(b);
		return body.toByteArray();
	}
}
