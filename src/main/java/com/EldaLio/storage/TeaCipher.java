/*
 * Encrypts and decrypts byte arrays as chained 8-byte big-endian blocks, using the first 16 bytes
 * of the key. encrypt builds a plaintext of one header byte, random pad bytes, two more random
 * bytes, the data and seven zero bytes, sized to a multiple of 8, and chains its blocks through
 * flushBlock. decrypt undoes this through readBlock, takes the data length from the header byte
 * and rejects input whose last seven bytes do not come back as zero. The fields hold the state of
 * the call in progress and are reset when each call starts, so calls on one instance must not
 * overlap.
 */
package com.EldaLio.storage;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * TEA cipher (16 rounds) with random padding and chained 8-byte blocks.
 */
public class TeaCipher {
	private byte[] prevBlock;
	private byte[] workBlock;
	private int round;
	private boolean firstBlock = true;
	private int blockPos;
	private byte[] buffer;
	private int inOffset;
	private int outOffset;
	private int readCount;
	private ByteArrayOutputStream byteOut = new ByteArrayOutputStream(8);

	private byte[] key;

	private static Random random = new SecureRandom();

	private static long toLong(byte[] block, int offset, int len) {
		long z = 0;

		int count = len > 8 ? offset + 8 : offset + len;

		for (int i = offset; i < count; ++i) {
			z <<= 8;
			z |= block[i] & 0xff;
		}

		// For the length of 4 used here the upper half is zero, so this leaves the four bytes as
		// an unsigned 32-bit value.
		z = z & 0xFFFFFFFFL | z >>> 32;

		return z;
	}

	public byte[] decrypt(byte[] in, int offset, int length, byte[] k) {
		if (k == null) {
			return null;
		}
		inOffset = 0;
		outOffset = 0;
		key = k;
		byte[] outBlock = new byte[offset + 8];

		// Valid input is whole blocks, at least two of them, which is the smallest size encrypt
		// produces (an empty input gives 16 bytes).
		if ((length % 8) != 0 || length < 16) {
			return null;
		}

		byte[] m = decipherBlockAt(in, offset);
		prevBlock = m;
		blockPos = prevBlock[0] & 0x7;
		// Example: a length of 16 with a pad count of 1 in the first decrypted byte gives 16 - 1 -
		// 10 = 5 data bytes.
		int count = length - blockPos - 10;

		if (count < 0) {
			return null;
		}

		for (int i = offset; i < outBlock.length; ++i) {
			outBlock[i] = 0;
		}

		buffer = new byte[count];
		inOffset = 0;
		outOffset = 8;
		readCount = 8;
		blockPos++;

		round = 1;
		while (round <= 2) {
			if (blockPos < 8) {
				blockPos++;
				round++;
			}
			if (blockPos == 8) {
				if (!readBlock(in, offset, length)) {
					return null;
				}

				outBlock = in;
			}
		}

		int bufOff = 0;

		while (count != 0) {
			if (blockPos < 8) {
				buffer[bufOff] = (byte)(outBlock[inOffset + offset + blockPos] ^ prevBlock[blockPos]);
				bufOff++;
				count--;
				blockPos++;
			}

			if (blockPos == 8) {
				inOffset = outOffset - 8;

				if (!readBlock(in, offset, length)) {
					return null;
				}

				outBlock = in;
			}
		}

		round = 1;
		while (round < 8) {
			if (blockPos < 8) {
				// The seven trailing bytes that encrypt wrote as zeros must come back as zero; any
				// other value yields null.
				if ((outBlock[inOffset + offset + blockPos] ^ prevBlock[blockPos]) != 0) {
					return null;
				}

				blockPos++;
			}

			if (blockPos == 8) {
				inOffset = outOffset;

				if (!readBlock(in, offset, length)) {
					return null;
				}

				outBlock = in;
			}
			round++;
		}

		return buffer;
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		return decrypt(data, 0, data.length, key);
	}

	public byte[] encrypt(byte[] in, int offset, int length, byte[] k) {
		if (k == null) {
			// Unlike decrypt, which returns null here, a null key returns the input array itself.
			return in;
		}
		workBlock = new byte[8];
		prevBlock = new byte[8];
		blockPos = 1;
		round = 0;
		inOffset = 0;
		outOffset = 0;
		key = k;
		firstBlock = true;
		// The pad count makes the total a multiple of 8: for a length of 5, (5 + 10) % 8 = 7, the
		// pad is 8 - 7 = 1, and the buffer is 16 bytes.
		blockPos = (length + 10) % 8;

		if (blockPos != 0) {
			blockPos = 8 - blockPos;
		}
		buffer = new byte[length + blockPos + 10];

		// The high five bits are random, and the low three carry the pad count that decrypt reads
		// back.
		workBlock[0] = (byte)((nextRandom() & 0xF8) | blockPos);

		int i = 1;

		while (i <= blockPos) {
			workBlock[i] = (byte)(nextRandom() & 0xFF);
			i++;
		}

		blockPos++;

		for (i = 0; i < 8; ++i) {
			prevBlock[i] = 0;
		}

		int outOff = offset;
		round = 1;
		while (round <= 2) {
			if (blockPos < 8) {
				workBlock[blockPos++] = (byte) (nextRandom() & 0xFF);
				round++;
			}
			if (blockPos == 8) {
				flushBlock();
			}
		}

		while (length > 0) {
			if (blockPos < 8) {
				workBlock[blockPos++] = in[outOff++];
				length--;
			}
			if (blockPos == 8) {
				flushBlock();
			}
		}

		round = 1;
		while (round <= 7) {
			if (blockPos < 8) {
				workBlock[blockPos++] = 0;
				round++;
			}
			if (blockPos == 8) {
				flushBlock();
			}
		}

		return buffer;
	}

	public byte[] encrypt(byte[] data, byte[] key) {
		return encrypt(data, 0, data.length, key);
	}

	private byte[] encipherBlock(byte[] data) {
		int n = 0x10;

		long y = toLong(data, 0, 4);
		long z = toLong(data, 4, 4);
		long a = toLong(key, 0, 4);
		long b = toLong(key, 4, 4);
		long c = toLong(key, 8, 4);
		long d = toLong(key, 12, 4);
		long sum = 0;
		long delta = (long)0x9e3779b9L & 0xffffffffL;

		while (n-- > 0) {
			sum += delta;
			sum = sum & 0xffffffffL;
			y = (y + ((z << 4) + a ^ z + sum ^ (z >>> 5) + b)) & 0xffffffffL;
			z = (z + ((y << 4) + c ^ y + sum ^ (y >>> 5) + d)) & 0xffffffffL;
		}
		byteOut.reset();
		writeInt((int)y);
		writeInt((int)z);

		return byteOut.toByteArray();
	}

	private byte[] decipherBlockAt(byte[] data, int offset) {
		int n = 0x10;

		long y = toLong(data, offset, 4);
		long z = toLong(data, offset + 4, 4);
		long a = toLong(key, 0, 4);
		long b = toLong(key, 4, 4);
		long c = toLong(key, 8, 4);
		long d = toLong(key, 12, 4);
		// Starts at delta times 16 truncated to 32 bits, which is the sum encipherBlock reaches
		// after its 16 rounds, and steps back by delta each round.
		long sum = (long)0xe3779b90L & 0xFFFFFFFFL;
		long delta = (long)0x9e3779b9L & 0xffffffffL;

		while (n-- > 0) {
			z = (z - ((y << 4) + c ^ y + sum ^ (y >>> 5) + d)) & 0xffffffffL;
			y = (y - ((z << 4) + a ^ z + sum ^ (z >>> 5) + b)) & 0xffffffffL;
			sum -= delta;
			sum = sum & 0xffffffffL;
		}
		byteOut.reset();
		writeInt((int)y);
		writeInt((int)z);

		return byteOut.toByteArray();
	}

	private void writeInt(int i) {
		byteOut.write(i >>> 24);
		byteOut.write(i >>> 16);
		byteOut.write(i >>> 8);
		byteOut.write(i);
	}

	private byte[] decipherBlock(byte[] m) {
		return decipherBlockAt(m, 0);
	}

	/**
	 * XORs the full work block with the previous output block (zeros for the first block) and
	 * enciphers it. It then XORs the result with the previous block's XORed input and writes it at
	 * outOffset. The XORed input becomes prevBlock for the next block.
	 */
	private void flushBlock() {
		blockPos = 0;
		while (blockPos < 8) {
			if (firstBlock) {
				workBlock[blockPos] ^= prevBlock[blockPos];
			} else {
				workBlock[blockPos] ^= buffer[inOffset + blockPos];
			}
			blockPos++;
		}

		byte[] m = encipherBlock(workBlock);
		System.arraycopy(m, 0, buffer, outOffset, 8);

		blockPos = 0;
		while (blockPos < 8) {
			buffer[outOffset + blockPos] ^= prevBlock[blockPos];
			blockPos++;
		}

		System.arraycopy(workBlock, 0, prevBlock, 0, 8);

		inOffset = outOffset;
		outOffset = outOffset + 8;
		blockPos = 0;

		firstBlock = false;
	}

	/**
	 * XORs the next ciphertext block into prevBlock and deciphers it, advancing readCount and
	 * outOffset by 8. Once the input is used up, it returns true at once and leaves prevBlock as
	 * it is.
	 */
	private boolean readBlock(byte[] in, int offset, int length) {
		blockPos = 0;
		while (blockPos < 8) {
			if (readCount + blockPos >= length) {
				return true;
			}
			prevBlock[blockPos] ^= in[outOffset + offset + blockPos];
			blockPos++;
		}

		prevBlock = decipherBlock(prevBlock);

		if (prevBlock == null) {
			return false;
		}

		readCount += 8;
		outOffset += 8;
		blockPos = 0;

		return true;
	}

	private int nextRandom() {
		return random.nextInt();
	}
}
