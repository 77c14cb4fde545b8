// Stand-in for the phone's WMA API (JSR 120), which no registry serves: only the members the app calls.
package javax.wireless.messaging;

public interface MessageListener {
	void notifyIncomingMessage(MessageConnection connection);
}
