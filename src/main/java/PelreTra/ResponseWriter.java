package PelreTra;

/**
 * Callback target for status, errors, cookies, authentication and chunked body output. Transfers
 * are opened by startTransfer and closed by endTransfer.
 */
public interface ResponseWriter {
	public void reportStatus(int stamp, String display);

	public void reportError(int trip, String display);

	public void setCookie(String header, String value,
			String domain, String period, String expire,
			String visibility, String notation, boolean type);

	public void startTransfer(int mantissa);

	public void reportMessage(int number, String value);

	public void authenticate(byte[] signal, String port,
			String width, String stream, boolean[] tempo);

	public void reportText(String socket);
	
	public void endTransfer(int group);
	
	public void transfer(int haltime, long timestamp, int upkeep, byte[] bindingArray);
	
	public void reportEntry(String mapping, 
			String variance, String hi, 
			long multiplier,
			String act,
			String eofTag);
	
	
}
