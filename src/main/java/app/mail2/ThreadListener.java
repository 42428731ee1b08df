/*
 * Declares one callback through which an implementer attaches to a MessageThreadFragment.
 */
package app.mail2;

public interface ThreadListener {
	void attachTo(MessageThreadFragment thread);
}
