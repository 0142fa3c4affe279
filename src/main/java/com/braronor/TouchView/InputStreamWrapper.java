/*
 * Buffers a stream and, after each read that returns data, adds the byte count to a running total.
 * It then gives the listener that total as a fraction of max. Both read overrides feed onRead, so
 * the total counts bytes handed to the caller.
 */
package com.braronor.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that reports how much of max bytes has been read.
 */
public class InputStreamWrapper extends BufferedInputStream {
	private final long mMax;
	private long mCurrent;
	private InputStreamProgressListener mListener;

	public InputStreamWrapper(InputStream in, int size, long max) {
		super(in, size);
		mMax = max;
	}

	public void setProgressListener(InputStreamProgressListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			onRead(1);
		}
		return b;
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		int count = super.read(buffer, offset, length);
		if (count > 0) {
			onRead(count);
		}
		return count;
	}

	private void onRead(int count) {
		mCurrent += count;
		// A max of zero or less turns progress reports off; otherwise 512 of 2048 bytes read
		// reports 0.25.
		if (mListener != null && mMax > 0) {
			mListener.onProgress((float) mCurrent / mMax, mCurrent, mMax);
		}
	}

	public interface InputStreamProgressListener {
		void onProgress(float progress, long current, long max);
	}
}
