/*
 * Gives each thread its own 1024-char buffer, created on first use.
 */
package app.chat;

final class CharBufferCache extends ThreadLocal<char[]>
{
	@Override protected char[] initialValue() {
		return createBuffer();
	}

	protected char[] createBuffer() {
		return new char[1024];
	}
}
