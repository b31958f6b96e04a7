package com.obvonia.ssbd.common.httpClient;

import java.util.Random;

/**
 * Draws strings of a fixed length from the given symbols; the session uses it for the unique id of
 * every request.
 */
public class RandomString {
    private final Random random;
    private final char[] symbols;
    private final char[] buf;

    public RandomString(int length, Random random, String symbols) {
        if (length < 1 || symbols.length() < 2) {
            throw new IllegalArgumentException();
        }
        this.random = random;
        this.symbols = symbols.toCharArray();
        this.buf = new char[length];
    }

    public String nextString() {
        for (int i = 0; i < buf.length; ++i) {
            buf[i] = symbols[random.nextInt(symbols.length)];
        }
        return new String(buf);
    }
}
