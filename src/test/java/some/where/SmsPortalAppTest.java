package some.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import smsportal.SmsPortalServer;

// The app runs in MicroEmulator's Headless against the SmsPortal server stand-in; the tests call the screens'
// listeners with their own commands, as the phone does. They run in order: the last one exits the app.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsPortalAppTest {
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static FreeSMS_160by2 midlet;
	static String platformRequest = "";

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Port 0 picks a free port; the socket is closed at once so the server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		SmsPortalServer.main(new String[] { "" + port, "stubs/contacts.txt" });
		PrintStream console = System.out;
		// Output is copied into out and still reaches the console, so tests can read what the
		// stubs print for each SMS.
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				out.write(b);
				console.write(b);
			}
		}, true));
		// Collects the text the emulator reports, where test7 looks for the JAD link the app asks
		// the platform to open.
		Message.addListener((level, title, text, e) -> platformRequest += text);
		Headless.main(new String[] { "--appclassloader", "system", FreeSMS_160by2.class.getName() });
		waitFor(() -> FreeSMS_160by2.Login != null && current() == FreeSMS_160by2.Login);
		midlet = (FreeSMS_160by2) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current() {
		return FreeSMS_160by2.display.getCurrent();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 checks 50 ms apart, about 5 s; on failure the message is the current screen.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue("" + current(), done.getAsBoolean());
	}

	// Waits until the phone's event queue has run what it held, and what that queued in turn.
	static void settle() throws InterruptedException {
		// Two rounds, because a callback run in the first round may queue another, which the
		// second round waits behind.
		for (int i = 0; i < 2; i++) {
			boolean[] ran = { false };
			FreeSMS_160by2.display.callSerially(() -> ran[0] = true);
			waitFor(() -> ran[0]);
		}
	}

	// Runs a call of a screen's listener on the phone's event thread, as the phone does, and waits until it is done.
	static void press(Runnable listener) throws InterruptedException {
		FreeSMS_160by2.display.callSerially(listener);
		settle();
	}

	static void waitForAlert(String text) throws InterruptedException {
		waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().startsWith(text));
	}

	static void pressLogin(String via, String pwd) throws InterruptedException {
		FreeSMS_160by2.uid.setString("9812345678");
		FreeSMS_160by2.pwd.setString(pwd);
		FreeSMS_160by2.mode.setSelectedIndex(via.equals("GPRS") ? 0 : 1, true);
		press(() -> midlet.commandAction(FreeSMS_160by2.loginCommand, FreeSMS_160by2.Login));
	}

	static Compose login(String via) throws InterruptedException {
		pressLogin(via, "secret");
		waitFor(() -> current() instanceof Compose);
		return (Compose) current();
	}

	static void logout(Compose c) throws InterruptedException {
		press(() -> c.commandAction(c.quitCommand, c));
		waitFor(() -> current() == FreeSMS_160by2.Login && FreeSMS_160by2.loginThread == 1);
	}

	static void send(Compose c, String mno, String msg) throws InterruptedException {
		c.mno.setString(mno);
		c.msg.setString(msg);
		press(() -> c.commandAction(c.submit, c));
	}

	@Test
	public void test1LoginViaGprs() throws Exception {
		pressLogin("GPRS", "");
		waitForAlert("Login failed");
		waitFor(() -> current() == FreeSMS_160by2.Login && FreeSMS_160by2.loginThread == 1);

		Compose c = login("GPRS");
		assertEquals("Compose Via GPRS", c.getTitle());
		assertFalse(FreeSMS_160by2.strValid.isEmpty());
		logout(c);
	}

	@Test
	public void test2SendViaGprs() throws Exception {
		Compose c = login("GPRS");
		send(c, "9812345678,9876543210", "Hi");
		waitForAlert("Message sent to 2 number(s).");
		// The ticker matches the text after '£' in the server's reply; the second assertion checks
		// that sending cleared both fields.
		assertEquals("Sent to 9812345678,9876543210", c.getTicker().getString());
		assertEquals("", c.mno.getString() + c.msg.getString());

		send(c, "9812345678", "");
		waitForAlert("Enter Message!!!");
		SmsPortalServer.chunked = true; // a reply with no Content-Length
		send(c, "9812345678", "Hi");
		waitForAlert("Message sent to 1 number(s).");
		SmsPortalServer.chunked = false;
		logout(c);
		// what followed '\r' in the server's alert text is the Login form's ticker now
		assertEquals("Thank you for using SmsPortal", FreeSMS_160by2.Login.getTicker().getString());
	}

	@Test
	public void test3PhoneBook() throws Exception {
		Compose c = login("GPRS");
		// An unreadable file makes the stub's openPIMList throw, as a phone denying access would;
		// the compose form keeps its 2 items.
		System.setProperty("phonebook.file", "stubs/missing.txt");
		press(() -> c.commandAction(c.findCommand, c));
		waitForAlert("Phone book access is restricted in your device");
		waitFor(() -> current() == c);
		assertEquals(2, c.size());

		System.clearProperty("phonebook.file");
		press(() -> c.commandAction(c.findCommand, c));
		waitFor(() -> current() instanceof PIMContactListForm);
		PIMContactListForm list = (PIMContactListForm) current();
		assertEquals(10, list.size());
		// Marks the first and third of the 10 stub contacts; their numbers come back each followed
		// by a comma.
		list.setSelectedFlags(new boolean[] { true, false, true, false, false, false, false, false, false, false });
		press(() -> list.commandAction(c.addAllCommand, list));
		assertEquals("9811111111,9833333333,", c.mno.getString());
		waitFor(() -> current() == c);
		press(() -> c.commandAction(c.findCommand, c));
		boolean[] all = new boolean[10]; // the most numbers a message takes
		Arrays.fill(all, true);
		list.setSelectedFlags(all);
		press(() -> list.commandAction(c.addAllCommand, list));
		// 10 numbers of 10 digits, each with a comma, give 110 characters.
		assertEquals(110, c.mno.getString().length());
		waitFor(() -> current() == c);
		logout(c);
	}

	@Test
	public void test4SmsPortalContacts() throws Exception {
		Compose c = login("GPRS");
		press(() -> c.commandAction(c.findWebContacts, c));
		waitFor(() -> current() == Compose.webForm);
		// Lists 4 contacts from the contacts file; typing "ravi" narrows the list to 2.
		assertEquals(4, c.ch.size());
		c.srchno.setString("ravi");
		press(() -> c.itemStateChanged(c.srchno));
		assertEquals(2, c.ch.size());
		// Entries carry the leading space from webContactItems.
		assertEquals(" Ravina Shah", c.ch.getString(1));
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-2); // the Down key still works
		settle();
		c.ch.setSelectedFlags(new boolean[] { true, true });
		press(() -> c.commandAction(c.addAllCommand, Compose.webForm)); // MicroEmulator shows it as webForm's
		assertEquals("9844444444,9855555555,", c.mno.getString());
		logout(c);
	}

	@Test
	public void test5Logout() throws Exception {
		logout(login("GPRS"));
		// After logout strValid holds "logout" rather than the session value.
		assertEquals("logout", FreeSMS_160by2.strValid);
	}

	@Test
	public void test6SendViaSms() throws Exception {
		Compose c = login("SMS");
		assertEquals("Compose Via SMS", c.getTitle());
		send(c, "9812345678,9876543210", "Hi");
		waitForAlert(" SMS Sent Successfully!!! ");
		// The SMS stub prints the address and payload; this checks the text the app built from the
		// two numbers.
		assertTrue(out.toString().contains("SMS to sms://+915550100100: <812345678,876543210>Hi"));

		send(c, "8812345678", "Hi");
		waitForAlert("Each Recipient Number Should Start With 9 !!!");
		// out is cleared so the later check sees only this send; the 500 ms wait gives any send
		// time to print.
		out.reset();
		send(c, "98a2345678", "Hi");
		waitForAlert("Recipient Number Should Be 10 Digit Only !!!");
		Thread.sleep(500);
		assertFalse(out.toString().contains("SMS to"));

		press(() -> c.commandAction(c.findWebContacts, c));
		// Portal contacts need the GPRS session, so SMS mode only gets an alert.
		waitForAlert("Login Via GPRS Mode to access contacts from SmsPortal account");
		// SMS mode has no Logout command; Compose's listener still ends the session for the next test
		logout(c);
	}

	@Test
	public void test7DownloadThenExit() throws Exception {
		Compose c = login("GPRS");
		SmsPortalServer.newVersion = true;
		send(c, "9812345678", "Hi");
		waitForAlert("Message sent to 1 number(s).");
		Alert reply = (Alert) current();
		// getCommands isn't public, so reflection reads the alert's commands.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		assertTrue(((Vector<?>) commands.invoke(reply)).contains(c.download));

		press(() -> c.commandAction(c.download, reply));
		waitForAlert("Downloading Will Start After Exiting The Application!!! ");
		FreeSMS_160by2.display.callSerially(() -> c.commandAction(c.exitCommand, c)); // the app ends: its events stop
		// The app has ended once the emulator's current MIDlet is no longer this one.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		waitFor(() -> platformRequest.endsWith("http://www.smsportal.example/j2me/SmsPortal.jad"));
	}
}
