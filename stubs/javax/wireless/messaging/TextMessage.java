// Stand-in for the phone's WMA API (JSR 120), which no registry serves: only the members the app calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);

	String getPayloadText();
}
