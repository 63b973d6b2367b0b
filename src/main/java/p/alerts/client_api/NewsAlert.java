/*
 * Decodes one news alert's bytes as UTF-8; toString returns that text.
 */
package p.alerts.client_api;

import java.nio.charset.StandardCharsets;

/**
 * One news alert, as the UTF-8 text the server sent.
 */
public class NewsAlert
{
	protected String text;

	public NewsAlert(byte[] data)
	{
		text=new String(data,StandardCharsets.UTF_8);
	}

	public String toString()
	{
		return text;
	}
}
