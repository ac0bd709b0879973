/*
 * Builds and parses the packets exchanged with the POS device. A full frame is head byte 77, then
 * a two-byte big-endian length counting every byte after the first four, then a zero version byte,
 * CLA, INS, a P1/status byte and a two-byte data length. The data follows, then an optional
 * trailer: one XOR byte (modes 2 and 4), or a four-byte MAC from calMAC plus one XOR byte (mode
 * 3). CompositionPacket writes frames; POS checks replies with ValidLength, Command and
 * VerifyValid; the getters slice fields from a checked frame. The MAC key is static and shared by
 * every caller.
 */
package zenmeza.qpos.Controller;

import zenmeza.qpos.Record.L;

import java.util.Arrays;

public final class Packet {
	/**
	 * The 9-byte header is 4 framing bytes plus 5 opcode bytes (CLA, INS, P1 and the two-byte data
	 * length).
	 */
	public static final int HEADTAILER_LEN = 9;	
	public static final int HEADER_LEN = 4;	
	public static final int TAILER_LEN = 5;	
	public static final int OPCODE_LEN = 5;	
	public static final int HEADEROPCODE_LEN = 9;		
	/**
	 * Check modes: -1 makes receiveCommand skip every check, and the literals 2, 3 and 4 used
	 * below match these constants.
	 */
	public static final int NO_Verify_NO_LENGTH = -1;	
	private static final byte ProtocolVersion = 0;	
	private static final byte HEAD_BYTE = 77;	
	public static final int CRC_Verify = 2;
    public static final int MAC_CRC_Verify = 3;
    public static final int XOR_Verify = 4;
	/**
	 * Key passed to DES.encrypt by calMAC; it is static, so setDesKey changes it for every caller.
	 */
	private static byte[] DES_KEY =util.HexStringToByteArray("0000000000000000"); 

	/**
	 * Example: no data in mode 3 gives 9+0+5 = 14 bytes, with bytes 1-2 set to 0 and 10, since 14
	 * less the four framing bytes is 10.
	 */
	public static byte[] CompositionPacket(int CLA, int INS, int P1, byte[] data, int crcVerify) {
	    boolean hasData = false;
	    int i = 0;
	    if ((data != null) && (data.length > 0)) {
	      hasData = true;
	      i = data.length;
	    }
	    int j = 0;
	    if (crcVerify == 3) {
	      j = 5;
	    } else if ((crcVerify == 2) || (crcVerify == 4)) {
	      j = 1;
	    }
	    byte[] packet = new byte[9 + i + j];
	    packet[0] = 77;
	    packet[1] = ((byte)((i + 5 + j) / 256));
	    packet[2] = ((byte)((i + 5 + j) % 256));
	    packet[3] = 0;
	    packet[4] = ((byte)CLA);
	    packet[5] = ((byte)INS);
	    packet[6] = ((byte)P1);
	    packet[7] = ((byte)(i / 256));
	    packet[8] = ((byte)(i % 256));
	    if (hasData) {
	      System.arraycopy(data, 0, packet, 9, i);
	    }
	    // The MAC must be written before the CRC byte because calCRC covers every byte but the
	    // last, MAC included. A MAC shorter than 4 bytes yields code 9987 instead of a frame.
	    if (crcVerify == 3) {
	      byte[] mac = calMAC(packet);
	      if ((mac == null) || (mac.length < 4)) {
	        return util.IntToHex(9987);
	      }
	      L.e("MAC:" + util.byteArray2Hex(mac));
	      System.arraycopy(mac, 0, packet, packet.length - 5, 4);
	      packet[(packet.length - 1)] = calCRC(packet);
	    }
	    else if (crcVerify == 2) {
	    	packet[(packet.length - 1)] = calCRC(packet);
	    } else if (crcVerify == 4) {
	    	// The last byte is still 0 here, so XORing the whole array gives the same value calCRC
	    	// would.
	    	packet[(packet.length - 1)] = XorByteStream(packet, 0, packet.length);
	    }

	    L.e("组包结果：" + util.byteArray2Hex(packet));
	    return packet;
	  }

	  /**
	   * Wraps raw data in a 4-byte header with no CLA, INS or P1, and its length bytes count only
	   * the data and check bytes. With enable false, the data is returned unchanged.
	   */
	  public static byte[] CompositionPacket(boolean enable, byte[] data, int crcVerify) {
	    if (enable)
	    {
	      boolean hasData = false;
	      int i = 0;
	      if ((data != null) && (data.length > 0)) {
	        hasData = true;
	        i = data.length;
	      }
	      int j = 0;
	      if (crcVerify == 3) {
	        j = 5;
	      } else if ((crcVerify == 2) || (crcVerify == 4)) {
	        j = 1;
	      }
	      byte[] packet = new byte[4 + i + j];
	      packet[0] = 77;
	      packet[1] = ((byte)((i + j) / 256));
	      packet[2] = ((byte)((i + j) % 256));
	      packet[3] = 0;
	      if (hasData) {
	        System.arraycopy(data, 0, packet, 4, i);
	      }

	      if (crcVerify == 3) {
	        byte[] mac = calMAC(packet);
	        if ((mac == null) || (mac.length < 4)) {
	          return util.IntToHex(9987);
	        }
	        L.e("MAC:" + util.byteArray2Hex(mac));
	        System.arraycopy(mac, 0, packet, packet.length - 5, 4);
	        packet[(packet.length - 1)] = calCRC(packet);
	      } else if (crcVerify == 2) {
	    	  packet[(packet.length - 1)] = calCRC(packet);
	      } else if (crcVerify == 4) {
	    	  packet[(packet.length - 1)] = XorByteStream(packet, 0, packet.length);
	      }
	      L.e("组包结果：" + util.byteArray2Hex(packet));
	      return packet;
	    }
	    return data;
	}

	/**
	 * Needs at least 9 bytes and a total equal to bytes 1-2 plus 4; for example, a 14-byte frame
	 * must carry 0 and 10.
	 */
	public static boolean BaseValidLength(byte[] packet)
	{
	    boolean valid = true;
	    if ((packet == null) || (packet.length < 9)) {
	      valid = false;
	    } else {
	      int i = util.byteArrayToInt(packet[1]) * 256 + (4 + util.byteArrayToInt(packet[2]));
	      L.e("pack length：" + i);
	      if (packet.length != i) {
	        valid = false;
	      }
	    }
	    return valid;
	}
	/**
	 * Also needs the head byte and room for the data length declared in bytes 7-8; a declared 3
	 * needs 12 bytes. Check bytes are not counted here.
	 */
	public static boolean ValidLength(byte packet[]) {
		boolean flag = false;
		if (BaseValidLength(packet)) {
			if (packet[0] == 77) {
				int i = 9 + util.byteArrayToInt(packet[7]) * 256
						+ util.byteArrayToInt(packet[8]);
				L.e("pack data length：" + i);
				if (packet.length >= i) {
					flag = true;
				}
			}
		}

		return flag;
	}

	/**
	 * Bytes 4-5 (CLA and INS), which receiveCommand compares with the expected command.
	 */
	public static byte[] Command(byte packet[]) {
		byte command[] = new byte[2];
		System.arraycopy(packet, 4, command, 0, 2);
		return command;
	}

	/**
	 * Mode 3 falls through, so a MAC frame must pass both the MAC and the CRC check. Success, and
	 * any unknown mode, returns the bytes of code 0.
	 */
	public static byte[] VerifyValid(byte packet[], int crcVerify) {
		switch (crcVerify) {
		case 3:
			if (!validMAC(packet)) {
				return util.IntToHex(9992);
			}
			// a MAC packet also carries a CRC byte
		case 2:
			if (!validCRC(packet))
				return util.IntToHex(9993);
			break;
		case 4:
			if (!validXOR(packet))
				return util.IntToHex(10000);
			break;
		default:
			break;
		}
		return util.IntToHex(0);
	}

	private static boolean validMAC(byte[] packet)
	  {
	    boolean valid = false;
	    byte[] mac = calMAC(packet);
	    byte[] received = new byte[4];
	    byte[] expected = new byte[4];
	    System.arraycopy(packet, packet.length - 5, received, 0, 4);
	    System.arraycopy(mac, 0, expected, 0, 4);
	    if (Arrays.equals(received, expected)) {
	      L.e("MAC OK in received Packet");
	      valid = true;
	    } else {
	      L.e("MAC Error in received Packet!!" + "Should be : " + util.byteArray2Hex(mac) + "~~" + "Instead of: " + util.byteArray2Hex(received));
	    }
	    return valid;
	}
	/**
	 * Takes bytes from index 3 up to length-6 (version byte through the data end in a mode 3
	 * frame) and zero-pads them to a multiple of 8. It then XOR-folds the blocks into one 8-byte
	 * block and encrypts that block with DES_KEY. For example, a 14-byte frame gives 6 bytes plus
	 * 2 zeros. A count already divisible by 8 gains a full zero block, which leaves the fold
	 * unchanged.
	 */
	private static byte[] calMAC(byte[] packet) {
	    int i = packet.length - 9 + 1;
	    int j = 8 - i % 8;
	    byte[] padded = new byte[i + j];
	    for (int k = 0; k < i; k++) {
	      padded[k] = packet[(k + 3)];
	    }
	    for (int k = i; k < i + j; k++) {
	      padded[k] = 0;
	    }
	    byte[] block = new byte[8];
	    for (int k = 0; k < padded.length; k++) {
	      block[(k % 8)] = ((byte)(block[(k % 8)] ^ padded[k]));
	    }
	    return DES.encrypt(DES_KEY, block);
	}

	/**
	 * Briefly zeroes the last byte of the caller's array so the XOR is recomputed as it was at
	 * send time, then restores the byte.
	 */
	private static boolean validXOR(byte[] packet)
	{
	    boolean valid = false;
	    byte b1 = packet[(packet.length - 1)];
	    packet[(packet.length - 1)] = 0;
	    byte b2 = XorByteStream(packet, 0, packet.length);
	    packet[(packet.length - 1)] = b1;
	    if (b1 == b2) {
	      L.e("XOR OK in received Packet");
	      valid = true;
	    } else {
	      L.e("XOR Error in received Packet!!" + "Should be : " + b1 + "~~" + "Instead of: " + b2);
	    }
	    return valid;
	}

	private static byte XorByteStream(byte[] stream, int offset, int length)
	{
		byte b = 0;
		int i = 0;
		while (i < length) {
			b = (byte) (b ^ stream[(offset + i)]);
			i++;
		}
	    return b;
	}

	/**
	 * Compares the XOR of every byte but the last with the last byte.
	 */
	private static boolean validCRC ( byte[] msbPack )
  {
    boolean valid = false;

    byte CRCcode  = calCRC ( msbPack );
    
    byte CRCgiven = msbPack[msbPack.length - 1];

    if ( CRCcode == CRCgiven )
    {
      L.e ( "CRC OK in received Packet");
      valid = true;
    }
    else
    {
      L.e ( "CRC Error in received Packet, should be:" + CRCcode + " instead of " + CRCgiven);
      valid = false;
    }
    return valid;
  }

	/**
	 * The final byte is left out because it holds the check value; a 1-byte packet returns its
	 * only byte.
	 */
	public static byte calCRC ( byte[] packet)
	{
		byte lrc = packet[ 0];

		for ( int cnt = 1; cnt < packet.length - 1; cnt++)	// start from the second byte
		{
		  lrc = ( byte)(packet[ cnt] ^ lrc);
		}
		return lrc;
	}


	/**
	 * Returns 0 for a frame failing ValidLength, which looks the same as an empty data field.
	 */
	public static int getDataFieldLength(byte[] packet) {
		int i = 0;
		if (ValidLength(packet)) {
			i = util.byteArrayToInt(packet[7]) * 256
					+ util.byteArrayToInt(packet[8]);
		}
		return i;
	}

	/**
	 * j is an offset into the data field, past the 9-byte header, and k is a byte count. A range
	 * past the end returns code 9991 as bytes.
	 */
	public static byte[] getSkipHEADEROPCODE(byte packet[], int j, int k) {
		byte data[] = null;
		if (j + k + 9 > packet.length) {
			L.e("GetByte Packet len Overflow");
			data = util.IntToHex(9991);
		} else {
			data = new byte[k];
			System.arraycopy(packet, j + 9, data, 0, k);
		}
		return data;
	}


	/**
	 * Reads a 1-byte length, or a 2-byte big-endian one for any other k, at data-field offset j.
	 * The >= test also refuses a field ending at the last byte, and that case yields 9991.
	 */
	public static int getSkipHEADEROPCODEDateLength(byte packet[],
			int j, int k) {
		int l = 9991;
		if (j + k + 9 >= packet.length) {
			L.e("GetByte Packet len Overflow");
		} else {
			byte field[] = new byte[k];
			System.arraycopy(packet, j + 9, field, 0, k);
			if (k == 1) {
				l = util.byteArrayToInt(field[0]);
			} else {
				l = util.byteArrayToInt(field[0]) * 256
						+ util.byteArrayToInt(field[1]);
			}
		}

		return l;
	}

	/**
	 * Same decoding at absolute offset i; the > test lets the field end at the last byte.
	 */
	public static int getDateLength(byte packet[], int i, int j) {
		int k = 9991;
		if (i + j > packet.length) {
			L.e("GetByte Packet len Overflow");
		} else {
			byte field[] = new byte[j];
			System.arraycopy(packet, i, field, 0, j);
			if (j == 1) {
				k = util.byteArrayToInt(field[0]);
			} else {
				k = util.byteArrayToInt(field[0]) * 256
						+ util.byteArrayToInt(field[1]);
			}
		}
		return k;
	}

	/**
	 * Copies j bytes from absolute offset i; an overrun returns code 9991 as bytes.
	 */
	public static byte[] getData(byte[] packet, int i, int j) {
		byte[] data = null;
		if (i + j > packet.length) {
			L.e("GetByte Packet len Overflow");
			data = util.IntToHex(9991);
		} else {
			data = new byte[j];

			System.arraycopy(packet, i, data, 0, j);
		}
		return data;
	}

	/**
	 * Byte 6, which POS reads as the reply status, with 0 meaning success.
	 */
	public static int getPacketStatus(byte packet[]) {
		return util.byteArrayToInt(packet[6]);
	}

	/**
	 * One byte at data-field offset i, that is packet index i+9.
	 */
	public static int getPacketData(byte packet[], int i) {
		return util.byteArrayToInt(packet[i + 9]);
	}

	/**
	 * A null key, or a length other than 8 or 16, leaves DES_KEY unchanged and returns false. An
	 * 8-byte key is stored as the caller's own array reference. A 16-byte key is folded to 8 bytes
	 * as key[i] = tck[i] ^ tck[i+8].
	 */
	public static boolean setDesKey(byte[] tck)
	{
		 boolean flag = false;
		 	   if (tck == null)
		     L.e("start TCK:null");
	    else {
		    L.e("start TCK");
		    if (tck.length != 8) 
		    {
		    	if (tck.length != 16) 
		    	{
		    		L.e("TCK length error !");
		    		return flag;
		    	}
		    	else 
		      {
		        byte[] key = new byte[8];
		        for (int i=0;i<8;i++)
		        {
		          key[i] = (byte)(tck[i] ^ tck[(i + 8)]);
		        }
		        DES_KEY = key;
		        flag = true;
		       }
	    }
	      else
		    {
		      DES_KEY = tck;
		      flag = true;
		    }
		    L.e("Current TCK updated");
		   }
	    return flag;
  }

}
