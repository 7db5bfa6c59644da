/*
 * Returns a new array of the same length, with all bits flipped at indices 0, 3, 6 and so on and
 * every other byte copied.
 */
package com.ixrovo.wizard.data;

import com.wiyun.engine.utils.ResourceDecoder;

/**
 * Decodes resources by inverting every third byte.
 */
public final class InvertingDecoder implements ResourceDecoder {
	@Override
	public final byte[] decode(byte[] data) {
		byte[] decoded = new byte[data.length];
		for (int i = 0;; i++) {
			if (i >= data.length) {
				return decoded;
			}
			if (i % 3 == 0) {
				// XOR with all ones undoes itself, so decoding twice returns the input.
				decoded[i] = ((byte) (0xFFFFFFFF ^ data[i]));
			} else {
				decoded[i] = data[i];
			}
		}
	}
}
