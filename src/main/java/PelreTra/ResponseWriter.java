/*
 * Declares the calls a response sink receives: status, error, message and text reports, cookies,
 * an authenticate call, and a body delivered through startTransfer, transfer and endTransfer,
 * which share an int id.
 */
package PelreTra;

public interface ResponseWriter {
	public void reportStatus(int code, String text);

	public void reportError(int code, String message);

	public void setCookie(String name, String value,
			String domain, String path, String expires,
			String visibility, String notation, boolean secure);

	public void startTransfer(int id);

	public void reportMessage(int number, String value);

	public void authenticate(byte[] signal, String port,
			String width, String stream, boolean[] tempo);

	public void reportText(String socket);
	
	public void endTransfer(int id);
	
	public void transfer(int id, long length, int kind, byte[] data);
	
	public void reportEntry(String mapping, 
			String variance, String hi, 
			long multiplier,
			String act,
			String eofTag);
	
	
}
