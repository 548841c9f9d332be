package com.dorlelia.haf.buffer;

/**
 * Byte FIFO over a circular array that grows on write rather than overwriting. readPos == writePos
 * means empty unless full is set.
 */
public final class ByteRingBuffer {

	int capacity;
	boolean full;
	int readPos;
	int writePos;
	byte[] data;

	public ByteRingBuffer() {
		// Default capacity is 1024 bytes.
		this(1024);
	}

	public ByteRingBuffer(int capacity) {
		this.capacity = capacity;
		data = new byte[capacity];
		clear();
	}

	public synchronized void clear() {
		readPos = writePos = 0;
		full = false;
	}

	// the offset argument is not used; bytes are always taken from the start of src
	public synchronized void write(byte[] src, int offset, int len) {
		int freeSpace = freeSpace();
		int totalDataToRead = available();

		if (freeSpace < len) {
			// Growth is at least the original capacity. With 1024 bytes and 100 free, a 300-byte
			// write grows it to 2048; a 3000-byte write grows it to 4024.
			int newCapacity = data.length + Math.max(len, capacity);
			byte[] newData = new byte[newCapacity];

			// not rotated or rotated but totally empty
			if (readPos < writePos || (readPos == writePos && !full)) {
				System.arraycopy(data, readPos, newData, 0, totalDataToRead);
			} else { // rotated with partial data
				// copy oldBuffer[read, end] -> newBuffer[0, end-read]
				int topLen = data.length - readPos;
				System.arraycopy(data, readPos, newData, 0, topLen);
				// copy oldBuffer[0, write] -> newBuffer[end-read, end-read+write]
				System.arraycopy(data, 0, newData, topLen, writePos);
			}

			data = newData;
			full = false;
			readPos = 0;
			// After growth the data sits in one run from 0, so writePos equals its length.
			writePos = totalDataToRead; 
		}

		int spaceToWriteNoRotate = data.length - writePos;
		if (spaceToWriteNoRotate < len) { // write occurs with rotation
			// 1. fill writePos->end
			System.arraycopy(src, 0, data, writePos, spaceToWriteNoRotate);
			// 2. start from beginning again
			System.arraycopy(src, spaceToWriteNoRotate, data, 0, len - spaceToWriteNoRotate);
			// The tail wraps to the front of the array.
			writePos = len - spaceToWriteNoRotate;
		} else { // just simple write without rotation, for all other cases
			System.arraycopy(src, 0, data, writePos, len);
			writePos += len;
		}

		// set full state, when writePos catches up with readPos
		if (len > 0 && writePos == readPos) full = true;
	}

	public synchronized int read(byte[] dest, int size) {
		return transfer(dest, 0, size, false);
	}

	/**
	 * Does not consume: it peeks up to dest.length bytes.
	 */
	public synchronized int readAll(byte[] dest) {
		return peek(dest, dest.length);
	}

	public synchronized int peek(byte[] dest, int size) {
		return transfer(dest, 0, size, true);
	}

	/**
	 * Returns the bytes copied, or 0 when empty; a non-positive maxSize is returned unchanged. A
	 * peek leaves readPos and full untouched.
	 */
	private synchronized int transfer(byte[] dest, int offset, int maxSize, boolean isPeek) {
		if (maxSize <= 0) return maxSize;

		if (readPos < writePos) {
			int byteToCopy = Math.min(maxSize, writePos - readPos);
			System.arraycopy(data, readPos, dest, offset, byteToCopy);
			if (!isPeek) readPos += byteToCopy;
			return byteToCopy;
		} else { // rotation occurs, two parts of ring to read
			if (readPos == writePos && !full) {
				return 0; // empty
			} else {
				// not empty
				int byteRead = 0;
				// Any read from a non-empty buffer frees space, so full is cleared.
				if (!isPeek) full = false;

				// first pass to read to the end of data
				int topLen = data.length - readPos;
				if (topLen > maxSize) { // no rotation
					System.arraycopy(data, readPos, dest, offset, maxSize);
					byteRead += maxSize;
					if (!isPeek) readPos += maxSize;
					return byteRead;
				} else { // with rotation
					// Reading exactly to the array end wraps readPos to 0 instead of leaving it at
					// data.length.
					if (topLen == maxSize) { // read to exact end
						System.arraycopy(data, readPos, dest, offset, maxSize);
						byteRead = maxSize;
						if (!isPeek) readPos = 0;
						return byteRead;
					} else {
						System.arraycopy(data, readPos, dest, offset, topLen);
						byteRead += topLen;

						// second pass from beginning of ring to write pos
						int secondLen = Math.min(writePos, maxSize - topLen);
						System.arraycopy(data, 0, dest, offset + byteRead, secondLen);
						byteRead += secondLen;
						if (!isPeek) readPos = secondLen;
						return byteRead;
					}
				}
			}
		}
	}

	public synchronized int available() {
		if (full) {
			// full means readPos == writePos with every slot holding data.
			return data.length;
		} else if (readPos <= writePos) {
			return writePos - readPos;
		} else {
			int topLen = data.length - readPos;
			return topLen + writePos;
		}
	}

	private synchronized int freeSpace() {
		if (full) return 0;
		return data.length - available();
	}

}
