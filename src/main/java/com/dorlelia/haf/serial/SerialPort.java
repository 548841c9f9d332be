package com.dorlelia.haf.serial;

import java.io.IOException;

/**
 * Serial link contract: call open() before setBaudRate, read or write. read and write return byte
 * counts, and UZBDriver's read returns 0 on timeout or transfer error.
 */
public interface SerialPort {
	
    /**
     * Open the serial port
     * 
     * @throws IOException
     *             Any communication error encountered
     */
    public void open() throws IOException;
	
    /**
     * Set parameters of this serial port
     * 
     * @param baudRate the baud rate used for this port
     * @throws IOException
     *             Any communication error encountered
     */
	public void setBaudRate(int baudRate) throws IOException;

	/**
	 * Read incoming data from this serial port.
	 * 
	 * @param dataBuffer buffer to read data into.
	 * @param timeoutMillis timeout in milli-seconds.
	 * @return number of bytes read
	 */
	public int read(byte[] dataBuffer, int timeoutMillis) throws IOException;
	
	/**
	 * Write data into the serial port.
	 */
	public int write(byte[] data, int timeoutMillis) throws IOException;
	
	/**
	 * Close the opened device port
	 */
	public void close();
}
