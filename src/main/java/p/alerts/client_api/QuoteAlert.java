/*
 * Decodes one quote alert's bytes as UTF-8; toString returns that text, as NewsAlert does.
 */
package p.alerts.client_api;

import java.nio.charset.StandardCharsets;

/**
 * One quote alert, as the UTF-8 text the server sent.
 */
public class QuoteAlert
{
	protected String text;

	public QuoteAlert(byte[] data)
	{
		text=new String(data,StandardCharsets.UTF_8);
	}

	public String toString()
	{
		return text;
	}
}
