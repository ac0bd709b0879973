/*
 * Serializable field holder that pairs a name, index, length, text and code with raw byte data.
 */
package com.calmeto.mops.cardreader.model;

import java.io.Serializable;

public final class CardReadResult implements Serializable {
    public String name;

    public int index;

    public int length;

    public String text;

    public String code;

    public byte[] data;
}
