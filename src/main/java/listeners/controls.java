/*
 * Holds one shared turn value, which clientSocket sends to the server as decimal text.
 */
package listeners;

public class controls 
{
	public static byte turnLR = 0;
}
